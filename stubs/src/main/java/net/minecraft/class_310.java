// Stand-in for Minecraft's MinecraftClient. Its resource manager finds assets/NS/PATH in each zip
// of GAMEDIR/resourcepacks, read at each lookup, then in the mods' own resources on the classpath.
package net.minecraft;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.server.MinecraftServer;

public final class class_310 {
    private static class_310 instance;

    public class_1657 field_1724;
    public final class_315 field_1690 = new class_315();
    /** The integrated server while one runs in this game; null for a remote server. */
    public MinecraftServer server;
    private final Path resourcePacks;

    public class_310(Path gameDir) {
        this.resourcePacks = gameDir.resolve("resourcepacks");
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public boolean method_1496() {
        return server != null;
    }

    /** Everything runs on the one game thread, so the task runs now. */
    public void execute(Runnable task) {
        task.run();
    }

    public class_3300 method_1478() {
        return this::find;
    }

    private Optional<class_3298> find(class_2960 id) {
        String name = "assets/" + id.method_12836() + "/" + id.method_12832();
        for (Path pack : packs()) {
            try (ZipFile zip = new ZipFile(pack.toFile())) {
                ZipEntry entry = zip.getEntry(name);
                if (entry != null) {
                    try (InputStream stream = zip.getInputStream(entry)) {
                        byte[] bytes = stream.readAllBytes();
                        return Optional.of(() -> new ByteArrayInputStream(bytes));
                    }
                }
            } catch (IOException exception) {
                System.err.println("Skipping unreadable resource pack " + pack + ": " + exception.getMessage());
            }
        }
        URL url = class_310.class.getClassLoader().getResource(name);
        return url == null ? Optional.empty() : Optional.of(url::openStream);
    }

    private List<Path> packs() {
        if (!Files.isDirectory(resourcePacks)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(resourcePacks)) {
            return files.filter(file -> file.toString().endsWith(".zip")).sorted().toList();
        } catch (IOException exception) {
            return List.of();
        }
    }
}
