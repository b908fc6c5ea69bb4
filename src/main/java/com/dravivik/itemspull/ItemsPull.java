/*
 * Mod entry point: its constructor registers Config.SPEC as the common config, which makes
 * Config.onLoad receive values, and registers the pull network channel so CraftingPullMessage can
 * be sent later.
 */
package com.dravivik.itemspull;

import com.mojang.logging.LogUtils;
import com.dravivik.itemspull.network.PullNetwork;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(ItemsPull.MOD_ID)
public final class ItemsPull {
    public static final String MOD_ID = "pullit";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ItemsPull(final FMLJavaModLoadingContext context) {
        context.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        PullNetwork.register();
        LOGGER.info("Pull It 2.1.0 loaded");
    }
}
