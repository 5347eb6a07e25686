package com.telvolia.discx.example;

import com.telvolia.discx.api.DiscX;
import com.telvolia.discx.api.DiscXEntrypoint;
import com.telvolia.discx.api.DiscXRegistrar;

import net.minecraft.class_1814;
import net.minecraft.class_2960;

/**
 * Registers two discs through the DiscX API. DiscX runs this from the "discx" entrypoint in
 * fabric.mod.json, before it closes API registration.
 */
public final class ExampleDiscs implements DiscXEntrypoint {
    @Override
    public void registerDiscs(DiscXRegistrar registrar) {
        // All defaults: title "lullaby", audio discx_example:music/lullaby, so the client plays
        // assets/discx_example/discx_tracks/music/lullaby.abc from this mod's resources.
        registrar.register(DiscX.disc(class_2960.method_60655("discx_example", "lullaby")).build());
        registrar.register(DiscX.disc(class_2960.method_60655("discx_example", "night_drive"))
                .title("Night Drive")
                .artist("The Examples")
                .description("A disc with every API field set.")
                .durationSeconds(95)
                .rarity(class_1814.field_8903)
                .build());
    }
}
