// Example only: a small pack mod that calls CthuLib as another mod would. It is not part of the library.
package example.dreampack;

import net.fabricmc.api.ModInitializer;
import net.jalvoto.cthulib.api.CthuLibApi;
import net.jalvoto.cthulib.api.DiscordProfile;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.common.Mod;

/** NeoForge constructs this class; Fabric calls {@link Fabric}. */
@Mod("dreampack")
public final class DreamPack {

    public DreamPack() {
        register();
    }

    public static final class Fabric implements ModInitializer {
        @Override
        public void onInitialize() {
            register();
        }
    }

    static void register() {
        // Takes every reward and delivers it by telling the player what it was, where and for whom.
        CthuLibApi.registerRewardHandler("*", (player, reward) -> {
            String account = CthuLibApi.profile(player.getUUID())
                .map(DiscordProfile::discordUsername).orElse("unknown");
            player.sendSystemMessage(Component.literal("Delivered " + reward.displayText() + " (" + reward.id()
                + ") in world " + CthuLibApi.worldId(player.getServer()) + " for Discord account " + account));
            return true;
        });
        CthuLibApi.registerProfileListener((playerId, profile) -> System.out.println("[dreampack] profile of "
            + playerId + ": " + (profile.linked() ? "linked as " + profile.discordUsername()
            + " " + profile.effectiveRankName() : "unlinked")));
    }
}
