// Stand-in for JEI's button state.
package mezz.jei.api.gui.buttons;

import mezz.jei.api.gui.drawable.IDrawable;

public interface IButtonState {
    void setIcon(IDrawable icon);

    void setVisible(boolean visible);

    void setActive(boolean active);
}
