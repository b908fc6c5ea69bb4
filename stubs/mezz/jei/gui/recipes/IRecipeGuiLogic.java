// Stand-in for JEI's recipes screen logic.
package mezz.jei.gui.recipes;

import java.util.List;

import net.minecraft.world.inventory.AbstractContainerMenu;

public interface IRecipeGuiLogic {
    List<RecipeLayoutWithButtons<?>> getVisibleRecipeLayoutsWithButtons(int width, int height, AbstractContainerMenu menu);
}
