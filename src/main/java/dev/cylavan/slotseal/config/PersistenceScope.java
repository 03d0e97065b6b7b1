/*
 * Selects whether lock profiles are shared globally or kept per server.
 */
package dev.cylavan.slotseal.config;

public enum PersistenceScope {
    GLOBAL,
    PER_SERVER
}
