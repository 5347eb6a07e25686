/*
 * Packet record telling clients to start or stop a disc at a block position. CODEC writes playing,
 * then pos, then discId with their stream codecs, and reads them back in that order into the
 * constructor. ID names the channel that DiscXJukeboxHandler checks with canSend before sending.
 */
package com.telvolia.discx.network;

import com.telvolia.discx.DiscXMod;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record DiscXPlaybackPayload(boolean playing, class_2338 pos, class_2960 discId) implements class_8710 {
	public static final class_8710.class_9154<DiscXPlaybackPayload> ID = new class_8710.class_9154<>(DiscXMod.id("playback"));
	public static final class_9139<ByteBuf, DiscXPlaybackPayload> CODEC = class_9139.method_56436(
		class_9135.field_48547,
		DiscXPlaybackPayload::playing,
		class_2338.field_48404,
		DiscXPlaybackPayload::pos,
		class_2960.field_48267,
		DiscXPlaybackPayload::discId,
		DiscXPlaybackPayload::new
	);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
