// Stand-in for Minecraft's ShapelessRecipe: ingredients in any cells.
package net.minecraft.world.item.crafting;

import java.util.List;

public class ShapelessRecipe implements CraftingRecipe {
    private final PlacementInfo placementInfo;

    public ShapelessRecipe(List<Ingredient> ingredients) {
        this.placementInfo = PlacementInfo.create(ingredients);
    }

    @Override
    public PlacementInfo placementInfo() {
        return placementInfo;
    }
}
