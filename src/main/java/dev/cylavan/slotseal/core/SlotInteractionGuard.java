/*
 * Decides whether a container click should be cancelled, using the config, the locked set and
 * details of the click.
 */
package dev.cylavan.slotseal.core;

import dev.cylavan.slotseal.config.SlotSealConfig;

public final class SlotInteractionGuard {
    public boolean shouldBlock(
            SlotSealConfig config,
            LockedSlotSet lockedSlots,
            boolean clickedPersonalSlot,
            int clickedCanonicalIndex,
            InteractionKind kind,
            int swapTarget,
            boolean supportedStackGrowth) {
        if (!config.enabled()) return false;
        // A swap into a locked hotbar target (0-8) is checked before the clicked slot, so it is
        // blocked even when the clicked slot is unlocked or not in the player inventory.
        if (kind == InteractionKind.SWAP && swapTarget >= 0 && swapTarget < 9 && lockedSlots.isLocked(swapTarget)) {
            return true;
        }
        if (!clickedPersonalSlot || !lockedSlots.isLocked(clickedCanonicalIndex)) return false;
        // These exceptions apply only once the clicked personal slot is locked: adding to a
        // matching stack, dropping when blockDrop is off, and a swap with target 40 when
        // blockOffhandSwap is off. Every other kind is blocked.
        if (kind == InteractionKind.PICKUP && config.allowStackGrowth() && supportedStackGrowth) return false;
        if (kind == InteractionKind.THROW && !config.blockDrop()) return false;
        if (kind == InteractionKind.SWAP && swapTarget == 40 && !config.blockOffhandSwap()) return false;
        return true;
    }
}
