/*
 * Builds the client resource pack for a set of disc definitions and leaves only
 * discx_resourcepack.zip on disk. It stages files in a fresh discx_resourcepack directory under
 * the generated pack directory, writing pack metadata and an icon. For each definition it adds an
 * item model pair and any track and disc.png copied from the disc's source folder. It then adds
 * the shared default texture, zips the directory and deletes it. exportExample is separate: it
 * seeds an example disc folder under the external disc path without touching the pack.
 */
package com.telvolia.discx.resource;

import com.telvolia.discx.config.DiscXConfig;
import com.telvolia.discx.disc.DiscDefinition;
import com.telvolia.discx.disc.DiscTrackFile;
import com.telvolia.discx.disc.SafePath;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.Comparator;
import java.util.Optional;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraft.class_2960;

/**
 * Generates the DiscX client resource pack with item models, textures and copied external track files.
 */
public final class DiscXPackGenerator {
    /**
     * Pretty printing keeps the generated JSON readable; every JSON file in the pack goes through
     * writeJson with this instance.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final int RESOURCE_PACK_FORMAT_1_21_8 = 64;
    /**
     * Changed only after a zip has been written, so a failed generate leaves the previous message.
     */
    private static String lastStatus = "DiscX packs have not been generated yet.";

    private DiscXPackGenerator() {
    }

    public static void generate(DiscXConfig config, Collection<DiscDefinition> definitions) throws IOException {
        Path root = DiscXConfig.generatedPackDirectory();
        Files.createDirectories(root);
        Path resourcePack = root.resolve("discx_resourcepack");
        Path resourcePackZip = root.resolve("discx_resourcepack.zip");
        // The old zip is removed first, so a run that fails partway leaves no zip rather than a
        // stale one.
        Files.deleteIfExists(resourcePackZip);
        // Clears files left from an earlier run, such as models of discs that are no longer
        // defined.
        recreate(resourcePack);
        writePackMcmeta(resourcePack, RESOURCE_PACK_FORMAT_1_21_8, "DiscX generated resource pack");
        writePackIcon(resourcePack);

        for (DiscDefinition definition : definitions) {
            writeItemModel(resourcePack, definition);
            copyExternalAssets(resourcePack, definition);
        }
        // Written after the loop; every model without its own disc.png points at the texture this
        // provides.
        writeDefaultTexture(resourcePack);

        zipPack(resourcePack, resourcePackZip);
        lastStatus = "Generated " + resourcePackZip + ". DiscX MIDI/ABC playback does not use a server datapack.";
        // The staging directory is removed only after zipping succeeds; an exception before this
        // leaves it on disk for the next recreate to clear.
        deleteDirectory(resourcePack);
    }

    public static String lastStatus() {
        return lastStatus;
    }

    public static void exportExample(DiscXConfig config) throws IOException {
        Path folder = config.externalDiscPath().resolve("discx").normalize();
        // The normalized folder must lie inside the DiscX config directory, so an external disc
        // path outside it makes export fail with an IOException instead of writing there.
        if (!SafePath.isChild(DiscXConfig.discxConfigDirectory(), folder)) {
            throw new IOException("Example folder would escape config/discx");
        }
        Files.createDirectories(folder);
        Path discJson = folder.resolve("disc.json");
        // Existing disc.json and README files are kept, so running export again does not overwrite
        // a user's edits.
        if (Files.notExists(discJson)) {
            JsonObject json = new JsonObject();
            json.addProperty("id", "discx");
            json.addProperty("title", "DiscX");
            json.addProperty("artist", "Example Artist");
            writeJson(discJson, json);
        }
        Path readme = folder.resolve("README.txt");
        if (Files.notExists(readme)) {
            Files.writeString(readme, "Add song.mid, song.midi, or song.abc in this folder, then run /discx reload. "
                    + "ABC files need duration_seconds in disc.json. disc.png is optional and overrides the shared DiscX texture.\n");
        }
    }

    private static void writeItemModel(Path resourcePack, DiscDefinition definition) throws IOException {
        // The custom model identifier, when present, names the model files; otherwise the disc's
        // own identifier does. Only its method_12832 part is used, so files land in the discx
        // namespace, and two discs with the same value write the same files, with the later one
        // winning.
        String modelId = definition.customModelIdentifier().orElse(definition.identifier()).method_12832();
        // Only a disc with a source folder containing disc.png uses its own texture id; discs
        // without a source directory, and folders without the file, fall back to the shared
        // default.
        boolean hasCustomTexture = definition.sourceDirectory()
                .map(source -> Files.exists(source.resolve("disc.png").normalize())).orElse(false);
        String texture = hasCustomTexture
                ? definition.texture().toString()
                : "discx:item/discx_default";

        JsonObject clientItem = new JsonObject();
        JsonObject model = new JsonObject();
        model.addProperty("type", "minecraft:model");
        model.addProperty("model", "discx:item/" + modelId);
        clientItem.add("model", model);
        // Two files per disc: an item definition pointing at discx:item/<modelId>, and that model
        // itself, a flat generated item with a single layer0 texture.
        writeJson(resourcePack.resolve("assets/discx/items/" + modelId + ".json"), clientItem);

        JsonObject itemModel = new JsonObject();
        itemModel.addProperty("parent", "minecraft:item/generated");
        JsonObject textures = new JsonObject();
        textures.addProperty("layer0", texture);
        itemModel.add("textures", textures);
        writeJson(resourcePack.resolve("assets/discx/models/item/" + modelId + ".json"), itemModel);
    }

