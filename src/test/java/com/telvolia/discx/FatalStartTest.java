/*
 * Starts a game whose config makes malformed definitions fatal, with one disc that lacks a title.
 * Start-up fails with IllegalStateException, yet the pack zip is present afterwards, so the pack
 * is written before the failure.
 */
package com.telvolia.discx;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FatalStartTest {
    @Test
    void aBadDefinitionStopsStartUpOnceThePackIsWritten(@TempDir Path dir) throws IOException {
        Files.createDirectories(dir.resolve("config/discx"));
        Files.writeString(dir.resolve("config/discx/config.json"), "{\"malformedDefinitionsAreFatal\": true}");
        // The missing title is this definition's only fault.
        GameFixture.disc(dir, "untitled", "{\"id\": \"untitled\"}", 960);

        assertThrows(IllegalStateException.class, () -> new GameFixture(dir));
        assertTrue(Files.exists(dir.resolve("config/discx/generated_pack/discx_resourcepack.zip")));
    }
}
