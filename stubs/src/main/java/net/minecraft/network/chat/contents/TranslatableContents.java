// Stand-in for Minecraft's TranslatableContents, for the stand-in game in stubs/: the key is looked up in every
// assets/*/lang/en_us.json on the class path (standin.text.Assets) and %s / %1$s / %% are filled in.
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import standin.text.Assets;

public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        // The format is looked up and split again on every visit, whereas Minecraft caches the
        // decomposed parts for the current language.
        for (FormattedText part : decompose()) {
            Optional<T> r = part.visit(consumer, style);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    private List<FormattedText> decompose() {
        String format = Assets.translation(key);
        if (format == null) format = key;
        List<FormattedText> parts = new ArrayList<>();
        Matcher m = FORMAT.matcher(format);
        int next = 0, end = 0;
        while (m.find()) {
            if (m.start() > end) parts.add(FormattedText.of(format.substring(end, m.start())));
            end = m.end();
            String type = m.group(2);
            if ("%".equals(type) && m.group(1) == null) {
                parts.add(FormattedText.of("%"));
            } else if ("s".equals(type)) {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (i < 0 || i >= args.length) return List.of(FormattedText.of(format));
                Object arg = args[i];
                parts.add(arg instanceof FormattedText t ? t : FormattedText.of(String.valueOf(arg)));
            } else {
                return List.of(FormattedText.of(format));
            }
        }
        if (end < format.length()) parts.add(FormattedText.of(format.substring(end)));
        return parts;
    }

    @Override public boolean equals(Object o) {
        return o instanceof TranslatableContents t && key.equals(t.key) && Arrays.equals(args, t.args);
    }
    @Override public int hashCode() { return 31 * key.hashCode() + Arrays.hashCode(args); }
}
