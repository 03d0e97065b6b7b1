/*
 * Tracks one slot whose unlock key is being held and when the hold began; slot -1 means no hold.
 */
package dev.cylavan.slotseal.core;

public final class UnlockHoldController {
    private int slot = -1;
    private long startedAtMillis;

    public void begin(int canonicalSlot, long nowMillis) {
        // A repeat call for the same slot keeps the original start time, so progress is not
        // restarted.
        if (slot == canonicalSlot) return;
        slot = canonicalSlot;
        startedAtMillis = nowMillis;
    }

    public boolean isHolding() { return slot >= 0; }
    public int slot() { return slot; }

    public double progress(long nowMillis, int requiredMillis) {
        if (!isHolding()) return 0.0;
        if (requiredMillis <= 0) return 1.0;
        // E.g. 300 ms elapsed of a 600 ms requirement gives 0.5; a zero or negative requirement
        // completes at once.
        return Math.clamp((nowMillis - startedAtMillis) / (double) requiredMillis, 0.0, 1.0);
    }

    public boolean completed(long nowMillis, int requiredMillis) {
        return progress(nowMillis, requiredMillis) >= 1.0;
    }

    public void reset() { slot = -1; startedAtMillis = 0L; }
}
