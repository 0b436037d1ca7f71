// Stand-in for Minecraft's Font, for the stand-in game in stubs/: every code point is 6 px wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import standin.text.Plain;

public class Font {
    private static final int CHAR_WIDTH = 6;

    /**
     * Minecraft's Font adds up each glyph's own advance and adds width for bold; here style never
     * changes the width, so bold text measures the same as plain.
     */
    public int width(String text) { return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH; }

    public int width(FormattedText text) { return width(text.getString()); }

    public int width(FormattedCharSequence text) {
        int[] n = {0};
        text.accept((pos, style, cp) -> {
            n[0]++;
            return true;
        });
        return n[0] * CHAR_WIDTH;
    }

    /** The longest prefix of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int n = Math.max(0, Math.min(maxWidth / CHAR_WIDTH, text.codePointCount(0, text.length())));
        return text.substring(0, text.offsetByCodePoints(0, n));
    }

    /** Word-wraps the text into lines no wider than maxWidth (a word longer than a line is cut); '\n' breaks a line. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<Integer> cps = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        Plain.sequence(text).accept((pos, style, cp) -> {
            cps.add(cp);
            styles.add(style);
            return true;
        });
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0, lastSpace = -1;
        for (int i = 0; i < cps.size(); i++) {
            int cp = cps.get(i);
            if (cp == '\n') {
                lines.add(line(cps, styles, start, i));
                start = i + 1;
                lastSpace = -1;
                continue;
            }
            if ((i - start + 1) * CHAR_WIDTH > maxWidth && i > start) {
                if (cp == ' ') {
                    lines.add(line(cps, styles, start, i));
                    start = i + 1;
                } else if (lastSpace > start) {
                    lines.add(line(cps, styles, start, lastSpace));
                    start = lastSpace + 1;
                } else {
                    lines.add(line(cps, styles, start, i));
                    start = i;
                }
                lastSpace = -1;
            } else if (cp == ' ') {
                lastSpace = i;
            }
        }
        if (start < cps.size() || lines.isEmpty()) lines.add(line(cps, styles, start, cps.size()));
        return lines;
    }

    private static FormattedCharSequence line(List<Integer> cps, List<Style> styles, int from, int to) {
        List<Integer> c = List.copyOf(cps.subList(from, to));
        List<Style> s = List.copyOf(styles.subList(from, to));
        return sink -> {
            for (int i = 0; i < c.size(); i++) if (!sink.accept(i, s.get(i), c.get(i))) return false;
            return true;
        };
    }
}
