/*
 * Registers the playback and sync payload types for server-to-client sending. On each player join
 * it sends the whole DiscXRegistry as one DiscXSyncPayload string built by DiscXSyncCodec.encode.
 * A client that cannot receive that channel gets nothing, and a debug line is logged only when
 * debugLogging is on.
 */
package com.telvolia.discx.network;

import com.telvolia.discx.DiscXMod;
import com.telvolia.discx.registry.DiscXRegistry;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public final class DiscXNetworking {
	private DiscXNetworking() {
	}

	public static void initialize() {
		PayloadTypeRegistry.playS2C().register(DiscXPlaybackPayload.ID, DiscXPlaybackPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(DiscXSyncPayload.ID, DiscXSyncPayload.CODEC);

		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			if (ServerPlayNetworking.canSend(handler, DiscXSyncPayload.ID)) {
				ServerPlayNetworking.send(
					handler.field_14140,
					new DiscXSyncPayload(DiscXSyncCodec.encode(DiscXRegistry.all()))
				);
			} else if (DiscXMod.config().debugLogging) {
				DiscXMod.LOGGER.debug("Client cannot receive DiscX metadata sync packets: {}", handler.field_14140.method_5477().getString());
			}
		});
	}
}
