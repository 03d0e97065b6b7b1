/*
 * Calls the world hotkey guard at the start of each keybinding pass. This injection cannot cancel,
 * so vanilla keybinding handling always runs after the guard returns.
 */
package dev.cylavan.slotseal.fabric.mixin;

import dev.cylavan.slotseal.fabric.SlotSealFabricClient;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
abstract class MinecraftInputMixin {
    @Inject(method = "handleKeybinds", at = @At("HEAD"))
    private void slotSeal$guardWorldHotkeys(final CallbackInfo callback) {
        SlotSealFabricClient.guardWorldHotkeys((Minecraft) (Object) this);
    }
}
