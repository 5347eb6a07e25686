/*
 * Scans the configured external disc folder for disc.json files and checks each disc folder's
 * track and texture files. It then hands each JSON object to DiscDefinitionParser, with defaults
 * taken from the config. Problems are collected as ValidationIssue entries rather than thrown, and
 * the parsed definitions and the issues are returned together in LoadedDefinitions. When loading
 * is disabled or the folder does not exist, the result is two empty lists and no issue.
 */
package com.telvolia.discx.disc;

import com.telvolia.discx.config.DiscXConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

public final class DiscDefinitionLoader {
    private static final Gson GSON = new Gson();

    private DiscDefinitionLoader() {
    }

    public static LoadedDefinitions loadExternal(DiscXConfig config) {
        List<DiscDefinition> definitions = new ArrayList<>();
        List<ValidationIssue> issues = new ArrayList<>();
        if (!config.enableExternalDiscLoading) {
            return new LoadedDefinitions(definitions, issues);
        }

        Path root = config.externalDiscPath();
        if (Files.notExists(root)) {
            return new LoadedDefinitions(definitions, issues);
        }
        // Stops before reading anything when SafePath.isChild does not place the configured
        // directory under the discx config directory, and reports that as a single issue.
        if (!SafePath.isChild(DiscXConfig.discxConfigDirectory(), root)) {
            issues.add(new ValidationIssue(root, "external_disc_directory", root.toString(), "path inside config/discx", "Configured external directory escapes the DiscX config directory."));
            return new LoadedDefinitions(definitions, issues);
        }

        DiscDefinitionParser.Defaults defaults = new DiscDefinitionParser.Defaults(
                config.maximumDurationSeconds,
                config.defaultComparatorOutput,
                config.defaultSoundRange,
                config.defaultVolume,
                config.creativeInventoryVisible
        );

        // A depth of 2 reaches root/<folder>/disc.json. A disc.json placed directly in root also
        // matches, and deeper files are ignored. Sorting by the path string keeps the load order,
        // and so the issue order, the same on every run.
        try (Stream<Path> stream = Files.walk(root, 2)) {
            List<Path> files = stream
                    .filter(path -> path.getFileName().toString().equals("disc.json"))
                    .sorted(Comparator.comparing(Path::toString))
                    .toList();
            for (Path file : files) {
                // Each file gets its own ValidationResult, which is later merged into the shared
                // issue list, so one bad file does not stop the files after it.
                ValidationResult result = new ValidationResult();
                try (Reader reader = Files.newBufferedReader(file)) {
                    JsonObject json = GSON.fromJson(reader, JsonObject.class);
                    // Gson returns null for an empty file, so that case is reported instead of
                    // being parsed.
                    if (json == null) {
                        result.add(new ValidationIssue(file, "<root>", "null", "JSON object", "Definition is empty."));
                    } else {
                        validateFiles(config, file.getParent(), result);
                        // File checks run before parsing and write into the same result the parser
                        // receives. Whether a definition is added depends on the Optional the
                        // parser returns.
                        DiscDefinitionParser.parse(json, file, file.getParent(), result, defaults).ifPresent(definitions::add);
                    }
                } catch (JsonParseException | IOException exception) {
                    result.add(new ValidationIssue(file, "<json>", exception.getMessage(), "valid JSON object", "Could not read definition."));
                }
                issues.addAll(result.issues());
            }
        } catch (IOException exception) {
            issues.add(new ValidationIssue(root, "<directory>", exception.getMessage(), "readable directory", "Could not scan external definitions."));
        }

        return new LoadedDefinitions(definitions, issues);
    }

    /**
     * Inspects only the files, never the JSON. Legacy audio files, a missing track, several
     * tracks, track paths outside the folder, oversized or unreadable tracks, and a disc.png
     * outside the folder are each reported as separate issues.
     */
    private static void validateFiles(DiscXConfig config, Path folder, ValidationResult result) {
        List<DiscTrackFile> tracks = DiscTrackFile.findAll(folder);
        for (Path legacyAudio : DiscTrackFile.findLegacyAudioFiles(folder)) {
            result.add(new ValidationIssue(legacyAudio, legacyAudio.getFileName().toString(), legacyAudio.toString(), "song.mid, song.midi, or song.abc", "DiscX no longer packages OGG/MP3 audio into generated resource packs."));
        }
        if (tracks.isEmpty()) {
            result.add(new ValidationIssue(folder, "track", "<missing>", "song.mid, song.midi, or song.abc", "Every external DiscX folder needs a MIDI or ABC track file."));
        }
        // For example, a folder holding two supported track files gets one issue whose value lists
        // both file names.
        if (tracks.size() > 1) {
            result.add(new ValidationIssue(folder, "track", tracks.stream().map(DiscTrackFile::fileName).toList().toString(), "one supported track file", "Use only one of song.mid, song.midi, or song.abc."));
        }
        for (DiscTrackFile track : tracks) {
            Path path = track.path();
            if (!SafePath.isChild(folder, path)) {
                result.add(new ValidationIssue(path, track.fileName(), path.toString(), "file inside disc folder", "Path traversal rejected."));
            }
            try {
                long size = Files.size(path);
                // Only sizes strictly above the limit fail, so a file of exactly
                // maximumTrackFileSizeBytes passes. A size that cannot be read is reported
                // separately.
                if (size > config.maximumTrackFileSizeBytes) {
                    result.add(new ValidationIssue(path, track.fileName(), String.valueOf(size), "file at or below " + config.maximumTrackFileSizeBytes + " bytes", "Track file is too large."));
                }
            } catch (IOException exception) {
                result.add(new ValidationIssue(path, track.fileName(), exception.getMessage(), "readable MIDI or ABC file", "Could not inspect track file."));
            }
        }

        Path texture = folder.resolve("disc.png");
        // The texture is optional, so it is only checked when disc.png exists.
        if (Files.exists(texture) && !SafePath.isChild(folder, texture)) {
            result.add(new ValidationIssue(texture, "disc.png", texture.toString(), "file inside disc folder", "Path traversal rejected."));
        }
    }

    public record LoadedDefinitions(List<DiscDefinition> definitions, List<ValidationIssue> issues) {
    }
}
