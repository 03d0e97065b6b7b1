// Stand-in for Minecraft's ItemStack: a count of one named item, 64 to a full stack.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("air", 0);
    private final String item;
    private final int count;

    public ItemStack(String item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() { return count <= 0 || item.equals("air"); }

    public int getCount() { return count; }

    public int getMaxStackSize() { return 64; }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.item.equals(second.item);
    }
}
