// Stand-in for NeoForge's Dist (physical client or dedicated server), for the stand-in game in stubs/.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
