/*
 * Tests LockedSlotSet and LockProfile sanitizing, which keep only slot indices 0 to 35, each once,
 * in ascending order.
 */
package dev.cylavan.slotseal.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class LockedSlotSetTest {
    @Test
    void fromIndicesKeepsValidSlotsOnceInAscendingOrder() {
        // null, -1 and 36 are dropped and the second 3 is ignored, which leaves 3 and 35.
        LockedSlotSet set = LockedSlotSet.fromIndices(Arrays.asList(35, 3, null, 3, -1, 36));
        assertEquals(List.of(3, 35), set.toIndices());
        assertEquals(0, LockedSlotSet.fromIndices(null).size());
    }

    @Test
    void lockAndUnlockReportOnlyRealChanges() {
        LockedSlotSet set = new LockedSlotSet();
        assertTrue(set.lock(3));
        assertFalse(set.lock(3));
        // An out-of-range slot is neither stored nor reported as a change.
        assertFalse(set.lock(36));
        assertFalse(set.isLocked(36));
        assertTrue(set.unlock(3));
        assertFalse(set.unlock(3));
    }

    @Test
    void profileSanitizingStampsTheSchemaAndCleansTheSlots() {
        // Schema 0 is stamped to 1, 40 is dropped and the duplicate 2 folds into one.
        assertEquals(new LockProfile(1, List.of(1, 2)), new LockProfile(0, List.of(40, 2, 2, 1)).sanitized());
        assertEquals(List.of(), new LockProfile(1, null).lockedSlots());
    }
}
