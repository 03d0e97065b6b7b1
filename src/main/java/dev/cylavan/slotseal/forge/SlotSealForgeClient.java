/*
 * Client-side slot locking for the player's own inventory. It keeps a set of locked inventory
 * positions for each profile, and it cancels container clicks, drags and key actions that
 * SlotInteractionGuard judges would disturb them. It also draws a seal over each locked slot. The
 * Forge listeners registered in the constructor pass every input through canonicalPlayerSlot,
 * which maps a menu slot to its inventory index, so the same position matches in any container
 * screen. The client tick loads the profile whenever the level object changes, drains hotbar drop
 * and offhand-swap clicks aimed at a locked selected slot, and finishes timed unlocks. Locking and
 * unlocking save the profile at once, and transient state such as the hold and the blocked-slot
 * flash is cleared when a profile loads or a screen closes.
 */
package dev.cylavan.slotseal.forge;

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

import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod(SlotSealForgeClient.MOD_ID)
public final class SlotSealForgeClient {
    public static final String MOD_ID = "slotseal";

    /**
     * Registered once when the class loads and shared by both key mappings.
     */
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath(MOD_ID, "controls"));

    private final SlotInteractionGuard guard = new SlotInteractionGuard();
    /**
     * Tracks which slot is being unlocked by holding the toggle key, and supplies that hold's
     * progress and completion.
     */
    private final UnlockHoldController hold = new UnlockHoldController();
    private final SlotSealConfigRepository configRepository;
    private final LockProfileRepository profiles;
    private final KeyMapping toggleKey;
    private final KeyMapping settingsKey;

    private SlotSealConfig config;
    /**
     * Empty until a level loads; loadProfile and unloadProfile replace it as a whole rather than
     * merging into it.
     */
    private LockedSlotSet lockedSlots = new LockedSlotSet();
    /**
     * Stays "global" unless the per-server scope applies, in which case it holds a hashed
     * identity; this is the key passed to profiles.load and profiles.save.
     */
    private String profileId = "global";
    /**
     * Identity hash of the current level object; 0 means no level is loaded, which lets
     * onClientTick unload only once.
     */
    private int activeLevelIdentity;
    /**
     * -1 means no slot flashes; together with blockedUntilMillis it picks the slot drawn in the
     * flash color.
     */
    private int blockedSlot = -1;
    private long blockedUntilMillis;
    private long nextBlockedMessageMillis;
    /**
     * True from a toggle-key press until its release or a reset, so key repeats are ignored and
     * the hold can tell that the key is still down.
     */
    private boolean unlockKeyDown;

    public SlotSealForgeClient() {
        // Both config.json and the profiles directory sit in a slotseal folder under the game's
        // config directory.
        Path root = FMLPaths.CONFIGDIR.get().resolve(MOD_ID);
        configRepository = new SlotSealConfigRepository(root.resolve("config.json"));
        // Loaded once here; after this it is replaced only through applyConfig.
        config = configRepository.load();
        profiles = new LockProfileRepository(root.resolve("profiles"));
        toggleKey = new KeyMapping("key.slotseal.toggle_lock", InputConstants.Type.KEYSYM,
                InputConstants.KEY_L, CATEGORY);
        settingsKey = new KeyMapping("key.slotseal.settings", InputConstants.Type.KEYSYM,
                InputConstants.KEY_RBRACKET, CATEGORY);

        // Key mappings must be handed to the registration event; constructing them does not add
        // them to the controls.
        RegisterKeyMappingsEvent.BUS.addListener(event -> {
            event.register(toggleKey);
            event.register(settingsKey);
        });
        ScreenEvent.Render.Post.BUS.addListener(this::onScreenRendered);
        ScreenEvent.MouseButtonPressed.Pre.BUS.addListener(this::onMousePressed);
        ScreenEvent.MouseDragged.Pre.BUS.addListener(this::onMouseDragged);
        ScreenEvent.KeyPressed.Pre.BUS.addListener(this::onKeyPressed);
        ScreenEvent.KeyReleased.Pre.BUS.addListener(this::onKeyReleased);
        // Key releases are only seen here while a screen is open, so closing a screen clears the
        // held-key flag and any hold that would otherwise stay stuck.
        ScreenEvent.Closing.BUS.addListener(event -> resetTransient());
        TickEvent.ClientTickEvent.Pre.BUS.addListener(event -> onClientTick(Minecraft.getInstance()));
    }

    private void onClientTick(Minecraft minecraft) {
        // Every queued press is drained each tick so presses made while another screen is open
        // don't pile up; the settings open only when no screen is showing, with no parent to
        // return to.
        while (settingsKey.consumeClick()) {
            if (minecraft.screen == null) {
                minecraft.setScreen(new SlotSealSettingsScreen(null, config, this::applyConfig));
            }
        }

        // Leaving a world drops the lock state once; the nonzero check keeps this from running
        // again on every tick without a level.
        if (minecraft.player == null || minecraft.level == null) {
            if (activeLevelIdentity != 0) {
                unloadProfile();
            }
            return;
        }

        // A new level object, such as after a dimension change or joining another server, reloads
        // the profile, which also resets transient state.
        int identity = System.identityHashCode(minecraft.level);
        if (identity != activeLevelIdentity) {
            activeLevelIdentity = identity;
            loadProfile(minecraft);
        }

        // With no screen open and the selected hotbar slot locked, this tick's queued drop and
        // offhand-swap clicks are drained here, before the game's own key handling can consume
        // them, so the action never happens.
        if (minecraft.screen == null && config.enabled()) {
            int selected = minecraft.player.getInventory().getSelectedSlot();
            if (lockedSlots.isLocked(selected)) {
                boolean blocked = false;
                if (config.blockOffhandSwap()) {
                    while (minecraft.options.keySwapOffhand.consumeClick()) {
                        blocked = true;
                    }
                }
                if (config.blockDrop()) {
                    while (minecraft.options.keyDrop.consumeClick()) {
                        blocked = true;
                    }
                }
                if (blocked) {
                    markBlocked(selected);
                }
            }
        }

        // A released key ends the hold early; otherwise, once config.unlockHoldMs has passed since
        // hold.begin, the slot unlocks.
        if (hold.isHolding()) {
            if (!unlockKeyDown) {
                hold.reset();
            } else if (hold.completed(System.currentTimeMillis(), config.unlockHoldMs())) {
                unlock(hold.slot());
            }
        }
    }

    private void applyConfig(SlotSealConfig next) {
        // Sanitized once and then saved; the profile reloads because a changed persistence scope
        // may select a different profile.
        config = next.sanitized();
        configRepository.save(config);
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null && minecraft.level != null) {
            loadProfile(minecraft);
        } else {
            resetTransient();
        }
    }

    /**
     * Returning true consumes the click. Shift-clicks are judged as quick moves and other clicks
     * as pickups. growth is set only for a plain click on a player slot where the carried stack
     * would merge, e.g. carrying 10 of an item onto 40 of the same item with a max stack of 64.
     */
    private boolean onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> container)) {
            return false;
        }

        Slot hovered = container.hoveredSlot;
        // -1 for a slot that isn't the player's own inventory, including no hovered slot, which
        // makes personal false.
        int canonical = canonicalPlayerSlot(hovered);
        boolean personal = canonical >= 0;
        boolean growth = false;
        boolean shiftDown = isShiftDown();
        if (personal && !shiftDown) {
            ItemStack carried = container.getMenu().getCarried();
            ItemStack target = hovered.getItem();
            growth = !carried.isEmpty() && !target.isEmpty()
                    && ItemStack.isSameItemSameComponents(carried, target)
                    && target.getCount() < target.getMaxStackSize();
        }

        InteractionKind kind = shiftDown ? InteractionKind.QUICK_MOVE : InteractionKind.PICKUP;
        boolean blocked = guard.shouldBlock(config, lockedSlots, personal, canonical, kind,
                event.getButton(), growth);
        if (blocked) {
            markBlocked(canonical);
        }
        return blocked;
    }

    private boolean onMouseDragged(ScreenEvent.MouseDragged.Pre event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> container)) {
            return false;
        }
        int canonical = canonicalPlayerSlot(container.hoveredSlot);
        // Any drag over a locked slot is consumed while sealing is enabled, with no rules per
        // button.
        boolean blocked = canonical >= 0 && lockedSlots.isLocked(canonical) && config.enabled();
        if (blocked) {
            markBlocked(canonical);
        }
        return blocked;
    }

    private boolean onKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> container)) {
            return false;
        }
        KeyEvent key = event.getInfo();
        int canonical = canonicalPlayerSlot(container.hoveredSlot);

        // The toggle key works even while sealing is disabled, and it is consumed even when no
        // player slot is hovered. Locking saves at once. Unlocking is instant at 0 ms; otherwise a
        // hold starts. Repeats of the held key change nothing.
        if (toggleKey.matches(key)) {
            if (unlockKeyDown) {
                return true;
            }
            unlockKeyDown = true;
            if (canonical < 0) {
                return true;
            }
            if (!lockedSlots.isLocked(canonical)) {
                lockedSlots.lock(canonical);
                saveProfile();
                showMessage("message.slotseal.locked");
            } else if (config.unlockHoldMs() == 0) {
                unlock(canonical);
            } else {
                hold.begin(canonical, System.currentTimeMillis());
            }
            return true;
        }

        if (!config.enabled()) {
            return false;
        }

        // Raw keys 1 to 9 map to hotbar indices 0 to 8; e.g. key 3 gives 2.
        int numberTarget = key.key() >= InputConstants.KEY_1 && key.key() <= InputConstants.KEY_9
                ? key.key() - InputConstants.KEY_1
                : -1;
        // Number keys and the offhand key both count as swaps and the drop key as a throw; any
        // other key passes through unconsumed.
        InteractionKind kind = numberTarget >= 0 ? InteractionKind.SWAP
                : Minecraft.getInstance().options.keySwapOffhand.matches(key) ? InteractionKind.SWAP
                : Minecraft.getInstance().options.keyDrop.matches(key) ? InteractionKind.THROW
                : null;
        if (kind == null) {
            return false;
        }
        int swapTarget = numberTarget >= 0 ? numberTarget
                : kind == InteractionKind.SWAP ? Inventory.SLOT_OFFHAND : -1;
        // The swap target travels in the button argument: a hotbar slot, the offhand slot, or -1
        // for a throw.
        boolean blocked = guard.shouldBlock(config, lockedSlots, canonical >= 0, canonical, kind,
                swapTarget, false);
        if (blocked) {
            // For number-key swaps into a locked hotbar slot, that destination flashes, not the
            // hovered slot.
            markBlocked(lockedSlots.isLocked(numberTarget) ? numberTarget : canonical);
        }
        return blocked;
    }

    /**
     * Any release of the toggle key ends a hold in progress, so letting go before the hold
     * completes cancels the unlock.
     */
    private boolean onKeyReleased(ScreenEvent.KeyReleased.Pre event) {
        if (!toggleKey.matches(event.getInfo())) {
            return false;
        }
        unlockKeyDown = false;
        hold.reset();
        return true;
    }

    private void onScreenRendered(ScreenEvent.Render.Post event) {
        // Seals are drawn after the screen so they sit above the items; nothing is drawn while
        // sealing is disabled.
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> container) || !config.enabled()) {
            return;
        }
        renderSeals(container, event.getGuiGraphics());
    }

    private void renderSeals(AbstractContainerScreen<?> screen, GuiGraphicsExtractor graphics) {
        long now = System.currentTimeMillis();
        for (Slot slot : screen.getMenu().slots) {
            int canonical = canonicalPlayerSlot(slot);
            // Slots that aren't the player's, aren't locked or aren't active are skipped.
            if (canonical < 0 || !lockedSlots.isLocked(canonical) || !slot.isActive()) {
                continue;
            }
            int x = screen.leftPos + slot.x;
            int y = screen.topPos + slot.y;
            // For 650 ms after markBlocked names this slot it takes the fixed flash color;
            // otherwise it uses the configured overlay color.
            int color = canonical == blockedSlot && now < blockedUntilMillis
                    ? 0xFFFF5252 : config.overlayColor();
            // The 18-pixel outline wraps the 16-pixel slot with a one-pixel margin, and the two
            // fills draw a small glyph in its upper right.
            graphics.outline(x - 1, y - 1, 18, 18, color);
            graphics.fill(x + 11, y + 2, x + 15, y + 7, color);
            graphics.fill(x + 10, y + 6, x + 16, y + 13, color);

            if (hold.isHolding() && hold.slot() == canonical) {
                // Hold progress is scaled to the 16-pixel slot width; e.g. 0.5 gives a bar 8
                // pixels wide along the bottom of the slot.
                int progress = (int) Math.round(16.0 * hold.progress(now, config.unlockHoldMs()));
                graphics.fill(x, y + 15, x + progress, y + 17, 0xFFFFB347);
            }
        }
    }

    /**
     * Only slots backed by the player's own inventory count. The container index is returned, not
     * the menu index, so one inventory position has the same number in every menu; indices that
     * LockedSlotSet rejects give -1.
     */
    private int canonicalPlayerSlot(Slot slot) {
        Minecraft minecraft = Minecraft.getInstance();
        if (slot == null || minecraft.player == null || slot.container != minecraft.player.getInventory()) {
            return -1;
        }
        int canonical = slot.getContainerSlot();
        return LockedSlotSet.isValid(canonical) ? canonical : -1;
    }

    /**
     * Either shift key counts.
     */
    private static boolean isShiftDown() {
        Minecraft minecraft = Minecraft.getInstance();
        return InputConstants.isKeyDown(minecraft.getWindow(), InputConstants.KEY_LSHIFT)
                || InputConstants.isKeyDown(minecraft.getWindow(), InputConstants.KEY_RSHIFT);
    }

    private void loadProfile(Minecraft minecraft) {
        // Global scope always uses the fixed "global" profile. Under per-server scope, a
        // multiplayer address is trimmed and lowercased so variants differing only in case or
        // spaces share a profile; singleplayer uses the world's level name, and anything else
        // falls back to a shared local-session profile. That string is hashed before it becomes
        // the profile id.
        String identity = "global";
        if (config.persistenceScope() == PersistenceScope.PER_SERVER) {
            if (minecraft.getCurrentServer() != null) {
                identity = "server:" + minecraft.getCurrentServer().ip.strip().toLowerCase(Locale.ROOT);
            } else if (minecraft.getSingleplayerServer() != null) {
                identity = "singleplayer:" + minecraft.getSingleplayerServer().getWorldData().getLevelName();
            } else {
                identity = "local-session";
            }
            identity = ProfileHasher.hash(identity);
        }
        profileId = identity;
        lockedSlots = profiles.load(profileId);
        resetTransient();
    }

    private void saveProfile() {
        profiles.save(profileId, lockedSlots);
    }

    /**
     * The hold is cleared even when the slot was already unlocked, so a completed hold can't fire
     * again on the next tick. The key stays down until its release, so its repeats can't lock the
     * slot again.
     */
    private void unlock(int canonical) {
        if (lockedSlots.unlock(canonical)) {
            saveProfile();
            showMessage("message.slotseal.unlocked");
        }
        hold.reset();
    }

    /**
     * The flash lasts 650 ms, and messages are throttled to one per 2000 ms. For example, blocks
     * at 0 ms and 1500 ms both flash but only the first shows a message; the next message can
     * appear from 2000 ms.
     */
    private void markBlocked(int canonical) {
        blockedSlot = canonical;
        blockedUntilMillis = System.currentTimeMillis() + 650L;
        long now = System.currentTimeMillis();
        if (config.showBlockedMessage() && now >= nextBlockedMessageMillis) {
            showMessage("message.slotseal.blocked");
            nextBlockedMessageMillis = now + 2_000L;
        }
    }

    private static void showMessage(String key) {
        if (Minecraft.getInstance().player != null) {
            // An overlay message shows above the hotbar rather than in chat.
            Minecraft.getInstance().player.sendOverlayMessage(Component.translatable(key));
        }
    }

    /**
     * The lock set is kept; only the hold, the key flag, the flash and the message throttle are
     * cleared.
     */
    private void resetTransient() {
        hold.reset();
        unlockKeyDown = false;
        blockedSlot = -1;
        blockedUntilMillis = 0L;
        nextBlockedMessageMillis = 0L;
    }

    /**
     * Returns to an empty global set without saving, so nothing from the last world shows or is
     * written.
     */
    private void unloadProfile() {
        activeLevelIdentity = 0;
        lockedSlots = new LockedSlotSet();
        profileId = "global";
        resetTransient();
    }
}
