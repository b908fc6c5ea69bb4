// Stand-in for Minecraft's ServerLevel: block states and block entities by position; a host may mark positions unloaded.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel {
    private final MinecraftServer server;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    public final Set<BlockPos> unloaded = new HashSet<>();

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos.immutable(), state);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        // This also writes the entity's block state, while Minecraft's setBlockEntity leaves the
        // block as it is.
        setBlock(blockEntity.getBlockPos(), blockEntity.getBlockState());
        blockEntities.put(blockEntity.getBlockPos().immutable(), blockEntity);
    }

    public BlockState getBlockState(BlockPos pos) {
        // Positions never set give null here, whereas Minecraft gives an air state.
        return blocks.get(pos);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean isLoaded(BlockPos pos) {
        return !unloaded.contains(pos);
    }
}
