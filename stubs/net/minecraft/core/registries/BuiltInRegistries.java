// Stand-in for Minecraft's built-in item and block registries; a host registers its items and blocks here.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    /**
     * Unknown ids give null, not air.
     */
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<Block> BLOCK = new Registry<>();

    static {
        ITEM.register(Identifier.parse("air"), new Item());
        BLOCK.register(Identifier.parse("air"), new Block());
    }

    private BuiltInRegistries() {
    }
}
