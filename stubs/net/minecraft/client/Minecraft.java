// Stand-in for Minecraft's client: the game state the mod reads, screen changes and the
// handling of the drop and offhand keys outside screens. The stand-in client drives it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.nio.file.Path;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import standin.Loader;

public class Minecraft {
    private static Minecraft instance;

    public final Path gameDirectory;
    public final Options options = new Options();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public ServerData currentServer;
    public IntegratedServer singleplayerServer;
    private final Window window = new Window();
    private final Loader loader;

    public Minecraft(Path gameDirectory, Loader loader) {
        this.gameDirectory = gameDirectory;
        this.loader = loader;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public Window getWindow() { return window; }

    public ServerData getCurrentServer() { return currentServer; }

    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }

    public void setScreen(Screen next) {
        if (screen != null) loader.screenClosing(screen);
        screen = next;
        System.out.println("screen: " + (next == null ? "none" : next.getTitle().getString()));
        if (next != null) {
            // An opening screen releases every key mapping.
            for (KeyMapping mapping : options.keyMappings) mapping.setDown(false);
            next.init(this, Window.GUI_WIDTH, Window.GUI_HEIGHT);
            loader.screenOpened(this, next);
        }
    }

    /**
     * Only prints what the drop and offhand keys would do for the selected hotbar slot;
     * Minecraft's own method acts on the items and handles many other keys.
     */
    public void handleKeybinds() {
        int selected = player.getInventory().getSelectedSlot();
        while (options.keySwapOffhand.consumeClick()) {
            System.out.println("game: swap offhand with hotbar slot " + selected);
        }
        while (options.keyDrop.consumeClick()) {
            System.out.println("game: drop from hotbar slot " + selected);
        }
    }
}
