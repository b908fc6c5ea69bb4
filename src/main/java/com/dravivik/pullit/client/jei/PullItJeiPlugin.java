/*
 * Registers PullRecipeButtonFactory with JEI during advanced registration and records in
 * JeiRecipeScreenCompat whether that worked, so the reflective fallback Pull button is used only
 * when it did not.
 */
package com.dravivik.pullit.client.jei;

import com.dravivik.pullit.PullIt;
import com.dravivik.pullit.client.JeiRecipeScreenCompat;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.registration.IAdvancedRegistration;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PullItJeiPlugin implements IModPlugin {
	private static final Logger LOGGER = LoggerFactory.getLogger("pullit/jei");
	private static final Identifier UID = PullIt.id("jei_plugin");

	@Override
	public Identifier getPluginUid() {
		return UID;
	}

	@Override
	public void registerAdvanced(IAdvancedRegistration registration) {
		try {
			registration.addRecipeButtonFactory(new PullRecipeButtonFactory());
			JeiRecipeScreenCompat.setNativeButtonRegistered(true);
		} catch (LinkageError error) {
			LOGGER.warn("This JEI version does not support recipe button factories; using the fallback Pull button.", error);
			JeiRecipeScreenCompat.setNativeButtonRegistered(false);
		}
	}
}
