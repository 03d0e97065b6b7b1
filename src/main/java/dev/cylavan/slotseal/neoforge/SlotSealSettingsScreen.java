/*
 * Edits a working copy of the config in a centred panel of toggle and cycle buttons, and each
 * click replaces that copy with a new sanitized record built by create. Done hands the copy to the
 * save handler, while Cancel and Escape discard it, and both return to the parent screen. init and
 * extractRenderState compute the panel from the same formulas, so the buttons line up with the
 * panel drawn behind them.
 */
package dev.cylavan.slotseal.neoforge;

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
    /**
     * Largest panel size; on small windows the panel shrinks to leave a 12-pixel margin on each
     * side.
     */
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
     * Replaced on every change rather than mutated; it reaches the save handler only through Done.
     */
    private SlotSealConfig working;

    SlotSealSettingsScreen(Screen parent, SlotSealConfig initial, Consumer<SlotSealConfig> saveHandler) {
        super(Component.translatable("screen.slotseal.settings"));
        this.parent = parent;
        // Starting from a sanitized copy keeps the shown labels within valid values.
        this.working = initial.sanitized();
        this.saveHandler = saveHandler;
    }

    @Override
    protected void init() {
        final var panelWidth = Math.min(PANEL_WIDTH, width - 24);
        final var panelHeight = Math.min(PANEL_HEIGHT, height - 24);
        final var left = (width - panelWidth) / 2;
        final var top = (height - panelHeight) / 2;
        final var leftColumn = left + 16;
        // With a 420 width, columns are 190 wide at left+16 and left+214, leaving an 8-pixel gap
        // and a 16-pixel right margin.
        final var rightColumn = left + 24 + (panelWidth - 40) / 2;
        final var columnWidth = (panelWidth - 40) / 2;
        final var firstRow = top + 40;
        final var vertical = 26;

        // The enabled toggle spans both columns; later rows are spaced 26 pixels apart.
        addToggle(leftColumn, firstRow, panelWidth - 32, "option.slotseal.enabled",
                () -> working.enabled(), this::setEnabled);
        addCycle(leftColumn, firstRow + vertical, columnWidth, "option.slotseal.scope",
                this::scopeLabel, this::cycleScope);
        addCycle(rightColumn, firstRow + vertical, columnWidth, "option.slotseal.unlock_hold",
                this::holdLabel, this::cycleHold);
        // Each guard toggle passes all four guard flags to setGuards, changing only its own.
        addToggle(leftColumn, firstRow + vertical * 2, columnWidth, "option.slotseal.drop",
                () -> working.blockDrop(), value -> setGuards(value, working.blockOffhandSwap(),
                        working.allowStackGrowth(), working.showBlockedMessage()));
        addToggle(rightColumn, firstRow + vertical * 2, columnWidth, "option.slotseal.offhand",
                () -> working.blockOffhandSwap(), value -> setGuards(working.blockDrop(), value,
                        working.allowStackGrowth(), working.showBlockedMessage()));
        addToggle(leftColumn, firstRow + vertical * 3, columnWidth, "option.slotseal.growth",
                () -> working.allowStackGrowth(), value -> setGuards(working.blockDrop(),
                        working.blockOffhandSwap(), value, working.showBlockedMessage()));
        addToggle(rightColumn, firstRow + vertical * 3, columnWidth, "option.slotseal.message",
                () -> working.showBlockedMessage(), value -> setGuards(working.blockDrop(),
                        working.blockOffhandSwap(), working.allowStackGrowth(), value));

        final var footerY = top + panelHeight - 30;
        // Three footer buttons with 4-pixel gaps; at a 420 width each is 126 wide, at left+16,
        // left+146 and left+276.
        final var footerWidth = (panelWidth - 40) / 3;
        addRenderableWidget(Button.builder(Component.translatable("action.slotseal.reset"), button -> {
            working = SlotSealConfig.defaults();
            // Rebuilding re-runs init so every label shows the defaults; nothing is saved until
            // Done.
            rebuildWidgets();
        }).bounds(left + 16, footerY, footerWidth, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> closeWithoutSaving())
                .bounds(left + 20 + footerWidth, footerY, footerWidth, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> saveAndClose())
                .bounds(left + 24 + footerWidth * 2, footerY, footerWidth, 20).build());
    }

    private void addToggle(int x, int y, int buttonWidth, String key, Supplier<Boolean> getter,
                           Consumer<Boolean> setter) {
        addRenderableWidget(Button.builder(label(key, state(getter.get())), button -> {
            // The value is read again after setting, so the label shows the sanitized result
            // rather than the requested one.
            setter.accept(!getter.get());
            button.setMessage(label(key, state(getter.get())));
        }).bounds(x, y, buttonWidth, 20).build());
    }

    private void addCycle(int x, int y, int buttonWidth, String key, Supplier<Component> value,
                          Runnable advance) {
        addRenderableWidget(Button.builder(label(key, value.get()), button -> {
            advance.run();
            button.setMessage(label(key, value.get()));
        }).bounds(x, y, buttonWidth, 20).build());
    }

    private Component label(String key, Component value) {
        // The option name and its value are combined through a single format key.
        return Component.translatable("format.slotseal.option", Component.translatable(key), value);
    }

    private Component state(boolean value) {
        return Component.translatable(value ? "options.on" : "options.off");
    }

    private Component scopeLabel() {
        return Component.translatable(working.persistenceScope() == PersistenceScope.GLOBAL
                ? "scope.slotseal.global" : "scope.slotseal.server");
    }

    private Component holdLabel() {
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
        final var next = working.persistenceScope() == PersistenceScope.GLOBAL
                ? PersistenceScope.PER_SERVER : PersistenceScope.GLOBAL;
        working = create(working.enabled(), next, working.unlockHoldMs(), working.blockDrop(),
                working.blockOffhandSwap(), working.allowStackGrowth(), working.showBlockedMessage());
    }

    private void cycleHold() {
        // Advances to the first preset above the current time, wrapping to 0, e.g. 600 goes to
        // 900, 1200 to 0, and a non-preset 450 to 600.
        final var values = new int[]{0, 300, 600, 900, 1_200};
        var next = values[0];
        for (int value : values) {
            if (value > working.unlockHoldMs()) { next = value; break; }
        }
        working = create(working.enabled(), working.persistenceScope(), next, working.blockDrop(),
                working.blockOffhandSwap(), working.allowStackGrowth(), working.showBlockedMessage());
    }

    private void setGuards(boolean drop, boolean offhand, boolean growth, boolean blockedMessage) {
        working = create(working.enabled(), working.persistenceScope(), working.unlockHoldMs(),
                drop, offhand, growth, blockedMessage);
    }

    private SlotSealConfig create(boolean enabled, PersistenceScope scope, int hold,
                                  boolean drop, boolean offhand, boolean growth, boolean message) {
        // The current schema and the existing overlay color are always kept, since this screen has
        // no control for the color.
        return new SlotSealConfig(SlotSealConfig.CURRENT_SCHEMA, enabled, scope, hold, drop,
                offhand, growth, working.overlayColor(), message).sanitized();
    }

    private void saveAndClose() {
        // The client passes its applyConfig here, which saves the config and reloads the lock
        // profile.
        saveHandler.accept(working.sanitized());
        minecraft.setScreen(parent);
    }

    private void closeWithoutSaving() {
        minecraft.setScreen(parent);
    }

    @Override
    public void onClose() {
        closeWithoutSaving();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        final var panelWidth = Math.min(PANEL_WIDTH, width - 24);
        final var panelHeight = Math.min(PANEL_HEIGHT, height - 24);
        final var left = (width - panelWidth) / 2;
        final var top = (height - panelHeight) / 2;
        // The panel is filled before super draws the widgets, so the buttons appear on top of it.
        graphics.fill(left, top, left + panelWidth, top + panelHeight, 0xF00F141C);
        graphics.outline(left, top, panelWidth, panelHeight, CYAN);
        graphics.fill(left + 1, top + 1, left + panelWidth - 1, top + 5, BLUE);
        graphics.centeredText(font, title, width / 2, top + 14, 0xFFFFFFFF);
        graphics.centeredText(font, Component.translatable("screen.slotseal.settings_subtitle"),
                width / 2, top + 28, MUTED);
        drawWrapped(graphics, Component.translatable("hint.slotseal.usage"), left + 16,
                top + 148, panelWidth - 32, CYAN, 2);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void section(GuiGraphicsExtractor graphics, Component label, int x, int y) {
        graphics.text(font, label, x, y, CYAN);
        graphics.fill(x + font.width(label) + 8, y + 5, x + 372, y + 6, 0xFF29475A);
    }

    private void drawWrapped(GuiGraphicsExtractor graphics, Component text, int x, int y,
                             int maxWidth, int color, int maxLines) {
        // Lines past maxLines are dropped rather than drawn.
        final List<FormattedCharSequence> lines = font.split(text, maxWidth);
        for (int index = 0; index < Math.min(lines.size(), maxLines); index++) {
            graphics.text(font, lines.get(index), x, y + index * 10, color);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a singleplayer world running while the screen is open.
        return false;
    }
}
