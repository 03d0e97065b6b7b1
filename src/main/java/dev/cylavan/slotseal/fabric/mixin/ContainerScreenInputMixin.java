/*
 * Runs before every slot click on a container screen and lets the client guard veto it. When
 * shouldBlockSlotClick returns true, the callback is cancelled, so the vanilla slotClicked body
 * never runs and the click is dropped. Otherwise vanilla handling goes on unchanged.
 */
package dev.cylavan.slotseal.fabric.mixin;

import dev.cylavan.slotseal.fabric.SlotSealFabricClient;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerScreen.class)
abstract class ContainerScreenInputMixin {
    @Inject(method = "slotClicked", at = @At("HEAD"), cancellable = true)
    private void slotSeal$guardClick(
            final Slot slot,
            final int slotId,
            final int button,
            final ContainerInput input,
            final CallbackInfo callback
    ) {
        // The cast through Object is needed because this mixin class is not declared as a subtype
        // of the target screen.
        if (SlotSealFabricClient.shouldBlockSlotClick((AbstractContainerScreen<?>) (Object) this, slot, button, input)) {
            callback.cancel();
        }
    }
}
