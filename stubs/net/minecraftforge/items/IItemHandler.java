// Stand-in for Forge's item handler capability.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    ItemStack extractItem(int slot, int amount, boolean simulate);
}
