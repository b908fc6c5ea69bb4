// Stand-in for Minecraft's registry keys.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;

public final class Registries {
    public static final ResourceKey<Registry<Recipe<?>>> RECIPE =
            new ResourceKey<>(Identifier.parse("root"), Identifier.parse("recipe"));

    private Registries() {
    }
}
