/*
 * Registers a string data component under the mod's disc_id identifier, persisted with
 * Codec.STRING, in a static field that is initialized when the class first loads.
 */
package com.telvolia.discx.component;

import com.telvolia.discx.DiscXMod;
import com.mojang.serialization.Codec;

import net.minecraft.class_2378;
import net.minecraft.class_7923;
import net.minecraft.class_9135;
import net.minecraft.class_9331;

public final class DiscXComponents {
    public static final class_9331<String> DISC_ID = class_2378.method_10230(
            class_7923.field_49658,
            DiscXMod.id("disc_id"),
            class_9331.<String>method_57873().method_57881(Codec.STRING).method_57882(class_9135.method_56364(128)).method_59871().method_57880()
    );

    private DiscXComponents() {
    }

    /**
     * Only logs. Calling it forces the class to load, which runs the DISC_ID registration in the
     * static initializer.
     */
    public static void initialize() {
        DiscXMod.LOGGER.debug("Registered DiscX data components");
    }
}
