/*
 * Holds the data an API caller supplies for one disc, built through Builder. toDefinition turns it
 * into a DiscDefinition and fills every field the record lacks with a constant, so API discs
 * cannot change those fields.
 */
package com.telvolia.discx.api;

import com.telvolia.discx.disc.DiscDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1814;
import net.minecraft.class_2960;

public record DiscXDisc(
        class_2960 identifier,
        String title,
        String artist,
        List<String> description,
        class_2960 audio,
        class_2960 texture,
        int durationSeconds,
        int comparatorOutput,
        class_1814 rarity
) {
    public static Builder builder(class_2960 identifier) {
        return new Builder(identifier);
    }

    /**
     * The first nine arguments come from this record. Every argument after rarity is a fixed
     * literal, and DiscDefinition's own declaration gives each one its meaning.
     */
    public DiscDefinition toDefinition() {
        return new DiscDefinition(
                identifier,
                title,
                artist,
                description,
                audio,
                texture,
                durationSeconds,
                comparatorOutput,
                rarity,
                true,
                Optional.empty(),
                List.of(),
                List.of(),
                false,
                1,
                false,
                Optional.empty(),
                Optional.empty(),
                Optional.empty(),
                Optional.empty(),
                64,
                1.0f,
                false,
                Optional.empty(),
                Optional.empty()
        );
    }

    public static final class Builder {
        private final class_2960 identifier;
        private String title;
        /**
         * Defaults for the fields a caller leaves unset: this artist, 60 seconds, comparator
         * output 1 and the rarity below.
         */
        private String artist = "Unknown Artist";
        private final List<String> description = new ArrayList<>();
        private class_2960 audio;
        private class_2960 texture;
        private int durationSeconds = 60;
        private int comparatorOutput = 1;
        private class_1814 rarity = class_1814.field_8906;

        /**
         * title, audio and texture are derived from the identifier here. Audio and texture reuse
         * its method_12836 value with "music/" and "item/" put in front of method_12832.
         */
        private Builder(class_2960 identifier) {
            this.identifier = identifier;
            this.title = identifier.method_12832();
            this.audio = class_2960.method_60655(identifier.method_12836(), "music/" + identifier.method_12832());
            this.texture = class_2960.method_60655(identifier.method_12836(), "item/" + identifier.method_12832());
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder artist(String artist) {
            this.artist = artist;
            return this;
        }

        /**
         * Each call adds one more line and keeps duplicates, so lines appear in the order they
         * were added.
         */
        public Builder description(String line) {
            this.description.add(line);
            return this;
        }

        public Builder audio(class_2960 audio) {
            this.audio = audio;
            return this;
        }

        public Builder texture(class_2960 texture) {
            this.texture = texture;
            return this;
        }

        public Builder durationSeconds(int durationSeconds) {
            this.durationSeconds = durationSeconds;
            return this;
        }

        public Builder comparatorOutput(int comparatorOutput) {
            this.comparatorOutput = comparatorOutput;
            return this;
        }

        public Builder rarity(class_1814 rarity) {
            this.rarity = rarity;
            return this;
        }

        /**
         * List.copyOf takes a snapshot of the lines, so later builder calls do not change a disc
         * that is already built. It throws if any line is null. The setters do no other checks.
         */
        public DiscXDisc build() {
            return new DiscXDisc(identifier, title, artist, List.copyOf(description), audio, texture, durationSeconds, comparatorOutput, rarity);
        }
    }
}
