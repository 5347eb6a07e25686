/*
 * Locates the song file inside a disc folder and reads its length. findAll probes fixed names in
 * priority order, MIDI before ABC, and find takes the first hit, which the parser uses for
 * duration auto-detection. findLegacyAudioFiles probes a separate set of names and plays no part
 * in that lookup.
 */
package com.telvolia.discx.disc;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public record DiscTrackFile(Path path, DiscTrackFile.Format format) {
	private static final List<String> MIDI_NAMES = List.of("song.mid", "song.midi");
	private static final String ABC_NAME = "song.abc";
	private static final List<String> LEGACY_AUDIO_NAMES = List.of("song.ogg", "song.mp3");

	/**
	 * Empty when no known track name exists; with both song.mid and song.abc present, the MIDI
	 * file wins.
	 */
	public static Optional<DiscTrackFile> find(Path discFolder) {
		List<DiscTrackFile> files = findAll(discFolder);

		return files.isEmpty() ? Optional.empty() : Optional.of(files.getFirst());
	}

	public static List<DiscTrackFile> findAll(Path discFolder) {
		List<DiscTrackFile> files = new ArrayList<>();

		for (String name : MIDI_NAMES) {
			Path candidate = discFolder.resolve(name).normalize();

			if (Files.exists(candidate)) {
				files.add(new DiscTrackFile(candidate, Format.MIDI));
			}
		}

		Path abc = discFolder.resolve(ABC_NAME).normalize();

		if (Files.exists(abc)) {
			files.add(new DiscTrackFile(abc, Format.ABC));
		}

		return files;
	}

	public static List<Path> findLegacyAudioFiles(Path discFolder) {
		List<Path> files = new ArrayList<>();

		for (String name : LEGACY_AUDIO_NAMES) {
			Path candidate = discFolder.resolve(name).normalize();

			if (Files.exists(candidate)) {
				files.add(candidate);
			}
		}

		return files;
	}

	public String fileName() {
		return path.getFileName().toString();
	}

	/**
	 * Lowercases the name and takes the text after the last dot, so "Song.MID" gives "mid"; the
	 * format's default extension is used only for a name with no dot.
	 */
	public String extension() {
		String name = fileName().toLowerCase(Locale.ROOT);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? format.defaultExtension : name.substring(dot + 1);
	}

	public int readDurationSeconds() throws IOException {
		return switch (format) {
			case MIDI -> MidiDurationReader.readDurationSeconds(path);
			// ABC always fails here, and the parser reports the failure as a duration issue.
			case ABC -> throw new IOException("ABC files need duration_seconds in disc.json.");
		};
	}

	public enum Format {
		MIDI("mid"),
		ABC("abc");

		private final String defaultExtension;

		Format(String defaultExtension) {
			this.defaultExtension = defaultExtension;
		}
	}
}
