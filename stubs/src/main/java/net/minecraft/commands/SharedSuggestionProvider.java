// Stand-in for Minecraft's SharedSuggestionProvider (suggestion helpers for command arguments), for the stand-in game in stubs/.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    /** The stand-in game has no tab completion, so nothing is suggested. */
    static CompletableFuture<Suggestions> suggest(Iterable<String> values, SuggestionsBuilder builder) {
        return builder.buildFuture();
    }
}
