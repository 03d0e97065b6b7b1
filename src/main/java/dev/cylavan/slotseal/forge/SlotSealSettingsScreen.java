/*
 * A settings screen that edits a private working copy of SlotSealConfig and passes it to the
 * caller's save handler only when Done is pressed; Cancel and Escape return to the parent screen
 * and drop the edits. init lays out toggle and cycle buttons, and each click rebuilds working
 * through create and then relabels its button from it. extractRenderState draws the panel behind
 * those buttons using the same centered geometry. Reset replaces working with the defaults and
 * rebuilds every widget so all the labels show them.
 */
package dev.cylavan.slotseal.forge;

import dev.cylavan.slotseal.config.PersistenceScope;
import dev.cylavan.slotseal.config.SlotSealConfig;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

final class SlotSealSettingsScreen extends Screen {
    private static final int PANEL_WIDTH = 420;
    private static final int PANEL_HEIGHT = 280;
    private static final int CYAN = 0xFF4DD0E1;
    private static final int BLUE = 0xFF4C8DFF;
    private static final int GREEN = 0xFF54E38E;
    private static final int GOLD = 0xFFFFC857;
    private static final int MUTED = 0xFF93A4B8;

    private final Screen parent;
    private final Consumer<SlotSealConfig> saveHandler;
    /**
     * Each edit replaces this with a new sanitized config built by create.
     */
    private SlotSealConfig working;

    /**
     * parent may be null, as when the client tick opens this screen; closing then leaves no screen
     * open.
     */
    SlotSealSettingsScreen(Screen parent, SlotSealConfig initial, Consumer<SlotSealConfig> saveHandler) {
        super(Component.translatable("screen.slotseal.settings"));
        this.parent = parent;
        this.working = initial.sanitized();
        this.saveHandler = saveHandler;
    }

    @Override
    protected void init() {
        // The panel is capped at 420 by 280 and shrinks to keep 12 pixels on each side in small
        // windows. For a width of 300: panelWidth 276, contentWidth 244, columnWidth 118, and the
        // right column at left+142, so the left column spans left+16 to left+134 with an 8-pixel
        // gap.
        int panelWidth = Math.min(PANEL_WIDTH, width - 24);
        int panelHeight = Math.min(PANEL_HEIGHT, height - 24);
        int left = (width - panelWidth) / 2;
        int top = (height - panelHeight) / 2;
        int contentWidth = panelWidth - 32;
        int columnWidth = (contentWidth - 8) / 2;
        int right = left + 24 + columnWidth;

        // The enabled toggle spans both columns, and each row sits 26 pixels below the last.
        addToggle(left + 16, top + 40, contentWidth, "option.slotseal.enabled",
                () -> working.enabled(), this::setEnabled);
        addCycle(left + 16, top + 66, columnWidth, "option.slotseal.scope",
                this::scopeLabel, this::cycleScope);
        addCycle(right, top + 66, columnWidth, "option.slotseal.unlock_hold",
                this::holdLabel, this::cycleHold);

        // Each of the four guard toggles passes its new value in its own position and re-reads the
        // other three from working, so one click changes only one flag.
        addToggle(left + 16, top + 92, columnWidth, "option.slotseal.drop",
                () -> working.blockDrop(), value -> setGuards(value, working.blockOffhandSwap(),
                        working.allowStackGrowth(), working.showBlockedMessage()));
        addToggle(right, top + 92, columnWidth, "option.slotseal.offhand",
                () -> working.blockOffhandSwap(), value -> setGuards(working.blockDrop(), value,
                        working.allowStackGrowth(), working.showBlockedMessage()));
        addToggle(left + 16, top + 118, columnWidth, "option.slotseal.growth",
                () -> working.allowStackGrowth(), value -> setGuards(working.blockDrop(),
                        working.blockOffhandSwap(), value, working.showBlockedMessage()));
        addToggle(right, top + 118, columnWidth, "option.slotseal.message",
                () -> working.showBlockedMessage(), value -> setGuards(working.blockDrop(),
                        working.blockOffhandSwap(), working.allowStackGrowth(), value));

        // The footer sits 30 pixels above the panel bottom and holds three equal buttons 4 pixels
        // apart; e.g. a contentWidth of 388 gives 126 each.
        int footerY = top + panelHeight - 30;
        int footerWidth = (contentWidth - 8) / 3;
        addRenderableWidget(Button.builder(Component.translatable("action.slotseal.reset"), button -> {
            working = SlotSealConfig.defaults();
            // Rebuilding is needed because each button fixed its label when it was built.
            rebuildWidgets();
        }).bounds(left + 16, footerY, footerWidth, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> closeWithoutSaving())
                .bounds(left + 20 + footerWidth, footerY, footerWidth, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> saveAndClose())
                .bounds(left + 24 + footerWidth * 2, footerY, footerWidth, 20).build());
    }

    /**
     * A click flips the current value and then reads it back for the label, so the label shows
     * what create and sanitized actually kept.
     */
    private void addToggle(int x, int y, int buttonWidth, String key,
                           Supplier<Boolean> getter, Consumer<Boolean> setter) {
        addRenderableWidget(Button.builder(label(key, state(getter.get())), button -> {
            setter.accept(!getter.get());
            button.setMessage(label(key, state(getter.get())));
        }).bounds(x, y, buttonWidth, 20).build());
    }

