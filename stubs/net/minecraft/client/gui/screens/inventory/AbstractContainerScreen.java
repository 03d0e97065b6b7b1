// Stand-in for Minecraft's container screen: its menu, layout, hovered slot, and the clicks and
// keys it turns into container input. leftPos, topPos and hoveredSlot are public, as the mod's
// access transformer makes them in the game.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import org.lwjgl.glfw.GLFW;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    public int leftPos;
    public int topPos;
    public Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() { return menu; }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        super.keyPressed(event);
        if (hoveredSlot == null) return;
        // The fixed keys 1 to 9 stand for the hotbar here, while the game matches its rebindable
        // hotbar key mappings.
        if (event.key() >= GLFW.GLFW_KEY_1 && event.key() <= GLFW.GLFW_KEY_9) {
            slotClicked(hoveredSlot, event.key() - GLFW.GLFW_KEY_1, ContainerInput.SWAP);
        } else if (minecraft.options.keySwapOffhand.matches(event)) {
            slotClicked(hoveredSlot, Inventory.SLOT_OFFHAND, ContainerInput.SWAP);
        } else if (minecraft.options.keyDrop.matches(event)) {
            slotClicked(hoveredSlot, 0, ContainerInput.THROW);
        }
    }

    @Override
    public void mouseClicked(int button) {
        if (hoveredSlot == null) return;
        // Only left Shift counts here; the game takes either Shift key.
        boolean shiftDown = InputConstants.isKeyDown(minecraft.getWindow(), InputConstants.KEY_LSHIFT);
        slotClicked(hoveredSlot, button,
                button == 2 ? ContainerInput.CLONE : shiftDown ? ContainerInput.QUICK_MOVE : ContainerInput.PICKUP);
    }

    @Override
    public void mouseDragged(int button) {
        if (hoveredSlot != null) slotClicked(hoveredSlot, button, ContainerInput.QUICK_CRAFT);
    }

    private void slotClicked(Slot slot, int button, ContainerInput input) {
        slotClicked(slot, menu.slots.indexOf(slot), button, input);
    }

    protected void slotClicked(Slot slot, int slotId, int button, ContainerInput input) {
        // Prints the click instead of sending it to the server as the game does.
        System.out.println("container: " + input + " slot " + slotId + " button " + button);
    }
}
