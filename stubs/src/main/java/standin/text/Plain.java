// Stand-in helper (not a Minecraft class): turns a Component / FormattedCharSequence into one printable line.
// A character drawn in a non-default font prints as <ns:path U+E005> when that font maps it, else <missing ns:path U+E005>;
// a line break prints as " / "; text that opens a link on click is followed by "(<url>)".
package standin.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public final class Plain {
    private Plain() {}

    public static String of(Component component) {
        return component == null ? "" : of(component.getVisualOrderText());
    }

    public static String of(FormattedCharSequence text) {
        StringBuilder b = new StringBuilder();
        String[] link = {null};
        text.accept((pos, style, cp) -> {
            ResourceLocation font = style.getFont();
            ClickEvent click = style.getClickEvent();
            String url = click != null && click.getAction() == ClickEvent.Action.OPEN_URL ? click.getValue() : null;
            if (link[0] != null && !link[0].equals(url)) b.append('(').append(link[0]).append(')');
            link[0] = url;
            if (cp == '\n') {
                b.append(" / ");
            } else if (font.equals(Style.DEFAULT_FONT)) {
                b.appendCodePoint(cp);
            } else {
                b.append('<').append(Assets.fontHasChar(font, cp) ? "" : "missing ").append(font)
                        .append(String.format(" U+%04X>", cp));
            }
            return true;
        });
        if (link[0] != null) b.append('(').append(link[0]).append(')');
        return b.toString();
    }

    /** The styled code points of a text, in order. */
    public static FormattedCharSequence sequence(FormattedText text) {
        List<FormattedCharSequence> parts = new ArrayList<>();
        text.visit((style, s) -> {
            parts.add(FormattedCharSequence.forward(s, style));
            return Optional.empty();
        }, Style.EMPTY);
        return FormattedCharSequence.composite(parts);
    }
}
