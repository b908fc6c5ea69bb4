/*
 * Empty signal payload that the server sends to a player after a pull has changed their crafting
 * grid.
 */
package com.dravivik.pullit.network;

import com.dravivik.pullit.PullIt;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record PullRefreshPayload() implements CustomPacketPayload {
    public static final PullRefreshPayload INSTANCE = new PullRefreshPayload();
    public static final CustomPacketPayload.Type<PullRefreshPayload> ID = new CustomPacketPayload.Type<>(PullIt.id("pull_refresh"));
    /**
     * A unit codec writes no bytes and decodes to the shared INSTANCE; because the record has no
     * fields, all instances are equal.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PullRefreshPayload> CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
