package net.jalvoto.cthulib.api;

import net.minecraft.server.level.ServerPlayer;

/**
 * There is a single method, so handlers can be lambdas. Returning false means the handler declined
 * and the reward was not delivered.
 */
@FunctionalInterface
public interface RewardHandler {
    /**
     * Attempt to deliver a single reward to the connected player.
     *
     * @param player the server-side player about to receive the reward
     * @param reward the parsed reward payload
     * @return {@code true} when the reward was delivered; {@code false}
     *         when the handler declined it.
     */
    boolean deliver(ServerPlayer player, PendingReward reward);
}
