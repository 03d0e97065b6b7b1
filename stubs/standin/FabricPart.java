// Stand-in client: the Fabric loader and Fabric API. It starts the client entrypoint named in
// fabric.mod.json, fires the events, and weaves by hand what slotseal.mixins.json would weave.
package standin;

import com.google.gson.JsonParser;

import dev.cylavan.slotseal.fabric.SlotSealFabricClient;
import dev.cylavan.slotseal.fabric.mixin.ContainerScreenAccessor;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

final class FabricPart implements Loader {
    @Override
    public void start(Minecraft minecraft) throws Exception {
        try (Reader reader = new InputStreamReader(getClass().getClassLoader()
                .getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            // Only the client entrypoints run, each read as a class-name string; Fabric also runs
            // main entrypoints first and accepts object entries with an adapter.
            for (var entrypoint : JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance())
                        .onInitializeClient();
            }
        }
    }

    @Override
    public void joined(Minecraft minecraft) { ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(null, null, minecraft); }

    @Override
    public void left(Minecraft minecraft) { ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, minecraft); }

    @Override
    public void screenTicked(Screen screen) { ScreenEvents.afterTick(screen).invoker().afterTick(screen); }

    /** MinecraftInputMixin: at the head of handleKeybinds. */
    @Override
    public void beforeKeybinds(Minecraft minecraft) { SlotSealFabricClient.guardWorldHotkeys(minecraft); }

    @Override
    public void tickEnded(Minecraft minecraft) { ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft); }

    @Override
    public void screenOpened(Minecraft minecraft, Screen screen) {
        // Fires once per opened screen; Fabric fires AFTER_INIT after every init, resizes
        // included.
        ScreenEvents.AFTER_INIT.invoker().afterInit(minecraft, screen, screen.width, screen.height);
    }

    @Override
    public void screenClosing(Screen screen) { ScreenEvents.remove(screen).invoker().onRemove(screen); }

    @Override
    public boolean keyPressed(Screen screen, KeyEvent event) {
        return !ScreenKeyboardEvents.allowKeyPress(screen).invoker().allowKeyPress(screen, event);
    }

    @Override
    public boolean keyReleased(Screen screen, KeyEvent event) {
        return !ScreenKeyboardEvents.allowKeyRelease(screen).invoker().allowKeyRelease(screen, event);
    }

    @Override
    public void rendered(Screen screen, GuiGraphicsExtractor graphics) {
        // Mouse position and tick delta are always 0 here.
        ScreenEvents.afterExtract(screen).invoker().afterExtract(screen, graphics, 0, 0, 0f);
    }

    @Override
    public AbstractContainerScreen<AbstractContainerMenu> containerScreen(AbstractContainerMenu menu, Component title) {
        return new WovenContainerScreen(menu, title);
    }

    /** A container screen as ContainerScreenAccessor and ContainerScreenInputMixin weave it. */
    private static final class WovenContainerScreen extends AbstractContainerScreen<AbstractContainerMenu>
            implements ContainerScreenAccessor {
        WovenContainerScreen(AbstractContainerMenu menu, Component title) { super(menu, title); }

        @Override
        protected void slotClicked(Slot slot, int slotId, int button, ContainerInput input) {
            if (SlotSealFabricClient.shouldBlockSlotClick(this, slot, button, input)) {
                System.out.println("cancelled");
                return;
            }
            super.slotClicked(slot, slotId, button, input);
        }

        @Override
        public int slotSeal$getLeftPos() { return leftPos; }

        @Override
        public int slotSeal$getTopPos() { return topPos; }

        @Override
        public Slot slotSeal$getHoveredSlot() { return hoveredSlot; }
    }
}
