/*
 * Network payload that names a recipe by its registry key. The server receiver passes the key
 * straight to PullLogic.pullRecipeIngredients, which rejects keys that are unknown or that don't
 * belong to a crafting recipe.
 */
package com.dravivik.pullit.network;

import com.dravivik.pullit.PullIt;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;

public record PullRecipePayload(ResourceKey<Recipe<?>> recipeId) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PullRecipePayload> ID = new CustomPacketPayload.Type<>(PullIt.id("pull_recipe"));
    /**
     * The key is written with the recipe registry's key codec, so only its location goes over the
     * wire, and decoding rebuilds it as a key in Registries.RECIPE.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PullRecipePayload> CODEC =
            StreamCodec.composite(
                    ResourceKey.streamCodec(Registries.RECIPE),
                    PullRecipePayload::recipeId,
                    PullRecipePayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
