// Stand-in for JEI's visible layout entry.
package mezz.jei.gui.recipes;

import mezz.jei.api.gui.IRecipeLayoutDrawable;

public record RecipeLayoutWithButtons<R>(IRecipeLayoutDrawable<R> recipeLayout) {
}
