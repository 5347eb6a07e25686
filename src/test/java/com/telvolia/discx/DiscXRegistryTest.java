/*
 * Tests how DiscXRegistry merges folder discs, API discs and discs synced from a server. The
 * registry is static state shared by the tests, so each test uses ids of its own. Issues also stay
 * across calls, which is why the duplicate API message is still found after reloads.
 */
package com.telvolia.discx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvolia.discx.api.DiscX;
import com.telvolia.discx.disc.DiscDefinition;
import com.telvolia.discx.disc.ValidationIssue;
import com.telvolia.discx.disc.ValidationResult;
import com.telvolia.discx.registry.DiscXRegistry;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

/**
 * The registry alone, in a JVM of its own, before any start-up has closed API registration.
 */
class DiscXRegistryTest {
    @Test
    void theFirstExternalDiscOfAnIdWins() {
        // Two folder discs share the id a; the one listed first is kept and the duplicate is
        // reported.
        DiscXRegistry.replaceExternal(List.of(disc("a", "First", Path.of("one")), disc("a", "Second", Path.of("two"))), List.of(), DiscXMod.LOGGER);
        assertEquals("First", DiscXRegistry.get(id("a")).orElseThrow().title());
        assertTrue(messages().contains("Duplicate external disc id; keeping the first loaded disc."));
    }

    @Test
    void apiDiscsRefuseDuplicatesAndOutliveReloads() {
        DiscXRegistry.registerApiDisc(DiscX.disc(id("b")).title("Api").build());
        // A second API disc with the same id is refused with IllegalArgumentException and
        // reported.
        assertThrows(IllegalArgumentException.class, () -> DiscXRegistry.registerApiDisc(DiscX.disc(id("b")).build()));
        assertTrue(messages().contains("Duplicate API disc id."));

        // A folder disc with an API disc's id does not displace it, and an empty reload does not
        // remove it.
        DiscXRegistry.replaceExternal(List.of(disc("b", "Folder", Path.of("b"))), List.of(), DiscXMod.LOGGER);
        assertEquals("Api", DiscXRegistry.get(id("b")).orElseThrow().title());
        DiscXRegistry.replaceExternal(List.of(), List.of(), DiscXMod.LOGGER);
        assertEquals("Api", DiscXRegistry.get(id("b")).orElseThrow().title());
        assertTrue(messages().contains("Duplicate API disc id."));
    }

    @Test
    void syncedDiscsReplaceExternalEarlierSyncedAndApiOnesUntilTheNextSync() {
        DiscXRegistry.registerApiDisc(DiscX.disc(id("f")).title("Api").build());
        DiscXRegistry.replaceExternal(List.of(disc("c", "Folder", Path.of("c"))), List.of(), DiscXMod.LOGGER);
        // A sync removes folder disc c and overrides API disc f. The next sync, without d or f,
        // drops d and brings back the API version of f.
        DiscXRegistry.replaceSynced(List.of(disc("d", "Synced", null), disc("f", "Synced", null)), DiscXMod.LOGGER);
        assertFalse(DiscXRegistry.get(id("c")).isPresent());
        assertEquals("Synced", DiscXRegistry.get(id("f")).orElseThrow().title());
        DiscXRegistry.replaceSynced(List.of(disc("e", "Synced", null)), DiscXMod.LOGGER);
        assertFalse(DiscXRegistry.get(id("d")).isPresent());
        assertTrue(DiscXRegistry.get(id("e")).isPresent());
        assertEquals("Api", DiscXRegistry.get(id("f")).orElseThrow().title());
    }

    /** A folder disc, or with no folder a synced one. */
    private static DiscDefinition disc(String id, String title, Path folder) {
        // With a null folder the JSON is parsed as a synced disc; the duration is set so the parse
        // does not depend on a track file.
        String json = "{\"id\": \"" + id + "\", \"title\": \"" + title + "\", \"duration_seconds\": 5}";
        return GameFixture.parse(json, folder, new ValidationResult()).orElseThrow();
    }

    private static class_2960 id(String path) {
        return class_2960.method_60655("discx", path);
    }

    private static List<String> messages() {
        return DiscXRegistry.issues().stream().map(ValidationIssue::message).toList();
    }
}
