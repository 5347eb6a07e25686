package com.telvolia.discx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvolia.discx.client.DiscXMidiPlayer;
import com.telvolia.discx.component.DiscXComponents;
import com.telvolia.discx.item.DiscXItems;
import com.telvolia.discx.registry.DiscXRegistry;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2619;
import net.minecraft.class_2960;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Discs in jukeboxes, as heard on the client: ALSA writes what the client plays to
 * GameFixture.SOUND, which grows while a track plays.
 */
class JukeboxPlaybackTest {
    @TempDir
    static Path dir;
    static GameFixture game;

    @BeforeAll
    static void start() throws IOException {
        // storm lasts a minute, longer than any wait for the sound to stop.
        GameFixture.disc(dir, "storm", "{\"id\": \"storm\", \"title\": \"Storm\", \"sound_range\": 16}", 57600);
        GameFixture.disc(dir, "loop", "{\"id\": \"loop\", \"title\": \"Loop\", \"looping\": true}", 480);
        GameFixture.disc(dir, "once", "{\"id\": \"once\", \"title\": \"Once\"}", 480);
        game = new GameFixture(dir);
        // Clients find folder discs' tracks in the generated pack, which players copy to resourcepacks.
        Files.createDirectories(dir.resolve("resourcepacks"));
        Files.copy(dir.resolve("config/discx/generated_pack/discx_resourcepack.zip"), dir.resolve("resourcepacks/discx.zip"));
        Files.deleteIfExists(GameFixture.SOUND);
    }

    @AfterEach
    void silence() {
        DiscXMidiPlayer.stopAll();
    }

    @Test
    void aDiscGoesInAndPlaysUntilTheEmptyHandTakesItOut() throws Exception {
        class_2619 jukebox = insert("discx:storm", 3);
        assertEquals(1, jukebox.method_54079().getCount());
        assertTrue(game.game.player.inventory().getFirst().method_7960());
        assertTrue(GameFixture.soundBecomes(true));

        game.run("use 0 64 3");
        assertTrue(jukebox.method_54079().method_7960());
        assertEquals("discx:storm", game.game.player.inventory().getFirst().method_58694(DiscXComponents.DISC_ID));
        assertTrue(GameFixture.soundBecomes(false));
    }

    @Test
    void anOccupiedJukeboxOrAnUnknownDiscPasses() {
        game.run("jukebox 0 64 5");
        class_2619 occupied = jukebox(5);
        occupied.method_54077(DiscXItems.createStack(DiscXRegistry.get(class_2960.method_60655("discx", "storm")).orElseThrow(), 1));
        clearInventory();
        game.run("/discx give Player discx:once");
        game.run("use 0 64 5");
        assertEquals(1, game.game.player.inventory().getFirst().getCount());
        assertTrue(occupied.method_54079().method_7960(), "the use passed on, so the jukebox gave its disc back");

        class_1799 unknown = new class_1799(DiscXItems.DISC);
        unknown.method_57379(DiscXComponents.DISC_ID, "discx:gone");
        game.game.player.inventory().set(0, unknown);
        game.run("jukebox 0 64 7");
        game.run("use 0 64 7");
        assertTrue(jukebox(7).method_54079().method_7960());
        assertEquals(1, unknown.getCount());
    }

    @Test
    void nothingPlaysForAPlayerBeyondTheDiscsRange() throws Exception {
        // storm's range is 16: the server tells no player 30 blocks away.
        game.game.player.setPosition(0, 64, 39);
        game.game.client.field_1724.setPosition(0, 64, 39);
        try {
            assertEquals(1, insert("discx:storm", 9).method_54079().getCount());
            assertFalse(GameFixture.soundPlaying());
        } finally {
            game.game.player.setPosition(0, 64, 0);
            game.game.client.field_1724.setPosition(0, 64, 0);
        }
        // Told to play, a client whose own player stands out of range does not start either.
        game.game.client.field_1724.setPosition(0, 64, 39);
        try {
            insert("discx:storm", 11);
            assertFalse(GameFixture.soundPlaying());
        } finally {
            game.game.client.field_1724.setPosition(0, 64, 0);
        }
    }

    @Test
    void aLoopingDiscPlaysOnWhereOthersStopAtTheirEnd() throws Exception {
        // Both tracks last half a second: the loop still plays well after the time once took to fall silent.
        insert("discx:once", 15);
        assertTrue(GameFixture.soundBecomes(true));
        long start = System.currentTimeMillis();
        assertTrue(GameFixture.soundBecomes(false), "a disc that does not loop stops at its end");
        long took = System.currentTimeMillis() - start;

        insert("discx:loop", 13);
        assertTrue(GameFixture.soundBecomes(true));
        Thread.sleep(took + 1000);
        assertTrue(GameFixture.soundPlaying());
    }

    @Test
    void theNotesOfAnAbcChordSoundTogether() throws Exception {
        // chord.abc is [CEG]8 at 120 bpm: four seconds as a chord, where C E G in a row would end
        // after one and a half.
        insert("discx_test:chord", 17);
        assertTrue(GameFixture.soundBecomes(true));
        Thread.sleep(2000);
        assertTrue(GameFixture.soundPlaying());
    }

    @Test
    void leavingTheServerStopsPlayback() throws Exception {
        insert("discx:storm", 1);
        assertTrue(GameFixture.soundBecomes(true));
        game.game.quit();
        assertTrue(GameFixture.soundBecomes(false));
    }

    /** Places a jukebox at 0 64 z and uses it with the disc in hand. */
    private static class_2619 insert(String disc, int z) {
        clearInventory();
        game.run("/discx give Player " + disc);
        game.run("jukebox 0 64 " + z);
        game.run("use 0 64 " + z);
        return jukebox(z);
    }

    private static class_2619 jukebox(int z) {
        return (class_2619) game.game.server.overworld().method_8321(new class_2338(0, 64, z));
    }

    private static void clearInventory() {
        game.game.player.inventory().replaceAll(stack -> class_1799.field_8037);
    }
}
