/*
 * Tests UnlockHoldController, which times a hold on one slot from the first begin call for that
 * slot. Progress is the time elapsed divided by the hold length. Completion requires an active
 * hold, and reset or a begin on another slot starts the timing again.
 */
package dev.cylavan.slotseal.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UnlockHoldControllerTest {
    private final UnlockHoldController hold = new UnlockHoldController();

    @Test
    void repeatedBeginKeepsTheStartAndAnotherSlotRestarts() {
        hold.begin(5, 1_000);
        hold.begin(5, 1_500);
        // The second begin on slot 5 keeps the start at 1000, so (1300 - 1000) / 600 = 0.5, and
        // 1600 is exactly 600 ms in.
        assertEquals(0.5, hold.progress(1_300, 600));
        assertTrue(hold.completed(1_600, 600));
        hold.begin(6, 1_500);
        assertEquals(6, hold.slot());
        // Slot 6 started at 1500, so only 100 of the 600 ms have passed.
        assertFalse(hold.completed(1_600, 600));
    }

    @Test
    void zeroHoldCompletesAtOnceButOnlyWhileHolding() {
        assertFalse(hold.completed(1_000, 0));
        hold.begin(5, 1_000);
        assertTrue(hold.completed(1_000, 0));
    }

    @Test
    void resetCancelsTheHold() {
        hold.begin(5, 1_000);
        hold.reset();
        assertFalse(hold.isHolding());
        assertFalse(hold.completed(5_000, 600));
        hold.begin(5, 5_000);
        // After reset the same slot starts afresh at 5000 rather than keeping the old start of
        // 1000.
        assertEquals(0.0, hold.progress(5_000, 600));
    }
}
