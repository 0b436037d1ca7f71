// Stand-in for NeoForge's IPayloadContext (the receiving side of a payload), for the stand-in game in stubs/.
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {
}
