// Stand-in for Brigadier's CommandDispatcher: keeps the registered command trees, parses a typed
// line against them word by word, runs the command it reaches and lists completions. Nodes whose
// requirement the source fails are hidden from it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = walk(words(input), source, arguments);
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** The last word of the input is the one being typed; an input ending in a space starts a new one. */
    public List<String> complete(String input, S source) throws CommandSyntaxException {
        int space = input.lastIndexOf(' ');
        String typed = input.substring(space + 1);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = walk(words(input.substring(0, Math.max(space, 0))), source, arguments);
        List<String> completions = new ArrayList<>();
        for (ArgumentBuilder<S, ?> option : node == null ? roots : node.getArguments()) {
            if (!option.getRequirement().test(source)) {
                continue;
            }
            RequiredArgumentBuilder<S, ?> argument = argument(option);
            if (option instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().startsWith(typed)) {
                completions.add(literal.getLiteral());
            } else if (argument != null && argument.getSuggestionsProvider() != null) {
                completions.addAll(argument.getSuggestionsProvider()
                        .getSuggestions(new CommandContext<>(source, arguments), new SuggestionsBuilder(typed)).join().getList());
            }
        }
        return completions;
    }

    private ArgumentBuilder<S, ?> walk(List<String> words, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> options = roots;
        ArgumentBuilder<S, ?> node = null;
        for (String word : words) {
            // The first option in registration order that takes the word wins, so an argument
            // added before a literal can take that literal's word, where Brigadier tries a
            // matching literal first.
            node = match(options, word, source, arguments);
            options = node.getArguments();
        }
        return node;
    }

    private ArgumentBuilder<S, ?> match(List<ArgumentBuilder<S, ?>> options, String word, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        CommandSyntaxException error = null;
        for (ArgumentBuilder<S, ?> option : options) {
            if (!option.getRequirement().test(source)) {
                continue;
            }
            RequiredArgumentBuilder<S, ?> argument = argument(option);
            if (option instanceof LiteralArgumentBuilder<?> literal) {
                if (literal.getLiteral().equals(word)) {
                    return option;
                }
            } else if (argument != null) {
                try {
                    arguments.put(argument.getName(), argument.getType().parse(word));
                    return option;
                } catch (CommandSyntaxException exception) {
                    error = exception;
                }
            }
        }
        throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
    }

    @SuppressWarnings("unchecked")
    private static <S> RequiredArgumentBuilder<S, ?> argument(ArgumentBuilder<S, ?> option) {
        return option instanceof RequiredArgumentBuilder<?, ?> argument ? (RequiredArgumentBuilder<S, ?>) argument : null;
    }

    private static List<String> words(String input) {
        // A run of spaces counts as one separator here, where Brigadier fails to parse a doubled
        // space between words.
        return input.isBlank() ? List.of() : List.of(input.trim().split(" +"));
    }
}