    /**
     * Works like addToggle, except that advance picks the next value.
     */
    private void addCycle(int x, int y, int buttonWidth, String key,
                          Supplier<Component> value, Runnable advance) {
        addRenderableWidget(Button.builder(label(key, value.get()), button -> {
            advance.run();
            button.setMessage(label(key, value.get()));
        }).bounds(x, y, buttonWidth, 20).build());
    }

    /**
     * The option name and its value are combined through the format key.
     */
    private Component label(String key, Component value) {
        return Component.translatable("format.slotseal.option", Component.translatable(key), value);
    }

    private Component state(boolean value) {
        return Component.translatable(value ? "options.on" : "options.off");
    }

    /**
     * Any scope other than GLOBAL is labeled as per-server.
     */
    private Component scopeLabel() {
        return Component.translatable(working.persistenceScope() == PersistenceScope.GLOBAL
                ? "scope.slotseal.global" : "scope.slotseal.server");
    }

    private Component holdLabel() {
        // Zero is shown as instant, matching the client's immediate unlock at 0 ms.
        return working.unlockHoldMs() == 0
                ? Component.translatable("value.slotseal.instant")
                : Component.translatable("value.slotseal.milliseconds", working.unlockHoldMs());
    }

    private void setEnabled(boolean value) {
        working = create(value, working.persistenceScope(), working.unlockHoldMs(),
                working.blockDrop(), working.blockOffhandSwap(), working.allowStackGrowth(),
                working.showBlockedMessage());
    }

    private void cycleScope() {
        PersistenceScope next = working.persistenceScope() == PersistenceScope.GLOBAL
                ? PersistenceScope.PER_SERVER : PersistenceScope.GLOBAL;
        working = create(working.enabled(), next, working.unlockHoldMs(), working.blockDrop(),
                working.blockOffhandSwap(), working.allowStackGrowth(), working.showBlockedMessage());
    }

    /**
     * Steps to the first preset above the current value and wraps to 0 after the largest; e.g. 600
     * goes to 900, 1200 to 0, and an off-preset 450 to 600.
     */
    private void cycleHold() {
        int[] values = {0, 300, 600, 900, 1_200};
        int next = values[0];
        for (int value : values) {
            if (value > working.unlockHoldMs()) {
                next = value;
                break;
            }
        }
        working = create(working.enabled(), working.persistenceScope(), next, working.blockDrop(),
                working.blockOffhandSwap(), working.allowStackGrowth(), working.showBlockedMessage());
    }

    private void setGuards(boolean drop, boolean offhand, boolean growth, boolean message) {
        working = create(working.enabled(), working.persistenceScope(), working.unlockHoldMs(),
                drop, offhand, growth, message);
    }

    /**
     * Every edit rebuilds a whole config with CURRENT_SCHEMA and keeps the overlay color, which
     * this screen does not edit.
     */
    private SlotSealConfig create(boolean enabled, PersistenceScope scope, int hold, boolean drop,
                                  boolean offhand, boolean growth, boolean message) {
        return new SlotSealConfig(
                SlotSealConfig.CURRENT_SCHEMA, enabled, scope, hold, drop, offhand,
                growth, working.overlayColor(), message).sanitized();
    }

    private void saveAndClose() {
        // Sanitized again before the handler receives it, after which the parent screen comes
        // back.
        saveHandler.accept(working.sanitized());
        minecraft.setScreen(parent);
    }

    private void closeWithoutSaving() {
        minecraft.setScreen(parent);
    }

    /**
     * Escape leads here, so it discards the edits just as Cancel does.
     */
    @Override
    public void onClose() {
        closeWithoutSaving();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Uses the same geometry as init, so the panel lines up with the buttons after a resize.
        int panelWidth = Math.min(PANEL_WIDTH, width - 24);
        int panelHeight = Math.min(PANEL_HEIGHT, height - 24);
        int left = (width - panelWidth) / 2;
        int top = (height - panelHeight) / 2;
        // The panel is drawn before super.extractRenderState so the buttons sit on top of it.
        graphics.fill(left, top, left + panelWidth, top + panelHeight, 0xF00F141C);
        graphics.outline(left, top, panelWidth, panelHeight, CYAN);
        graphics.fill(left + 1, top + 1, left + panelWidth - 1, top + 5, BLUE);
        graphics.centeredText(font, title, width / 2, top + 14, 0xFFFFFFFF);
        graphics.centeredText(font, Component.translatable("screen.slotseal.settings_subtitle"),
                width / 2, top + 28, MUTED);
        // The usage hint is wrapped to the panel's inner width and cut off after two lines.
        drawWrapped(graphics, Component.translatable("hint.slotseal.usage"),
                left + 16, top + 148, panelWidth - 32, CYAN, 2);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void section(GuiGraphicsExtractor graphics, Component label, int x, int y) {
        graphics.text(font, label, x, y, CYAN);
        graphics.fill(x + font.width(label) + 8, y + 5, x + 372, y + 6, 0xFF29475A);
    }

    private void drawWrapped(GuiGraphicsExtractor graphics, Component text, int x, int y, int maxWidth,
                             int color, int maxLines) {
        // Lines past maxLines are dropped, and each drawn line sits 10 pixels below the one
        // before.
        List<FormattedCharSequence> lines = font.split(text, maxWidth);
        for (int index = 0; index < Math.min(lines.size(), maxLines); index++) {
            graphics.text(font, lines.get(index), x, y + index * 10, color);
        }
    }

    /**
     * Returning false keeps a singleplayer world running while the screen is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
