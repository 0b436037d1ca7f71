// Stand-in for Mod Menu's ModMenuApi ("modmenu" entrypoint), for the stand-in game in stubs/.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /** No config screen unless the mod provides one. */
    default ConfigScreenFactory<?> getModConfigScreenFactory() { return parent -> null; }
}
