// Stand-in for JEI's icon button controller.
package mezz.jei.api.gui.buttons;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.inputs.IJeiUserInput;

public interface IIconButtonController {
    void initState(IButtonState state);

    void updateState(IButtonState state);

    void getTooltips(ITooltipBuilder tooltip);

    boolean onPress(IJeiUserInput input);
}
