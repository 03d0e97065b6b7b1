/*
 * Holds the locked player-inventory slots as a bit set and ignores every index outside 0 to 35 on
 * lock, unlock and lookup. lock and unlock report whether the state actually changed, which
 * callers use to decide whether to save and announce.
 */
package dev.cylavan.slotseal.core;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.List;

/** Slots are canonical Minecraft player-inventory indexes 0-35. */
public final class LockedSlotSet {
    public static final int PLAYER_SLOT_COUNT = 36;
    private final BitSet bits = new BitSet(PLAYER_SLOT_COUNT);

    public boolean isLocked(int canonicalIndex) {
        return isValid(canonicalIndex) && bits.get(canonicalIndex);
    }

    public boolean lock(int canonicalIndex) {
        if (!isValid(canonicalIndex) || bits.get(canonicalIndex)) return false;
        bits.set(canonicalIndex);
        return true;
    }

    public boolean unlock(int canonicalIndex) {
        if (!isValid(canonicalIndex) || !bits.get(canonicalIndex)) return false;
        bits.clear(canonicalIndex);
        return true;
    }

    public int size() { return bits.cardinality(); }

    /**
     * Lists set bits in ascending order as an unmodifiable list, e.g. bits 7 and 2 give [2, 7].
     */
    public List<Integer> toIndices() {
        ArrayList<Integer> indices = new ArrayList<>();
        for (int index = bits.nextSetBit(0); index >= 0; index = bits.nextSetBit(index + 1)) indices.add(index);
        return List.copyOf(indices);
    }

    /**
     * Null entries, duplicates and out-of-range values are skipped, so [5, null, 5, 99] yields a
     * set holding only 5.
     */
    public static LockedSlotSet fromIndices(Collection<Integer> indices) {
        LockedSlotSet set = new LockedSlotSet();
        if (indices != null) for (Integer index : indices) if (index != null) set.lock(index);
        return set;
    }

    public static boolean isValid(int canonicalIndex) {
        return canonicalIndex >= 0 && canonicalIndex < PLAYER_SLOT_COUNT;
    }
}
