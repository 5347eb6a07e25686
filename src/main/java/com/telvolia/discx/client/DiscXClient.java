package com.telvolia.discx.client;

import com.telvolia.discx.DiscXMod;
import com.telvolia.discx.network.DiscXPlaybackPayload;
import com.telvolia.discx.network.DiscXSyncCodec;
import com.telvolia.discx.network.DiscXSyncPayload;
import com.telvolia.discx.registry.DiscXRegistry;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

@Environment(EnvType.CLIENT)
public final class DiscXClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // execute queues the work on the client thread, so the synced definitions replace the
        // registry there rather than in the network handler. A client running the integrated
        // server already shares that server's registry, so it keeps it as it is.
        ClientPlayNetworking.registerGlobalReceiver(DiscXSyncPayload.ID, (payload, context) -> {
            if (!context.client().method_1496()) {
                context.client().execute(() -> DiscXRegistry.replaceSynced(DiscXSyncCodec.decode(payload.json()), DiscXMod.LOGGER));
            }
        });
        ClientPlayNetworking.registerGlobalReceiver(DiscXPlaybackPayload.ID, (payload, context) ->
                context.client().execute(() -> DiscXMidiPlayer.handle(payload)));
        // Playback advances once at the end of every client tick.
        ClientTickEvents.END_CLIENT_TICK.register(DiscXMidiPlayer::tick);
        // Leaving a server stops all MIDI playback, so no sound carries over to the next
        // connection.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> DiscXMidiPlayer.stopAll());
    }
}
