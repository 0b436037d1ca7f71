// Stand-in for Minecraft's RegistryFriendlyByteBuf (a FriendlyByteBuf carrying registry access), for the stand-in game in stubs/.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    /** The stand-in has no registries, so the registry access is not kept. */
    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) {
        super(source);
    }
}
