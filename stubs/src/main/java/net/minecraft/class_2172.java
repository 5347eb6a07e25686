// Stand-in for Minecraft's CommandSource: suggesting the ids that match what is typed.
package net.minecraft;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface class_2172 {
    /** An id matches when the typed text starts it, whole or by its path alone. */
    static CompletableFuture<Suggestions> method_9257(Stream<class_2960> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining();
        candidates.filter(id -> id.toString().startsWith(typed) || id.method_12832().startsWith(typed))
                .forEach(id -> builder.suggest(id.toString()));
        return builder.buildFuture();
    }
}
