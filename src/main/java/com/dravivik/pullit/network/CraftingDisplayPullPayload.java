/*
 * Network payload that carries a single integer recipe display id. Its handler asks PullLogic to
 * pull that recipe's ingredients for the sending player. The handler runs the work only when the
 * sender is a server-side player, so a copy handled on the client does nothing.
 */
package com.dravivik.pullit.network;

import com.dravivik.pullit.pull.PullLogic;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CraftingDisplayPullPayload(int recipeDisplayId) implements CustomPacketPayload
{
    public static final Type<CraftingDisplayPullPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("pullit", "crafting_display_pull"));
    /**
     * VAR_INT keeps small ids short on the wire. For example, 5 takes one byte and 300 takes two.
     */
    public static final StreamCodec<ByteBuf, CraftingDisplayPullPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, CraftingDisplayPullPayload::recipeDisplayId,
            CraftingDisplayPullPayload::new);

    public Type<? extends CustomPacketPayload> type()
    {
        return TYPE;
    }

    public static void handle(final CraftingDisplayPullPayload payload, final IPayloadContext context)
    {
        // enqueueWork moves the pull onto the main game thread, because inventories and containers
        // must not be touched from the network thread.
        context.enqueueWork(() ->
        {
            if (context.player() instanceof ServerPlayer player)
            {
                PullLogic.pullRecipeIngredients(player, payload.recipeDisplayId());
            }
        });
    }
}
