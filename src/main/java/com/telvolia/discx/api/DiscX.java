/*
 * Static facade for other mods: disc starts a DiscXDisc builder, while lookup and allDiscs read
 * straight from DiscXRegistry.
 */
package com.telvolia.discx.api;

import com.telvolia.discx.disc.DiscDefinition;
import com.telvolia.discx.registry.DiscXRegistry;

import java.util.Collection;
import java.util.Optional;

import net.minecraft.class_2960;

public final class DiscX {
    private DiscX() {}

    public static DiscXDisc.Builder disc(class_2960 identifier) {
        return DiscXDisc.builder(identifier);
    }

    public static Optional<DiscDefinition> lookup(class_2960 identifier) {
        return DiscXRegistry.get(identifier);
    }

    public static Collection<DiscDefinition> allDiscs() {
        return DiscXRegistry.all();
    }
}
