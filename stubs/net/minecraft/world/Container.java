// Stand-in for Minecraft's Container: numbered slots of item stacks.
package net.minecraft.world;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface Container {
    List<ItemStack> getItems();

    default int getContainerSize() {
        return getItems().size();
    }

    default ItemStack getItem(int slot) {
        return getItems().get(slot);
    }

    default void setItem(int slot, ItemStack stack) {
        getItems().set(slot, stack);
    }

    default ItemStack removeItem(int slot, int count) {
        ItemStack stack = getItem(slot);
        return stack.isEmpty() ? ItemStack.EMPTY : stack.split(count);
    }

    /**
     * Does nothing here, while each Minecraft container implements it.
     */
    default void setChanged() {
    }
}
