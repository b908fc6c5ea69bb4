// Stand-in for Forge's screen events: after a frame is drawn, and a cancellable mouse press.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public class ScreenEvent {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public static final class Render {
        private Render() {
        }

        public static final class Post extends ScreenEvent {
            private final GuiGraphicsExtractor guiGraphics;
            private final int mouseX;
            private final int mouseY;

            public Post(Screen screen, GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
                super(screen);
                this.guiGraphics = guiGraphics;
                this.mouseX = mouseX;
                this.mouseY = mouseY;
            }

            public GuiGraphicsExtractor getGuiGraphics() {
                return guiGraphics;
            }

            public int getMouseX() {
                return mouseX;
            }

            public int getMouseY() {
                return mouseY;
            }
        }
    }

    public static final class MouseButtonPressed {
        private MouseButtonPressed() {
        }

        public static final class Pre extends ScreenEvent {
            private final double mouseX;
            private final double mouseY;
            private final int button;

            public Pre(Screen screen, double mouseX, double mouseY, int button) {
                super(screen);
                this.mouseX = mouseX;
                this.mouseY = mouseY;
                this.button = button;
            }

            public double getMouseX() {
                return mouseX;
            }

            public double getMouseY() {
                return mouseY;
            }

            public int getButton() {
                return button;
            }
        }
    }
}
