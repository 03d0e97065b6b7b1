/*
 * Lets the player seal slots of their own inventory on the client, then cancels screen clicks,
 * drags and keys, plus the drop and offhand-swap keys in the world, that would move items out of
 * sealed slots. The constructor loads the config and registers key mappings on the mod bus and the
 * rest of its listeners on the game bus. Each client tick reloads the lock profile when the level
 * instance changes and finishes timed unlocks. Screen events map the hovered slot to its inventory
 * index and ask SlotInteractionGuard whether to cancel, and the render event draws the seals. The
 * lock set, the profile id and the transient hold and flash fields are shared by all handlers, and
 * resetTransient clears the transient ones.
 */
package dev.cylavan.slotseal.neoforge;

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

import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * With the client dist set, this class is loaded only on the physical client, so it can use client
 * classes such as Minecraft directly.
 */
@Mod(value = SlotSealNeoForgeClient.MOD_ID, dist = Dist.CLIENT)
public final class SlotSealNeoForgeClient {
    public static final String MOD_ID = "slotseal";

    /**
     * Both key mappings use this category, so it is registered with them in registerKeyMappings.
     */
    private static final KeyMapping.Category CATEGORY = new KeyMapping.Category(
            Identifier.fromNamespaceAndPath(MOD_ID, "controls")
    );

    private final SlotInteractionGuard guard = new SlotInteractionGuard();
    private final UnlockHoldController hold = new UnlockHoldController();
    private final SlotSealConfigRepository configRepository;
    private SlotSealConfig config;
    private final LockProfileRepository profiles;
    private final KeyMapping toggleKey;
    private final KeyMapping settingsKey;
    private LockedSlotSet lockedSlots = new LockedSlotSet();
    /**
     * Holds the literal "global" when no level is loaded or the scope is global, and a hashed
     * identity otherwise.
     */
    private String profileId = "global";
    /**
     * Identity hash of the loaded level; 0 means none is loaded, so the next level seen triggers
     * loadProfile.
     */
    private int activeLevelIdentity;
    /**
     * Inventory index to flash red, or -1 for none; the flash shows only while the current time is
     * before blockedUntilMillis.
     */
    private int blockedSlot = -1;
    private long blockedUntilMillis;
    private long nextBlockedMessageMillis;
    /**
     * True from a toggle-key press in a screen until its release, so key-repeat presses are
     * ignored and a release cancels a running hold.
     */
    private boolean unlockKeyDown;

    public SlotSealNeoForgeClient(IEventBus modEventBus, ModContainer modContainer) {
        final var root = FMLPaths.CONFIGDIR.get().resolve("slotseal");
        this.configRepository = new SlotSealConfigRepository(root.resolve("config.json"));
        // The config is replaced later only through applyConfig.
        this.config = this.configRepository.load();
        this.profiles = new LockProfileRepository(root.resolve("profiles"));
        this.toggleKey = new KeyMapping(
                "key.slotseal.toggle_lock",
                InputConstants.Type.KEYSYM,
                InputConstants.KEY_L,
                CATEGORY
        );
        this.settingsKey = new KeyMapping(
                "key.slotseal.settings",
                InputConstants.Type.KEYSYM,
                InputConstants.KEY_RBRACKET,
                CATEGORY
        );

        modEventBus.addListener(this::registerKeyMappings);
        NeoForge.EVENT_BUS.addListener(this::onScreenRendered);
        NeoForge.EVENT_BUS.addListener(this::onMousePressed);
        NeoForge.EVENT_BUS.addListener(this::onMouseDragged);
        NeoForge.EVENT_BUS.addListener(this::onKeyPressed);
        NeoForge.EVENT_BUS.addListener(this::onKeyReleased);
        NeoForge.EVENT_BUS.addListener(this::onScreenClosing);
        NeoForge.EVENT_BUS.addListener(this::onClientTick);
    }

