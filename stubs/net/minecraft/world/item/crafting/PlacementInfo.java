// Stand-in for Minecraft's PlacementInfo: a recipe's ingredients and the grid cell each one fills.
package net.minecraft.world.item.crafting;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class PlacementInfo {
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo(List.of(), new IntArrayList(), true);

    private final List<Ingredient> ingredients;
    private final IntList slotsToIngredientIndex;
    private final boolean impossibleToPlace;

    private PlacementInfo(List<Ingredient> ingredients, IntList slotsToIngredientIndex, boolean impossibleToPlace) {
        this.ingredients = ingredients;
        this.slotsToIngredientIndex = slotsToIngredientIndex;
        this.impossibleToPlace = impossibleToPlace;
    }

    public static PlacementInfo create(List<Ingredient> ingredients) {
        return createFromOptionals(ingredients.stream().map(Optional::of).toList());
    }

    public static PlacementInfo createFromOptionals(List<Optional<Ingredient>> cells) {
        List<Ingredient> ingredients = new ArrayList<>();
        IntList indexes = new IntArrayList();
        for (Optional<Ingredient> cell : cells) {
            indexes.add(cell.isPresent() ? ingredients.size() : -1);
            cell.ifPresent(ingredients::add);
        }
        return new PlacementInfo(List.copyOf(ingredients), indexes, false);
    }

    public List<Ingredient> ingredients() {
        return ingredients;
    }

    public IntList slotsToIngredientIndex() {
        return slotsToIngredientIndex;
    }

    public boolean isImpossibleToPlace() {
        return impossibleToPlace;
    }
}
