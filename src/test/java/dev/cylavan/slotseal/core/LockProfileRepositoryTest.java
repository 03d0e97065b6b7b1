/*
 * Tests LockProfileRepository on a temporary folder, where profile id X is stored as X.json. A
 * missing profile loads as empty and a hand-edited one is sanitized, while unparseable JSON is
 * moved to .corrupt. An id that could leave the folder is stored as global, and ids from
 * ProfileHasher round-trip. Each call to repository() builds a new instance, so each load is read
 * from disk rather than from anything an earlier instance held.
 */
package dev.cylavan.slotseal.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LockProfileRepositoryTest {
    @TempDir
    Path directory;

    private LockProfileRepository repository() { return new LockProfileRepository(directory); }

    @Test
    void missingProfileIsEmptyAndHandEditedOneIsSanitized() throws Exception {
        assertEquals(0, repository().load("global").size());
        Files.writeString(directory.resolve("global.json"), "{\"schemaVersion\": 1, \"lockedSlots\": [40, 5, 5, 2]}");
        // 40 is outside the slot range and the second 5 is a duplicate, so only 2 and 5 remain, in
        // ascending order.
        assertEquals(List.of(2, 5), repository().load("global").toIndices());
    }

    @Test
    void unreadableProfileIsMovedAside() throws Exception {
        Files.writeString(directory.resolve("global.json"), "[1, 2");
        assertEquals(0, repository().load("global").size());
        assertEquals("[1, 2", Files.readString(directory.resolve("global.json.corrupt")));
        // The original file is gone, so a later load finds no file instead of parsing the broken
        // text again.
        assertTrue(Files.notExists(directory.resolve("global.json")));
    }

    @Test
    void unsafeProfileIdIsStoredAsGlobal() throws Exception {
        // ../elsewhere would resolve outside the folder; the save must land in global.json and
        // create no other file, as the listing below checks.
        repository().save("../elsewhere", LockedSlotSet.fromIndices(List.of(7)));
        try (var files = Files.list(directory)) {
            assertEquals(List.of(directory.resolve("global.json")), files.toList());
        }
        assertEquals(List.of(7), repository().load("global").toIndices());
    }

    @Test
    void hashedIdsAreAcceptedAndDifferBetweenServers() throws Exception {
        // LoaderSession joins Play.Example.NET and expects this same file name, so the address is
        // lowercased before hashing. The fixed digests below pin the algorithm, length and
        // encoding that saved profile names depend on.
        String id = ProfileHasher.hash("server:play.example.net");
        assertEquals("ff48dcadc00903ab9056a8e5", id);
        assertEquals("ba9616922efbae0759762ed8", ProfileHasher.hash("local-session"));
        assertNotEquals(id, ProfileHasher.hash("server:other.example.net"));
        repository().save(id, LockedSlotSet.fromIndices(List.of(0, 35)));
        assertEquals(List.of(0, 35), repository().load(id).toIndices());
        assertTrue(Files.exists(directory.resolve(id + ".json")));
    }
}
