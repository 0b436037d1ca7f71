// Stand-in for Fabric Loader's FabricLoader (game/config folders, loaded mods, entrypoints), for the stand-in game in stubs/.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

public interface FabricLoader {
    static FabricLoader getInstance() { return standin.game.Mods.FABRIC; }

    Path getGameDir();
    Path getConfigDir();
    boolean isModLoaded(String id);
    <T> List<T> getEntrypoints(String key, Class<T> type);
}
