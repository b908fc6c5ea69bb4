// Stand-in for Forge's SimpleChannel: messages registered with a codec and a handler; sending one to the server encodes it, decodes it and runs the handler with the joined server player.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Keeps one codec and handler per message class.
 */
public final class SimpleChannel {
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public SimpleChannel play() {
        return this;
    }

    public SimpleChannel serverbound() {
        return this;
    }

    public <M> SimpleChannel addMain(Class<M> type, StreamCodec<RegistryFriendlyByteBuf, M> codec, BiConsumer<M, CustomPayloadEvent.Context> handler) {
        if (messages.putIfAbsent(type, new Message<>(codec, handler)) != null) {
            throw new IllegalStateException("Message " + type.getName() + " is already registered");
        }
        return this;
    }

    public SimpleChannel build() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public void send(Object message, PacketDistributor target) {
        Message<Object> registered = (Message<Object>) messages.get(message.getClass());
        if (registered == null) {
            throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered");
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        registered.codec().encode(buffer, message);
        // Ignores the target and runs the handler at once, unlike Forge, which sends a packet over
        // the network.
        registered.handler().accept(registered.codec().decode(buffer), new CustomPayloadEvent.Context(Minecraft.getInstance().player));
    }

    private record Message<M>(StreamCodec<RegistryFriendlyByteBuf, M> codec, BiConsumer<M, CustomPayloadEvent.Context> handler) {
    }
}
