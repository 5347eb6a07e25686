/*
 * Exercises a started game end to end through commands typed with GameFixture.run. One game is
 * started for the whole class over a shared temp folder. It holds two folder discs, storm and
 * hidden, plus the discx_test:chord API disc. Tests that add a folder remove it with delete(),
 * which reloads, and tests that change the player or the config put them back, so later tests see
 * the same discs.
 */
package com.telvolia.discx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvolia.discx.api.DiscX;
import com.telvolia.discx.component.DiscXComponents;
import com.telvolia.discx.config.DiscXConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_2960;
import net.minecraft.class_9334;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of a started game: config, disc folders, the API, the pack, the commands and the item.
 * The player has joined, so these also hold after the join sync.
 */
class DiscXGameTest {
    private static final class_2960 STORM = class_2960.method_60655("discx", "storm");

    /**
     * Static, so the single game started in start() and every test share one game folder.
     */
    @TempDir
    static Path dir;
    static GameFixture game;

    @BeforeAll
    static void start() throws IOException {
        // 1920 ticks at 960 per second give storm a two-second duration; disc.png gives it its own
        // texture in the pack.
        Path storm = GameFixture.disc(dir, "storm", """
                {"id": "storm", "title": "Storm", "artist": "Tester", "tooltip": ["Thunder"], "rarity": "epic",
                 "glint": true, "fire_resistant": true}""", 1920);
        Files.write(storm.resolve("disc.png"), new byte[] {1, 2, 3});
        // hidden is kept out of the creative tab but is still listed and suggested.
        GameFixture.disc(dir, "hidden", """
                {"id": "hidden", "title": "Hidden", "creative_visible": false}""", 960);
        game = new GameFixture(dir);
    }

    @Test
    void startWritesTheDefaultConfigAndAFieldLeftOutKeepsItsDefault() throws IOException {
        Path file = dir.resolve("config/discx/config.json");
        JsonObject written = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(2, written.get("givePermissionLevel").getAsInt());
        assertEquals("discx/discs", written.get("externalDiscDirectory").getAsString());

        // Rewriting the file with one field and reading it back shows that the left-out
        // maximumDurationSeconds keeps its default of 3600.
        Files.writeString(file, "{\"givePermissionLevel\": 3}");
        DiscXConfig read = DiscXConfig.loadOrCreate();
        assertEquals(3, read.givePermissionLevel);
        assertEquals(3600, read.maximumDurationSeconds);
    }

    @Test
    void aDiscFolderBecomesADiscTimedByItsMidi() {
        // The 2s duration comes from the MIDI, and the track id defaults to music/ plus the disc
        // id, in the disc's namespace.
        assertEquals("discx:storm - Storm by Tester, duration 2s, comparator 1, track discx:music/storm\n",
                game.run("/discx info discx:storm"));
    }

    @Test
    void apiDiscsAreFoundAndRegisteringAfterStartUpIsRefused() {
        class_2960 chord = class_2960.method_60655("discx_test", "chord");
        // chord comes from the test's API entrypoint. Registering through that same registrar once
        // start-up is over throws IllegalStateException.
        assertEquals("Chord", DiscX.lookup(chord).orElseThrow().title());
        assertTrue(DiscX.allDiscs().stream().anyMatch(disc -> disc.identifier().equals(chord)));
        assertThrows(IllegalStateException.class,
                () -> TestDiscs.registrar.register(DiscX.disc(class_2960.method_60655("discx_test", "late")).build()));
    }

