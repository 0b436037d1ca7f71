// Stand-in for Minecraft's DataFixTypes (which data upgrade applies to saved data), for the stand-in game in stubs/.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL, PLAYER, SAVED_DATA_COMMAND_STORAGE
}
