/*
 * Client entry point that loads settings, registers the lock toggle and settings keys, and keeps
 * the active locked-slot set in static state shared by every handler. Joining a world loads the
 * lock set for the chosen profile id, and disconnecting clears it. Each container screen gets
 * per-screen handlers: a toggle key press locks the hovered slot or starts a timed unlock, release
 * cancels it, screen ticks finish it, rendering draws seals, and removal resets the hold.
 * shouldBlockSlotClick and guardWorldHotkeys are public hooks that consult the same state to
 * cancel clicks and hotkeys on locked slots.
 */
package dev.cylavan.slotseal.fabric;

import com.mojang.blaze3d.platform.InputConstants;

import dev.cylavan.slotseal.config.PersistenceScope;
import dev.cylavan.slotseal.config.SlotSealConfig;
import dev.cylavan.slotseal.config.SlotSealConfigRepository;
import dev.cylavan.slotseal.core.InteractionKind;
import dev.cylavan.slotseal.core.LockProfileRepository;
import dev.cylavan.slotseal.core.LockedSlotSet;
import dev.cylavan.slotseal.core.ProfileHasher;
import dev.cylavan.slotseal.core.SlotInteractionGuard;
import dev.cylavan.slotseal.core.UnlockHoldController;
import dev.cylavan.slotseal.fabric.mixin.ContainerScreenAccessor;

import java.nio.file.Path;
import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

