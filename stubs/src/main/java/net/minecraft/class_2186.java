// Stand-in for Minecraft's EntityArgumentType, for one player given by name.
package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_2186 implements ArgumentType<String> {
    public static class_2186 method_9305() {
        return new class_2186();
    }

    @Override
    public String parse(String word) {
        // Takes the word as a plain name; the game also parses selectors such as @p.
        return word;
    }

    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        for (class_3222 player : context.getSource().server().overworld().players()) {
            if (player.method_5477().getString().equals(playerName)) {
                return player;
            }
        }
        throw new CommandSyntaxException("No player was found");
    }
}
