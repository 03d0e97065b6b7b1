// Stand-in for Minecraft's KeyMapping: a named binding to one key that knows whether it is down
// and counts the clicks still to be consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final int key;
    private boolean down;
    private int clickCount;

    /**
     * The name, type and category are dropped here, whereas Minecraft's KeyMapping keeps them and
     * records the mapping in its static table of all mappings.
     */
    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.key = key;
    }

    public boolean isDown() { return down; }

    public void setDown(boolean down) { this.down = down; }

    public void click() { clickCount++; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(KeyEvent event) { return event.key() == key; }

    public record Category(Identifier id) {
        public static final List<Category> SORT_ORDER = new ArrayList<>();
        public static final Category INVENTORY = register(Identifier.fromNamespaceAndPath("minecraft", "inventory"));

        public static Category register(Identifier id) {
            Category category = new Category(id);
            SORT_ORDER.add(category);
            return category;
        }
    }
}
