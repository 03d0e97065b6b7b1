// Stand-in client: the NeoForge loader. It creates the @Mod class with a mod bus and posts
// NeoForge's events on the real net.neoforged:bus buses.
package standin;

import dev.cylavan.slotseal.neoforge.SlotSealNeoForgeClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Builds a mod bus, constructs the mod's NeoForge client on it and posts key-mapping registration
 * there, then relays each client hook as an event on the game bus, returning whether a cancellable
 * screen event was cancelled.
 */
final class NeoForgePart implements Loader {
    @Override
    public void start(Minecraft minecraft) {
        // The bus logs through log4j-api; the game brings log4j-core, the stand-in its simple logger.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        IEventBus modBus = BusBuilder.builder().build();
        new SlotSealNeoForgeClient(modBus, new ModContainer());
        modBus.post(new RegisterKeyMappingsEvent(minecraft.options));
    }

    @Override
    public void tickStarted(Minecraft minecraft) { NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre()); }

    @Override
    public void screenClosing(Screen screen) { NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(screen)); }

    @Override
    public boolean keyPressed(Screen screen, KeyEvent event) { return cancelled(new ScreenEvent.KeyPressed.Pre(screen, event)); }

    @Override
    public boolean keyReleased(Screen screen, KeyEvent event) { return cancelled(new ScreenEvent.KeyReleased.Pre(screen, event)); }

    @Override
    public boolean mouseClicked(Screen screen, int button) { return cancelled(new ScreenEvent.MouseButtonPressed.Pre(screen, button)); }

    @Override
    public boolean mouseDragged(Screen screen) { return cancelled(new ScreenEvent.MouseDragged.Pre(screen)); }

    @Override
    public void rendered(Screen screen, GuiGraphicsExtractor graphics) {
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics));
    }

    private static <T extends ScreenEvent & ICancellableEvent> boolean cancelled(T event) {
        return NeoForge.EVENT_BUS.post(event).isCanceled();
    }
}
