// Stand-in for FML's FMLEnvironment (which physical side runs), for the stand-in game in stubs/.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    /** The stand-in game is always the physical client (with its integrated server). */
    public static Dist dist = Dist.CLIENT;
}
