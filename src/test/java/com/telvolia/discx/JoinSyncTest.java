/*
 * Tests the disc sync a client receives on joining, and the decoder it uses. The join is driven by
 * hand through the connection event, once the shared game has started with the storm folder disc.
 */
package com.telvolia.discx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvolia.discx.disc.DiscDefinition;
import com.telvolia.discx.network.DiscXSyncCodec;
import com.telvolia.discx.network.DiscXSyncPayload;
import com.telvolia.discx.registry.DiscXRegistry;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2960;
import net.minecraft.class_3244;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JoinSyncTest {
    @TempDir
    static Path dir;
    static GameFixture game;

    @BeforeAll
    static void start() throws IOException {
        GameFixture.disc(dir, "storm", """
                {"id": "storm", "title": "Storm", "looping": true, "tooltip": ["Thunder", "Rain"]}""", 960);
        game = new GameFixture(dir);
    }

    @Test
    void aClientOfARemoteServerTakesTheServersDiscsOnJoin() {
        // Clearing the client's server makes it a client of a remote server, so it takes the discs
        // sent on join into its registry.
        game.game.client.server = null;
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(game.game.player), null, game.game.server);

        DiscDefinition synced = DiscXRegistry.get(class_2960.method_60655("discx", "storm")).orElseThrow();
        assertTrue(synced.sourceDirectory().isEmpty(), "the client holds the synced copy");
        // looping and both tooltip lines survive the trip.
        assertTrue(synced.looping());
        assertEquals(List.of("Thunder", "Rain"), synced.tooltipLines());
    }

    @Test
    void decodeRejectsOversizedInputAndDropsBadEntries() {
        // Brackets around MAX_PACKET_BYTES spaces exceed the limit, so nothing is decoded even
        // though the array is empty.
        assertEquals(List.of(), DiscXSyncCodec.decode("[" + " ".repeat(DiscXSyncPayload.MAX_PACKET_BYTES) + "]"));
        // A non-object entry and an entry with a bad id are dropped; "ok" is kept and gets the
        // discx namespace.
        List<DiscDefinition> kept = DiscXSyncCodec.decode("""
                [1, {"id": "Bad Id", "title": "Bad"}, {"id": "ok", "title": "Ok", "duration_seconds": 5}]""");
        assertEquals(List.of(class_2960.method_60655("discx", "ok")), kept.stream().map(DiscDefinition::identifier).toList());
    }
}
