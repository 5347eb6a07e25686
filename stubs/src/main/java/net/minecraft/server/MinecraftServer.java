// Stand-in for Minecraft's integrated server: its command dispatcher and its one world.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;

/**
 * Only one world here, where Minecraft's server keeps one per dimension.
 */
public final class MinecraftServer {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final class_3218 overworld = new class_3218(class_5321.method_29179(
            class_5321.ofRegistry(class_2960.method_60655("minecraft", "dimension")),
            class_2960.method_60655("minecraft", "overworld")));

    public CommandDispatcher<class_2168> dispatcher() {
        return dispatcher;
    }

    public class_3218 overworld() {
        return overworld;
    }
}
