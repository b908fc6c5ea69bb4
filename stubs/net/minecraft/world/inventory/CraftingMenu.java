// Stand-in for Minecraft's CraftingMenu: slot 0 the result, 1 to 9 the grid, then the player's inventory.
package net.minecraft.world.inventory;

import com.dravivik.pullit.mixin.CraftingScreenHandlerAccessor;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class CraftingMenu extends AbstractContainerMenu implements CraftingScreenHandlerAccessor {
    private final ContainerLevelAccess access;

    public CraftingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(containerId);
        this.access = access;
        addSlot(new Slot(new SimpleContainer(1), 0));
        SimpleContainer grid = new SimpleContainer(9);
        for (int i = 0; i < 9; i++) {
            addSlot(new Slot(grid, i));
        }
        // Adds inventory slots 0 to 35 in order, hotbar first, while Minecraft adds slots 9 to 35
        // first and the hotbar last.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            addSlot(new Slot(inventory, i));
        }
    }

    public boolean stillValid(ServerPlayer player) {
        return access.evaluate((level, pos) -> player.blockPosition().distSqr(pos) <= 64.0, true);
    }

    @Override
    public ContainerLevelAccess pullit$getContext() {
        return access;
    }
}
