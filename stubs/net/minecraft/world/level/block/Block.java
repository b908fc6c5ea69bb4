// Stand-in for Minecraft's Block; a host registers each one in BuiltInRegistries.BLOCK.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState = new BlockState(this);

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        // Lacks Minecraft's leading "block." prefix, so a key reads namespace.path.
        return id == null ? "block.unregistered" : id.toString().replace(':', '.');
    }
}
