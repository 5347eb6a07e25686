/*
 * Runs the mod's startup in a fixed order. It loads the config, registers components and
 * networking, then gives every DiscXEntrypoint the registrar DiscXRegistry::registerApiDisc. It
 * then loads the external definitions and builds the resource pack before the items, commands and
 * jukebox handler start. API registration is frozen last, so entrypoint discs are only accepted
 * during startup.
 */
package com.telvolia.discx;

import com.telvolia.discx.api.DiscXEntrypoint;
import com.telvolia.discx.command.DiscXCommands;
import com.telvolia.discx.component.DiscXComponents;
import com.telvolia.discx.config.DiscXConfig;
import com.telvolia.discx.disc.DiscDefinition;
import com.telvolia.discx.disc.DiscDefinitionLoader;
import com.telvolia.discx.item.DiscXItems;
import com.telvolia.discx.jukebox.DiscXJukeboxHandler;
import com.telvolia.discx.network.DiscXNetworking;
import com.telvolia.discx.registry.DiscXRegistry;
import com.telvolia.discx.resource.DiscXPackGenerator;

import java.util.Collection;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DiscXMod implements ModInitializer {
    public static final String MOD_ID = "discx";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static DiscXConfig config;

    @Override
    public void onInitialize() {
        // This must come first, because reloadDefinitions reads config and config() returns null
        // until this line has run.
        config = DiscXConfig.loadOrCreate();

        DiscXComponents.initialize();
        DiscXNetworking.initialize();
        FabricLoader.getInstance().getEntrypoints(MOD_ID, DiscXEntrypoint.class)
                .forEach(entrypoint -> entrypoint.registerDiscs(DiscXRegistry::registerApiDisc));
        reloadDefinitions();
        DiscXItems.initialize();
        DiscXCommands.initialize();
        DiscXJukeboxHandler.initialize();
        DiscXRegistry.freezeApiRegistration();
        LOGGER.info("DiscX initialized with {} loaded discs", DiscXRegistry.all().size());
    }

    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    public static DiscXConfig config() {
        return config;
    }

    public static Collection<DiscDefinition> discs() {
        return DiscXRegistry.all();
    }

    /**
     * Can be called again after startup: it swaps the external definitions in the registry and
     * rebuilds the pack from all registered discs.
     */
    public static void reloadDefinitions() {
        DiscDefinitionLoader.LoadedDefinitions loaded = DiscDefinitionLoader.loadExternal(config);
        DiscXRegistry.replaceExternal(loaded.definitions(), loaded.issues(), LOGGER);
        // A failed pack build is only logged, so the registry keeps the newly loaded definitions
        // anyway.
        try {
            DiscXPackGenerator.generate(config, DiscXRegistry.all());
        } catch (Exception exception) {
            LOGGER.error("Failed to generate DiscX resource pack", exception);
        }
        // This check runs after the registry has been replaced and the pack built, so throwing
        // here does not undo those changes.
        if (config.malformedDefinitionsAreFatal && !DiscXRegistry.issues().isEmpty()) {
            throw new IllegalStateException("DiscX found malformed definitions and malformedDefinitionsAreFatal is enabled.");
        }
    }
}
