// Stand-in for Brigadier's LiteralMessage, for the stand-in game in stubs/.
package com.mojang.brigadier;

public record LiteralMessage(String getString) implements Message {
}
