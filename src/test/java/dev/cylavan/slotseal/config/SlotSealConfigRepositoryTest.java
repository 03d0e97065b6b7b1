/*
 * Tests that SlotSealConfigRepository.load writes back the config it returns. A missing file is
 * created with defaults, out-of-range values are normalized and rewritten, and unparseable JSON is
 * moved to config.json.corrupt with defaults written in its place. Each test reads the file back
 * with Gson, so what was saved is checked as well as what load returned.
 */
package dev.cylavan.slotseal.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SlotSealConfigRepositoryTest {
    @TempDir
    Path directory;

    private Path file() { return directory.resolve("slotseal/config.json"); }

    private SlotSealConfig onDisk() throws Exception {
        return new Gson().fromJson(Files.readString(file()), SlotSealConfig.class);
    }

    @Test
    void missingFileIsCreatedWithDefaults() throws Exception {
        // The temporary folder has no slotseal subfolder yet, so load must create the folder as
        // well as the file for onDisk to succeed.
        assertEquals(SlotSealConfig.defaults(), new SlotSealConfigRepository(file()).load());
        assertEquals(SlotSealConfig.defaults(), onDisk());
    }

    @Test
    void outOfRangeValuesAreNormalizedOnDisk() throws Exception {
        Files.createDirectories(file().getParent());
        Files.writeString(file(), """
                {"schemaVersion": 7, "enabled": true, "persistenceScope": null, "unlockHoldMs": 5000,
                 "blockDrop": false, "blockOffhandSwap": true, "allowStackGrowth": false,
                 "overlayColor": 5099745, "showBlockedMessage": true}""");
        // Schema 7 is stamped back to 1, the null scope becomes PER_SERVER and the 5000 ms hold
        // comes back as 2000. 5099745 is 0x4DD0E1 with no alpha byte, and the expected color adds
        // the FF alpha.
        SlotSealConfig expected = new SlotSealConfig(1, true, PersistenceScope.PER_SERVER, 2000,
                false, true, false, 0xFF4DD0E1, true);
        assertEquals(expected, new SlotSealConfigRepository(file()).load());
        assertEquals(expected, onDisk());
    }

    @Test
    void unreadableFileIsMovedAsideAndDefaultsWritten() throws Exception {
        Files.createDirectories(file().getParent());
        Files.writeString(file(), "{not json");
        assertEquals(SlotSealConfig.defaults(), new SlotSealConfigRepository(file()).load());
        // The broken text is kept unchanged beside the newly written defaults.
        assertEquals("{not json", Files.readString(directory.resolve("slotseal/config.json.corrupt")));
        assertEquals(SlotSealConfig.defaults(), onDisk());
        assertTrue(Files.notExists(directory.resolve("slotseal/config.json.tmp")));
    }
}
