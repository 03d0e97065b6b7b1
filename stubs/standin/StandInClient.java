// Stand-in client: plays the game and the chosen loader. It starts the mod through the loader's
// entry class and turns commands read from standard input into the game's input, ticks and
// drawing, printing what a player would see. Run: StandInClient fabric|forge|neoforge [GAME_DIR]
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.WorldData;
import org.lwjgl.glfw.GLFW;

/**
 * Reads commands from standard input, one per line, and turns them into game state, input, ticks
 * and drawing for the chosen loader, printing what results and any runtime failure for that line.
 * Blank lines and lines starting with # are skipped. Input goes to the loader's hook first, and
 * the open screen gets it only when the hook reports no cancellation.
 */
public final class StandInClient {
    private static final Map<String, Integer> KEYS = Map.ofEntries(
            Map.entry("L", GLFW.GLFW_KEY_L), Map.entry("]", GLFW.GLFW_KEY_RIGHT_BRACKET),
            Map.entry("Q", GLFW.GLFW_KEY_Q), Map.entry("F", GLFW.GLFW_KEY_F),
            Map.entry("SHIFT", GLFW.GLFW_KEY_LEFT_SHIFT), Map.entry("ESC", GLFW.GLFW_KEY_ESCAPE),
            Map.entry("1", GLFW.GLFW_KEY_1), Map.entry("2", GLFW.GLFW_KEY_2), Map.entry("3", GLFW.GLFW_KEY_3),
            Map.entry("4", GLFW.GLFW_KEY_4), Map.entry("5", GLFW.GLFW_KEY_5), Map.entry("6", GLFW.GLFW_KEY_6),
            Map.entry("7", GLFW.GLFW_KEY_7), Map.entry("8", GLFW.GLFW_KEY_8), Map.entry("9", GLFW.GLFW_KEY_9));

    private final Minecraft minecraft;
    private final Loader loader;

    private StandInClient(Loader loader, Path gameDirectory) {
        this.loader = loader;
        this.minecraft = new Minecraft(gameDirectory, loader);
    }

