// Stand-in for NeoForge's ScreenEvent: the screen input, drawing and closing events the mod
// hears, on the real net.neoforged:bus Event; the input events can be cancelled.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    public static final class Closing extends ScreenEvent {
        public Closing(Screen screen) { super(screen); }
    }

    public static final class Render {
        public static final class Post extends ScreenEvent {
            private final GuiGraphicsExtractor graphics;

            /**
             * Carries only the graphics; NeoForge's event also gives the cursor position and
             * partial tick.
             */
            public Post(Screen screen, GuiGraphicsExtractor graphics) {
                super(screen);
                this.graphics = graphics;
            }

            public GuiGraphicsExtractor getGuiGraphics() { return graphics; }
        }
    }

    public static final class MouseButtonPressed {
        public static final class Pre extends ScreenEvent implements ICancellableEvent {
            private final int button;

            /**
             * Without the cursor position that NeoForge's event also holds.
             */
            public Pre(Screen screen, int button) {
                super(screen);
                this.button = button;
            }

            public int getButton() { return button; }
        }
    }

    public static final class MouseDragged {
        public static final class Pre extends ScreenEvent implements ICancellableEvent {
            /**
             * Holds only the screen; NeoForge's drag event also carries the button, cursor
             * position and drag distance.
             */
            public Pre(Screen screen) { super(screen); }
        }
    }

    public abstract static class KeyInput extends ScreenEvent implements ICancellableEvent {
        private final KeyEvent keyEvent;

        protected KeyInput(Screen screen, KeyEvent keyEvent) {
            super(screen);
            this.keyEvent = keyEvent;
        }

        public KeyEvent getKeyEvent() { return keyEvent; }
    }

    public static final class KeyPressed {
        public static final class Pre extends KeyInput {
            public Pre(Screen screen, KeyEvent keyEvent) { super(screen, keyEvent); }
        }
    }

    public static final class KeyReleased {
        public static final class Pre extends KeyInput {
            public Pre(Screen screen, KeyEvent keyEvent) { super(screen, keyEvent); }
        }
    }
}
