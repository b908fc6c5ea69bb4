// Stand-in for JEI's recipes screen: it shows the given layouts and, like JEI, neither draws nor clicks widgets added to it.
package mezz.jei.gui.recipes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class RecipesGui extends Screen {
    private final IRecipeGuiLogic logic;

    public RecipesGui(List<RecipeLayout<?>> layouts) {
        this.logic = new Logic(layouts);
    }

    @Override
    protected void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
    }

    @Override
    protected boolean mouseClicked(MouseButtonEvent event) {
        return false;
    }

    public static final class Logic implements IRecipeGuiLogic {
        private final List<RecipeLayout<?>> layouts;

        Logic(List<RecipeLayout<?>> layouts) {
            this.layouts = layouts;
        }

        @Override
        public List<RecipeLayoutWithButtons<?>> getVisibleRecipeLayoutsWithButtons(int width, int height, AbstractContainerMenu menu) {
            // Ignores width, height and menu and lists every layout, whereas JEI lists only those
            // on the shown page.
            List<RecipeLayoutWithButtons<?>> visible = new ArrayList<>();
            for (RecipeLayout<?> layout : layouts) {
                visible.add(new RecipeLayoutWithButtons<>(layout));
            }
            return visible;
        }
    }
}
