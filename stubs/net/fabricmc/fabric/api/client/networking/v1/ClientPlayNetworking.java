// Stand-in for Fabric API's client networking: payloads go to the server player the client is joined to.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        // Replaces an earlier handler for the same id, unlike Fabric, which keeps the first.
        return RECEIVERS.put(type.id(), handler) == null;
    }

    public static void send(CustomPacketPayload payload) {
        // Runs the server handler at once, whereas Fabric sends a packet that is handled later.
        ServerPlayNetworking.receive(Minecraft.getInstance().player, PayloadTypeRegistry.playC2S().transfer(payload));
    }

    @SuppressWarnings("unchecked")
    public static void receive(CustomPacketPayload payload) {
        var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler != null) {
            handler.receive(payload, new Context(Minecraft.getInstance()));
        }
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client) {
    }
}
