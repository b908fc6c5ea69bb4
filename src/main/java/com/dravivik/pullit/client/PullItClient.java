/*
 * Registers a receiver for PullRefreshPayload that schedules
 * ClientEvents.refreshCurrentScreenAfterPull on the client's executor, then runs
 * ClientEvents.initialize.
 */
package com.dravivik.pullit.client;

import com.dravivik.pullit.network.PullRefreshPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class PullItClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		ClientPlayNetworking.registerGlobalReceiver(
				PullRefreshPayload.ID,
				(payload, context) -> context.client().execute(ClientEvents::refreshCurrentScreenAfterPull));
		ClientEvents.initialize();
	}
}
