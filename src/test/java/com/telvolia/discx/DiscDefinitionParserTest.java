/*
 * Tests DiscDefinitionParser through GameFixture.parse, whose defaults give a duration maximum of
 * 600 seconds. Most cases start from disc(), a definition that is valid on its own, add one field,
 * and read back either the parsed definition or the field names of its issues. A null folder
 * parses the JSON as a synced definition, with no folder to read a track from.
 */
package com.telvolia.discx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvolia.discx.disc.DiscDefinition;
import com.telvolia.discx.disc.ValidationIssue;
import com.telvolia.discx.disc.ValidationResult;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1814;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiscDefinitionParserTest {
    @TempDir
    Path dir;

    @Test
    void idAndTitleAreRequired() {
        assertEquals(List.of("id"), fields("{\"title\": \"A\"}"));
        // An id with a slash is refused, since an id must be one path segment.
        assertEquals(List.of("id"), fields("{\"id\": \"songs/a\", \"title\": \"A\"}"));
        // A duration is given so that only the missing title is reported.
        assertEquals(List.of("title"), fields("{\"id\": \"a\", \"duration_seconds\": 5}"));
    }

    @Test
    void artistFallsBackToComposerThenUnknown() {
        assertEquals("Bach", valid(disc(", \"composer\": \"Bach\"")).artist());
        assertEquals("Unknown Artist", valid(disc("")).artist());
    }

    @Test
    void durationIsBoundedByTheConfiguredMaximum() {
        // 600 is the inclusive upper bound; 0 and 601 both fall outside it.
        assertEquals(List.of(), fields("{\"id\": \"a\", \"title\": \"A\", \"duration_seconds\": 600}"));
        assertEquals(List.of("duration_seconds"), fields("{\"id\": \"a\", \"title\": \"A\", \"duration_seconds\": 0}"));
        assertEquals(List.of("duration_seconds"), fields("{\"id\": \"a\", \"title\": \"A\", \"duration_seconds\": 601}"));
    }

    @Test
    void aMissingDurationIsReadFromTheMidiRoundedUp() throws IOException {
        // 2016 ticks at 960 ticks per second is 2.1 seconds, which rounds up to 3.
        GameFixture.midi(dir.resolve("song.mid"), 2016);
        assertEquals(3, GameFixture.parse("{\"id\": \"a\", \"title\": \"A\"}", dir, new ValidationResult()).orElseThrow().durationSeconds());

        // Zero ticks writes a MIDI with no notes. That gives the detection failure and also fails
        // the range check, since no duration was found.
        GameFixture.midi(dir.resolve("song.mid"), 0);
        assertEquals(List.of("Could not auto-detect track duration: MIDI duration is empty or unknown.", "Duration is outside the configured range."),
                messages(dir));
        // Each case removes the previous track first, because the parser reads whatever sits in
        // the folder. ABC cannot be timed, and with no track at all the message says which formats
        // need duration_seconds.
        Files.delete(dir.resolve("song.mid"));
        Files.writeString(dir.resolve("song.abc"), "K:C\nC");
        assertEquals("Could not auto-detect track duration: ABC files need duration_seconds in disc.json.", messages(dir).getFirst());
        Files.delete(dir.resolve("song.abc"));
        assertEquals("MIDI can auto-detect duration; ABC definitions need duration_seconds.", messages(dir).getFirst());
    }

    @Test
    void rarityIgnoresCase() {
        // "Rare" matches despite its case; an unknown name is an issue on rarity.
        assertEquals(class_1814.field_8903, valid(disc(", \"rarity\": \"Rare\"")).rarity());
        assertEquals(List.of("rarity"), fields(disc(", \"rarity\": \"mythic\"")));
    }

    @Test
    void boundedFieldsAreChecked() {
        assertEquals(List.of("comparator_output"), fields(disc(", \"comparator_output\": 16")));
        assertEquals(List.of("max_stack_size"), fields(disc(", \"max_stack_size\": 100")));
        assertEquals(List.of("volume"), fields(disc(", \"volume\": 0")));
        // Volume 0 fails but 4 passes, so the range is above zero up to 4 inclusive.
        assertEquals(4.0F, valid(disc(", \"volume\": 4")).volume());
        assertEquals(List.of("sound_range"), fields(disc(", \"sound_range\": 257")));
    }

    @Test
    void listsTakeStringsAndTheModelIdMustParse() {
        assertEquals(List.of("tooltip"), fields(disc(", \"tooltip\": [\"a\", 1]")));
        assertEquals(List.of("description"), fields(disc(", \"description\": \"a\"")));
        assertEquals(List.of("custom_model_identifier"), fields(disc(", \"custom_model_identifier\": \"Bad Model\"")));
        // A parseable id is kept as an Optional holding that namespace and path.
        assertEquals(Optional.of(class_2960.method_60655("ns", "model")), valid(disc(", \"custom_model_identifier\": \"ns:model\"")).customModelIdentifier());
    }

    private static String disc(String more) {
        return "{\"id\": \"a\", \"title\": \"A\", \"duration_seconds\": 5" + more + "}";
    }

    private static DiscDefinition valid(String json) {
        return GameFixture.parse(json, null, new ValidationResult()).orElseThrow();
    }

    private static List<String> fields(String json) {
        ValidationResult result = new ValidationResult();
        GameFixture.parse(json, null, result);
        return result.issues().stream().map(ValidationIssue::field).toList();
    }

    /** The messages for a disc with no declared duration in this folder. */
    private static List<String> messages(Path folder) {
        ValidationResult result = new ValidationResult();
        GameFixture.parse("{\"id\": \"a\", \"title\": \"A\"}", folder, result);
        return result.issues().stream().map(ValidationIssue::message).toList();
    }
}
