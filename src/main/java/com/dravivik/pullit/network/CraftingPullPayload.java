/*
 * Network payload that names a recipe by its Identifier. Its handler asks PullLogic to pull that
 * recipe's ingredients for the sending player. It mirrors CraftingDisplayPullPayload, but the
 * recipe is keyed by id instead of by a numeric display id.
 */
package com.dravivik.pullit.network;

import com.dravivik.pullit.pull.PullLogic;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CraftingPullPayload(Identifier recipeId) implements CustomPacketPayload
{
    public static final Type<CraftingPullPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("pullit", "crafting_pull"));
    /**
     * The Identifier is written with its own stream codec, which the registry-aware buffer type
     * accepts.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CraftingPullPayload> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC, CraftingPullPayload::recipeId,
            CraftingPullPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return TYPE;
    }

    public static void handle(final CraftingPullPayload payload, final IPayloadContext context)
    {
        // The work is queued for the main thread, and the ServerPlayer check skips it when the
        // payload is handled on the client.
        context.enqueueWork(() ->
        {
            if (context.player() instanceof ServerPlayer player)
            {
                PullLogic.pullRecipeIngredients(player, payload.recipeId());
            }
        });
    }
}
