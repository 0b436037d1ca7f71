// Stand-in for Minecraft's RegistryAccess (carried by RegistryFriendlyByteBuf), for the stand-in game in stubs/.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() { };
}
