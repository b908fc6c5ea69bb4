/*
 * Mixin accessor that exposes three private fields of the client recipe book component: its ghost
 * slots, and the two recipe display ids it keeps as lastRecipe and lastPlacedRecipe.
 */
package com.dravivik.pullit.client.mixin;

import net.minecraft.client.gui.screens.recipebook.GhostSlots;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(RecipeBookComponent.class)
public interface RecipeBookWidgetAccessor {
    @Accessor("ghostSlots")
    GhostSlots pullit$getGhostSlots();

    @Accessor("lastRecipe")
    RecipeDisplayId pullit$getLastRecipe();

    @Accessor("lastPlacedRecipe")
    RecipeDisplayId pullit$getLastPlacedRecipe();
}
