// Stand-in for Minecraft's AbstractRecipeBookScreen: a container screen with a recipe book.
package net.minecraft.client.gui.screens.inventory;

import com.dravivik.pullit.client.mixin.AbstractRecipeBookScreenAccessor;

import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Minecraft's class does not itself declare this accessor interface.
 */
public class AbstractRecipeBookScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T>
        implements AbstractRecipeBookScreenAccessor {
    private final RecipeBookComponent<?> recipeBookComponent;

    public AbstractRecipeBookScreen(T menu, RecipeBookComponent<?> recipeBookComponent) {
        super(menu);
        this.recipeBookComponent = recipeBookComponent;
    }

    public void recipesUpdated() {
        recipeBookComponent.recipesUpdated();
    }

    @Override
    public RecipeBookComponent<?> pullit$getRecipeBookComponent() {
        return recipeBookComponent;
    }
}
