// Stand-in for Brigadier's Suggestion, for the stand-in game in stubs/.
package com.mojang.brigadier.suggestion;

public record Suggestion(String getText) {
}
