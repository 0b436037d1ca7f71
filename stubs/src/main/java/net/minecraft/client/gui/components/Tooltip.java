// Stand-in for Minecraft's Tooltip (a widget's hover text), for the stand-in game in stubs/.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Tooltip {
    private final Component message;

    private Tooltip(Component message) { this.message = message; }

    public static Tooltip create(Component message) { return new Tooltip(message); }

    /** The tooltip text (the console's screen dump reads it). */
    public Component message() { return message; }
}
