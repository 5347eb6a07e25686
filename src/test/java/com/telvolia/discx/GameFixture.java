package com.telvolia.discx;

import com.google.gson.JsonParser;
import com.telvolia.discx.disc.DiscDefinition;
import com.telvolia.discx.disc.DiscDefinitionParser;
import com.telvolia.discx.disc.ValidationResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import net.minecraft.client.main.Main;

/**
 * Starts the stand-in game in a folder of its own and types lines into it, as a player does.
 */
final class GameFixture {
    /** Where ALSA writes the game's sound: the surefire configuration points ALSA_CONFIG_PATH here. */
    static final Path SOUND = Path.of("target/sound.raw");
    private static final DiscDefinitionParser.Defaults DEFAULTS = new DiscDefinitionParser.Defaults(600, 1, 64, 1.0F, true);

    final Main game;
    final Path dir;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    GameFixture(Path dir) {
        this.dir = dir;
        this.game = new Main(dir, "Player", new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    /** What the game printed for this line. */
    String run(String line) {
        output.reset();
        game.line(line);
        return output.toString(StandardCharsets.UTF_8);
    }

    /** Parses a definition as read from FOLDER/disc.json; with no folder, as a synced one. */
    static Optional<DiscDefinition> parse(String json, Path folder, ValidationResult result) {
        return DiscDefinitionParser.parse(JsonParser.parseString(json).getAsJsonObject(), Path.of("disc.json"), folder, result, DEFAULTS);
    }

    /** A disc folder under config/discx/discs; a positive midiTicks adds song.mid of that length. */
    static Path disc(Path gameDir, String folder, String json, long midiTicks) throws IOException {
        Path path = gameDir.resolve("config/discx/discs").resolve(folder);
        Files.createDirectories(path);
        Files.writeString(path.resolve("disc.json"), json);
        if (midiTicks > 0) {
            midi(path.resolve("song.mid"), midiTicks);
        }
        return path;
    }

    /** One middle C held for the whole length; at 480 ticks a quarter and 120 bpm, 960 ticks are a second. */
    static void midi(Path file, long ticks) throws IOException {
        try {
            Sequence sequence = new Sequence(Sequence.PPQ, 480);
            Track track = sequence.createTrack();
            if (ticks > 0) {
                track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 100), 0));
                track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), ticks));
            }
            MidiSystem.write(sequence, 0, file.toFile());
        } catch (InvalidMidiDataException exception) {
            throw new IOException(exception);
        }
    }

    /** Whether sound is being written now: the output grows within half a second. */
    static boolean soundPlaying() throws InterruptedException, IOException {
        long before = soundBytes();
        Thread.sleep(500);
        return soundBytes() > before;
    }

    /** Waits up to ten seconds, as a busy machine may need, for the sound to start or stop. */
    static boolean soundBecomes(boolean playing) throws InterruptedException, IOException {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (soundPlaying() != playing) {
            if (System.nanoTime() > deadline) {
                return false;
            }
        }
        return true;
    }

    /** A zip's entries by name. */
    static Map<String, byte[]> zip(Path file) throws IOException {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(file))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                entries.put(entry.getName(), zip.readAllBytes());
            }
        }
        return entries;
    }

    static long soundBytes() throws IOException {
        return Files.exists(SOUND) ? Files.size(SOUND) : 0;
    }
}
