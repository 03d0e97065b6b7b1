/*
 * Edits a working copy of the settings on a panel and passes it to the save callback only when
 * Done is pressed. Each option button builds its label from the current working config. When
 * pressed, a button swaps in a rebuilt copy that differs in one field, then relabels itself.
 * Layout is worked out from the window size in both init and the render pass, so the panel drawn
 * behind the widgets lines up with them. Done, Cancel and Escape all return to the parent screen.
 */
package dev.cylavan.slotseal.fabric;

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

    /**
     * The screen to return to on every close path, whether saving or not.
     */
    private final Screen parent;
    /**
     * Receives the finished config; only saveAndClose calls it, so Cancel and Escape never reach
     * it.
     */
    private final Consumer<SlotSealConfig> saveHandler;
    /**
     * Never mutated in place: each change replaces it with a freshly built copy. It starts as a
     * sanitized copy of the initial config.
     */
    private SlotSealConfig working;

    SlotSealSettingsScreen(
            final Screen parent,
            final SlotSealConfig initial,
            final Consumer<SlotSealConfig> saveHandler
    ) {
        super(Component.translatable("screen.slotseal.settings"));
        this.parent = parent;
        this.working = initial.sanitized();
        this.saveHandler = saveHandler;
    }

    @Override
    protected void init() {
        // Keeps at least a 12 px margin on each side of small windows. For example, a width of 320
        // gives panelWidth 296 and left 12.
        final int panelWidth = Math.min(PANEL_WIDTH, this.width - 24);
        final int panelHeight = Math.min(PANEL_HEIGHT, this.height - 24);
        final int left = (this.width - panelWidth) / 2;
        final int top = (this.height - panelHeight) / 2;
        final int contentWidth = panelWidth - 32;
        // Two columns with an 8 px gap. Continuing the example: contentWidth 264 and columnWidth
        // 128, so the left column spans left+16 to left+144 and the right column starts at
        // left+152.
        final int columnWidth = (contentWidth - 8) / 2;
        final int right = left + 24 + columnWidth;

        // The enabled toggle spans the full content width; option rows sit 26 px apart at top+40,
        // 66, 92 and 118.
        this.addToggle(left + 16, top + 40, contentWidth, "option.slotseal.enabled",
                () -> this.working.enabled(), this::setEnabled);
        this.addCycle(left + 16, top + 66, columnWidth, "option.slotseal.scope",
                this::scopeLabel, this::cycleScope);
        this.addCycle(right, top + 66, columnWidth, "option.slotseal.unlock_hold",
                this::holdLabel, this::cycleHold);
        // Each guard toggle passes the other three current flags into setGuards, so only its own
        // flag changes.
        this.addToggle(left + 16, top + 92, columnWidth, "option.slotseal.drop",
                () -> this.working.blockDrop(), value -> this.setGuards(
                        value,
                        this.working.blockOffhandSwap(),
                        this.working.allowStackGrowth(),
                        this.working.showBlockedMessage()));
        this.addToggle(right, top + 92, columnWidth, "option.slotseal.offhand",
                () -> this.working.blockOffhandSwap(), value -> this.setGuards(
                        this.working.blockDrop(),
                        value,
                        this.working.allowStackGrowth(),
                        this.working.showBlockedMessage()));
        this.addToggle(left + 16, top + 118, columnWidth, "option.slotseal.growth",
                () -> this.working.allowStackGrowth(), value -> this.setGuards(
                        this.working.blockDrop(),
                        this.working.blockOffhandSwap(),
                        value,
                        this.working.showBlockedMessage()));
        this.addToggle(right, top + 118, columnWidth, "option.slotseal.message",
                () -> this.working.showBlockedMessage(), value -> this.setGuards(
                        this.working.blockDrop(),
                        this.working.blockOffhandSwap(),
                        this.working.allowStackGrowth(),
                        value));

        final int footerY = top + panelHeight - 30;
        // Three footer buttons with 4 px gaps: with contentWidth 388 each is 126 wide, at left+16,
        // left+146 and left+276.
        final int footerWidth = (contentWidth - 8) / 3;
        this.addRenderableWidget(Button.builder(Component.translatable("action.slotseal.reset"), button -> {
            // Reset only swaps the working copy and saves nothing. The rebuild is needed because
            // button labels are only computed at build time or on press.
            this.working = SlotSealConfig.defaults();
            this.rebuildWidgets();
        }).bounds(left + 16, footerY, footerWidth, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> {
            this.closeWithoutSaving();
        }).bounds(left + 20 + footerWidth, footerY, footerWidth, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> {
            this.saveAndClose();
        }).bounds(left + 24 + footerWidth * 2, footerY, footerWidth, 20).build());
    }

    private void addToggle(
            final int x,
            final int y,
            final int buttonWidth,
            final String key,
            final Supplier<Boolean> getter,
            final Consumer<Boolean> setter
    ) {
        // A press negates the getter's value and then reads the getter again, so the label shows
        // what the setter actually stored after the rebuild.
        this.addRenderableWidget(Button.builder(this.label(key, this.state(getter.get())), button -> {
            setter.accept(!getter.get());
            button.setMessage(this.label(key, this.state(getter.get())));
        }).bounds(x, y, buttonWidth, 20).build());
    }

    private void addCycle(
            final int x,
            final int y,
            final int buttonWidth,
            final String key,
            final Supplier<Component> value,
            final Runnable advance
    ) {
        // The label is read back after advancing so it reflects the new working value.
        this.addRenderableWidget(Button.builder(this.label(key, value.get()), button -> {
            advance.run();
            button.setMessage(this.label(key, value.get()));
        }).bounds(x, y, buttonWidth, 20).build());
    }

    /**
     * Joins the option name and its value through a single format key.
     */
    private Component label(final String key, final Component value) {
        return Component.translatable("format.slotseal.option", Component.translatable(key), value);
    }

    private Component state(final boolean value) {
        return Component.translatable(value ? "options.on" : "options.off");
    }

    private Component scopeLabel() {
        // Any scope other than GLOBAL is labelled as per-server.
        return Component.translatable(this.working.persistenceScope() == PersistenceScope.GLOBAL
                ? "scope.slotseal.global" : "scope.slotseal.server");
    }

    private Component holdLabel() {
        // A hold of 0 reads as instant; otherwise the millisecond count is shown.
        return this.working.unlockHoldMs() == 0
                ? Component.translatable("value.slotseal.instant")
                : Component.translatable("value.slotseal.milliseconds", this.working.unlockHoldMs());
    }

    private void setEnabled(final boolean value) {
        this.working = this.create(value, this.working.persistenceScope(), this.working.unlockHoldMs(),
                this.working.blockDrop(), this.working.blockOffhandSwap(), this.working.allowStackGrowth(),
                this.working.showBlockedMessage());
    }

    private void cycleScope() {
        // Flips between the two scopes on each press.
        final PersistenceScope next = this.working.persistenceScope() == PersistenceScope.GLOBAL
                ? PersistenceScope.PER_SERVER : PersistenceScope.GLOBAL;
        this.working = this.create(this.working.enabled(), next, this.working.unlockHoldMs(),
                this.working.blockDrop(), this.working.blockOffhandSwap(), this.working.allowStackGrowth(),
                this.working.showBlockedMessage());
    }

    private void cycleHold() {
        // Picks the first step above the current hold, wrapping to 0 when none is larger: 600
        // gives 900, 450 gives 600, 1200 gives 0.
        final int[] values = {0, 300, 600, 900, 1200};
        int next = values[0];
        for (final int value : values) {
            if (value > this.working.unlockHoldMs()) {
                next = value;
                break;
            }
        }
        this.working = this.create(this.working.enabled(), this.working.persistenceScope(), next,
                this.working.blockDrop(), this.working.blockOffhandSwap(), this.working.allowStackGrowth(),
                this.working.showBlockedMessage());
    }

    private void setGuards(
            final boolean drop,
            final boolean offhand,
            final boolean growth,
            final boolean message
    ) {
        this.working = this.create(this.working.enabled(), this.working.persistenceScope(),
                this.working.unlockHoldMs(), drop, offhand, growth, message);
    }

    /**
     * Every change builds a new sanitized config. The schema is always CURRENT_SCHEMA, and the
     * overlay colour is carried over unchanged because this screen offers no control for it.
     */
    private SlotSealConfig create(
            final boolean enabled,
            final PersistenceScope scope,
            final int hold,
            final boolean drop,
            final boolean offhand,
            final boolean growth,
            final boolean message
    ) {
        // The overlay colour is read from the current working copy, so this must run before
        // working is reassigned, as every caller does.
        return new SlotSealConfig(SlotSealConfig.CURRENT_SCHEMA, enabled, scope, hold, drop,
                offhand, growth, this.working.overlayColor(), message).sanitized();
    }

    private void saveAndClose() {
        // Sanitized once more before the copy is handed to the save callback.
        this.saveHandler.accept(this.working.sanitized());
        this.minecraft.setScreen(this.parent);
    }

    private void closeWithoutSaving() {
        this.minecraft.setScreen(this.parent);
    }

    @Override
    public void onClose() {
        // Escape discards changes exactly like Cancel.
        this.closeWithoutSaving();
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY,
            final float partialTick) {
        // Same geometry as init, so the panel frames the widgets placed there.
        final int panelWidth = Math.min(PANEL_WIDTH, this.width - 24);
        final int panelHeight = Math.min(PANEL_HEIGHT, this.height - 24);
        final int left = (this.width - panelWidth) / 2;
        final int top = (this.height - panelHeight) / 2;
        // The background is filled before super draws the widgets, so the buttons appear on top of
        // it.
        graphics.fill(left, top, left + panelWidth, top + panelHeight, 0xF00F141C);
        graphics.outline(left, top, panelWidth, panelHeight, CYAN);
        // A 4 px accent bar just inside the top edge.
        graphics.fill(left + 1, top + 1, left + panelWidth - 1, top + 5, BLUE);
        graphics.centeredText(this.font, this.title, this.width / 2, top + 14, 0xFFFFFFFF);
        graphics.centeredText(this.font, Component.translatable("screen.slotseal.settings_subtitle"),
                this.width / 2, top + 28, MUTED);
        // The hint goes at top+148, below the last option row that ends at top+138, and is capped
        // at two lines.
        this.drawWrapped(graphics, Component.translatable("hint.slotseal.usage"),
                left + 16, top + 148, panelWidth - 32, CYAN, 2);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void section(final GuiGraphicsExtractor graphics, final Component label, final int x, final int y) {
        graphics.text(this.font, label, x, y, CYAN);
        // A 1 px rule runs from just past the label text to x+372.
        graphics.fill(x + this.font.width(label) + 8, y + 5, x + 372, y + 6, 0xFF29475A);
    }

    private void drawWrapped(
            final GuiGraphicsExtractor graphics,
            final Component text,
            final int x,
            final int y,
            final int maxWidth,
            final int color,
            final int maxLines
    ) {
        final List<FormattedCharSequence> lines = this.font.split(text, maxWidth);
        // Lines beyond maxLines are dropped; lines are spaced 10 px apart.
        for (int index = 0; index < Math.min(lines.size(), maxLines); ++index) {
            graphics.text(this.font, lines.get(index), x, y + index * 10, color);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while the screen is open.
        return false;
    }
}
