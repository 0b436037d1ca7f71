// Stand-in for Minecraft's HoverEvent (only SHOW_TEXT), for the stand-in game in stubs/.
package net.minecraft.network.chat;

import java.util.Objects;

public class HoverEvent {
    public static final class Action<T> {
        public static final Action<Component> SHOW_TEXT = new Action<>();

        private Action() {}
    }

    private final Action<?> action;
    private final Object value;

    /**
     * The value cannot be read back; the game has getValue(action).
     */
    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    @Override public boolean equals(Object o) { return o instanceof HoverEvent e && action == e.action && Objects.equals(value, e.value); }
    @Override public int hashCode() { return Objects.hash(action, value); }
}
