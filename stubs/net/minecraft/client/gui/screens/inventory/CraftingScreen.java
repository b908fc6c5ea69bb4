// Stand-in for Minecraft's crafting table screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.world.inventory.CraftingMenu;

public class CraftingScreen extends AbstractRecipeBookScreen<CraftingMenu> {
    public CraftingScreen(CraftingMenu menu, RecipeBookComponent<CraftingMenu> recipeBook) {
        super(menu, recipeBook);
    }
}
