/*
 * Network payload that carries one recipe display id. The server's receiver turns it back into a
 * recipe through the recipe manager, then runs the same pull as for a recipe key.
 */
package com.dravivik.pullit.network;

import com.dravivik.pullit.PullIt;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;

public record PullDisplayPayload(RecipeDisplayId displayId) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PullDisplayPayload> ID = new CustomPacketPayload.Type<>(PullIt.id("pull_display"));
    /**
     * The payload is encoded as nothing but the display id, written with the id's own stream
     * codec, and decoding rebuilds the record from that one field.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PullDisplayPayload> CODEC =
            StreamCodec.composite(
                    RecipeDisplayId.STREAM_CODEC,
                    PullDisplayPayload::displayId,
                    PullDisplayPayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