    private static void copyExternalAssets(Path resourcePack, DiscDefinition definition) throws IOException {
        // Discs without a source directory have nothing on disk to copy.
        if (definition.sourceDirectory().isEmpty()) {
            return;
        }
        Path source = definition.sourceDirectory().get();
        Optional<DiscTrackFile> track = DiscTrackFile.find(source);
        // A disc with no track file, or a track found outside the source folder, gets no copied
        // track, but its model is still written.
        if (track.isPresent() && SafePath.isChild(source, track.get().path())) {
            // The track goes under the audio id's method_12836 folder, named by its method_12832
            // value plus a dot and the found file's extension.
            Path target = resourcePack.resolve("assets/" + definition.audio().method_12836() + "/discx_tracks/"
                    + definition.audio().method_12832() + "." + track.get().extension());
            Files.createDirectories(target.getParent());
            Files.copy(track.get().path(), target, StandardCopyOption.REPLACE_EXISTING);
        }

        Path texture = source.resolve("disc.png").normalize();
        // The copy is placed at the path given by the disc's texture id, which is the layer0 value
        // writeItemModel uses for this disc.
        if (Files.exists(texture) && SafePath.isChild(source, texture)) {
            Path target = resourcePack.resolve("assets/" + definition.texture().method_12836()
                    + "/textures/" + definition.texture().method_12832() + ".png");
            Files.createDirectories(target.getParent());
            Files.copy(texture, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void writePackMcmeta(Path pack, int format, String description) throws IOException {
        JsonObject root = new JsonObject();
        JsonObject packObject = new JsonObject();
        // The description is written as a text object rather than a plain string so it can carry a
        // color.
        packObject.addProperty("pack_format", format);
        JsonObject text = new JsonObject();
        text.addProperty("text", description);
        text.addProperty("color", "dark_purple");
        packObject.add("description", text);
        root.add("pack", packObject);
        writeJson(pack.resolve("pack.mcmeta"), root);
    }

    private static void writeJson(Path path, JsonObject json) throws IOException {
        // Parent directories are created here, so callers can write to nested asset paths without
        // preparing them.
        Files.createDirectories(path.getParent());
        try (Writer writer = Files.newBufferedWriter(path)) {
            GSON.toJson(json, writer);
        }
    }

    private static void writeDefaultTexture(Path resourcePack) throws IOException {
        Path target = resourcePack.resolve("assets/discx/textures/item/discx_default.png");
        Files.createDirectories(target.getParent());
        try (InputStream stream = DiscXPackGenerator.class.getResourceAsStream(
                "/assets/discx/textures/item/discx.png")) {
            // getResourceAsStream returns null when the bundled file is absent; throwing aborts
            // generate before any zip is written.
            if (stream == null) {
                throw new IOException("Missing bundled default DiscX texture assets/discx/textures/item/discx.png");
            }
            Files.copy(stream, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void writePackIcon(Path pack) throws IOException {
        try (InputStream stream = DiscXPackGenerator.class.getResourceAsStream("/assets/discx/pack.png")) {
            if (stream == null) {
                throw new IOException("Missing bundled DiscX pack icon assets/discx/pack.png");
            }
            // The pack directory already exists because generate recreated it before this call.
            Files.copy(stream, pack.resolve("pack.png"), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void zipPack(Path source, Path target) throws IOException {
        try (OutputStream output = Files.newOutputStream(target);
                ZipOutputStream zip = new ZipOutputStream(output);
                Stream<Path> stream = Files.walk(source)) {
            // Only regular files become entries, since directories are implied by entry names;
            // sorting gives a stable entry order between runs.
            for (Path file : stream.filter(Files::isRegularFile).sorted().toList()) {
                // Zip entry names need '/' separators, so backslashes from a Windows relativize
                // are replaced.
                String entryName = source.relativize(file).toString().replace('\\', '/');
                zip.putNextEntry(new ZipEntry(entryName));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        }
    }

    private static void recreate(Path path) throws IOException {
        deleteDirectory(path);
        Files.createDirectories(path);
    }

    private static void deleteDirectory(Path path) throws IOException {
        // A missing path is not an error, which lets recreate run on the first generation.
        if (Files.exists(path)) {
            try (Stream<Path> stream = Files.walk(path)) {
                // Reverse order puts each path before its parent, so every directory is already
                // empty when deleted; for example pack/assets/x.json comes before pack/assets.
                for (Path child : stream.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(child);
                }
            }
        }
    }
}
