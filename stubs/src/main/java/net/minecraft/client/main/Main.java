// Stand-in for Minecraft's client launcher with Fabric Loader: one single-player game, client and
// integrated server in this JVM. It loads the mods on the classpath, starts the server with one
// world, lets the player join at 0 64 0, then plays the lines the player types:
//   /COMMAND        run a command as the player (level 4); ending the line in a Tab lists completions
//   jukebox X Y Z   place a jukebox
//   use X Y Z       right-click that block with the main-hand stack
//   inventory       the player's stacks with their names and tooltips
//   creative        the entries of every creative tab
//   quit            leave the game (as does the end of input)
// Each line is followed by one server tick and one client tick.
package net.minecraft.client.main;

import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2619;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3965;
import net.minecraft.class_7923;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public final class Main {
    public final class_310 client;
    public final MinecraftServer server = new MinecraftServer();
    public final class_3222 player;
    private final PrintStream out;

    public static void main(String[] args) throws IOException {
        Main game = new Main(Path.of(option(args, "--gameDir", "run")), option(args, "--username", "Player"), System.out);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.strip().equals("quit"); line = input.readLine()) {
            game.line(line);
        }
        game.quit();
        System.exit(0);
    }

    /** Starts the game: mods first, then the server, then the player joins. */
    public Main(Path gameDir, String username, PrintStream out) {
        this.out = out;
        FabricLoader loader = new FabricLoader(gameDir);
        client = new class_310(gameDir);
        for (String modId : loader.modIds()) {
            loadLanguage(modId);
        }
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);

        // Fabric passes a registry access and a registration environment here, but this stub
        // passes null for both.
        CommandRegistrationCallback.EVENT.invoker().register(server.dispatcher(), null, null);
        player = new class_3222(username, 0, 64, 0, client);
        server.overworld().players().add(player);
        client.server = server;
        client.field_1724 = new class_1657(username, 0, 64, 0);
        // The packet sender is null here, where Fabric supplies one.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), null, server);
        out.println(username + " joined the game");
    }

    public void line(String line) {
        String[] words = line.strip().split(" +");
        if (line.startsWith("/")) {
            command(line.substring(1));
        } else if (words.length == 4 && words[0].matches("jukebox|use")) {
            block(words);
        } else if (line.strip().equals("inventory")) {
            player.inventory().stream().filter(stack -> !stack.method_7960()).forEach(this::describe);
        } else if (line.strip().equals("creative")) {
            for (class_1761 group : class_7923.field_44687.values()) {
                out.println(group.name().getString() + ":");
                group.entries().forEach(this::describe);
            }
        } else if (!line.isBlank()) {
            out.println("<" + player.method_5477().getString() + "> " + line);
        }
        // Ticks once per input line, where Minecraft ticks twenty times a second.
        ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(server.overworld());
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    public void quit() {
        // Fabric passes the play network handler here, but this stub passes null.
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, client);
    }

    private void command(String command) {
        class_2168 source = new class_2168(server, 4, out::println);
        try {
            if (command.endsWith("\t")) {
                out.println(String.join(" ", server.dispatcher().complete(command.substring(0, command.length() - 1), source)));
            } else {
                server.dispatcher().execute(command, source);
            }
        } catch (CommandSyntaxException exception) {
            out.println(exception.getMessage());
        } catch (RuntimeException exception) {
            out.println("An unexpected error occurred trying to execute that command: " + exception);
        }
    }

    private void block(String[] words) {
        if (!String.join(" ", words).matches("\\w+( -?\\d{1,9}){3}")) {
            out.println("Usage: " + words[0] + " X Y Z, in whole numbers");
            return;
        }
        class_2338 pos = new class_2338(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
        if (words[0].equals("jukebox")) {
            server.overworld().setBlock(pos, new class_2680(class_2246.field_10223), new class_2619());
        } else {
            use(pos);
        }
    }

    /** As the game does: the callback, then the held item, then the jukebox gives back its disc. */
    private void use(class_2338 pos) {
        class_3965 hit = new class_3965(pos);
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, server.overworld(), class_1268.field_5808, hit);
        class_1799 held = player.method_5998(class_1268.field_5808);
        if (result == class_1269.field_5811 && !held.method_7960()) {
            result = held.getItem().method_7884(new class_1838(server.overworld(), player, class_1268.field_5808, hit));
        }
        // In Minecraft the jukebox drops its disc as an item in the world, but here the disc is
        // handed to the player instead.
        if (result == class_1269.field_5811 && server.overworld().method_8321(pos) instanceof class_2619 jukebox
                && !jukebox.method_54079().method_7960()) {
            player.method_7270(jukebox.method_54079());
            jukebox.method_54077(class_1799.field_8037);
        }
    }

    private void describe(class_1799 stack) {
        class_2561 name = stack.method_58694(class_9334.field_50239);
        out.println(stack.getCount() + "x " + (name != null ? name.getString() : stack.getItem().key().method_29177().toString()));
        List<class_2561> tooltip = new ArrayList<>();
        // Minecraft passes a tooltip context, display settings and a tooltip type, but this stub
        // passes null for them.
        stack.getItem().method_67187(stack, null, null, tooltip::add, null);
        tooltip.forEach(line -> out.println("    " + line.getString()));
    }

    private void loadLanguage(String modId) {
        // Only each mod's en_us file is read, where Minecraft loads the chosen language on top of
        // en_us.
        try (InputStream stream = Main.class.getClassLoader().getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
            if (stream != null) {
                JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject()
                        .entrySet().forEach(entry -> class_2561.LANGUAGE.put(entry.getKey(), entry.getValue().getAsString()));
            }
        } catch (IOException exception) {
            out.println("Could not read the language file of " + modId + ": " + exception.getMessage());
        }
    }

    private static String option(String[] args, String name, String fallback) {
        for (int index = 0; index + 1 < args.length; index++) {
            if (args[index].equals(name)) {
                return args[index + 1];
            }
        }
        return fallback;
    }
}
