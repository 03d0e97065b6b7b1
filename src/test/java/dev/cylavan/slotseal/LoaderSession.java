package dev.cylavan.slotseal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import dev.cylavan.slotseal.config.SlotSealConfig;
import dev.cylavan.slotseal.core.LockProfile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInClient;

/**
 * Plays one session through the stand-in client on a loader; each loader's test class runs in a
 * JVM of its own, since the clients keep static state and the buses are global.
 */
abstract class LoaderSession {
    // Chest menu slot 54 is hotbar slot 0 and menu slot 30 is main-inventory slot 12. L held
    // over slot 12 repeats its press but locks it only once.
    private static final String SCRIPT = """
            join server Play.Example.NET
            open chest
            hover 54
            press L
            release L
            click
            hover 30
            press SHIFT
            click
            release SHIFT
            hover 54
            press L
            wait 100
            render
            wait 700
            release L
            press L
            release L
            hover 30
            press L
            wait 700
            release L
            close
            select 1
            press Q
            wait 50
            release Q
            select 0
            press Q
            wait 50
            release Q
            press ]
            wait 50
            release ]
            button 3
            button 9
            leave
            """;

    @TempDir
    Path gameDirectory;

    abstract String loader();

    @Test
    void locksGuardsUnlocksAndSavesThroughTheLoader() throws Exception {
        List<String> lines = play().lines().toList();
        assertEquals(3, lines.stream().filter("overlay: Slot locked"::equals).count());
        assertEquals(1, lines.stream().filter("overlay: Slot unlocked"::equals).count());
        assertTrue(lines.contains("overlay: That slot is locked"));
        assertFalse(lines.contains("container: PICKUP slot 54 button 0"), "the click on the locked slot");
        assertTrue(lines.contains("container: QUICK_MOVE slot 30 button 0"));
        // Early in the hold the seal, red since the stopped click, and a progress bar are
        // drawn; the unlock follows.
        int seal = lines.indexOf("outline 132 179 18 18 #FFFF5252");
        assertTrue(seal >= 0 && lines.get(seal + 3).startsWith("fill 133 195 "), String.join("\n", lines));
        assertTrue(lines.indexOf("overlay: Slot unlocked") > seal);
        assertTrue(lines.contains("game: drop from hotbar slot 1"));
        assertFalse(lines.contains("game: drop from hotbar slot 0"), "Q with the locked slot selected");
        assertTrue(lines.contains("button: Block dropping: options.off"));

        Path root = gameDirectory.resolve("config/slotseal");
        LockProfile profile = new Gson().fromJson(
                Files.readString(root.resolve("profiles/ff48dcadc00903ab9056a8e5.json")), LockProfile.class);
        assertEquals(List.of(0, 12), profile.lockedSlots());
        assertFalse(new Gson().fromJson(Files.readString(root.resolve("config.json")), SlotSealConfig.class).blockDrop());
    }

    private String play() throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(SCRIPT.getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            StandInClient.main(new String[] {loader(), gameDirectory.toString()});
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }
}
