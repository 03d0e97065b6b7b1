/*
 * Checks that each translation key quoted in the main Java sources has English text. It reads
 * en_us.json from the test classpath into a map. It then walks src/main/java and looks up each
 * quoted string of the form word.slotseal.name among that map's keys.
 */
package dev.cylavan.slotseal;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class TextsTest {
    @Test
    void everyTranslationKeyInTheSourcesHasEnglishText() throws Exception {
        Map<?, ?> english;
        try (Reader reader = new InputStreamReader(getClass().getClassLoader()
                .getResourceAsStream("assets/slotseal/lang/en_us.json"), StandardCharsets.UTF_8)) {
            english = new Gson().fromJson(reader, Map.class);
        }
        // The key category is named by its id, slotseal:controls.
        assertTrue(english.containsKey("key.category.slotseal.controls"));
        // The category key does not match this pattern, because its first part is followed by
        // .category rather than .slotseal, so it is asserted on its own above.
        Pattern key = Pattern.compile("\"([a-z]+\\.slotseal\\.[a-z_]+)\"");
        // The path is relative, so the test must run with the project root as its working
        // directory.
        try (Stream<Path> sources = Files.walk(Path.of("src/main/java"))) {
            for (Path source : sources.filter(Files::isRegularFile).toList()) {
                Matcher matcher = key.matcher(Files.readString(source));
                while (matcher.find()) assertTrue(english.containsKey(matcher.group(1)), matcher.group(1) + " in " + source);
            }
        }
    }
}
