// Stand-in for Fabric API's ScreenEvents: after a screen's init, and each screen's own tick,
// drawing and removal events.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>(listeners -> (client, screen, width, height) ->
            listeners.forEach(listener -> listener.afterInit(client, screen, width, height)));
    private static final Map<Screen, Event<AfterTick>> AFTER_TICK = new WeakHashMap<>();
    private static final Map<Screen, Event<AfterExtract>> AFTER_EXTRACT = new WeakHashMap<>();
    private static final Map<Screen, Event<Remove>> REMOVE = new WeakHashMap<>();

    /**
     * Made on first request, even for a screen that was never initialized; Fabric API throws for
     * such a screen.
     */
    public static Event<AfterTick> afterTick(Screen screen) {
        return AFTER_TICK.computeIfAbsent(screen, ignored -> new Event<>(listeners -> target ->
                listeners.forEach(listener -> listener.afterTick(target))));
    }

    public static Event<AfterExtract> afterExtract(Screen screen) {
        return AFTER_EXTRACT.computeIfAbsent(screen, ignored -> new Event<>(listeners -> (target, graphics, x, y, delta) ->
                listeners.forEach(listener -> listener.afterExtract(target, graphics, x, y, delta))));
    }

    public static Event<Remove> remove(Screen screen) {
        return REMOVE.computeIfAbsent(screen, ignored -> new Event<>(listeners -> target ->
                listeners.forEach(listener -> listener.onRemove(target))));
    }

    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    public interface AfterTick {
        void afterTick(Screen screen);
    }

    public interface AfterExtract {
        void afterExtract(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta);
    }

    public interface Remove {
        void onRemove(Screen screen);
    }
}
