// Stand-in for Minecraft's server RecipeManager: recipes by key, and display ids handed out in the order recipes are added.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;

public class RecipeManager {
    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey = new HashMap<>();
    private final List<ServerDisplayInfo> displays = new ArrayList<>();

    public RecipeDisplayId add(RecipeHolder<?> holder) {
        byKey.put(holder.id(), holder);
        displays.add(new ServerDisplayInfo(holder));
        return new RecipeDisplayId(displays.size() - 1);
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) {
        return Optional.ofNullable(byKey.get(key));
    }

    public ServerDisplayInfo getRecipeFromDisplay(RecipeDisplayId id) {
        return id.index() >= 0 && id.index() < displays.size() ? displays.get(id.index()) : null;
    }

    public record ServerDisplayInfo(RecipeHolder<?> parent) {
    }
}
