// Stand-in for Minecraft's RecipeDisplayId, the number the recipe book knows a recipe by.
package net.minecraft.world.item.crafting.display;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record RecipeDisplayId(int index) {
    public static final StreamCodec<FriendlyByteBuf, RecipeDisplayId> STREAM_CODEC =
            StreamCodec.of((buf, id) -> buf.writeVarInt(id.index()), buf -> new RecipeDisplayId(buf.readVarInt()));
}
