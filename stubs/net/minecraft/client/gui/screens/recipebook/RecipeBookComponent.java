// Stand-in for Minecraft's recipe book: the chosen recipe, its ghost overlay, and a count of refreshes.
package net.minecraft.client.gui.screens.recipebook;

import com.dravivik.pullit.client.mixin.RecipeBookWidgetAccessor;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;

public class RecipeBookComponent<T extends AbstractContainerMenu> implements RecipeBookWidgetAccessor {
    private final GhostSlots ghostSlots = new GhostSlots();
    private RecipeDisplayId lastRecipe;
    /**
     * Nothing assigns lastPlacedRecipe here, so its getter gives null.
     */
    private RecipeDisplayId lastPlacedRecipe;
    /**
     * refreshes exists only in this stub; it counts slotClicked and recipesUpdated calls.
     */
    public int refreshes;

    public void chooseRecipe(RecipeDisplayId recipe) {
        lastRecipe = recipe;
        ghostSlots.shown = true;
    }

    public void slotClicked(Slot slot) {
        refreshes++;
    }

    public void tick() {
    }

    public void recipesUpdated() {
        refreshes++;
    }

    @Override
    public GhostSlots pullit$getGhostSlots() {
        return ghostSlots;
    }

    @Override
    public RecipeDisplayId pullit$getLastRecipe() {
        return lastRecipe;
    }

    @Override
    public RecipeDisplayId pullit$getLastPlacedRecipe() {
        return lastPlacedRecipe;
    }
}