    public static void main(String[] args) throws Exception {
        Loader loader = switch (args.length == 0 ? "" : args[0]) {
            case "fabric" -> new FabricPart();
            case "forge" -> new ForgePart();
            case "neoforge" -> new NeoForgePart();
            default -> throw new IllegalArgumentException("usage: StandInClient fabric|forge|neoforge [GAME_DIR]");
        };
        StandInClient client = new StandInClient(loader, Path.of(args.length > 1 ? args[1] : "run"));
        Component.loadLanguage("slotseal");
        loader.start(client.minecraft);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            String[] words = line.strip().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) continue;
            try {
                client.run(words);
            } catch (RuntimeException failure) {
                System.out.println("error: " + line + ": " + failure);
            }
        }
    }

    private void run(String[] words) throws InterruptedException {
        switch (words[0]) {
            case "join" -> join(words);
            case "leave" -> {
                minecraft.setScreen(null);
                loader.left(minecraft);
                minecraft.player = null;
                minecraft.level = null;
                minecraft.currentServer = null;
                minecraft.singleplayerServer = null;
            }
            case "open" -> open(words[1]);
            case "close" -> minecraft.setScreen(null);
            case "hover" -> container().hoveredSlot = words[1].equals("none") ? null : slot(words[1]);
            case "put" -> slot(words[1]).set(new ItemStack(words[2], Integer.parseInt(words[3])));
            case "carry" -> container().getMenu().setCarried(new ItemStack(words[1], Integer.parseInt(words[2])));
            case "select" -> minecraft.player.getInventory().setSelectedSlot(Integer.parseInt(words[1]));
            case "press" -> press(key(words[1]));
            case "release" -> release(key(words[1]));
            case "click" -> {
                int button = words.length > 1 ? Integer.parseInt(words[1]) : 0;
                if (loader.mouseClicked(minecraft.screen, button)) System.out.println("cancelled");
                else minecraft.screen.mouseClicked(button);
            }
            case "drag" -> {
                if (loader.mouseDragged(minecraft.screen)) System.out.println("cancelled");
                else minecraft.screen.mouseDragged(0);
            }
            case "wait" -> {
                // Runs one tick per whole 50 ms, so "wait 120" gives 2 ticks. A held key is
                // pressed again once per tick, whereas the game gets key repeats from the window
                // system at its own rate.
                for (int tick = 0; tick < Integer.parseInt(words[1]) / 50; tick++) {
                    Thread.sleep(50);
                    // A held key repeats its press to the open screen.
                    for (int key : List.copyOf(minecraft.getWindow().keysDown)) if (minecraft.screen != null) press(key);
                    tick();
                }
            }
            case "render" -> {
                GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
                minecraft.screen.extractRenderState(graphics, 0, 0, 0f);
                loader.rendered(minecraft.screen, graphics);
                graphics.calls().forEach(System.out::println);
            }
            case "button" -> {
                Button button = minecraft.screen.buttons().get(Integer.parseInt(words[1]));
                button.onPress();
                System.out.println("button: " + button.getMessage().getString());
            }
            default -> System.out.println("unknown command: " + words[0]);
        }
    }

    private void join(String[] words) {
        if (words.length > 2) {
            if (words[1].equals("server")) minecraft.currentServer = new ServerData(words[2]);
            if (words[1].equals("world")) minecraft.singleplayerServer = new IntegratedServer(new WorldData(words[2]));
        }
        minecraft.player = new LocalPlayer();
        minecraft.level = new ClientLevel();
        loader.joined(minecraft);
        // The game has ticked by the time the player can act in the world.
        tick();
    }

    /** The chest's 27 slots or the armour 36-39 and offhand 40, then main 9-35 and hotbar 0-8. */
    private void open(String what) {
        Inventory inventory = minecraft.player.getInventory();
        AbstractContainerMenu menu = new AbstractContainerMenu();
        boolean chest = what.equals("chest");
        if (chest) {
            Container container = new Container(27);
            for (int index = 0; index < 27; index++) {
                menu.slots.add(new Slot(container, index, 8 + index % 9 * 18, 18 + index / 9 * 18));
            }
        } else {
            // Unlike the game's inventory menu, which begins with the crafting result and four
            // crafting slots, lists armour head first and puts the offhand last, this menu starts
            // with armour at inventory index 36 (feet, drawn lowest) and takes the offhand before
            // the main inventory.
            for (int index = 36; index < 40; index++) menu.slots.add(new Slot(inventory, index, 8, 8 + (39 - index) * 18));
            menu.slots.add(new Slot(inventory, Inventory.SLOT_OFFHAND, 77, 62));
        }
        int top = chest ? 85 : 84;
        for (int index = 9; index < 36; index++) {
            menu.slots.add(new Slot(inventory, index, 8 + index % 9 * 18, top + (index / 9 - 1) * 18));
        }
        for (int index = 0; index < 9; index++) menu.slots.add(new Slot(inventory, index, 8 + index * 18, top + 58));
        minecraft.setScreen(loader.containerScreen(menu,
                Component.translatable(chest ? "container.chest" : "container.inventory")));
    }

    private void tick() {
        loader.tickStarted(minecraft);
        if (minecraft.screen != null) {
            minecraft.screen.tick();
            loader.screenTicked(minecraft.screen);
        }
        if (minecraft.player != null) {
            loader.beforeKeybinds(minecraft);
            minecraft.handleKeybinds();
        }
        loader.tickEnded(minecraft);
    }

    /** Key mappings see a press only with no screen open; a screen gets it, and its repeats, instead. */
    private void press(int key) {
        minecraft.getWindow().keysDown.add(key);
        KeyEvent event = new KeyEvent(key);
        if (minecraft.screen == null) {
            for (KeyMapping mapping : minecraft.options.keyMappings) {
                if (!mapping.matches(event)) continue;
                mapping.setDown(true);
                mapping.click();
            }
            return;
        }
        if (loader.keyPressed(minecraft.screen, event)) System.out.println("cancelled");
        else minecraft.screen.keyPressed(event);
    }

    private void release(int key) {
        minecraft.getWindow().keysDown.remove(key);
        KeyEvent event = new KeyEvent(key);
        for (KeyMapping mapping : minecraft.options.keyMappings) if (mapping.matches(event)) mapping.setDown(false);
        if (minecraft.screen != null && loader.keyReleased(minecraft.screen, event)) System.out.println("cancelled");
    }

    private AbstractContainerScreen<?> container() { return (AbstractContainerScreen<?>) minecraft.screen; }

    private Slot slot(String index) { return container().getMenu().slots.get(Integer.parseInt(index)); }

    private static int key(String name) {
        Integer key = KEYS.get(name.toUpperCase());
        if (key == null) throw new IllegalArgumentException("no such key: " + name);
        return key;
    }
}
