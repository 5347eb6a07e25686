/*
 * Plays disc tracks on the client as MIDI, with one sequencer and synthesizer pair per block
 * position kept in PLAYING. handle turns a playback payload into either stop or play. play stops
 * any track at the same position, loads a .mid, .midi or .abc resource, wires a new sequencer to a
 * new synthesizer, and registers the pair before starting it. Channel volume is set only at start
 * and in tick, from the distance between the block centre and the coordinates of
 * client.field_1724, so tick must run repeatedly for volume to follow that distance. ABC text
 * becomes a single-track Sequence through the nested builder, which reads a few header fields and
 * a small subset of note syntax.
 */
package com.telvolia.discx.client;

import com.telvolia.discx.DiscXMod;
import com.telvolia.discx.disc.DiscDefinition;
import com.telvolia.discx.network.DiscXPlaybackPayload;
import com.telvolia.discx.registry.DiscXRegistry;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Track;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3419;

@Environment(EnvType.CLIENT)
public final class DiscXMidiPlayer {
    /**
     * ABC notes and the program change are all written to this one channel.
     */
    private static final int MIDI_CHANNEL = 0;
    /**
     * Ticks per quarter note in built ABC sequences; defaultTicks scales note units from it.
     */
    private static final int MIDI_PPQ = 480;
    private static final int DEFAULT_ABC_BPM = 120;
    /**
     * An eighth note, used until an L: header replaces it; at 480 PPQ it is 240 ticks.
     */
    private static final double DEFAULT_ABC_UNIT = 1.0 / 8.0;
    /**
     * Matches the digits at the end of a string, ignoring trailing whitespace.
     */
    private static final Pattern FINAL_NUMBER = Pattern.compile("(\\d+)\\s*$");
    // Concurrent because the end-of-track listener stops tracks from the sequencer's thread.
    private static final Map<class_2338, PlayingTrack> PLAYING = new ConcurrentHashMap<>();

    private DiscXMidiPlayer() {
    }

    /**
     * A payload with playing false only stops the position; otherwise the disc id must resolve in
     * the registry, or the request is just logged.
     */
    public static void handle(DiscXPlaybackPayload payload) {
        if (!payload.playing()) {
            stop(payload.pos());
            return;
        }

        Optional<DiscDefinition> definition = DiscXRegistry.get(payload.discId());
        if (definition.isEmpty()) {
            DiscXMod.LOGGER.warn("Cannot play unknown DiscX disc {}", payload.discId());
            return;
        }

        play(payload.pos(), definition.get());
    }

    /**
     * Recomputes channel volume for every active track, so moving away fades it, and going past
     * the disc's range silences it without stopping it.
     */
    public static void tick(class_310 client) {
        PLAYING.values().forEach(track -> track.updateVolume(client));
    }

    public static void stopAll() {
        // Copies the keys first, so the positions stopped are those playing now.
        List<class_2338> positions = List.copyOf(PLAYING.keySet());
        positions.forEach(DiscXMidiPlayer::stop);
    }

    /**
     * Stopping first keeps at most one track per position. Nothing is registered when field_1724
     * is null or the starting volume is zero, so a track out of range when requested is not
     * started later by tick.
     */
    private static void play(class_2338 pos, DiscDefinition definition) {
        stop(pos);

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || soundVolume(client, definition, pos) <= 0.0F) {
            return;
        }