public final class SlotSealFabricClient implements ClientModInitializer {
    /**
     * Key mapping category registered when the class initializes; both key mappings use it.
     */
    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("slotseal", "controls"));
    /**
     * One guard and one hold controller serve every screen, so only one slot can be mid-unlock at
     * a time.
     */
    private static final SlotInteractionGuard GUARD = new SlotInteractionGuard();
    private static final UnlockHoldController HOLD = new UnlockHoldController();

    /**
     * Replaced wholesale at startup and by applyConfig; holds defaults until onInitializeClient
     * runs.
     */
    private static SlotSealConfig config = SlotSealConfig.defaults();
    private static SlotSealConfigRepository configRepository;
    private static LockProfileRepository profiles;
    /**
     * Swapped for a freshly loaded set on join and emptied on disconnect; handlers change it in
     * place and persist it through saveProfile.
     */
    private static LockedSlotSet lockedSlots = new LockedSlotSet();
    private static String profileId = "global";
    private static KeyMapping toggleKey;
    private static KeyMapping settingsKey;
    /**
     * blockedSlot and blockedUntilMillis make that slot's seal flash for 650 ms after a block.
     * nextBlockedMessageMillis spaces blocked messages at least 2000 ms apart.
     */
    private static int blockedSlot = -1;
    private static long blockedUntilMillis;
    private static long nextBlockedMessageMillis;
    /**
     * True from a toggle key press in a container screen until its release or the screen closing.
     */
    private static boolean unlockKeyDown;

    @Override
    public void onInitializeClient() {
        // Config lives in a slotseal folder under the loader's config directory, with profiles in
        // a profiles folder beside config.json.
        Path configRoot = FabricLoader.getInstance().getConfigDir().resolve("slotseal");
        configRepository = new SlotSealConfigRepository(configRoot.resolve("config.json"));
        // load does not throw and always returns a sanitized config, writing defaults when needed.
        config = configRepository.load();
        profiles = new LockProfileRepository(configRoot.resolve("profiles"));

        toggleKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.slotseal.toggle_lock", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_L, CATEGORY));
        settingsKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.slotseal.settings", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_RIGHT_BRACKET, CATEGORY));

        ClientTickEvents.END_CLIENT_TICK.register(minecraft -> {
            // Drains every queued press so clicks do not pile up, and opens the settings screen
            // only when no other screen is showing. The screen receives the current config and
            // reports changes to applyConfig.
            while (settingsKey.consumeClick()) {
                if (minecraft.screen == null) {
                    minecraft.setScreen(new SlotSealSettingsScreen(null, config, SlotSealFabricClient::applyConfig));
                }
            }
        });
        ClientPlayConnectionEvents.JOIN.register((handler, sender, minecraft) -> loadProfile(minecraft));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, minecraft) -> unloadProfile());

        ScreenEvents.AFTER_INIT.register((minecraft, screen, width, height) -> {
            // Handlers are registered on the screen instance itself, and only for container
            // screens.
            if (!(screen instanceof AbstractContainerScreen<?>)) return;
            ScreenKeyboardEvents.allowKeyPress(screen).register(SlotSealFabricClient::allowKeyPress);
            ScreenKeyboardEvents.allowKeyRelease(screen).register(SlotSealFabricClient::allowKeyRelease);
            ScreenEvents.afterTick(screen).register(ignored -> tickHold(minecraft));
            ScreenEvents.afterExtract(screen).register((ignored, graphics, mouseX, mouseY, partialTick) ->
                    renderSeals((AbstractContainerScreen<?>) screen, graphics));
            // Closing the screen cancels any unlock in progress and forgets the held key.
            ScreenEvents.remove(screen).register(ignored -> {
                HOLD.reset();
                unlockKeyDown = false;
            });
        });
    }

    /**
     * Returns true when the click must be cancelled. A slot counts as personal only if its
     * container is the player's own inventory object, so chest rows and similar slots are never
     * treated as locked. growth is true for a pickup that adds carried items to a matching,
     * non-full stack, e.g. 10 stone onto 20 stone with a maximum of 64.
     */
    public static boolean shouldBlockSlotClick(
            AbstractContainerScreen<?> screen,
            Slot slot,
            int button,
            ContainerInput input) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) return false;
        boolean personal = slot != null && slot.container == minecraft.player.getInventory();
        int canonical = personal ? slot.getContainerSlot() : -1;
        boolean growth = false;
        if (personal && input == ContainerInput.PICKUP) {
            ItemStack carried = screen.getMenu().getCarried();
            ItemStack target = slot.getItem();
            growth = !carried.isEmpty() && !target.isEmpty()
                    && ItemStack.isSameItemSameComponents(carried, target)
                    && target.getCount() < target.getMaxStackSize();
        }
        // For a swap, the button value is what the guard compares against the hotbar range 0-8 and
        // against 40.
        boolean blocked = GUARD.shouldBlock(config, lockedSlots, personal, canonical,
                InteractionKind.valueOf(input.name()), button, growth);
        // For a hotbar-key swap into a locked hotbar slot, the flash goes to that target, since the
        // clicked slot may be unlocked.
        if (blocked) markBlocked(input == ContainerInput.SWAP && button < 9 && lockedSlots.isLocked(button) ? button : canonical);
        return blocked;
    }

    /**
     * Acts only in the world, with no screen open and the selected hotbar slot locked. It drains
     * every pending click of the offhand-swap or drop key when that blocking is enabled. One flash
     * covers however many clicks were drained.
     */
    public static void guardWorldHotkeys(Minecraft minecraft) {
        if (!config.enabled() || minecraft.player == null || minecraft.screen != null) return;
        int selected = minecraft.player.getInventory().getSelectedSlot();
        if (!lockedSlots.isLocked(selected)) return;
        boolean blocked = false;
        if (config.blockOffhandSwap()) {
            while (minecraft.options.keySwapOffhand.consumeClick()) blocked = true;
        }
        if (config.blockDrop()) {
            while (minecraft.options.keyDrop.consumeClick()) blocked = true;
        }
        if (blocked) markBlocked(selected);
    }

    /**
     * Swallows the toggle key in container screens by returning false and lets every other key
     * through. A press over an unlocked player slot locks it at once and saves. Over a locked slot
     * it unlocks at once when the hold time is 0, and otherwise starts a hold that tickHold
     * completes.
     */
    private static boolean allowKeyPress(Screen screen, KeyEvent event) {
        if (!toggleKey.matches(event)) return true;
        if (!(screen instanceof AbstractContainerScreen<?> container)) return true;
        Slot hovered = ((ContainerScreenAccessor) container).slotSeal$getHoveredSlot();
        int canonical = canonicalPlayerSlot(hovered);
        // Repeats of the held key change nothing.
        boolean repeat = unlockKeyDown;
        // Set even when no player slot is hovered, so the key must be released before another
        // press counts.
        unlockKeyDown = true;
        if (canonical < 0 || repeat) return false;
        if (!lockedSlots.isLocked(canonical)) {
            lockedSlots.lock(canonical);
            saveProfile();
            showMessage("message.slotseal.locked");
        } else if (config.unlockHoldMs() == 0) {
            unlock(canonical);
        } else {
            HOLD.begin(canonical, System.currentTimeMillis());
        }
        return false;
    }

    /**
     * Releasing before the hold completes cancels the unlock; the release is also swallowed.
     */
    private static boolean allowKeyRelease(Screen screen, KeyEvent event) {
        if (!toggleKey.matches(event)) return true;
        unlockKeyDown = false;
        HOLD.reset();
        return false;
    }

    /**
     * A hold also ends when the key is no longer down.
     */
    private static void tickHold(Minecraft minecraft) {
        if (!HOLD.isHolding()) return;
        if (!unlockKeyDown) {
            HOLD.reset();
            return;
        }
        // E.g. with 600 ms required, the first tick at least 600 ms after the press unlocks the
        // slot. unlock also resets the hold, so it fires once.
        if (HOLD.completed(System.currentTimeMillis(), config.unlockHoldMs())) unlock(HOLD.slot());
    }

    /**
     * Saves and announces only when the slot was actually locked, but clears the hold either way.
     */
    private static void unlock(int canonical) {
        if (lockedSlots.unlock(canonical)) {
            saveProfile();
            showMessage("message.slotseal.unlocked");
        }
        HOLD.reset();
    }

    /**
     * Draws over every active, locked player-inventory slot, using the menu's slot positions
     * offset by the screen's left and top.
     */
    private static void renderSeals(AbstractContainerScreen<?> screen, GuiGraphicsExtractor graphics) {
        if (!config.enabled()) return;
        ContainerScreenAccessor layout = (ContainerScreenAccessor) screen;
        int left = layout.slotSeal$getLeftPos();
        int top = layout.slotSeal$getTopPos();
        long now = System.currentTimeMillis();
        for (Slot slot : screen.getMenu().slots) {
            int canonical = canonicalPlayerSlot(slot);
            if (canonical < 0 || !lockedSlots.isLocked(canonical) || !slot.isActive()) continue;
            int x = left + slot.x;
            int y = top + slot.y;
            // The flash colour applies only to the last blocked slot and only until
            // blockedUntilMillis.
            int color = canonical == blockedSlot && now < blockedUntilMillis ? 0xFFFF5252 : config.overlayColor();
            // An 18-pixel outline starting one pixel outside the slot origin, plus two filled
            // rectangles toward the slot's upper right.
            graphics.outline(x - 1, y - 1, 18, 18, color);
            graphics.fill(x + 11, y + 2, x + 15, y + 7, color);
            graphics.fill(x + 10, y + 6, x + 16, y + 13, color);
            if (HOLD.isHolding() && HOLD.slot() == canonical) {
                // Bar width scales up to 16 pixels, e.g. 300 ms of 600 ms gives 8.
                int progress = (int) Math.round(16 * HOLD.progress(now, config.unlockHoldMs()));
                graphics.fill(x, y + 15, x + progress, y + 17, 0xFFFFB347);
            }
        }
    }

    /**
     * Returns -1 for a null slot, a slot outside the player's inventory, or an inventory index
     * outside 0-35, so callers can test canonical < 0.
     */
    private static int canonicalPlayerSlot(Slot slot) {
        Minecraft minecraft = Minecraft.getInstance();
        if (slot == null || minecraft.player == null || slot.container != minecraft.player.getInventory()) return -1;
        int canonical = slot.getContainerSlot();
        return LockedSlotSet.isValid(canonical) ? canonical : -1;
    }

    /**
     * GLOBAL keeps the literal id global. PER_SERVER builds an identity from the server address,
     * or the singleplayer level name, or a fixed fallback. It then passes that identity through
     * ProfileHasher.hash before using it as the id.
     */
    private static void loadProfile(Minecraft minecraft) {
        String identity = "global";
        if (config.persistenceScope() == PersistenceScope.PER_SERVER) {
            if (minecraft.getCurrentServer() != null) {
                // Trimming and lowercasing keep case and surrounding spaces in the address from
                // splitting one server into several profiles.
                identity = "server:" + minecraft.getCurrentServer().ip.strip().toLowerCase(Locale.ROOT);
            } else if (minecraft.getSingleplayerServer() != null) {
                identity = "singleplayer:" + minecraft.getSingleplayerServer().getWorldData().getLevelName();
            } else {
                identity = "local-session";
            }
            identity = ProfileHasher.hash(identity);
        }
        profileId = identity;
        // Replaces the set rather than merging, and clears hold and flash state left from the
        // previous profile.
        lockedSlots = profiles.load(profileId);
        resetTransient();
    }

    private static void saveProfile() { profiles.save(profileId, lockedSlots); }

    /**
     * Sanitizes and saves first. If a world is loaded, the profile is reloaded because a scope
     * change can change the id; otherwise only transient state is cleared.
     */
    private static void applyConfig(SlotSealConfig next) {
        config = next.sanitized();
        configRepository.save(config);
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null && minecraft.level != null) loadProfile(minecraft);
        else resetTransient();
    }

    /**
     * The flash restarts on every block, but the message shows only after at least 2000 ms since
     * the last one. E.g. blocks at 0 and 1500 ms give one message, and a block at 2000 ms gives
     * another.
     */
    private static void markBlocked(int canonical) {
        blockedSlot = canonical;
        blockedUntilMillis = System.currentTimeMillis() + 650L;
        if (!config.showBlockedMessage()) return;
        long now = System.currentTimeMillis();
        if (now >= nextBlockedMessageMillis) {
            showMessage("message.slotseal.blocked");
            nextBlockedMessageMillis = now + 2_000L;
        }
    }

    /**
     * Messages are translation keys shown in the overlay; nothing is shown without a player.
     */
    private static void showMessage(String key) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null) minecraft.player.sendOverlayMessage(Component.translatable(key));
    }

    /**
     * Clears the hold and the flash, and lets the next blocked message show immediately.
     */
    private static void resetTransient() {
        HOLD.reset();
        blockedSlot = -1;
        blockedUntilMillis = 0L;
        nextBlockedMessageMillis = 0L;
    }

    /**
     * Nothing is saved here, since every lock change in this class is saved as it happens.
     */
    private static void unloadProfile() {
        lockedSlots = new LockedSlotSet();
        profileId = "global";
        resetTransient();
    }
}
