/*
 * Reads and writes the config record as pretty-printed JSON at one path. Loading always ends in a
 * sanitized config that has also been written back, so a missing or out-of-range file is replaced
 * on disk. An unreadable file is first renamed with a .corrupt suffix. Writes go to a .tmp
 * sibling, which is then moved over the target.
 */
package dev.cylavan.slotseal.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public final class SlotSealConfigRepository {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path path;

    public SlotSealConfigRepository(Path path) { this.path = path; }

    /**
     * A missing file gets defaults, which are returned and written. A parsed file is sanitized and
     * rewritten so clamped values persist. Any failure, including an empty file that parses to
     * null, moves the file aside and falls back to defaults.
     */
    public SlotSealConfig load() {
        if (!Files.exists(path)) {
            SlotSealConfig defaults = SlotSealConfig.defaults();
            save(defaults);
            return defaults;
        }
        try {
            SlotSealConfig config = GSON.fromJson(Files.readString(path), SlotSealConfig.class);
            if (config == null) throw new IOException("empty_config");
            SlotSealConfig sanitized = config.sanitized();
            save(sanitized);
            return sanitized;
        } catch (Exception ignored) {
            preserveCorrupt();
            SlotSealConfig defaults = SlotSealConfig.defaults();
            save(defaults);
            return defaults;
        }
    }

    /**
     * Sanitizes again before writing, so callers may pass unsanitized values.
     */
    public void save(SlotSealConfig config) {
        try {
            Files.createDirectories(path.getParent());
            Path temp = path.resolveSibling(path.getFileName() + ".tmp");
            Files.writeString(temp, GSON.toJson(config.sanitized()), StandardCharsets.UTF_8);
            moveAtomically(temp, path);
        } catch (IOException ignored) {
            // Non-fatal: the in-memory config stays in use for the current session.
        }
    }

    private void preserveCorrupt() {
        // Replaces any earlier .corrupt copy, so only the latest bad file is kept. A failed rename
        // is ignored, and the save that follows overwrites the file.
        try { moveAtomically(path, path.resolveSibling(path.getFileName() + ".corrupt")); }
        catch (IOException ignored) { }
    }

    /**
     * Tries an atomic replace first; any IOException from that attempt, such as an unsupported
     * atomic move, falls back to a plain replacing move.
     */
    private static void moveAtomically(Path source, Path target) throws IOException {
        try {
            Files.move(source, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException unsupported) {
            Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
