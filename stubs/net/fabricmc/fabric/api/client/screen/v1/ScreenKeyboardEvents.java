// Stand-in for Fabric API's ScreenKeyboardEvents: each screen's key press and release; a false
// answer from any listener keeps the key from the screen.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;

public final class ScreenKeyboardEvents {
    private static final Map<Screen, Event<AllowKeyPress>> ALLOW_KEY_PRESS = new WeakHashMap<>();
    private static final Map<Screen, Event<AllowKeyRelease>> ALLOW_KEY_RELEASE = new WeakHashMap<>();

    /**
     * Made on first request here; Fabric API throws for a screen that was never initialized.
     */
    public static Event<AllowKeyPress> allowKeyPress(Screen screen) {
        return ALLOW_KEY_PRESS.computeIfAbsent(screen, ignored -> new Event<>(listeners -> (target, event) ->
                listeners.stream().allMatch(listener -> listener.allowKeyPress(target, event))));
    }

    public static Event<AllowKeyRelease> allowKeyRelease(Screen screen) {
        return ALLOW_KEY_RELEASE.computeIfAbsent(screen, ignored -> new Event<>(listeners -> (target, event) ->
                listeners.stream().allMatch(listener -> listener.allowKeyRelease(target, event))));
    }

    public interface AllowKeyPress {
        boolean allowKeyPress(Screen screen, KeyEvent event);
    }

    public interface AllowKeyRelease {
        boolean allowKeyRelease(Screen screen, KeyEvent event);
    }
}
