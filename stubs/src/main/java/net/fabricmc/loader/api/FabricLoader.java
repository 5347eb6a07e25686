// Stand-in for Fabric Loader: finds every fabric.mod.json on the classpath and creates the
// entrypoints they declare under a key; the config folder is GAMEDIR/config.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FabricLoader {
    private static FabricLoader instance;

    private final Path configDir;
    private final List<JsonObject> mods = new ArrayList<>();

    public FabricLoader(Path gameDir) {
        this.configDir = gameDir.resolve("config");
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException("Could not read the mods' fabric.mod.json", exception);
        }
        instance = this;
    }

    /**
     * Null until the constructor has run, unlike Fabric, which sets up its loader before any mod
     * code runs.
     */
    public static FabricLoader getInstance() {
        return instance;
    }

    public Path getConfigDir() {
        return configDir;
    }

    public List<String> modIds() {
        return mods.stream().map(mod -> mod.get("id").getAsString()).toList();
    }

    /** An entry is a class name, or an object whose "value" is one. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject declared = mod.getAsJsonObject("entrypoints");
            if (declared == null || !declared.has(key)) {
                continue;
            }
            for (JsonElement entry : declared.getAsJsonArray(key)) {
                // Only plain class names are handled; Fabric also accepts "Class::field" and
                // "Class::method" references and an adapter key, which fail here.
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                try {
                    entrypoints.add(type.cast(Class.forName(name).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException | ClassCastException exception) {
                    // Fabric reports a failed entrypoint with its own EntrypointException instead.
                    throw new IllegalStateException("Could not create entrypoint " + name + " of mod " + mod.get("id"), exception);
                }
            }
        }
        return entrypoints;
    }
}
