// Stand-in for Minecraft's player Inventory: hotbar 0-8, main 9-35, armour 36-39, offhand 40,
// and the selected hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;

public class Inventory extends Container {
    public static final int SLOT_OFFHAND = 40;
    private int selected;

    public Inventory() { super(41); }

    public int getSelectedSlot() { return selected; }

    public void setSelectedSlot(int selected) { this.selected = selected; }
}
