// Stand-in for Forge's ScreenEvent: the screen input, drawing and closing events the mod hears.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;
import net.minecraftforge.eventbus.api.bus.EventBus;

public abstract class ScreenEvent {
    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    public static final class Closing extends ScreenEvent {
        public static final EventBus<Closing> BUS = new EventBus<>();

        public Closing(Screen screen) { super(screen); }
    }

    public static final class Render {
        public static final class Post extends ScreenEvent {
            public static final EventBus<Post> BUS = new EventBus<>();
            private final GuiGraphicsExtractor graphics;

            /**
             * Carries only the graphics; Forge's event also gives the cursor position and partial
             * tick.
             */
            public Post(Screen screen, GuiGraphicsExtractor graphics) {
                super(screen);
                this.graphics = graphics;
            }

            public GuiGraphicsExtractor getGuiGraphics() { return graphics; }
        }
    }

    public static final class MouseButtonPressed {
        public static final class Pre extends ScreenEvent {
            public static final CancellableEventBus<Pre> BUS = new CancellableEventBus<>();
            private final int button;

            /**
             * Without the cursor position that Forge's event also holds.
             */
            public Pre(Screen screen, int button) {
                super(screen);
                this.button = button;
            }

            public int getButton() { return button; }
        }
    }

    public static final class MouseDragged {
        public static final class Pre extends ScreenEvent {
            public static final CancellableEventBus<Pre> BUS = new CancellableEventBus<>();

            /**
             * Holds only the screen; Forge's drag event also carries the button, cursor position
             * and drag distance.
             */
            public Pre(Screen screen) { super(screen); }
        }
    }

    public abstract static class KeyInput extends ScreenEvent {
        private final KeyEvent info;

        protected KeyInput(Screen screen, KeyEvent info) {
            super(screen);
            this.info = info;
        }

        public KeyEvent getInfo() { return info; }
    }

    public static final class KeyPressed {
        public static final class Pre extends KeyInput {
            public static final CancellableEventBus<Pre> BUS = new CancellableEventBus<>();

            public Pre(Screen screen, KeyEvent info) { super(screen, info); }
        }
    }

    public static final class KeyReleased {
        public static final class Pre extends KeyInput {
            public static final CancellableEventBus<Pre> BUS = new CancellableEventBus<>();

            public Pre(Screen screen, KeyEvent info) { super(screen, info); }
        }
    }
}
