/*
 * Registers the /discx command tree through Fabric's command registration callback and implements
 * its six subcommands: reload, list, give, info, validate and export-example. Each subcommand node
 * is gated by its own permission level, read from DiscXMod.config() whenever the requirement is
 * checked. Handlers look up disc definitions in DiscXRegistry. Reload and validate first call
 * DiscXMod.reloadDefinitions, so the registry and its issue list are rebuilt before anything is
 * reported. Each handler's int return becomes the Brigadier command result: a count on success,
 * and 0 when an error is reported or nothing is found.
 */
package com.telvolia.discx.command;

import com.telvolia.discx.DiscXMod;
import com.telvolia.discx.disc.DiscDefinition;
import com.telvolia.discx.disc.ValidationIssue;
import com.telvolia.discx.item.DiscXItems;
import com.telvolia.discx.registry.DiscXRegistry;
import com.telvolia.discx.resource.DiscXPackGenerator;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2232;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class DiscXCommands {
    private DiscXCommands() {
    }

    /**
     * The registered callback builds the whole tree each time Fabric fires the event.
     * Disc-argument suggestions stream DiscXRegistry.all() at the moment they are requested, so
     * discs added by a later reload are offered without re-registering. The optional amount is
     * limited by IntegerArgumentType to the range 1 to 99, and the handler receives 1 when it is
     * omitted.
     */
    public static void initialize() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(class_2170.method_9247("discx")
                .then(class_2170.method_9247("reload")
                        .requires(source -> source.method_9259(DiscXMod.config().reloadPermissionLevel))
                        .executes(DiscXCommands::reload))
                .then(class_2170.method_9247("list")
                        .requires(source -> source.method_9259(DiscXMod.config().listPermissionLevel))
                        .executes(DiscXCommands::list))
                .then(class_2170.method_9247("give")
                        .requires(source -> source.method_9259(DiscXMod.config().givePermissionLevel))
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .then(class_2170.method_9244("disc", class_2232.method_9441())
                                        .suggests((context, builder) -> class_2172.method_9257(DiscXRegistry.all().stream().map(DiscDefinition::identifier), builder))
                                        .executes(context -> give(context, 1))
                                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1, 99))
                                                .executes(context -> give(context, IntegerArgumentType.getInteger(context, "amount")))))))
                .then(class_2170.method_9247("info")
                        .requires(source -> source.method_9259(DiscXMod.config().infoPermissionLevel))
                        .then(class_2170.method_9244("disc", class_2232.method_9441())
                                .suggests((context, builder) -> class_2172.method_9257(DiscXRegistry.all().stream().map(DiscDefinition::identifier), builder))
                                .executes(DiscXCommands::info)))
                .then(class_2170.method_9247("validate")
                        .requires(source -> source.method_9259(DiscXMod.config().validatePermissionLevel))
                        .executes(DiscXCommands::validate))
                .then(class_2170.method_9247("export-example")
                        .requires(source -> source.method_9259(DiscXMod.config().exportExamplePermissionLevel))
                        .executes(DiscXCommands::exportExample))));
    }

    /**
     * The count is read after reloadDefinitions, so it reflects the rebuilt registry. It is also
     * the command result: three loaded discs return 3, and an empty registry returns 0.
     */
    private static int reload(CommandContext<class_2168> context) {
        DiscXMod.reloadDefinitions();
        int count = DiscXRegistry.all().size();
        context.getSource().method_9226(() -> class_2561.method_43470("DiscX reloaded " + count + " disc(s). " + DiscXPackGenerator.lastStatus()), true);
        return count;
    }

    private static int list(CommandContext<class_2168> context) {
        var discs = DiscXRegistry.all();
        if (discs.isEmpty()) {
            context.getSource().method_9226(() -> class_2561.method_43470("DiscX has no loaded discs."), false);
            return 0;
        }
        // Identifiers are turned into strings and sorted lexically, so the output does not depend
        // on registry order. For example, a:z and a:b print as [a:b, a:z].
        context.getSource().method_9226(() -> class_2561.method_43470("DiscX discs: " + discs.stream().map(disc -> disc.identifier().toString()).sorted().toList()), false);
        return discs.size();
    }

    /**
     * An unknown id is reported as an error and returns 0 instead of throwing. A successful give
     * returns the amount handed out.
     */
    private static int give(CommandContext<class_2168> context, int amount) throws CommandSyntaxException {
        class_3222 player = class_2186.method_9315(context, "player");
        class_2960 id = class_2232.method_9443(context, "disc");
        DiscDefinition definition = DiscXRegistry.get(id).orElse(null);
        if (definition == null) {
            context.getSource().method_9213(class_2561.method_43470("Unknown DiscX disc: " + id));
            return 0;
        }
        // A disc with a permission value is only given when the source also passes the configured
        // give level. The error message names the disc's permission value.
        if (definition.permission().isPresent() && !context.getSource().method_9259(DiscXMod.config().givePermissionLevel)) {
            context.getSource().method_9213(class_2561.method_43470("This disc requires permission: " + definition.permission().get()));
            return 0;
        }
        player.method_7270(DiscXItems.createStack(definition, amount));
        context.getSource().method_9226(() -> class_2561.method_43470("Gave " + amount + "x " + definition.identifier() + " to " + player.method_5477().getString()), true);
        return amount;
    }

    /**
     * Prints the identifier, title, artist, duration in seconds, comparator output and audio
     * identifier on one line. Returns 1 on success and 0 for an unknown id.
     */
    private static int info(CommandContext<class_2168> context) {
        class_2960 id = class_2232.method_9443(context, "disc");
        DiscDefinition definition = DiscXRegistry.get(id).orElse(null);
        if (definition == null) {
            context.getSource().method_9213(class_2561.method_43470("Unknown DiscX disc: " + id));
            return 0;
        }
        context.getSource().method_9226(() -> class_2561.method_43470(definition.identifier() + " - " + definition.title() + " by " + definition.artist()
                + ", duration " + definition.durationSeconds() + "s, comparator " + definition.comparatorOutput()
                + ", track " + definition.audio()), false);
        return 1;
    }

    /**
     * Re-runs the full definition load, so the issues reflect the files as they are now. This has
     * the same effect on the registry as /discx reload. Each issue is sent as a separate error
     * message. The result is 1 when there are no issues and 0 otherwise, not the issue count.
     */
    private static int validate(CommandContext<class_2168> context) {
        DiscXMod.reloadDefinitions();
        if (DiscXRegistry.issues().isEmpty()) {
            context.getSource().method_9226(() -> class_2561.method_43470("DiscX validation passed."), false);
            return 1;
        }
        for (ValidationIssue issue : DiscXRegistry.issues()) {
            context.getSource().method_9213(class_2561.method_43470(issue.format()));
        }
        return 0;
    }

    /**
     * Any exception from the export is caught, not only I/O errors. It is reported with its
     * message and the command returns 0. The folder named in the success message is derived from
     * externalDiscPath() plus discx.
     */
    private static int exportExample(CommandContext<class_2168> context) {
        try {
            DiscXPackGenerator.exportExample(DiscXMod.config());
            context.getSource().method_9226(() -> class_2561.method_43470("Exported an example disc folder under " + DiscXMod.config().externalDiscPath().resolve("discx")), false);
            return 1;
        } catch (Exception exception) {
            context.getSource().method_9213(class_2561.method_43470("Failed to export example: " + exception.getMessage()));
            return 0;
        }
    }
}
