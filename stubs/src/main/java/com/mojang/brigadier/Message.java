// Stand-in for Brigadier's Message (text of a command error or suggestion tooltip), for the stand-in game in stubs/.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
