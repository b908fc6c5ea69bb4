// Stand-in for Minecraft's CraftingRecipe, the recipes a crafting grid makes.
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

public interface CraftingRecipe extends Recipe<Container> {
}
