// Stand-in for Minecraft's ServerCommandSource: who runs a command, at which permission level,
// and where its feedback and errors go (the player's chat).
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public final class class_2168 {
    private final MinecraftServer server;
    private final int level;
    private final Consumer<String> chat;

    public class_2168(MinecraftServer server, int level, Consumer<String> chat) {
        this.server = server;
        this.level = level;
        this.chat = chat;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    /** One player, so there are no other operators to broadcast to. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        chat.accept(feedback.get().getString());
    }

    public void method_9213(class_2561 message) {
        chat.accept(message.getString());
    }

    public MinecraftServer server() {
        return server;
    }
}
