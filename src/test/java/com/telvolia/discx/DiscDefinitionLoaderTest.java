/*
 * Tests how DiscDefinitionLoader.loadExternal finds disc folders under config/discx/discs and
 * turns them into definitions or issues. Each test gets a fresh temp game folder, handed to
 * FabricLoader before it runs, and a default DiscXConfig that it may change before calling load().
 */
package com.telvolia.discx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvolia.discx.config.DiscXConfig;
import com.telvolia.discx.disc.DiscDefinitionLoader;
import com.telvolia.discx.disc.ValidationIssue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiscDefinitionLoaderTest {
    /**
     * A minimal disc.json that passes its checks once a song.mid sits beside it; each folder fills
     * in its own id.
     */
    private static final String GOOD = "{\"id\": \"%s\", \"title\": \"Good\"}";

    @TempDir
    Path dir;
    private final DiscXConfig config = new DiscXConfig();

    @BeforeEach
    void loader() {
        // Constructing the loader with the temp folder makes the config/discx paths resolve under
        // it, where GameFixture.disc builds the folders.
        new FabricLoader(dir);
    }

    @Test
    void disabledLoadingOrAMissingFolderLoadNothingAndReportNothing() throws IOException {
        // With no discs folder yet, loading gives neither definitions nor issues. A valid folder
        // is then added, so the disabled case tests the switch rather than an empty folder.
        assertEquals(List.of(), load().definitions());
        assertEquals(List.of(), load().issues());
        GameFixture.disc(dir, "a", GOOD.formatted("a"), 960);
        config.enableExternalDiscLoading = false;
        assertEquals(List.of(), load().definitions());
    }

    @Test
    void aFolderOutsideConfigDiscxIsRefused() throws IOException {
        Files.createDirectories(dir.resolve("config/elsewhere"));
        // The folder exists, so the one expected issue comes from its place outside config/discx,
        // not from its absence.
        config.externalDiscDirectory = "../config/elsewhere";
        assertEquals(List.of("external_disc_directory"), load().issues().stream().map(ValidationIssue::field).toList());
    }

    @Test
    void definitionsAtTheRootAndOneFolderDownLoad() throws IOException {
        // Folder "." puts disc.json at the discs root. "one/two" is two levels down, and its disc
        // is not in the result.
        GameFixture.disc(dir, ".", GOOD.formatted("root"), 960);
        GameFixture.disc(dir, "one", GOOD.formatted("one"), 960);
        GameFixture.disc(dir, "one/two", GOOD.formatted("two"), 960);
        assertEquals(List.of("one", "root"), load().definitions().stream().map(disc -> disc.identifier().method_12832()).sorted().toList());
    }

    @Test
    void eachBadFileIsAnIssueAndItsDiscIsLeftOut() throws IOException {
        // Five bad folders: a stray song.ogg, no track (0 ticks writes no song.mid), both song.mid
        // and song.abc, broken JSON, and a glint object. Each issue is keyed by its path relative
        // to the discs folder plus its field.
        Files.writeString(GameFixture.disc(dir, "legacy", GOOD.formatted("legacy"), 960).resolve("song.ogg"), "");
        GameFixture.disc(dir, "none", GOOD.formatted("none"), 0);
        Files.writeString(GameFixture.disc(dir, "two", GOOD.formatted("two"), 960).resolve("song.abc"), "K:C\nC");
        GameFixture.disc(dir, "json", "{", 960);
        GameFixture.disc(dir, "glint", "{\"id\": \"glint\", \"title\": \"Good\", \"glint\": {}}", 960);

        DiscDefinitionLoader.LoadedDefinitions loaded = load();
        assertEquals(List.of(), loaded.definitions());
        Path discs = dir.resolve("config/discx/discs");
        List<String> issues = loaded.issues().stream().map(issue -> discs.relativize(issue.file()) + " " + issue.field()).toList();
        assertTrue(issues.containsAll(List.of("legacy/song.ogg song.ogg", "none track", "two track", "json/disc.json <json>", "glint/disc.json glint")), issues::toString);
    }

    @Test
    void aTrackAtTheSizeLimitPassesAndOneByteOverDoesNot() throws IOException {
        Path folder = GameFixture.disc(dir, "a", GOOD.formatted("a"), 960);
        // A limit equal to song.mid's size passes and one byte lower fails, so the check is
        // inclusive.
        config.maximumTrackFileSizeBytes = Files.size(folder.resolve("song.mid"));
        assertEquals(1, load().definitions().size());
        config.maximumTrackFileSizeBytes--;
        assertEquals("Track file is too large.", load().issues().getFirst().message());
    }

    private DiscDefinitionLoader.LoadedDefinitions load() {
        return DiscDefinitionLoader.loadExternal(config);
    }
}
