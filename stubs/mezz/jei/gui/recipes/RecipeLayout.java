// Stand-in for JEI's drawn recipe layout: a recipe of a category, in a rectangle of the screen.
package mezz.jei.gui.recipes;

import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.renderer.Rect2i;

public record RecipeLayout<R>(IRecipeCategory<R> getRecipeCategory, R getRecipe, Rect2i getRectWithBorder)
        implements IRecipeLayoutDrawable<R> {
}