    private void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.registerCategory(CATEGORY);
        event.register(toggleKey);
        event.register(settingsKey);
    }

    private void onClientTick(ClientTickEvent.Pre event) {
        final var minecraft = Minecraft.getInstance();
        // All queued clicks are drained, and the settings screen opens only when no other screen
        // is open; its null parent means closing it returns to the game.
        while (settingsKey.consumeClick()) {
            if (minecraft.screen == null) {
                minecraft.setScreen(new SlotSealSettingsScreen(null, this.config, this::applyConfig));
            }
        }
        if (minecraft.player == null || minecraft.level == null) {
            // The guard makes the unload run once on leaving a world rather than on every tick
            // with no level.
            if (this.activeLevelIdentity != 0) unloadProfile();
            return;
        }

        // A new level instance means a new world or server, so the matching profile is reloaded.
        final var levelIdentity = System.identityHashCode(minecraft.level);
        if (levelIdentity != this.activeLevelIdentity) {
            this.activeLevelIdentity = levelIdentity;
            loadProfile(minecraft);
        }

        // Outside screens, drop and offhand-swap presses over a sealed selected hotbar slot are
        // drained from their key mappings, so none are left for later handling of those keys.
        if (minecraft.screen == null && config.enabled()) {
            final var selectedSlot = minecraft.player.getInventory().getSelectedSlot();
            if (lockedSlots.isLocked(selectedSlot)) {
                var blocked = false;
                if (config.blockOffhandSwap()) {
                    while (minecraft.options.keySwapOffhand.consumeClick()) blocked = true;
                }
                if (config.blockDrop()) {
                    while (minecraft.options.keyDrop.consumeClick()) blocked = true;
                }
                if (blocked) markBlocked(selectedSlot);
            }
        }

        if (hold.isHolding()) {
            // A hold finishes only while the key is still down; a release since the last tick
            // drops it.
            if (!unlockKeyDown) {
                hold.reset();
            } else if (hold.completed(System.currentTimeMillis(), config.unlockHoldMs())) {
                unlock(hold.slot());
            }
        }
    }

    private void applyConfig(SlotSealConfig newConfig) {
        // The profile is reloaded because a scope change can change which profile id applies; with
        // no world loaded only transient state is cleared.
        this.config = newConfig.sanitized();
        this.configRepository.save(this.config);
        final var minecraft = Minecraft.getInstance();
        if (minecraft.player != null && minecraft.level != null) {
            loadProfile(minecraft);
        } else {
            resetTransient();
        }
    }

    private void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
        final var slot = screen.hoveredSlot;
        final var canonicalSlot = canonicalPlayerSlot(slot);
        final var playerSlot = canonicalSlot >= 0;
        final var shiftDown = isShiftDown();
        // True only for an unshifted click on a player slot while carrying the same item with room
        // left, e.g. carrying 10 stone over 20 stone with a maximum of 64 gives true, while a full
        // 64 stack or a held Shift gives false.
        final var growth = playerSlot && !shiftDown && !screen.getMenu().getCarried().isEmpty()
                && !slot.getItem().isEmpty()
                && ItemStack.isSameItemSameComponents(screen.getMenu().getCarried(), slot.getItem())
                && slot.getItem().getCount() < slot.getItem().getMaxStackSize();
        // Shift selects a quick move whichever button was pressed.
        final var kind = shiftDown ? InteractionKind.QUICK_MOVE : InteractionKind.PICKUP;
        final var blocked = guard.shouldBlock(config, lockedSlots, playerSlot, canonicalSlot, kind, event.getButton(), growth);
        // The flash is set before cancelling so the blocked slot shows red on the next render.
        if (blocked) markBlocked(canonicalSlot);
        if (!blocked) return;
        event.setCanceled(true);
    }

    private void onMouseDragged(ScreenEvent.MouseDragged.Pre event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
        final var canonicalSlot = canonicalPlayerSlot(screen.hoveredSlot);
        // A drag over a sealed slot is cancelled outright, without asking the guard.
        final var blocked = canonicalSlot >= 0 && lockedSlots.isLocked(canonicalSlot) && config.enabled();
        if (blocked) markBlocked(canonicalSlot);
        if (blocked) event.setCanceled(true);
    }

    private void onKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
        final var key = event.getKeyEvent();
        final var canonicalSlot = canonicalPlayerSlot(screen.hoveredSlot);

        // The toggle key is handled and consumed even when the mod is disabled, so slots can still
        // be locked or unlocked.
        if (toggleKey.matches(key)) {
            // A repeat of the held key changes nothing.
            final var repeat = unlockKeyDown;
            unlockKeyDown = true;
            if (canonicalSlot < 0 || repeat) {
                event.setCanceled(true);
                return;
            }
            // A first press over an unsealed slot seals it and saves; over a sealed slot it
            // unlocks at once when the hold time is 0, otherwise it starts a hold that
            // onClientTick completes.
            if (!lockedSlots.isLocked(canonicalSlot)) {
                lockedSlots.lock(canonicalSlot);
                saveProfile();
                showMessage("message.slotseal.locked");
            } else if (config.unlockHoldMs() == 0) {
                unlock(canonicalSlot);
            } else {
                hold.begin(canonicalSlot, System.currentTimeMillis());
            }
            event.setCanceled(true);
            return;
        }

        if (!config.enabled()) return;
        // The number-key codes are consecutive, so KEY_1 to KEY_9 map to hotbar indexes 0 to 8,
        // e.g. KEY_3 gives 2; any other key gives -1.
        final var hotbarTarget = key.key() >= InputConstants.KEY_1 && key.key() <= InputConstants.KEY_9
                ? key.key() - InputConstants.KEY_1
                : -1;
        // Number keys and the offhand key count as swaps and the drop key as a throw; any other
        // key is left alone.
        final var kind = hotbarTarget >= 0 ? InteractionKind.SWAP
                : Minecraft.getInstance().options.keySwapOffhand.matches(key) ? InteractionKind.SWAP
                : Minecraft.getInstance().options.keyDrop.matches(key) ? InteractionKind.THROW : null;
        if (kind == null) return;

        // The swap destination goes in the button argument: the hotbar index for number keys,
        // Inventory.SLOT_OFFHAND for the offhand key, and -1 for a throw.
        final var swapTarget = hotbarTarget >= 0 ? hotbarTarget
                : kind == InteractionKind.SWAP ? Inventory.SLOT_OFFHAND : -1;
        final var blocked = guard.shouldBlock(config, lockedSlots, canonicalSlot >= 0, canonicalSlot, kind, swapTarget, false);
        // For number-key swaps into a locked hotbar slot, that slot is the one flashed, not the
        // hovered one.
        if (blocked) markBlocked(lockedSlots.isLocked(hotbarTarget) ? hotbarTarget : canonicalSlot);
        if (blocked) event.setCanceled(true);
    }

    private void onKeyReleased(ScreenEvent.KeyReleased.Pre event) {
        // The release is cancelled as well as the press, and clearing the hold means an unlock
        // needs one unbroken hold of the full time.
        if (!toggleKey.matches(event.getKeyEvent())) return;
        this.unlockKeyDown = false;
        this.hold.reset();
        event.setCanceled(true);
    }

    private void onScreenClosing(ScreenEvent.Closing event) {
        // Key releases are only seen as screen events, so a release after a screen closes would
        // leave unlockKeyDown true and make the next toggle press look like a repeat.
        resetTransient();
    }

    private void onScreenRendered(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen) || !config.enabled()) return;
        renderSeals(screen, event.getGuiGraphics());
    }

    private void renderSeals(AbstractContainerScreen<?> screen, GuiGraphicsExtractor graphics) {
        final var now = System.currentTimeMillis();
        for (var slot : screen.getMenu().slots) {
            final var canonicalSlot = canonicalPlayerSlot(slot);
            // Only active slots of the player's inventory that are sealed are drawn.
            if (canonicalSlot < 0 || !lockedSlots.isLocked(canonicalSlot) || !slot.isActive()) continue;
            final var left = screen.leftPos + slot.x;
            final var top = screen.topPos + slot.y;
            final var blocked = canonicalSlot == blockedSlot && now < blockedUntilMillis;
            final var color = blocked ? 0xFFFF5252 : config.overlayColor();
            // Slot outline plus a small padlock in the top-right corner.
            graphics.outline(left - 1, top - 1, 18, 18, color);
            graphics.fill(left + 11, top + 2, left + 15, top + 7, color);
            graphics.fill(left + 10, top + 6, left + 16, top + 13, color);

            if (hold.isHolding() && hold.slot() == canonicalSlot) {
                // Hold progress is scaled to the 16-pixel slot width, e.g. a progress of 0.5 draws
                // an 8-pixel bar.
                final var completed = (int) Math.round(16.0 * hold.progress(now, config.unlockHoldMs()));
                graphics.fill(left, top + 15, left + completed, top + 17, 0xFFFFB347);
            }
        }
    }

    /**
     * Returns the slot's index in the player's Inventory, which stays the same across menus, or -1
     * when the slot is null, there is no player, the slot belongs to another container, or
     * LockedSlotSet rejects the index.
     */
    private int canonicalPlayerSlot(Slot slot) {
        final var minecraft = Minecraft.getInstance();
        if (slot == null || minecraft.player == null || slot.container != minecraft.player.getInventory()) {
            return -1;
        }
        final var canonical = slot.getContainerSlot();
        return LockedSlotSet.isValid(canonical) ? canonical : -1;
    }

    private static boolean isShiftDown() {
        final var minecraft = Minecraft.getInstance();
        return InputConstants.isKeyDown(minecraft.getWindow(), InputConstants.KEY_LSHIFT)
                || InputConstants.isKeyDown(minecraft.getWindow(), InputConstants.KEY_RSHIFT);
    }

    private void loadProfile(Minecraft minecraft) {
        var identity = "global";
        // Per-server identities use the stripped, lower-cased server address, the singleplayer
        // level name, or "local-session", and are then hashed; e.g. " MyHost " becomes
        // "server:myhost" before hashing.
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
        this.profileId = identity;
        this.lockedSlots = profiles.load(profileId);
        // Clears any hold or flash left over from the previous profile.
        resetTransient();
    }

    private void saveProfile() {
        profiles.save(profileId, lockedSlots);
    }

    /**
     * The hold is cleared even when the slot was already unlocked. The key stays down until its
     * release, so a held key can neither restart the hold nor lock the slot again.
     */
    private void unlock(int slot) {
        // Saving and the message happen only when lockedSlots.unlock reports a change.
        if (lockedSlots.unlock(slot)) {
            saveProfile();
            showMessage("message.slotseal.unlocked");
        }
        hold.reset();
    }

    private void markBlocked(int slot) {
        this.blockedSlot = slot;
        this.blockedUntilMillis = System.currentTimeMillis() + 650L;
        final var now = System.currentTimeMillis();
        // Each block restarts the 650 ms flash, but the message shows at most once per 2 s, e.g.
        // blocks at 0, 500 and 2100 ms show it at 0 and 2100 ms.
        if (config.showBlockedMessage() && now >= nextBlockedMessageMillis) {
            showMessage("message.slotseal.blocked");
            nextBlockedMessageMillis = now + 2_000L;
        }
    }

    private static void showMessage(String translationKey) {
        if (Minecraft.getInstance().player != null) {
            // Shown as an overlay message above the hotbar; with no player it is skipped.
            Minecraft.getInstance().player.sendOverlayMessage(Component.translatable(translationKey));
        }
    }

    /**
     * Leaves the lock set and profile id untouched.
     */
    private void resetTransient() {
        hold.reset();
        unlockKeyDown = false;
        blockedSlot = -1;
        blockedUntilMillis = 0L;
        nextBlockedMessageMillis = 0L;
    }

    private void unloadProfile() {
        // Resetting to 0 lets the next level seen in onClientTick load its profile.
        activeLevelIdentity = 0;
        lockedSlots = new LockedSlotSet();
        profileId = "global";
        resetTransient();
    }
}
