/*
 * Registers with JEI through @JeiPlugin and attaches the pull-button extension to the vanilla
 * crafting category, for both shaped and shapeless recipe classes.
 */
package com.dravivik.ItemsPull.compat.jei;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IVanillaCategoryExtensionRegistration;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;

@JeiPlugin
public final class PullItJeiPlugin implements IModPlugin {
    /**
     * Identifies this plugin to JEI under the pullit namespace.
     */
    private static final ResourceLocation PLUGIN_UID = ResourceLocation.fromNamespaceAndPath("pullit", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_UID;
    }

    @Override
    public void registerVanillaCategoryExtensions(IVanillaCategoryExtensionRegistration registration) {
        // Two instances are created, but the extension has no instance fields; everything they
        // share lives in PullItJeiButtonGeometry's static state.
        PullItCraftingExtension shaped = new PullItCraftingExtension();
        PullItCraftingExtension shapeless = new PullItCraftingExtension();
        registration.getCraftingCategory().addExtension(ShapedRecipe.class, shaped);
        registration.getCraftingCategory().addExtension(ShapelessRecipe.class, shapeless);
    }
}
