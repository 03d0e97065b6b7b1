// Stand-in for Minecraft's Screen: title, size, font, its buttons, Escape and drawing.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<Button> buttons = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    public List<Button> buttons() { return buttons; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = new Font();
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() { }

    protected final void rebuildWidgets() {
        buttons.clear();
        init();
    }

    protected <T extends Button> T addRenderableWidget(T button) {
        buttons.add(button);
        return button;
    }

    public void tick() { }

    public void keyPressed(KeyEvent event) {
        // Escape here always closes the screen; Minecraft's Screen first asks shouldCloseOnEsc,
        // and its keyPressed returns whether the key was handled.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) onClose();
    }

    public void mouseClicked(int button) { }

    public void mouseDragged(int button) { }

    public void onClose() { minecraft.setScreen(null); }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (Button button : buttons) button.extractRenderState(graphics, font);
    }

    public boolean isPauseScreen() { return true; }
}
