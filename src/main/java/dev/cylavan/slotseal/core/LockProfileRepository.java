/*
 * Stores one JSON lock profile per profile id in a directory and converts between it and a
 * LockedSlotSet. A missing file yields an empty set without writing anything. An unparsable file
 * is renamed with a .corrupt suffix and also yields an empty set. Saves write a .tmp sibling and
 * move it over the target, trying an atomic move first.
 */
package dev.cylavan.slotseal.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public final class LockProfileRepository {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path directory;

    public LockProfileRepository(Path directory) { this.directory = directory; }

    public LockedSlotSet load(String profileId) {
        Path path = path(profileId);
        if (!Files.exists(path)) return new LockedSlotSet();
        // Any exception from reading, parsing or building the record, not only IOException, sends
        // the file to the .corrupt copy.
        try {
            LockProfile profile = GSON.fromJson(Files.readString(path), LockProfile.class);
            if (profile == null) throw new IOException("empty_profile");
            return LockedSlotSet.fromIndices(profile.sanitized().lockedSlots());
        } catch (Exception ignored) {
            preserveCorrupt(path);
            return new LockedSlotSet();
        }
    }

    /**
     * Write failures are swallowed and the in-memory set is untouched, so the next save after a
     * lock change writes the full current state.
     */
    public void save(String profileId, LockedSlotSet slots) {
        Path path = path(profileId);
        try {
            Files.createDirectories(directory);
            Path temp = path.resolveSibling(path.getFileName() + ".tmp");
            LockProfile profile = new LockProfile(LockProfile.CURRENT_SCHEMA, slots.toIndices());
            Files.writeString(temp, GSON.toJson(profile), StandardCharsets.UTF_8);
            move(temp, path);
        } catch (IOException ignored) {
            // Runtime lock state continues. A later successful write will recover.
        }
    }

    /**
     * Only a 24-character lowercase hex id or the literal global reaches the file name. Anything
     * else, such as a string with path separators or uppercase letters, maps to global.json.
     */
    private Path path(String profileId) {
        String safe = profileId.matches("[a-f0-9]{24}|global") ? profileId : "global";
        return directory.resolve(safe + ".json");
    }

    private static void preserveCorrupt(Path path) {
        try { move(path, path.resolveSibling(path.getFileName() + ".corrupt")); }
        catch (IOException ignored) { }
    }

    private static void move(Path source, Path target) throws IOException {
        try {
            Files.move(source, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException unsupported) {
            Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
