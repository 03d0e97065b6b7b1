/*
 * Immutable client settings with built-in defaults and a sanitizer that normalizes values read
 * from disk or from the settings screen.
 */
package dev.cylavan.slotseal.config;

public record SlotSealConfig(
        int schemaVersion,
        boolean enabled,
        PersistenceScope persistenceScope,
        int unlockHoldMs,
        boolean blockDrop,
        boolean blockOffhandSwap,
        boolean allowStackGrowth,
        int overlayColor,
        boolean showBlockedMessage) {
    public static final int CURRENT_SCHEMA = 1;

    public static SlotSealConfig defaults() {
        return new SlotSealConfig(CURRENT_SCHEMA, true, PersistenceScope.PER_SERVER,
                600, true, true, true, 0xFF4DD0E1, true);
    }

    /**
     * Always stamps the current schema and falls back to PER_SERVER on a null scope. It clamps the
     * hold time, so 5000 becomes 2000 and -10 becomes 0. It sets the top byte of the colour, so
     * 0x004DD0E1 becomes 0xFF4DD0E1.
     */
    public SlotSealConfig sanitized() {
        return new SlotSealConfig(CURRENT_SCHEMA, enabled,
                persistenceScope == null ? PersistenceScope.PER_SERVER : persistenceScope,
                Math.clamp(unlockHoldMs, 0, 2000), blockDrop, blockOffhandSwap, allowStackGrowth,
                overlayColor | 0xFF000000, showBlockedMessage);
    }
}
