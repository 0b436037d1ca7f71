// Stand-in for Brigadier's SuggestionsBuilder, for the stand-in game in stubs/ (which has no tab completion).
package com.mojang.brigadier.suggestion;

import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(new Suggestions()); }
}
