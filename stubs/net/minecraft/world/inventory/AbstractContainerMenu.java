// Stand-in for Minecraft's AbstractContainerMenu: the slots of an open menu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private int stateId;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public List<ItemStack> getItems() {
        return slots.stream().map(Slot::getItem).toList();
    }

    /**
     * Always empty here, while Minecraft gives the stack held on the cursor.
     */
    public ItemStack getCarried() {
        return ItemStack.EMPTY;
    }

    public int incrementStateId() {
        stateId = stateId + 1 & 32767;
        return stateId;
    }

    public void slotsChanged(Container container) {
    }

    /**
     * Sends nothing here, unlike Minecraft, which syncs changed slots to the client.
     */
    public void broadcastChanges() {
    }

    public void sendAllDataToRemote() {
    }
}
