package com.telvolia.discx;

import com.telvolia.discx.api.DiscX;
import com.telvolia.discx.api.DiscXEntrypoint;
import com.telvolia.discx.api.DiscXRegistrar;

import net.minecraft.class_2960;

/**
 * The test mod's "discx" entrypoint. It keeps the registrar, so a test can try it after start-up.
 */
public final class TestDiscs implements DiscXEntrypoint {
    static DiscXRegistrar registrar;

    @Override
    public void registerDiscs(DiscXRegistrar registrar) {
        TestDiscs.registrar = registrar;
        // Its track is assets/discx_test/discx_tracks/music/chord.abc among the test resources.
        registrar.register(DiscX.disc(class_2960.method_60655("discx_test", "chord")).title("Chord").durationSeconds(2).build());
    }
}
