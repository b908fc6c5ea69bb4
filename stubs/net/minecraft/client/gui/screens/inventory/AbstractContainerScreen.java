// Stand-in for Minecraft's AbstractContainerScreen: a 176x166 image centred on the screen.
package net.minecraft.client.gui.screens.inventory;

import com.dravivik.pullit.client.mixin.HandledScreenAccessor;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Minecraft's class does not itself declare the mod's accessor interface; here it is implemented
 * directly.
 */
public class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements HandledScreenAccessor {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;

    public AbstractContainerScreen(T menu) {
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    public T getMenu() {
        return menu;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    @Override
    public int pullit$getX() {
        return leftPos;
    }

    @Override
    public int pullit$getY() {
        return topPos;
    }
}
