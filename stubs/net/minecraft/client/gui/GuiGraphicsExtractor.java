// Stand-in for Minecraft's GuiGraphicsExtractor: records each draw call, in order, as text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphicsExtractor {
    private final List<String> calls = new ArrayList<>();

    public List<String> calls() { return calls; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        record("fill %d %d %d %d", color, x1, y1, x2, y2);
    }

    public void outline(int x, int y, int width, int height, int color) {
        record("outline %d %d %d %d", color, x, y, width, height);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        record("text \"%s\" %d %d", color, text.getString(), x, y);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        record("text \"%s\" %d %d", color, text.text(), x, y);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        record("centeredText \"%s\" %d %d", color, text.getString(), x, y);
    }

    /**
     * Draws nothing: each call only appends its arguments and then the color as eight hex digits,
     * such as #FFFF5252.
     */
    private void record(String format, int color, Object... values) {
        calls.add(String.format(format, values) + String.format(" #%08X", color));
    }
}
