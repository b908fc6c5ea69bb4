/*
 * Registers one serverbound play channel for CraftingPullMessage, whose codec delegates to the
 * message's own encode and decode, and sends such messages from the client to the server.
 */
package com.dravivik.itemspull.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

public final class PullNetwork {
    /**
     * The lambda swaps the arguments because StreamCodec.of supplies (buffer, value) while encode
     * takes (message, buffer).
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, CraftingPullMessage> PULL_CODEC =
            StreamCodec.of((buf, message) -> CraftingPullMessage.encode(message, buf), CraftingPullMessage::decode);

    private static final SimpleChannel CHANNEL = ChannelBuilder
            .named(Identifier.fromNamespaceAndPath("pullit", "main"))
            .networkProtocolVersion(2)
            .simpleChannel();

    /**
     * Guards register so that repeated calls add the message type to the channel only once.
     */
    private static boolean registered;

    private PullNetwork() {
    }

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        CHANNEL.play()
                .serverbound()
                .addMain(CraftingPullMessage.class, PULL_CODEC, CraftingPullMessage::handle)
                .build();
    }

    public static void sendToServer(CraftingPullMessage message) {
        CHANNEL.send(message, PacketDistributor.SERVER.noArg());
    }
}
