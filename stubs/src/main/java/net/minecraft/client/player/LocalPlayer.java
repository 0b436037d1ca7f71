// Stand-in for Minecraft's LocalPlayer (the client's own player; shows chat), for the stand-in game in stubs/.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import standin.text.Plain;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;

    public LocalPlayer(Level level, ClientPacketListener connection) {
        super(level, connection.getLocalGameProfile());
        this.connection = connection;
    }

    /** Adds the line to the chat (printed "[chat] ...") or shows it above the hotbar ("[actionbar] ..."). */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[actionbar] " : "[chat] ") + Plain.of(message));
    }
}
