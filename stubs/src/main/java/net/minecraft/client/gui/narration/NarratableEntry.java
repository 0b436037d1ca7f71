// Stand-in for Minecraft's NarratableEntry (marker: the stand-in has no narrator), for the stand-in game in stubs/.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
