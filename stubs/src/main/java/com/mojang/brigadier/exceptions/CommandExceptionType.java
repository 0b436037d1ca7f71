// Stand-in for Brigadier's CommandExceptionType, for the stand-in game in stubs/.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
