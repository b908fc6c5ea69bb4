/*
 * Tests the mod's start through the Forge path: the registered common config, the pull channel,
 * messages that name a recipe by id or by display id, and how loading the config turns stored
 * values into Config's fields. The context is started once and shared by every test. Tests that
 * change config values set them back to their defaults and reload at the end, so later tests see
 * defaults again.
 */
package com.dravivik.itemspull;

import static example.StandInGame.CHEST;
import static example.StandInGame.CRAFTING_TABLE;
import static example.StandInGame.STICK;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.dravivik.itemspull.network.CraftingPullMessage;
import com.dravivik.itemspull.network.PullNetwork;

import example.ForgeExample;
import example.StandInGame;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ItemsPullTest {
    private static FMLJavaModLoadingContext context;

    @BeforeAll
    static void start() {
        // Runs once for the class. Every test reads and writes this same context and its common
        // config values.
        context = ForgeExample.start();
    }

    @Test
    void startRegistersTheCommonConfigAndTheChannelOnce() {
        assertSame(Config.SPEC, context.configs.get(ModConfig.Type.COMMON));
        // A second register after start must still let a message reach the server and complete the
        // pull.
        PullNetwork.register();

        StandInGame game = new StandInGame().stock();
        game.openCraftingTable();
        // The message is handled before sendToServer returns, so the action bar and the grid can
        // be checked straight away.
        PullNetwork.sendToServer(CraftingPullMessage.forRecipe(game.torch.key().identifier()));
        assertEquals("Pull complete.", game.actionBar());
        // Index 4 is the grid's centre cell, where the torch's stick is expected.
        assertEquals(STICK, game.grid().get(4).getItem());
    }

    @Test
    void aMessageByDisplayIdPullsThatRecipe() {
        StandInGame game = new StandInGame().stock();
        game.openCraftingTable();
        PullNetwork.sendToServer(CraftingPullMessage.forDisplay(game.flintAndSteel.display().index()));
        assertEquals("Pull complete.", game.actionBar());
        assertEquals(StandInGame.IRON_INGOT, game.grid().getFirst().getItem());
    }

    @Test
    void theLegacyPullRadiusCountsOnlyWhileSearchRadiusIsEight() {
        // With searchRadius at its default of 8, a pullRadius of 5 sets the effective radius to 5.
        // Once searchRadius is 12, it wins over pullRadius. Both are set back to 8 afterwards.
        values().get("pullRadius").set(5);
        load();
        assertEquals(5, Config.searchRadius);

        values().get("searchRadius").set(12);
        load();
        assertEquals(12, Config.searchRadius);

        values().get("searchRadius").set(8);
        values().get("pullRadius").set(8);
        load();
    }

    @Test
    void blockListsAreMergedAndIdsThatDoNotResolveAreDropped() {
        // The blocked set is expected to be the union of both block lists, less "Not An Id", which
        // does not parse, and "minecraft:unknown", which resolves to nothing. The stick is dropped
        // from the whitelist because it is not a block here, and the chest is dropped from the
        // item list because it is not an item here.
        values().get("blacklistBlocks").set(List.of("minecraft:chest", "Not An Id"));
        values().get("blacklistedContainers").set(List.of("minecraft:crafting_table", "minecraft:unknown"));
        values().get("whitelistBlocks").set(List.of("minecraft:chest", "minecraft:stick"));
        values().get("blacklistedItems").set(List.of("minecraft:stick", "minecraft:chest"));
        load();

        assertEquals(Set.of(CHEST, CRAFTING_TABLE), Config.blacklistBlocks);
        assertEquals(Set.of(CHEST), Config.whitelistBlocks);
        assertEquals(Set.of(STICK), Config.blacklistedItems);

        List.of("blacklistBlocks", "blacklistedContainers", "whitelistBlocks", "blacklistedItems").forEach(name -> values().get(name).set(List.of()));
        load();
    }

    private static Map<String, ForgeConfigSpec.ConfigValue<?>> values() {
        return context.configs.get(ModConfig.Type.COMMON).getValues();
    }

    private static void load() {
        // Reposting the Loading event rereads every spec value into Config's static fields.
        context.getModBusGroup().post(new ModConfigEvent.Loading());
    }
}
