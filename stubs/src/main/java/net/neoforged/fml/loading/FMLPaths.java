// Stand-in for FML's FMLPaths (game and config folders; the game folder is the current folder), for the stand-in game in stubs/.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    public Path get() { return Path.of("").toAbsolutePath().resolve(relative).normalize(); }
}
