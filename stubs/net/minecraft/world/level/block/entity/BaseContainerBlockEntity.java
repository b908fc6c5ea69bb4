// Stand-in for Minecraft's chest-like BaseContainerBlockEntity: slots, a lock, and Forge's item handler over the slots.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.wrapper.InvWrapper;

public class BaseContainerBlockEntity extends BlockEntity implements Container {
    private final List<ItemStack> items;
    public boolean locked;

    public BaseContainerBlockEntity(BlockPos pos, BlockState state, int size) {
        super(pos, state);
        items = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
    }

    @Override
    public List<ItemStack> getItems() {
        return items;
    }

    /**
     * Ignores the player here and reads only the locked flag, while Minecraft checks the lock
     * against the item the player holds.
     */
    public boolean canOpen(ServerPlayer player) {
        return !locked;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        return capability == ForgeCapabilities.ITEM_HANDLER
                ? LazyOptional.of(() -> (T) new InvWrapper(this))
                : super.getCapability(capability);
    }
}
