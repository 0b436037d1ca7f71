// Stand-in for Brigadier's Suggestions, for the stand-in game in stubs/ (which has no tab completion: always empty).
package com.mojang.brigadier.suggestion;

public class Suggestions {
}
