/*
 * Immutable record of one disc's parsed settings: its identity, display text, audio and texture
 * identifiers, playback values, item properties and optional hooks, plus the folder it was loaded
 * from when it came from disk.
 */
package com.telvolia.discx.disc;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1814;
import net.minecraft.class_2960;

public record DiscDefinition(
        class_2960 identifier,
        String title,
        String artist,
        List<String> description,
        class_2960 audio,
        class_2960 texture,
        int durationSeconds,
        int comparatorOutput,
        class_1814 rarity,
        boolean creativeVisible,
        Optional<String> customItemName,
        List<String> tooltipLines,
        List<String> tooltipColors,
        boolean glint,
        int maxStackSize,
        boolean fireResistant,
        Optional<String> recipe,
        Optional<String> lootTableInjection,
        Optional<String> advancementReward,
        Optional<String> permission,
        int soundRange,
        float volume,
        boolean looping,
        Optional<class_2960> customModelIdentifier,
        Optional<Path> sourceDirectory
) {
    /**
     * Uses the custom item name when one is present; otherwise returns the title.
     */
    public String displayName() {
        return customItemName.orElse(title);
    }

    /**
     * The jukebox song shares the disc's own identifier.
     */
    public class_2960 jukeboxSongId() {
        return identifier;
    }
}
