// Stand-in for FML's FMLPaths (the config folder, in the game folder: the current folder), for the stand-in game in stubs/.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() { return Path.of("config").toAbsolutePath(); }
}
