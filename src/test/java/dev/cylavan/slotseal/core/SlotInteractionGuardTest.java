/*
 * Tests SlotInteractionGuard.shouldBlock against a set with hotbar slot 0 and main slot 12 locked.
 * In these calls the arguments are the config, the locked set, whether the slot belongs to the
 * player, its index, the interaction kind, a button, and whether the click only adds to the stack.
 * For SWAP the button names the hotbar slot, or 40 for the offhand. Disabling lets everything
 * through, foreign and unlocked slots pass unless a swap targets a locked hotbar slot, and drops,
 * offhand swaps and stack growth follow their own config switches.
 */
package dev.cylavan.slotseal.core;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.cylavan.slotseal.config.PersistenceScope;
import dev.cylavan.slotseal.config.SlotSealConfig;

import java.util.List;

import org.junit.jupiter.api.Test;

class SlotInteractionGuardTest {
    private static final SlotSealConfig DEFAULTS = SlotSealConfig.defaults();
    private final SlotInteractionGuard guard = new SlotInteractionGuard();
    /** Hotbar slot 0 and main slot 12 are locked. */
    private final LockedSlotSet locked = LockedSlotSet.fromIndices(List.of(0, 12));

    /**
     * Varies only the switches under test; the other fields stay fixed, with a 600 ms hold and the
     * default overlay color.
     */
    private static SlotSealConfig config(boolean enabled, boolean drop, boolean offhand, boolean growth) {
        return new SlotSealConfig(1, enabled, PersistenceScope.PER_SERVER, 600, drop, offhand, growth, 0xFF4DD0E1, true);
    }

    @Test
    void disabledBlocksNothing() {
        SlotSealConfig disabled = config(false, true, true, true);
        assertFalse(guard.shouldBlock(disabled, locked, true, 12, InteractionKind.QUICK_MOVE, 0, false));
        assertFalse(guard.shouldBlock(disabled, locked, true, 13, InteractionKind.SWAP, 0, false));
    }

    @Test
    void foreignAndUnlockedSlotsPass() {
        // A chest slot may share index 12 with a locked player slot.
        assertFalse(guard.shouldBlock(DEFAULTS, locked, false, 12, InteractionKind.PICKUP, 0, false));
        assertFalse(guard.shouldBlock(DEFAULTS, locked, true, 13, InteractionKind.PICKUP, 0, false));
    }

    @Test
    void swapIntoLockedHotbarSlotIsBlockedFromAnySlot() {
        // Slot 5 is a chest slot, but button 0 would swap it with hotbar slot 0, which is locked.
        assertTrue(guard.shouldBlock(DEFAULTS, locked, false, 5, InteractionKind.SWAP, 0, false));
        // Both ends are unlocked: player slot 13 and hotbar slot 1.
        assertFalse(guard.shouldBlock(DEFAULTS, locked, true, 13, InteractionKind.SWAP, 1, false));
    }

    @Test
    void stackGrowthPassesOnlyWhileAllowed() {
        // With DEFAULTS, a click that only grows the stack in locked slot 12 passes, so growth is
        // allowed by default; the next line turns it off.
        assertFalse(guard.shouldBlock(DEFAULTS, locked, true, 12, InteractionKind.PICKUP, 0, true));
        assertTrue(guard.shouldBlock(config(true, true, true, false), locked, true, 12, InteractionKind.PICKUP, 0, true));
        assertTrue(guard.shouldBlock(DEFAULTS, locked, true, 12, InteractionKind.PICKUP, 0, false));
    }

    @Test
    void dropAndOffhandFollowTheirSettings() {
        // THROW is given button -1; DEFAULTS blocks dropping from a locked slot, and clearing the
        // drop switch lets it through.
        assertTrue(guard.shouldBlock(DEFAULTS, locked, true, 12, InteractionKind.THROW, -1, false));
        assertFalse(guard.shouldBlock(config(true, false, true, true), locked, true, 12, InteractionKind.THROW, -1, false));
        // Button 40 swaps slot 12 with the offhand, which DEFAULTS blocks until the offhand switch
        // is cleared.
        assertTrue(guard.shouldBlock(DEFAULTS, locked, true, 12, InteractionKind.SWAP, 40, false));
        assertFalse(guard.shouldBlock(config(true, true, false, true), locked, true, 12, InteractionKind.SWAP, 40, false));
    }

    @Test
    void everyOtherKindOnALockedSlotIsBlocked() {
        for (InteractionKind kind : List.of(InteractionKind.QUICK_MOVE, InteractionKind.CLONE,
                InteractionKind.QUICK_CRAFT, InteractionKind.PICKUP_ALL)) {
            // Growth is passed as true here, so these kinds are blocked even where a growing
            // PICKUP would pass.
            assertTrue(guard.shouldBlock(DEFAULTS, locked, true, 12, kind, 0, true), kind.name());
        }
        // A hotbar-key swap out of a locked slot into an unlocked one.
        assertTrue(guard.shouldBlock(DEFAULTS, locked, true, 12, InteractionKind.SWAP, 4, false));
    }
}
