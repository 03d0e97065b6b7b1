// Stand-in for Minecraft's Font: six pixels a character, and word wrapping by that width.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /**
     * Every character is six pixels wide here, whereas Minecraft's Font measures each glyph by its
     * own width.
     */
    private static final int CHARACTER_WIDTH = 6;

    public int width(Component text) { return text.getString().length() * CHARACTER_WIDTH; }

    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            if (!line.isEmpty() && (line.length() + 1 + word.length()) * CHARACTER_WIDTH > maxWidth) {
                lines.add(new FormattedCharSequence(line.toString()));
                line.setLength(0);
            }
            line.append(line.isEmpty() ? "" : " ").append(word);
        }
        lines.add(new FormattedCharSequence(line.toString()));
        return lines;
    }
}
