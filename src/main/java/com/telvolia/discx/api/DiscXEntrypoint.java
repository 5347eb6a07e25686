/*
 * Other mods implement this under the discx entrypoint, and DiscXMod calls it during startup.
 */
package com.telvolia.discx.api;

public interface DiscXEntrypoint {
    void registerDiscs(DiscXRegistrar registrar);
}
