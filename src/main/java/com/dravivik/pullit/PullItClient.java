/*
 * Client-only entry point that registers NeoForge's built-in ConfigurationScreen as this mod's
 * config screen factory, so the config can be edited in-game.
 */
package com.dravivik.pullit;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "pullit", dist = Dist.CLIENT)
public class PullItClient {
    public PullItClient(final ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
}
