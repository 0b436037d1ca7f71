// Stand-in for Fabric Loader's FabricLoader (the config folder), for the stand-in game in stubs/.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
    static FabricLoader getInstance() { return standin.game.Mods.FABRIC; }

    Path getConfigDir();
}
