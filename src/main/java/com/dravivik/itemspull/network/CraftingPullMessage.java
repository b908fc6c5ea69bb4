/*
 * Carries a pull request that names a recipe either by identifier or by numeric display id, writes
 * it as a flag followed by one of the two, and on the server hands it to PullLogic.
 */
package com.dravivik.itemspull.network;

import com.dravivik.itemspull.pull.PullLogic;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

// Sent by the client to have the server pull a recipe's ingredients into the open crafting grid.
public record CraftingPullMessage(Identifier recipeId, int displayId) {
    public static CraftingPullMessage forRecipe(Identifier recipeId) {
        return new CraftingPullMessage(recipeId, -1);
    }

    public static CraftingPullMessage forDisplay(int displayId) {
        return new CraftingPullMessage(null, displayId);
    }

    /**
     * The leading boolean tells decode which value follows and the other is never written, so a
     * recipe-id message always decodes with display id -1.
     */
    static void encode(CraftingPullMessage message, FriendlyByteBuf buf) {
        boolean hasRecipeId = message.recipeId != null;
        buf.writeBoolean(hasRecipeId);
        if (hasRecipeId) {
            buf.writeIdentifier(message.recipeId);
        } else {
            buf.writeVarInt(message.displayId);
        }
    }

    static CraftingPullMessage decode(FriendlyByteBuf buf) {
        boolean hasRecipeId = buf.readBoolean();
        return hasRecipeId
                ? forRecipe(buf.readIdentifier())
                : forDisplay(buf.readVarInt());
    }

    /**
     * Messages that have no sending player are dropped.
     */
    static void handle(CraftingPullMessage message, CustomPayloadEvent.Context context) {
        ServerPlayer player = context.getSender();
        if (player != null) {
            PullLogic.pullRecipeIngredients(player, message.recipeId, message.displayId);
        }
    }
}
