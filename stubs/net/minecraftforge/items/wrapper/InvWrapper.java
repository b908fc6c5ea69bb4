// Stand-in for Forge's item handler over a vanilla Container's slots.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public class InvWrapper implements IItemHandler {
    private final Container container;

    public InvWrapper(Container container) {
        this.container = container;
    }

    @Override
    public int getSlots() {
        return container.getContainerSize();
    }

    /**
     * Skips Forge's limit to the stack's max size and its early empty result for an amount of 0.
     */
    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack stack = container.getItem(slot);
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        if (!simulate) {
            return container.removeItem(slot, amount);
        }
        ItemStack copy = stack.copy();
        return copy.split(amount);
    }
}
