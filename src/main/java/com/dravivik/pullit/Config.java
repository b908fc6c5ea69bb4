/*
 * Defines the mod's config spec with four entries: pull radius (0 to 32, default 8), required
 * permission level (0 to 4, default 0), and lists of blacklisted item ids and block ids. Each list
 * entry must name a registered id, and an empty list is allowed. When a config load or reload
 * event arrives for this spec, onLoad copies the values into public static fields so callers read
 * plain fields. The id lists are resolved into sets of registry objects at that point. Until the
 * first load, the fields hold defaults that match the spec's defaults.
 */
package com.dravivik.pullit;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config
{
    /**
     * Every entry below is defined on this shared builder, in declaration order.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.IntValue PULL_RADIUS = BUILDER
            .comment("Radius in blocks to search for nearby containers.")
            .defineInRange("pullRadius", 8, 0, 32);

    public static final ModConfigSpec.IntValue REQUIRED_PERMISSION_LEVEL = BUILDER
            .comment("Permission level required to use the pull button on servers. 0 allows everyone.")
            .defineInRange("requiredPermissionLevel", 0, 0, 4);

    /**
     * Any entry that fails isValidItemId, such as a non-string or an unregistered id, is rejected
     * by the spec.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> BLACKLISTED_ITEMS = BUILDER
            .comment("Item ids that the pull system is not allowed to move.")
            .defineListAllowEmpty("blacklistedItems", List.of(), Config::isValidItemId);

    private static final ModConfigSpec.ConfigValue<List<? extends String>> BLACKLISTED_CONTAINERS = BUILDER
            .comment("Block ids for containers that should be ignored by the pull system.")
            .defineListAllowEmpty("blacklistedContainers", List.of(), Config::isValidBlockId);

    /**
     * This must stay after every define call, because static initializers run top to bottom and an
     * entry defined after build would be left out of SPEC.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * These cached copies keep their defaults until onLoad runs, so early reads get the same
     * values as the spec's defaults.
     */
    public static int pullRadius = 8;
    public static int requiredPermissionLevel = 0;
    public static Set<Item> blacklistedItems = Set.of();
    public static Set<Block> blacklistedContainers = Set.of();

    private Config()
    {
    }

    /**
     * Events for other specs are ignored. On unloading the method returns early, so the fields
     * keep their last loaded values.
     */
    public static void onLoad(ModConfigEvent event)
    {
        if (event.getConfig().getSpec() != SPEC)
        {
            return;
        }

        if (event instanceof ModConfigEvent.Unloading)
        {
            return;
        }

        pullRadius = PULL_RADIUS.get();
        requiredPermissionLevel = REQUIRED_PERMISSION_LEVEL.get();
        // Each string is parsed, then looked up. An unparseable string becomes null and is
        // dropped. An id that resolves to air is also dropped, which covers unknown ids because
        // the item registry falls back to air.
        blacklistedItems = BLACKLISTED_ITEMS.get().stream()
                .map(Identifier::tryParse)
                .map(id -> id == null ? null : BuiltInRegistries.ITEM.getValue(id))
                .filter(item -> item != null && item != Items.AIR)
                .collect(Collectors.toUnmodifiableSet());
        blacklistedContainers = BLACKLISTED_CONTAINERS.get().stream()
                .map(Identifier::tryParse)
                .map(id -> id == null ? null : BuiltInRegistries.BLOCK.getValue(id))
                .filter(block -> block != null && block != Blocks.AIR)
                .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Returns true only for a String that parses as an identifier and is present in the item
     * registry.
     */
    private static boolean isValidItemId(final Object value)
    {
        if (value instanceof String str)
        {
            final Identifier id = Identifier.tryParse(str);
            return id != null && BuiltInRegistries.ITEM.containsKey(id);
        }
        return false;
    }

    /**
     * Works like isValidItemId, but checks the block registry.
     */
    private static boolean isValidBlockId(final Object value)
    {
        if (value instanceof String str)
        {
            final Identifier id = Identifier.tryParse(str);
            return id != null && BuiltInRegistries.BLOCK.containsKey(id);
        }
        return false;
    }
}
