/*
 * Derives a disc duration in whole seconds from a MIDI file, turning each failure into an
 * IOException so callers handle one exception type.
 */
package com.telvolia.discx.disc;

import java.io.IOException;
import java.nio.file.Path;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;

public final class MidiDurationReader {
	private MidiDurationReader() {
	}

	public static int readDurationSeconds(Path midiFile) throws IOException {
		try {
			Sequence sequence = MidiSystem.getSequence(midiFile.toFile());
			long microseconds = sequence.getMicrosecondLength();

			if (microseconds <= 0) {
				throw new IOException("MIDI duration is empty or unknown.");
			}

			// Rounds up, so 90,200,000 microseconds (90.2 seconds) gives 91; the max keeps the
			// result at least 1.
			return Math.max(1, (int) Math.ceil(microseconds / 1_000_000.0D));
		} catch (InvalidMidiDataException exception) {
			throw new IOException("Invalid MIDI file.", exception);
		}
	}
}
