// Stand-in for Minecraft's ComponentContents (what a component itself says, before its siblings), for the stand-in game in stubs/.
package net.minecraft.network.chat;

import java.util.Optional;

public interface ComponentContents {
    default <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        return Optional.empty();
    }
}
