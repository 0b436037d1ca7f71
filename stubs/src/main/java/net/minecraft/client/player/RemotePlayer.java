// Stand-in for Minecraft's RemotePlayer (another player as the local client sees it), for the stand-in game in stubs/.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.level.Level;

public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(Level level, GameProfile profile) {
        super(level, profile);
    }
}
