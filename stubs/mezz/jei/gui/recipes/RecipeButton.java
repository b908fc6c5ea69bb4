// Stand-in for the button JEI puts on a recipe layout: it keeps the state its controller sets, and asks it for tooltips and presses.
package mezz.jei.gui.recipes;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.buttons.IButtonState;
import mezz.jei.api.gui.buttons.IIconButtonController;
import mezz.jei.api.gui.drawable.IDrawable;

import net.minecraft.network.chat.Component;

public final class RecipeButton implements IButtonState {
    private final IIconButtonController controller;
    public IDrawable icon;
    public boolean visible;
    public boolean active;

    public RecipeButton(IIconButtonController controller) {
        this.controller = controller;
        controller.initState(this);
    }

    public void update() {
        controller.updateState(this);
    }

    public List<Component> tooltip() {
        List<Component> lines = new ArrayList<>();
        controller.getTooltips(lines::add);
        return lines;
    }

    public boolean press(boolean simulate) {
        return controller.onPress(() -> simulate);
    }

    @Override
    public void setIcon(IDrawable icon) {
        this.icon = icon;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }
}
