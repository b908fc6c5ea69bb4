/*
 * Mixin accessor that reads a crafting menu's private ContainerLevelAccess; PullLogic uses it to
 * locate the crafting table in the world.
 */
package com.dravivik.pullit.mixin;

import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CraftingMenu.class)
public interface CraftingScreenHandlerAccessor {
    @Accessor("access")
    ContainerLevelAccess pullit$getContext();
}
