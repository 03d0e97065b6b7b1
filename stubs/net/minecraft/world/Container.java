// Stand-in for Minecraft's Container: a fixed number of item stacks, such as a chest's.
package net.minecraft.world;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Container {
    private final ItemStack[] items;

    public Container(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public ItemStack getItem(int index) { return items[index]; }

    public void setItem(int index, ItemStack stack) { items[index] = stack; }
}
