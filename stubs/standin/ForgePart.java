// Stand-in client: the Forge loader. It creates the @Mod class and posts Forge's events.
package standin;

import dev.cylavan.slotseal.forge.SlotSealForgeClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;

final class ForgePart implements Loader {
    @Override
    public void start(Minecraft minecraft) {
        // Built with no arguments; the Forge loader finds the @Mod class from the mod's metadata
        // itself.
        new SlotSealForgeClient();
        RegisterKeyMappingsEvent.BUS.post(new RegisterKeyMappingsEvent(minecraft.options));
    }

    @Override
    public void tickStarted(Minecraft minecraft) { TickEvent.ClientTickEvent.Pre.BUS.post(new TickEvent.ClientTickEvent.Pre()); }

    @Override
    public void screenClosing(Screen screen) { ScreenEvent.Closing.BUS.post(new ScreenEvent.Closing(screen)); }

    @Override
    public boolean keyPressed(Screen screen, KeyEvent event) {
        return ScreenEvent.KeyPressed.Pre.BUS.post(new ScreenEvent.KeyPressed.Pre(screen, event));
    }

    @Override
    public boolean keyReleased(Screen screen, KeyEvent event) {
        return ScreenEvent.KeyReleased.Pre.BUS.post(new ScreenEvent.KeyReleased.Pre(screen, event));
    }

    @Override
    public boolean mouseClicked(Screen screen, int button) {
        return ScreenEvent.MouseButtonPressed.Pre.BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, button));
    }

    @Override
    public boolean mouseDragged(Screen screen) {
        return ScreenEvent.MouseDragged.Pre.BUS.post(new ScreenEvent.MouseDragged.Pre(screen));
    }

    @Override
    public void rendered(Screen screen, GuiGraphicsExtractor graphics) {
        ScreenEvent.Render.Post.BUS.post(new ScreenEvent.Render.Post(screen, graphics));
    }
}
