// Stand-in for Brigadier's Suggestion, for the stand-in game in stubs/.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

public record Suggestion(StringRange getRange, String getText) {
    @Override public String toString() { return getText; }
}
