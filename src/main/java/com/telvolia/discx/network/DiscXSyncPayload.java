/*
 * Packet record carrying the whole disc registry as one JSON string. Its codec is built from
 * class_9135.method_56364 with MAX_PACKET_BYTES, and DiscXSyncCodec.decode repeats that limit as a
 * char-count check before parsing.
 */
package com.telvolia.discx.network;

import com.telvolia.discx.DiscXMod;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record DiscXSyncPayload(String json) implements class_8710 {
	public static final int MAX_PACKET_BYTES = 32767;
	public static final class_8710.class_9154<DiscXSyncPayload> ID = new class_8710.class_9154<>(DiscXMod.id("sync_discs"));
	public static final class_9139<ByteBuf, DiscXSyncPayload> CODEC = class_9135.method_56364(MAX_PACKET_BYTES)
		.method_56432(DiscXSyncPayload::new, DiscXSyncPayload::json);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
