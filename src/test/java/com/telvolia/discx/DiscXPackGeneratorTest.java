/*
 * Checks where DiscXPackGenerator puts a disc's files in the generated zip and which texture its
 * item model names. Each test builds definitions from folders under the temp directory, generates
 * with a default config, and reads the zip back as a map from entry name to bytes.
 */
package com.telvolia.discx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.telvolia.discx.api.DiscX;
import com.telvolia.discx.config.DiscXConfig;
import com.telvolia.discx.disc.DiscDefinition;
import com.telvolia.discx.disc.ValidationResult;
import com.telvolia.discx.resource.DiscXPackGenerator;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiscXPackGeneratorTest {
    @TempDir
    Path dir;

    @Test
    void aDiscsModelTrackAndTextureGoWhereTheirIdsPoint() throws IOException {
        Path folder = dir.resolve("tune");
        Files.createDirectories(folder);
        Files.writeString(folder.resolve("song.abc"), "K:C\nC");
        Files.write(folder.resolve("disc.png"), new byte[] {1});
        // The audio, texture and model ids each set an entry path. discx:songs/tune becomes
        // discx_tracks/songs/tune.abc, keeping the file's extension. discx:item/shiny becomes
        // textures/item/shiny.png, copied from disc.png. discx:custom/model names the item and
        // model files.
        Map<String, byte[]> pack = generate(folder(folder, """
                {"id": "tune", "title": "Tune", "duration_seconds": 5, "audio": "discx:songs/tune",
                 "texture": "discx:item/shiny", "custom_model_identifier": "discx:custom/model"}"""));

        assertTrue(pack.keySet().containsAll(List.of("assets/discx/items/custom/model.json", "assets/discx/discx_tracks/songs/tune.abc",
                "assets/discx/textures/item/shiny.png")), pack.keySet()::toString);
        assertEquals("discx:item/shiny", layer0(pack, "custom/model"));
    }

    @Test
    void discsWithoutTheirOwnTextureUseTheDefault() throws IOException {
        Path folder = dir.resolve("plain");
        Files.createDirectories(folder);
        // A folder with no disc.png and an API disc built with defaults both get
        // discx:item/discx_default as layer0.
        Map<String, byte[]> pack = generate(folder(folder, "{\"id\": \"plain\", \"title\": \"Plain\", \"duration_seconds\": 5}"),
                DiscX.disc(class_2960.method_60655("discx", "api")).build().toDefinition());

        assertEquals("discx:item/discx_default", layer0(pack, "plain"));
        assertEquals("discx:item/discx_default", layer0(pack, "api"));
    }

    private static DiscDefinition folder(Path folder, String json) {
        return GameFixture.parse(json, folder, new ValidationResult()).orElseThrow();
    }

    private Map<String, byte[]> generate(DiscDefinition... definitions) throws IOException {
        // Constructed with the temp folder so the generated pack directory resolves under it.
        new FabricLoader(dir);
        DiscXPackGenerator.generate(new DiscXConfig(), List.of(definitions));
        return GameFixture.zip(DiscXConfig.generatedPackDirectory().resolve("discx_resourcepack.zip"));
    }

    private static String layer0(Map<String, byte[]> pack, String model) {
        // Reads textures.layer0 from the item model JSON named by the model path.
        String json = new String(pack.get("assets/discx/models/item/" + model + ".json"), StandardCharsets.UTF_8);
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("textures").get("layer0").getAsString();
    }
}
