/*
 * Kinds of slot click, matched by name to ContainerInput values.
 */
package dev.cylavan.slotseal.core;

public enum InteractionKind {
    PICKUP, QUICK_MOVE, SWAP, CLONE, THROW, QUICK_CRAFT, PICKUP_ALL
}
