// Stand-in client: what each loader adds to the game, as the moments the game hands to it.
package standin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;

public interface Loader {
    /** Creates the mod's entry class and lets it register its keys. */
    void start(Minecraft minecraft) throws Exception;

    default void joined(Minecraft minecraft) { }

    default void left(Minecraft minecraft) { }

    default void tickStarted(Minecraft minecraft) { }

    default void screenTicked(Screen screen) { }

    default void beforeKeybinds(Minecraft minecraft) { }

    default void tickEnded(Minecraft minecraft) { }

    default void screenOpened(Minecraft minecraft, Screen screen) { }

    void screenClosing(Screen screen);

    /** The key hooks and the mouse hooks return true when they stopped the input. */
    boolean keyPressed(Screen screen, KeyEvent event);

    boolean keyReleased(Screen screen, KeyEvent event);

    default boolean mouseClicked(Screen screen, int button) { return false; }

    default boolean mouseDragged(Screen screen) { return false; }

    void rendered(Screen screen, GuiGraphicsExtractor graphics);

    default AbstractContainerScreen<AbstractContainerMenu> containerScreen(AbstractContainerMenu menu, Component title) {
        return new AbstractContainerScreen<>(menu, title) { };
    }
}
