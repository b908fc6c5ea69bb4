/*
 * Mod entry point: on main initialization it loads the settings before setting up networking, so
 * the pull handlers start with loaded values. id builds identifiers in this mod's namespace.
 */
package com.dravivik.pullit;

import com.dravivik.pullit.network.PullNetwork;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PullIt implements ModInitializer {
	public static final String MOD_ID = "pullit";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		PullItConfig.load();
		PullNetwork.initialize();
	}

	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}
}
