/*
 * Loads the mod's settings from pullit.json in the Fabric config directory and exposes them as
 * static fields that other code reads. load parses the JSON with Gson into the private ConfigData
 * shape. apply then clamps the numbers and turns the id strings into registry Item and Block sets.
 * After a good read, or when no file exists, toData turns the applied state back into sorted id
 * lists and save writes them to the same path. Until load runs, the sets are empty and the numbers
 * keep their initial values.
 */
package com.dravivik.pullit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class PullItConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String FILE_NAME = "pullit.json";

	public static int pullRadius = 8;
	public static int requiredPermissionLevel = 0;

	/**
	 * Starts as an immutable empty set; apply replaces the whole reference rather than changing
	 * the set in place.
	 */
	public static Set<Item> blacklistedItems = Set.of();
	public static Set<Block> blacklistedContainers = Set.of();

	private PullItConfig() {
	}

	/**
	 * A missing, unreadable or malformed file falls back to the defaults in ConfigData. An unreadable
	 * or malformed file is left as it is for the user to fix; otherwise the file is rewritten
	 * afterwards, so clamped values and dropped unknown ids are persisted.
	 */
	public static void load() {
		Path configPath = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
		// Starts from the defaults, which are kept if the file is absent or Gson returns null, as
		// it does for an empty file.
		ConfigData data = new ConfigData();

		if (Files.exists(configPath)) {
			try (Reader reader = Files.newBufferedReader(configPath, StandardCharsets.UTF_8)) {
				// Keys missing from the JSON keep ConfigData's initial values.
				ConfigData loadedData = GSON.fromJson(reader, ConfigData.class);
				if (loadedData != null) {
					data = loadedData;
				}
			} catch (IOException | JsonParseException exception) {
				PullIt.LOGGER.warn("Failed to read config at {}", configPath, exception);
				// Defaults are applied but nothing is saved, so the broken file is not
				// overwritten.
				apply(data);
				return;
			}
		}

		apply(data);
		// The file is written from the applied state, not from the parsed data, so a pullRadius of
		// 50 is written back as 32.
		save(configPath, toData());
	}

	public static boolean isBlacklisted(Item item) {
		return blacklistedItems.contains(item);
	}

	public static boolean isBlacklisted(Block block) {
		return blacklistedContainers.contains(block);
	}

	private static void apply(ConfigData data) {
		// Out-of-range values are pulled to the nearest bound, so -3 becomes 0 and 50 becomes 32.
		pullRadius = clamp(data.pullRadius, 0, 32);
		requiredPermissionLevel = clamp(data.requiredPermissionLevel, 0, 4);
		blacklistedItems = resolveItems(data.blacklistedItems);
		blacklistedContainers = resolveBlocks(data.blacklistedContainers);
	}

	private static ConfigData toData() {
		ConfigData data = new ConfigData();
		data.pullRadius = pullRadius;
		data.requiredPermissionLevel = requiredPermissionLevel;
		// Sorting by id string keeps the file's order stable whatever the set's order; duplicates
		// were already merged by the set.
		data.blacklistedItems = blacklistedItems.stream()
			.map(BuiltInRegistries.ITEM::getKey)
			.map(Identifier::toString)
			.sorted()
			.toList();
		data.blacklistedContainers = blacklistedContainers.stream()
			.map(BuiltInRegistries.BLOCK::getKey)
			.map(Identifier::toString)
			.sorted()
			.toList();
		return data;
	}

	private static void save(Path configPath, ConfigData data) {
		try {
			// A failure here is only logged, and the values already applied stay in effect.
			Files.createDirectories(configPath.getParent());
			try (Writer writer = Files.newBufferedWriter(configPath, StandardCharsets.UTF_8)) {
				GSON.toJson(data, writer);
			}
		} catch (IOException exception) {
			PullIt.LOGGER.warn("Failed to write config at {}", configPath, exception);
		}
	}

	private static Set<Item> resolveItems(List<String> itemIds) {
		Set<Item> items = new LinkedHashSet<>();
		for (String itemId : itemIds) {
			// tryParse gives null for a malformed id; such ids and ids not in the registry are
			// skipped without a warning.
			Identifier identifier = Identifier.tryParse(itemId);
			if (identifier != null && BuiltInRegistries.ITEM.containsKey(identifier)) {
				items.add(BuiltInRegistries.ITEM.getValue(identifier));
			}
		}
		// Set.copyOf returns an immutable set, and the LinkedHashSet has already merged duplicate
		// ids.
		return Set.copyOf(items);
	}

	private static Set<Block> resolveBlocks(List<String> blockIds) {
		Set<Block> blocks = new LinkedHashSet<>();
		for (String blockId : blockIds) {
			Identifier identifier = Identifier.tryParse(blockId);
			if (identifier != null && BuiltInRegistries.BLOCK.containsKey(identifier)) {
				blocks.add(BuiltInRegistries.BLOCK.getValue(identifier));
			}
		}
		return Set.copyOf(blocks);
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * Gson-mapped shape of the JSON file; the field names are its keys.
	 */
	private static final class ConfigData {
		private int pullRadius = 8;
		private int requiredPermissionLevel = 0;
		private List<String> blacklistedItems = new ArrayList<>();
		private List<String> blacklistedContainers = new ArrayList<>();
	}
}
