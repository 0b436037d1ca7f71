/*
 * Gives Mod Menu a factory that builds the CthuLib configuration screen.
 */
package net.jalvoto.cthulib.fabric;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.jalvoto.cthulib.client.CthuLibConfigScreen;

public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The constructor reference acts as the factory, so it takes the parent screen as its one
        // argument.
        return CthuLibConfigScreen::new;
    }
}
