/*
 * Receives API discs; during startup DiscXMod passes DiscXRegistry::registerApiDisc as the
 * registrar.
 */
package com.telvolia.discx.api;

public interface DiscXRegistrar {
    void register(DiscXDisc disc);
}
