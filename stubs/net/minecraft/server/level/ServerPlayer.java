// Stand-in for Minecraft's ServerPlayer; it keeps its overlay messages and sent packets for a host to read.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu(0) {
    };
    public AbstractContainerMenu containerMenu = inventoryMenu;
    public final List<Component> overlayMessages = new ArrayList<>();
    public int permissionLevel;
    private final Inventory inventory = new Inventory();
    private final ServerLevel level;
    private BlockPos position;

    public ServerPlayer(ServerLevel level, BlockPos position) {
        this.level = level;
        this.position = position;
    }

    public ServerLevel level() {
        return level;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public BlockPos blockPosition() {
        return position;
    }

    public void setPos(BlockPos position) {
        this.position = position;
    }

    /**
     * Grants only command-level permissions, checked against the public permissionLevel field;
     * Minecraft takes the player's level from the server's operator list.
     */
    public PermissionSet permissions() {
        return permission -> permission instanceof Permission.HasCommandLevel(var level) && level.id() <= permissionLevel;
    }

    public void sendOverlayMessage(Component message) {
        overlayMessages.add(message);
    }
}
