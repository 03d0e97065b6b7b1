package dev.cylavan.slotseal.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Turns a profile identity such as server:play.example.net into the id of its profile file.
 */
public final class ProfileHasher {
    /**
     * The first 24 hex digits (12 bytes) of the SHA-256 of the identity's UTF-8 bytes, which is the
     * lowercase form LockProfileRepository accepts.
     */
    public static String hash(String identity) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(identity.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest, 0, 12);
        } catch (NoSuchAlgorithmException unavailable) {
            // Every Java runtime is required to provide SHA-256.
            throw new IllegalStateException(unavailable);
        }
    }
}
