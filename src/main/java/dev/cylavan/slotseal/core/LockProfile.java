/*
 * Serialized lock profile; a null list becomes empty and any other list is copied.
 */
package dev.cylavan.slotseal.core;

import java.util.List;

public record LockProfile(int schemaVersion, List<Integer> lockedSlots) {
    public static final int CURRENT_SCHEMA = 1;

    public LockProfile {
        lockedSlots = lockedSlots == null ? List.of() : List.copyOf(lockedSlots);
    }

    /**
     * Deduplicates, drops out-of-range indexes and sorts, e.g. [3, 3, 40, 1] becomes [1, 3].
     */
    public LockProfile sanitized() {
        return new LockProfile(CURRENT_SCHEMA, LockedSlotSet.fromIndices(lockedSlots).toIndices());
    }
}
