/*
 * Defines the mod's common config spec with ranges and defaults, and on each ModConfigEvent copies
 * its values into public static fields that other code reads directly. Item and block id lists are
 * checked against the Forge registries as entries, then resolved into unmodifiable Item and Block
 * sets when loaded. Two legacy keys are folded in during loading: the old radius is used only as a
 * fallback, and the old container list is merged into the block blacklist. Static initializers run
 * top to bottom, so every define must come before SPEC is built.
 */
package com.dravivik.itemspull;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = ItemsPull.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class Config {
    /**
     * One builder is shared by every definition below, and each define adds its key to the spec in
     * declaration order.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.IntValue SEARCH_RADIUS = BUILDER
            .comment("Radius in blocks to search for nearby loaded inventories.")
            .defineInRange("searchRadius", 8, 0, 32);
    /**
     * Private because it is read only in onLoad, as a fallback for searchRadius.
     */
    private static final ForgeConfigSpec.IntValue LEGACY_PULL_RADIUS = BUILDER
            .comment("Legacy alias for searchRadius. Retained for older configs.")
            .defineInRange("pullRadius", 8, 0, 32);
    public static final ForgeConfigSpec.IntValue MAX_CONTAINERS_SCANNED = BUILDER
            .comment("Maximum number of nearby inventories to inspect per pull request.")
            .defineInRange("maxContainersScanned", 64, 1, 512);
    public static final ForgeConfigSpec.BooleanValue ALLOW_MODDED_CONTAINERS = BUILDER
            .comment("When true, Pull It uses Forge item handlers to support modded inventories.")
            .define("allowModdedContainers", true);
    public static final ForgeConfigSpec.IntValue REQUIRED_PERMISSION_LEVEL = BUILDER
            .comment("Permission level required to use the pull button on servers. 0 allows everyone.")
            .defineInRange("requiredPermissionLevel", 0, 0, 4);

    /**
     * Each entry must pass isValidItemId to count as valid for the spec.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLACKLISTED_ITEMS = BUILDER
            .comment("Item ids that the pull system is not allowed to move.")
            .defineListAllowEmpty("blacklistedItems", List.of(), Config::isValidItemId);
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLACKLIST_BLOCKS = BUILDER
            .comment("Block ids for inventories that should be ignored by the pull system.")
            .defineListAllowEmpty("blacklistBlocks", List.of(), Config::isValidBlockId);
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> WHITELIST_BLOCKS = BUILDER
            .comment("If set, only these block ids are eligible for nearby inventory pulls.")
            .defineListAllowEmpty("whitelistBlocks", List.of(), Config::isValidBlockId);
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> LEGACY_BLACKLISTED_CONTAINERS = BUILDER
            .comment("Legacy alias for blacklistBlocks. Retained for older configs.")
            .defineListAllowEmpty("blacklistedContainers", List.of(), Config::isValidBlockId);
    public static final ForgeConfigSpec.BooleanValue DEBUG_COMPATIBILITY_LOGGING = BUILDER
            .comment("Enable debug logging for capability-based inventory compatibility checks.")
            .define("debugCompatibilityLogging", false);

    /**
     * Built after all defines, so a define placed after this line would not become part of SPEC.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * Cached copies start at the same defaults as the spec, so code that reads them before the
     * first load sees those defaults.
     */
    public static int searchRadius = 8;
    public static int maxContainersScanned = 64;
    public static boolean allowModdedContainers = true;
    public static int requiredPermissionLevel = 0;
    /**
     * Each load replaces these sets wholesale rather than mutating them.
     */
    public static Set<Item> blacklistedItems = Set.of();
    public static Set<Block> blacklistBlocks = Set.of();
    public static Set<Block> whitelistBlocks = Set.of();
    public static boolean debugCompatibilityLogging = false;

    private Config() {
    }

    @SubscribeEvent
    public static void onLoad(ModConfigEvent event) {
        searchRadius = SEARCH_RADIUS.get();
        // The legacy key wins only while searchRadius still holds its default: searchRadius 8 with
        // pullRadius 12 gives 12, but searchRadius 10 gives 10 whatever pullRadius holds; an
        // explicit searchRadius of 8 looks the same as the default here.
        if (searchRadius == 8 && LEGACY_PULL_RADIUS.get() != 8) {
            searchRadius = LEGACY_PULL_RADIUS.get();
        }
        maxContainersScanned = MAX_CONTAINERS_SCANNED.get();
        allowModdedContainers = ALLOW_MODDED_CONTAINERS.get();
        requiredPermissionLevel = REQUIRED_PERMISSION_LEVEL.get();
        blacklistedItems = items(BLACKLISTED_ITEMS.get());
        // Both lists are concatenated before resolving, so an id present in both ends up once in
        // the set.
        blacklistBlocks = blocks(Stream.concat(
                BLACKLIST_BLOCKS.get().stream(),
                LEGACY_BLACKLISTED_CONTAINERS.get().stream()).toList());
        whitelistBlocks = blocks(WHITELIST_BLOCKS.get());
        debugCompatibilityLogging = DEBUG_COMPATIBILITY_LOGGING.get();
    }

    /**
     * Ids that fail to parse are filtered out, as are registry lookups that return null, so the
     * resulting set holds only resolved items.
     */
    private static Set<Item> items(List<? extends String> values) {
        return values.stream()
                .map(Identifier::tryParse)
                .filter(Objects::nonNull)
                .map(ForgeRegistries.ITEMS::getValue)
                .filter(Objects::nonNull)
                .collect(Collectors.toUnmodifiableSet());
    }

    private static Set<Block> blocks(List<? extends String> values) {
        return values.stream()
                .map(Identifier::tryParse)
                .filter(Objects::nonNull)
                .map(ForgeRegistries.BLOCKS::getValue)
                .filter(Objects::nonNull)
                .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Validator for the spec: accepts only String entries whose parsed id is a key in the item
     * registry.
     */
    private static boolean isValidItemId(final Object value) {
        return value instanceof String id && ForgeRegistries.ITEMS.containsKey(Identifier.tryParse(id));
    }

    private static boolean isValidBlockId(final Object value) {
        return value instanceof String id && ForgeRegistries.BLOCKS.containsKey(Identifier.tryParse(id));
    }
}
