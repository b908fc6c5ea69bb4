/*
 * Registers the mod's three payload types and the server receivers for the two pull requests, and
 * sends the refresh payload back to a player. initialize must run before any of these payloads are
 * sent or received, because it is where their codecs get registered. Each payload type is
 * registered in every PayloadTypeRegistry found by reflection. Both pull receivers end in
 * PullLogic.pullRecipeIngredients; the display receiver first resolves the display id to the key
 * of its parent recipe.
 */
package com.dravivik.pullit.network;

import com.dravivik.pullit.pull.PullLogic;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeManager;

public final class PullNetwork {
    private PullNetwork() {
    }

    public static void initialize() {
        registerPayloadTypeEverywhere(PullRecipePayload.ID, PullRecipePayload.CODEC);
        registerPayloadTypeEverywhere(PullDisplayPayload.ID, PullDisplayPayload.CODEC);
        registerPayloadTypeEverywhere(PullRefreshPayload.ID, PullRefreshPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(PullRecipePayload.ID, (payload, context) ->
                PullLogic.pullRecipeIngredients(context.player(), payload.recipeId()));
        // A display id that the server's recipe manager doesn't know gives a null lookup, and the
        // request is then dropped silently, with no action-bar message.
        ServerPlayNetworking.registerGlobalReceiver(PullDisplayPayload.ID, (payload, context) -> {
            RecipeManager.ServerDisplayInfo display = context.player().level().getServer()
                    .getRecipeManager()
                    .getRecipeFromDisplay(payload.displayId());

            if (display != null) {
                PullLogic.pullRecipeIngredients(context.player(), display.parent().id());
            }
        });
    }

    private static <T extends CustomPacketPayload> void registerPayloadTypeEverywhere(
            CustomPacketPayload.Type<T> id,
            StreamCodec<RegistryFriendlyByteBuf, T> codec
    ) {
        // Any reflection failure aborts initialization with an unchecked exception, so a payload
        // type is never left unregistered without notice.
        try {
            for (PayloadTypeRegistry registry : resolvePayloadRegistries()) {
                registry.register(id, codec);
            }
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Failed to register payload type", exception);
        }
    }

    // Collects every payload registry exposed by the API, falling back to the static fields of the implementation class.
    private static Set<PayloadTypeRegistry> resolvePayloadRegistries() throws ReflectiveOperationException {
        Set<PayloadTypeRegistry> registries = new LinkedHashSet<>();

        // Only public static, no-argument methods that return a registry type are invoked. The set
        // drops repeats if two methods return the same instance, and it keeps them in discovery
        // order.
        for (Method method : PayloadTypeRegistry.class.getMethods()) {
            if (!Modifier.isStatic(method.getModifiers())
                    || method.getParameterCount() != 0
                    || !PayloadTypeRegistry.class.isAssignableFrom(method.getReturnType())) {
                continue;
            }

            registries.add((PayloadTypeRegistry) method.invoke(null));
        }

        if (registries.isEmpty()) {
            Class<?> implClass = Class.forName("net.fabricmc.fabric.impl.networking.PayloadTypeRegistryImpl");
            for (Field field : implClass.getFields()) {
                if (!Modifier.isStatic(field.getModifiers())
                        || !PayloadTypeRegistry.class.isAssignableFrom(field.getType())) {
                    continue;
                }

                registries.add((PayloadTypeRegistry) field.get(null));
            }
        }

        // An empty set would quietly register nothing, so it is turned into an exception that
        // registerPayloadTypeEverywhere rethrows as IllegalStateException.
        if (registries.isEmpty()) {
            throw new NoSuchFieldException("No payload registries found");
        }

        return registries;
    }

    /**
     * Sends the field-less refresh signal; PullLogic calls this after it has pushed the new
     * crafting-menu contents to the player.
     */
    public static void sendPullRefresh(ServerPlayer player) {
        ServerPlayNetworking.send(player, PullRefreshPayload.INSTANCE);
    }
}
