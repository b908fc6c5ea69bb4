// Stand-in for Minecraft's ItemStack: an item and a count; none of the items here takes damage.
package net.minecraft.world.item;

public final class ItemStack {
    /**
     * Holds a null item here, while Minecraft's empty stack holds air.
     */
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    /**
     * Always 0 here, while Minecraft reads the stack's damage.
     */
    public int getDamageValue() {
        return 0;
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, count);
        ItemStack result = copy();
        result.count = taken;
        count -= taken;
        return result;
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        return new ItemStack(item, count);
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : count + " " + item;
    }
}