    @Test
    void startWritesTheResourcePack() throws IOException {
        Map<String, byte[]> pack = GameFixture.zip(dir.resolve("config/discx/generated_pack/discx_resourcepack.zip"));
        // Storm's own texture and track are packed alongside the default texture that other discs
        // fall back to.
        assertTrue(pack.keySet().containsAll(List.of("pack.mcmeta", "pack.png", "assets/discx/items/storm.json",
                "assets/discx/models/item/storm.json", "assets/discx/discx_tracks/music/storm.mid",
                "assets/discx/textures/item/storm.png", "assets/discx/textures/item/discx_default.png")), pack.keySet()::toString);
        JsonObject mcmeta = JsonParser.parseString(new String(pack.get("pack.mcmeta"), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(64, mcmeta.getAsJsonObject("pack").get("pack_format").getAsInt());
    }

    @Test
    void listShowsEachDiscOnce() {
        // Ids appear once each, sorted; hidden is included, since creative_visible does not keep a
        // disc off this list.
        assertEquals("DiscX discs: [discx:hidden, discx:storm, discx_test:chord]\n", game.run("/discx list"));
    }

    @Test
    void infoDescribesAnApiDiscAndRefusesAnUnknownOne() {
        assertEquals("discx_test:chord - Chord by Unknown Artist, duration 2s, comparator 1, track discx_test:music/chord\n",
                game.run("/discx info discx_test:chord"));
        assertEquals("Unknown DiscX disc: discx:nope\n", game.run("/discx info discx:nope"));
    }

    @Test
    void giveHandsThePlayerTheAmountInStacksOfTheDiscsSize() {
        // The player is shared across tests, so the inventory is emptied first. Giving 2 fills two
        // stacks of one disc each, and the second stack also carries storm's id.
        game.game.player.inventory().replaceAll(stack -> class_1799.field_8037);
        assertEquals("Gave 2x discx:storm to Player\n", game.run("/discx give Player discx:storm 2"));
        List<class_1799> stacks = game.game.player.inventory().stream().filter(stack -> !stack.method_7960()).toList();
        assertEquals(2, stacks.size());
        assertEquals("discx:storm", stacks.get(1).method_58694(DiscXComponents.DISC_ID));
        // An unknown id prints an error instead of giving anything.
        assertEquals("Unknown DiscX disc: discx:nope\n", game.run("/discx give Player discx:nope"));
    }

    @Test
    void reloadLoadsNewFoldersAndRewritesThePackWithTheirTracks() throws IOException {
        Path breeze = GameFixture.disc(dir, "breeze", "{\"id\": \"breeze\", \"title\": \"Breeze\"}", 960);
        try {
            // Four discs after the reload: storm, hidden, breeze and the API disc chord.
            assertTrue(game.run("/discx reload").startsWith("DiscX reloaded 4 disc(s). Generated "));
            Map<String, byte[]> pack = GameFixture.zip(dir.resolve("config/discx/generated_pack/discx_resourcepack.zip"));
            assertTrue(pack.containsKey("assets/discx/discx_tracks/music/breeze.mid"));
            // The rewritten pack still holds storm's track, not only the new one.
            assertTrue(pack.containsKey("assets/discx/discx_tracks/music/storm.mid"));
        } finally {
            // delete also reloads, so breeze is gone for the other tests.
            delete(breeze);
        }
    }

    @Test
    void validateReportsEachIssueAndLeavesTheBadDiscOut() throws IOException {
        assertEquals("DiscX validation passed.\n", game.run("/discx validate"));
        Path bad = GameFixture.disc(dir, "bad", "{\"id\": \"bad\", \"title\": \"Bad\", \"volume\": 9}", 960);
        try {
            String output = game.run("/discx validate");
            // Volume 9 is past the 4.0 cap. The report names the field, the value, the expected
            // range and the reason, and the disc is not registered.
            assertTrue(output.contains("field 'volume' value '9.0' expected float from >0.0 to 4.0: Volume is intentionally capped."), output);
            assertFalse(DiscX.lookup(class_2960.method_60655("discx", "bad")).isPresent());
        } finally {
            delete(bad);
        }
    }

    @Test
    void exportExampleWritesAStarterFolder() throws IOException {
        Path folder = dir.resolve("config/discx/discs/discx");
        try {
            // export-example writes into config/discx/discs/discx; delete removes that folder so
            // the next reload does not load the example.
            assertEquals("Exported an example disc folder under " + folder + "\n", game.run("/discx export-example"));
            assertTrue(Files.readString(folder.resolve("disc.json")).contains("\"title\": \"DiscX\""));
            assertTrue(Files.exists(folder.resolve("README.txt")));
        } finally {
            delete(folder);
        }
    }

    @Test
    void permissionLevelsComeFromTheConfigAndDiscIdsAreSuggested() {
        // A list level of 5 keeps the command from the player, so it is reported as unknown. The
        // finally block sets it back to 0 for the other tests.
        DiscXMod.config().listPermissionLevel = 5;
        try {
            assertEquals("Unknown or incomplete command at 'list'\n", game.run("/discx list"));
        } finally {
            DiscXMod.config().listPermissionLevel = 0;
        }
        // A tab after info prints the suggested ids, in an order unlike the one list uses.
        assertEquals("discx_test:chord discx:hidden discx:storm\n", game.run("/discx info \t"));
    }

    @Test
    void aDiscStackCarriesItsComponentsAndTooltipAndTheCreativeTabListsVisibleDiscs() {
        game.game.player.inventory().replaceAll(stack -> class_1799.field_8037);
        game.run("/discx give Player discx:storm");
        // The first slot holds the given disc. It carries its id, the name "Music Disc", the
        // rarity component set from storm's "epic", and further components checked below, one of
        // them equal to STORM.
        class_1799 stack = game.game.player.inventory().getFirst();
        assertEquals("discx:storm", stack.method_58694(DiscXComponents.DISC_ID));
        assertEquals("Music Disc", stack.method_58694(class_9334.field_50239).getString());
        assertEquals(class_1814.field_8904, stack.method_58694(class_9334.field_50073));
        assertEquals(1, stack.method_58694(class_9334.field_50071));
        assertTrue(stack.method_58694(class_9334.field_49641));
        assertEquals(STORM, stack.method_58694(class_9334.field_54199));
        assertNotNull(stack.method_58694(class_9334.field_54273));
        // The inventory shows the name, then artist - title, then each tooltip line.
        assertEquals("1x Music Disc\n    Tester - Storm\n    Thunder\n", game.run("inventory"));

        String creative = game.run("creative");
        assertTrue(creative.startsWith("DiscX:\n") && creative.contains("Tester - Storm"), creative);
        // The creative tab lists storm but not hidden.
        assertFalse(creative.contains("Hidden"), creative);
    }

    /** Removes a folder the test added and reloads, so the other tests see the discs they expect. */
    private static void delete(Path folder) throws IOException {
        try (Stream<Path> files = Files.walk(folder)) {
            // Reverse order puts each file before its folder, so every folder is empty by the time
            // it is deleted.
            for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(file);
            }
        }
        // Reloading drops the removed disc from the registry and rewrites the pack.
        game.run("/discx reload");
    }
}
