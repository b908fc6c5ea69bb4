// Stand-in for Minecraft's ShapedRecipe: a width x height pattern, row by row, empty cells as Optional.empty().
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

public class ShapedRecipe implements CraftingRecipe {
    private final int width;
    private final int height;
    private final List<Optional<Ingredient>> ingredients;
    private final PlacementInfo placementInfo;

    public ShapedRecipe(int width, int height, List<Optional<Ingredient>> ingredients) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.placementInfo = PlacementInfo.createFromOptionals(ingredients);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<Optional<Ingredient>> getIngredients() {
        return ingredients;
    }

    @Override
    public PlacementInfo placementInfo() {
        return placementInfo;
    }
}
