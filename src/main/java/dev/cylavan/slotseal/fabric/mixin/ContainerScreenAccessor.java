/*
 * Exposes the container screen's private screen origin and hovered slot through generated getters;
 * callers cast an AbstractContainerScreen to this interface to read them.
 */
package dev.cylavan.slotseal.fabric.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerScreen.class)
public interface ContainerScreenAccessor {
    @Accessor("leftPos")
    int slotSeal$getLeftPos();

    @Accessor("topPos")
    int slotSeal$getTopPos();

    @Accessor("hoveredSlot")
    Slot slotSeal$getHoveredSlot();
}
