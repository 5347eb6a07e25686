/*
 * Holds the mod's settings as public fields that Gson reads from and writes to discx/config.json
 * under the Fabric config directory, pretty-printed. loadOrCreate writes a defaults file when none
 * exists, and save rewrites the file from the current field values. The static helpers derive the
 * discx folder, the generated pack folder and the external disc folder from the Fabric config
 * directory.
 */
package com.telvolia.discx.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class DiscXConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean enableExternalDiscLoading = true;
    public String externalDiscDirectory = "discx/discs";
    /**
     * The default is 5 * 1024 * 1024 = 5,242,880 bytes. The loader flags track files strictly
     * larger than this value.
     */
    public long maximumTrackFileSizeBytes = 5L * 1024L * 1024L;
    public int maximumDurationSeconds = 3600;
    public int defaultSoundRange = 64;
    public float defaultVolume = 1.0F;
    public int defaultComparatorOutput = 1;
    public int reloadPermissionLevel = 2;
    public int givePermissionLevel = 2;
    public int validatePermissionLevel = 2;
    public int infoPermissionLevel = 0;
    public int listPermissionLevel = 0;
    public int exportExamplePermissionLevel = 2;
    public boolean malformedDefinitionsAreFatal = false;
    public boolean debugLogging = false;
    public boolean creativeInventoryVisible = true;
    public boolean requireIdenticalClientResources = true;
    public ServerResourcePack serverResourcePack = new ServerResourcePack();

    /**
     * An empty file makes Gson return null, which falls back to a fresh default instance. Keys
     * missing from the JSON keep their field initializers, because Gson builds the object with the
     * no-argument constructor. Any IOException is rethrown as an IllegalStateException that names
     * the path.
     */
    public static DiscXConfig loadOrCreate() {
        Path path = configPath();
        try {
            Files.createDirectories(path.getParent());
            if (Files.notExists(path)) {
                DiscXConfig defaults = new DiscXConfig();
                defaults.save();
                return defaults;
            }
            try (Reader reader = Files.newBufferedReader(path)) {
                DiscXConfig config = GSON.fromJson(reader, DiscXConfig.class);
                return config == null ? new DiscXConfig() : config;
            }
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to load DiscX config at " + path, exception);
        }
    }

    public void save() {
        Path path = configPath();
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to save DiscX config at " + path, exception);
        }
    }

    /**
     * The path is resolved against the Fabric config directory and normalized, so the default
     * discx/discs lands inside discxConfigDirectory(). An absolute value or one with .. segments
     * can point elsewhere, and the loader checks for this before scanning.
     */
    public Path externalDiscPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(externalDiscDirectory).normalize();
    }

    public static Path discxConfigDirectory() {
        return FabricLoader.getInstance().getConfigDir().resolve("discx").normalize();
    }

    public static Path generatedPackDirectory() {
        return discxConfigDirectory().resolve("generated_pack").normalize();
    }

    private static Path configPath() {
        return discxConfigDirectory().resolve("config.json");
    }

    /**
     * These nested settings are serialized as a JSON object inside config.json. By default they
     * are disabled, with an empty url and sha1.
     */
    public static final class ServerResourcePack {
        public boolean enabled = false;
        public String url = "";
        public String sha1 = "";
        public boolean required = true;
        public String prompt = "This server uses DiscX custom music discs.";
    }
}