        Synthesizer synthesizer = null;
        Sequencer sequencer = null;
        try {
            LoadedSequence loaded = loadSequence(client, definition);
            if (loaded == null) {
                DiscXMod.LOGGER.warn("No MIDI or ABC track resource found for DiscX disc {}", definition.identifier());
                return;
            }

            synthesizer = MidiSystem.getSynthesizer();
            // getSequencer(false) returns a sequencer not connected to the default device, so the
            // next lines wire its transmitter to this synthesizer explicitly.
            sequencer = MidiSystem.getSequencer(false);
            synthesizer.open();
            sequencer.open();
            sequencer.getTransmitter().setReceiver(synthesizer.getReceiver());
            sequencer.setSequence(loaded.sequence());

            if (definition.looping()) {
                sequencer.setLoopCount(Sequencer.LOOP_CONTINUOUSLY);
            }

            PlayingTrack track = new PlayingTrack(pos.method_10062(), definition, sequencer, synthesizer);
            // The entry is registered before the listener is added and playback starts, so an
            // end-of-track event finds it to remove, and the catch block can close it if a later
            // step throws.
            PLAYING.put(pos.method_10062(), track);
            sequencer.addMetaEventListener(message -> {
                // Meta type 47 marks the end of the track
                if (message.getType() == 47 && !definition.looping()) {
                    stop(pos);
                }
            });
            // Volume is set before start so the first notes do not sound at the synthesizer's
            // default channel level.
            track.updateVolume(client);
            sequencer.start();
            if (DiscXMod.config().debugLogging) {
                DiscXMod.LOGGER.debug("Playing DiscX {} track {}", loaded.format(), loaded.id());
            }
        } catch (Exception exception) {
            DiscXMod.LOGGER.error("Failed to play DiscX disc {}", definition.identifier(), exception);
            // Removes and closes the entry if it was registered before the failure, and closes the
            // devices opened before it was.
            stop(pos);
            if (sequencer != null) {
                sequencer.close();
            }
            if (synthesizer != null) {
                synthesizer.close();
            }
        }
    }

    /**
     * Removing before closing means a second stop for the same position, such as one from the
     * end-of-track listener, finds nothing and does nothing.
     */
    private static void stop(class_2338 pos) {
        PlayingTrack track = PLAYING.remove(pos);
        if (track != null) {
            track.close();
        }
    }

    /**
     * Candidates are tried in order: the path with .mid, then .midi, then .abc, all under
     * discx_tracks/ in the audio id's namespace. The first resource found wins, and null means
     * none exists. A resource that exists but fails to parse throws instead of falling through to
     * the next candidate.
     */
    private static LoadedSequence loadSequence(class_310 client, DiscDefinition definition) throws IOException, InvalidMidiDataException {
        String basePath = "discx_tracks/" + definition.audio().method_12832();
        class_2960 mid = class_2960.method_60655(definition.audio().method_12836(), basePath + ".mid");
        Sequence midiSequence = loadMidi(client, mid);
        if (midiSequence != null) {
            return new LoadedSequence(mid, "MIDI", midiSequence);
        }

        class_2960 midi = class_2960.method_60655(definition.audio().method_12836(), basePath + ".midi");
        midiSequence = loadMidi(client, midi);
        if (midiSequence != null) {
            return new LoadedSequence(midi, "MIDI", midiSequence);
        }

        class_2960 abc = class_2960.method_60655(definition.audio().method_12836(), basePath + ".abc");
        Optional<class_3298> abcResource = client.method_1478().method_14486(abc);
        if (abcResource.isPresent()) {
            try (InputStream stream = abcResource.get().method_14482()) {
                String text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
                return new LoadedSequence(abc, "ABC", AbcSequenceBuilder.build(text));
            }
        }

        return null;
    }

    private static Sequence loadMidi(class_310 client, class_2960 id) throws IOException, InvalidMidiDataException {
        Optional<class_3298> resource = client.method_1478().method_14486(id);
        if (resource.isEmpty()) {
            return null;
        }

        try (InputStream stream = resource.get().method_14482()) {
            // Reading all bytes first hands MidiSystem a stream that supports mark and reset,
            // which its format detection can require.
            return MidiSystem.getSequence(new ByteArrayInputStream(stream.readAllBytes()));
        }
    }

    /**
     * Linear falloff. At 8 blocks from the block centre with soundRange 16, attenuation is 0.5;
     * multiplied by a field_1690 value of 1.0 and a disc volume of 1.0, that gives 0.5. Ranges
     * below 1 count as 1, and the result is capped at 1.0.
     */
    private static float soundVolume(class_310 client, DiscDefinition definition, class_2338 pos) {
        if (client.field_1724 == null) {
            return 0.0F;
        }

        double x = pos.method_10263() + 0.5 - client.field_1724.method_23317();
        double y = pos.method_10264() + 0.5 - client.field_1724.method_23318();
        double z = pos.method_10260() + 0.5 - client.field_1724.method_23321();
        double distance = Math.sqrt(x * x + y * y + z * z);
        double range = Math.max(1, definition.soundRange());
        double attenuation = Math.max(0.0, 1.0 - distance / range);
        float volume = client.field_1690.method_71978(class_3419.field_15247);
        return (float) Math.min(1.0, attenuation * volume * definition.volume());
    }

    /**
     * Pairs the parsed sequence with its resource id and a format label; the id and label feed
     * only the debug log.
     */
    @Environment(EnvType.CLIENT)
    private record LoadedSequence(class_2960 id, String format, Sequence sequence) {
    }

    /**
     * Holds the open devices for one position, plus the position and definition that updateVolume
     * needs to recompute the level.
     */
    @Environment(EnvType.CLIENT)
    private record PlayingTrack(
            class_2338 pos,
            DiscDefinition definition,
            Sequencer sequencer,
            Synthesizer synthesizer
    ) {
        void updateVolume(class_310 client) {
            // Maps 0..1 onto the 0..127 controller range, so 0.5 becomes round(63.5) = 64; the
            // clamp below keeps any out-of-range product valid.
            int volume = Math.round(DiscXMidiPlayer.soundVolume(client, definition, pos) * 127.0F);
            // Every channel is set, because a loaded MIDI file may use any channel, while ABC
            // output uses only channel 0.
            for (MidiChannel channel : synthesizer.getChannels()) {
                if (channel != null) {
                    // Controller 7 is the channel volume
                    channel.controlChange(7, Math.max(0, Math.min(127, volume)));
                }
            }
        }

        /**
         * The isOpen checks make a repeated close call on the same track harmless.
         */
        void close() {
            if (sequencer.isOpen()) {
                sequencer.stop();
                sequencer.close();
            }
            if (synthesizer.isOpen()) {
                synthesizer.close();
            }
        }
    }

    /**
     * Converts ABC text to a single-track Sequence. parseAbc separates header values from the
     * body, and buildNotes walks the body character by character, writing tempo and program at
     * tick 0 and then the notes back to back.
     */
    @Environment(EnvType.CLIENT)
    private static final class AbcSequenceBuilder {
        static Sequence build(String text) throws InvalidMidiDataException {
            AbcData data = parseAbc(text);
            Sequence sequence = new Sequence(Sequence.PPQ, MIDI_PPQ);
            Track track = sequence.createTrack();
            addTempo(track, data.bpm());
            addProgram(track);
            buildNotes(track, data.body(), data.defaultUnit());
            return sequence;
        }

        /**
         * L: and Q: count only before K:, the line that starts the body. Other letter-colon lines
         * before K: are dropped, and every line after K: is body text. Text after the first space
         * on the K: line is kept as body, so "K:G abc" contributes "abc". Lines are joined with
         * spaces.
         */
        private static AbcData parseAbc(String text) {
            int bpm = DEFAULT_ABC_BPM;
            double defaultUnit = DEFAULT_ABC_UNIT;
            boolean bodyStarted = false;
            StringBuilder body = new StringBuilder();

            for (String rawLine : text.split("\\R")) {
                String line = stripComment(rawLine).trim();
                if (line.isEmpty()) {
                    continue;
                }

                if (!bodyStarted && line.startsWith("L:")) {
                    defaultUnit = parseFraction(line.substring(2).trim(), DEFAULT_ABC_UNIT);
                } else if (!bodyStarted && line.startsWith("Q:")) {
                    bpm = parseTempo(line.substring(2).trim());
                } else if (!bodyStarted && line.startsWith("K:")) {
                    bodyStarted = true;
                    String remainder = line.substring(2).trim();
                    int space = remainder.indexOf(' ');
                    if (space >= 0 && space + 1 < remainder.length()) {
                        body.append(remainder.substring(space + 1)).append(' ');
                    }
                } else if (bodyStarted || !line.matches("^[A-Za-z]:.*")) {
                    body.append(line).append(' ');
                }
            }

            return new AbcData(bpm, defaultUnit, body.toString());
        }

        /**
         * tick is the running start position: notes and chords advance it by their duration, and
         * rests advance it without adding events. Bar lines, colons, closing brackets, hyphens and
         * whitespace are skipped, quoted text is skipped whole, and any other unrecognised
         * character is skipped one at a time.
         */
        private static void buildNotes(Track track, String body, double defaultUnit) throws InvalidMidiDataException {
            long tick = 0;
            int index = 0;
            int tupletRemaining = 0;
            double tupletFactor = 1.0;

            while (index < body.length()) {
                char current = body.charAt(index);
                if (Character.isWhitespace(current) || "|:]".indexOf(current) >= 0 || current == '-') {
                    index++;
                    continue;
                }

                if (current == '"') {
                    index = skipQuoted(body, index + 1);
                    continue;
                }

                // "(3" starts a tuplet: the next count notes have their length scaled by
                // tupletFactor, then the factor returns to 1.0. Only one digit is read.
                if (current == '(' && index + 1 < body.length() && Character.isDigit(body.charAt(index + 1))) {
                    int count = Character.digit(body.charAt(index + 1), 10);
                    tupletRemaining = Math.max(0, count);
                    // For example, (3 gives a factor of 2/3, so three eighth notes of 240 ticks
                    // take 160 each.
                    tupletFactor = tupletFactor(count);
                    index += 2;
                    continue;
                }

                if (current == '[') {
                    Chord chord = parseChord(body, index + 1, defaultUnit);
                    if (!chord.notes().isEmpty()) {
                        // All chord notes start at the same tick and share the length written
                        // after the closing bracket; lengths inside the brackets are ignored, and
                        // the chord counts as one tuplet note.
                        long duration = Math.max(1, Math.round(chord.durationTicks() * tupletFactor));
                        for (int pitch : chord.notes()) {
                            addNote(track, tick, duration, pitch);
                        }
                        tick += duration;
                        if (tupletRemaining > 0 && --tupletRemaining == 0) {
                            tupletFactor = 1.0;
                        }
                    }
                    index = chord.nextIndex();
                    continue;
                }

                NoteToken note = parseNote(body, index, defaultUnit);
                // Null means no note letter or rest starts here, so only one character is
                // consumed.
                if (note == null) {
                    index++;
                    continue;
                }

                long duration = Math.max(1, Math.round(note.durationTicks() * tupletFactor));
                // Rests carry pitch -1: they take time but add no events.
                if (note.pitch() >= 0) {
                    addNote(track, tick, duration, note.pitch());
                }
                tick += duration;
                if (tupletRemaining > 0 && --tupletRemaining == 0) {
                    tupletFactor = 1.0;
                }
                index = note.nextIndex();
            }
        }

        /**
         * Reads notes until ']' or the end of the text, so a missing ']' makes the rest of the
         * body one chord. An empty chord still returns an index past its length, and buildNotes
         * then skips it without adding time.
         */
        private static Chord parseChord(String body, int index, double defaultUnit) {
            List<Integer> notes = new ArrayList<>();
            int cursor = index;
            while (cursor < body.length() && body.charAt(cursor) != ']') {
                NoteToken note = parseNote(body, cursor, defaultUnit);
                if (note == null) {
                    cursor++;
                    continue;
                }
                if (note.pitch() >= 0) {
                    notes.add(note.pitch());
                }
                cursor = note.nextIndex();
            }

            if (cursor < body.length() && body.charAt(cursor) == ']') {
                cursor++;
            }

            LengthParse length = parseLength(body, cursor);
            long duration = Math.max(1, Math.round(defaultTicks(defaultUnit) * length.factor()));
            return new Chord(notes, duration, length.nextIndex());
        }

        /**
         * Any run of ^, _ and = may precede the letter: ^^c is 72 + 2 = 74, and = resets the count
         * to zero. Each ' adds 12 and each , subtracts 12, so c' is 84 and C, is 48, with the
         * result clamped to 0..127. Returns null when no note letter or rest follows.
         */
        private static NoteToken parseNote(String body, int index, double defaultUnit) {
            int cursor = index;
            int accidental = 0;
            while (cursor < body.length()) {
                char current = body.charAt(cursor);
                if (current == '^') {
                    accidental++;
                } else if (current == '_') {
                    accidental--;
                } else if (current == '=') {
                    accidental = 0;
                } else {
                    break;
                }
                cursor++;
            }

            if (cursor >= body.length()) {
                return null;
            }

            char note = body.charAt(cursor);
            boolean rest = note == 'z' || note == 'Z';
            if (!rest && "ABCDEFGabcdefg".indexOf(note) < 0) {
                return null;
            }
            cursor++;

            int octave = 0;
            while (cursor < body.length()) {
                char current = body.charAt(cursor);
                if (current == '\'') {
                    octave += 12;
                } else if (current == ',') {
                    octave -= 12;
                } else {
                    break;
                }
                cursor++;
            }

            LengthParse length = parseLength(body, cursor);
            int pitch = rest ? -1 : Math.max(0, Math.min(127, basePitch(note) + accidental + octave));
            // The tuplet factor and the one-tick minimum are applied later, in buildNotes.
            return new NoteToken(pitch, (long) (defaultTicks(defaultUnit) * length.factor()), length.nextIndex());
        }

        /**
         * Leading digits give a multiplier and slashes a divisor: "3/2" gives 1.5, "/" alone 0.5,
         * "//" 0.25, and no digits at all leave 1.0. With no written denominator, the divisor is 2
         * raised to the number of slashes.
         */
        private static LengthParse parseLength(String text, int index) {
            int cursor = index;
            int numerator = 0;
            while (cursor < text.length() && Character.isDigit(text.charAt(cursor))) {
                numerator = numerator * 10 + Character.digit(text.charAt(cursor), 10);
                cursor++;
            }

            double factor = numerator == 0 ? 1.0 : numerator;
            if (cursor < text.length() && text.charAt(cursor) == '/') {
                int slashCount = 0;
                while (cursor < text.length() && text.charAt(cursor) == '/') {
                    slashCount++;
                    cursor++;
                }

                int denominator = 0;
                while (cursor < text.length() && Character.isDigit(text.charAt(cursor))) {
                    denominator = denominator * 10 + Character.digit(text.charAt(cursor), 10);
                    cursor++;
                }
                if (denominator == 0) {
                    denominator = 1 << slashCount;
                }
                factor /= denominator;
            }

            return new LengthParse(factor, cursor);
        }

        private static void addTempo(Track track, int bpm) throws InvalidMidiDataException {
            // 120 bpm gives 500000 microseconds per quarter, written as three big-endian bytes in
            // a 0x51 set-tempo meta event. A bpm of 0 or less counts as 1.
            int microsPerQuarter = 60_000_000 / Math.max(1, bpm);
            byte[] data = new byte[]{
                    (byte) ((microsPerQuarter >> 16) & 0xFF),
                    (byte) ((microsPerQuarter >> 8) & 0xFF),
                    (byte) (microsPerQuarter & 0xFF)
            };
            MetaMessage tempo = new MetaMessage();
            tempo.setMessage(0x51, data, data.length);
            track.add(new MidiEvent(tempo, 0));
        }

        private static void addProgram(Track track) throws InvalidMidiDataException {
            ShortMessage message = new ShortMessage();
            // Program 0 on channel 0 at tick 0, ahead of every note.
            message.setMessage(ShortMessage.PROGRAM_CHANGE, MIDI_CHANNEL, 0, 0);
            track.add(new MidiEvent(message, 0));
        }

        private static void addNote(Track track, long start, long duration, int pitch) throws InvalidMidiDataException {
            ShortMessage on = new ShortMessage();
            // Fixed velocity 96; the note-off at start + duration uses the same pitch, so it ends
            // this note.
            on.setMessage(ShortMessage.NOTE_ON, MIDI_CHANNEL, pitch, 96);
            track.add(new MidiEvent(on, start));

            ShortMessage off = new ShortMessage();
            off.setMessage(ShortMessage.NOTE_OFF, MIDI_CHANNEL, pitch, 0);
            track.add(new MidiEvent(off, start + duration));
        }

        /**
         * Uppercase letters form the octave from C at 60, and lowercase adds 12, so c is 72.
         */
        private static int basePitch(char note) {
            int pitch = switch (Character.toUpperCase(note)) {
                case 'C' -> 60;
                case 'D' -> 62;
                case 'E' -> 64;
                case 'F' -> 65;
                case 'G' -> 67;
                case 'A' -> 69;
                case 'B' -> 71;
                default -> 60;
            };
            return Character.isLowerCase(note) ? pitch + 12 : pitch;
        }

        /**
         * Units are fractions of a whole note: an eighth is 0.125 * 4 * 480 = 240 ticks, never
         * below 1.
         */
        private static long defaultTicks(double unit) {
            return Math.max(1, Math.round(unit * 4.0 * MIDI_PPQ));
        }

        /**
         * Everything from the first % onward is dropped.
         */
        private static String stripComment(String line) {
            int comment = line.indexOf('%');
            return comment >= 0 ? line.substring(0, comment) : line;
        }

        /**
         * Takes the number at the end, so "1/4=100" yields 100, and text with no trailing digits
         * keeps 120.
         */
        private static int parseTempo(String text) {
            Matcher matcher = FINAL_NUMBER.matcher(text);
            return matcher.find() ? Integer.parseInt(matcher.group(1)) : DEFAULT_ABC_BPM;
        }

        /**
         * Used for L:, where "1/16" gives 0.0625; any part that does not parse as a number returns
         * the fallback.
         */
        private static double parseFraction(String text, double fallback) {
            String[] parts = text.split("/", 2);
            try {
                if (parts.length == 1) {
                    return Double.parseDouble(parts[0].trim());
                }
                return Double.parseDouble(parts[0].trim()) / Double.parseDouble(parts[1].trim());
            } catch (NumberFormatException exception) {
                return fallback;
            }
        }

        /**
         * Returns the index just past the closing quote, or the text length when no quote closes,
         * which ends the note loop.
         */
        private static int skipQuoted(String text, int index) {
            int closing = text.indexOf('"', index);
            return closing < 0 ? text.length() : closing + 1;
        }

        /**
         * (2 stretches two notes to 1.5 each, (3 fits three notes in the time of two, and any
         * other count n above 1 gives (n-1)/n, so (5 gives 0.8. Counts 0 and 1 leave lengths
         * unchanged.
         */
        private static double tupletFactor(int count) {
            return switch (count) {
                case 2 -> 1.5;
                case 3 -> 2.0 / 3.0;
                default -> count > 1 ? (count - 1.0) / count : 1.0;
            };
        }

        @Environment(EnvType.CLIENT)
        private record AbcData(int bpm, double defaultUnit, String body) {
        }

        /**
         * pitch is -1 for a rest, and durationTicks is before any tuplet scaling.
         */
        @Environment(EnvType.CLIENT)
        private record NoteToken(int pitch, long durationTicks, int nextIndex) {
        }

        @Environment(EnvType.CLIENT)
        private record Chord(List<Integer> notes, long durationTicks, int nextIndex) {
        }

        @Environment(EnvType.CLIENT)
        private record LengthParse(double factor, int nextIndex) {
        }
    }
}
