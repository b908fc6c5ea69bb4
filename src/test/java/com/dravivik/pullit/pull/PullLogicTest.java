/*
 * Checks the server-side pull: how PullLogic.pullRecipeIngredients fills the crafting grid from
 * the player's inventory and from nearby containers, which message it leaves on the action bar,
 * and which packets it sends. The tests cover each refusal, partial and repeated pulls, item and
 * container blacklists, locked chests, the search radius and pattern placement. Most tests call
 * PullLogic directly through pull; the first goes through a PullRecipePayload instead.
 */
package com.dravivik.pullit.pull;

import static example.StandInGame.CHEST;
import static example.StandInGame.COAL;
import static example.StandInGame.OAK_PLANKS;
import static example.StandInGame.STICK;
import static example.StandInGame.count;
import static example.StandInGame.put;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravivik.pullit.PullItConfig;
import com.dravivik.pullit.network.PullRecipePayload;
import com.dravivik.pullit.network.PullRefreshPayload;

import example.FabricExample;
import example.StandInGame;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PullLogicTest {
    @TempDir
    static Path gameDir;

    private StandInGame game;

    @BeforeAll
    static void start() {
        FabricExample.start(gameDir);
    }

    @BeforeEach
    void openTable() {
        // PullItConfig's fields are static and several tests change them. They are reset before
        // every test to radius 8, permission level 0 and empty blacklists.
        PullItConfig.pullRadius = 8;
        PullItConfig.requiredPermissionLevel = 0;
        PullItConfig.blacklistedItems = Set.of();
        PullItConfig.blacklistedContainers = Set.of();
        game = new StandInGame();
        game.openCraftingTable();
    }

    @Test
    void pullByRecipeKeyFillsTheGridFromTheInventoryFirstThenTheChest() {
        // The chest recipe takes eight planks around an empty centre. All 5 come from the
        // inventory first, then 3 of the chest's 4, leaving 1 in the chest and none in the
        // inventory.
        put(game.player.getInventory(), OAK_PLANKS, 5);
        put(game.chest, OAK_PLANKS, 4);

        // Sent as a client payload, so the path through the network handler is covered as well.
        ClientPlayNetworking.send(new PullRecipePayload(game.chestRecipe.key()));

        assertEquals("Pull complete.", game.actionBar());
        assertEquals(8, game.grid().stream().filter(stack -> stack.getItem() == OAK_PLANKS && stack.getCount() == 1).count());
        assertTrue(game.grid().get(4).isEmpty());
        assertEquals(0, count(game.player.getInventory(), OAK_PLANKS));
        assertEquals(1, count(game.chest, OAK_PLANKS));
        List<Object> sent = game.player.connection.sent;
        // One set-slot packet is sent per menu slot, and a full content packet comes last.
        assertEquals(game.player.containerMenu.slots.size(), sent.stream().filter(ClientboundContainerSetSlotPacket.class::isInstance).count());
        assertTrue(sent.getLast() instanceof ClientboundContainerSetContentPacket);
    }

    @Test
    void refusalsSayWhyAndMoveNothing() {
        put(game.player.getInventory(), COAL, 1);
        put(game.player.getInventory(), STICK, 1);

        // Each setting is restored right after its check, so the next refusal can be reached.
        PullItConfig.pullRadius = 0;
        assertEquals("Pulling materials is disabled.", pull(game.torch.key()));
        PullItConfig.pullRadius = 8;

        PullItConfig.requiredPermissionLevel = 2;
        game.player.permissionLevel = 1;
        assertEquals("You don't have permission to pull materials.", pull(game.torch.key()));
        PullItConfig.requiredPermissionLevel = 0;

        var table = game.player.containerMenu;
        game.player.containerMenu = game.player.inventoryMenu;
        assertEquals("Open a crafting table to pull materials.", pull(game.torch.key()));
        game.player.containerMenu = table;

        // All of these get the same message: an unknown key, a recipe that can't be placed, a
        // 4-wide shaped pattern that can't fit the 3-wide grid, and a placeable recipe that is not
        // a crafting recipe.
        String invalid = "This recipe can't be pulled into the crafting grid.";
        assertEquals(invalid, pull(ResourceKey.create(Registries.RECIPE, Identifier.parse("unknown"))));
        assertEquals(invalid, pull(game.add("not_crafting_grid", () -> PlacementInfo.NOT_PLACEABLE).key()));
        Optional<Ingredient> coal = Optional.of(Ingredient.of(COAL));
        assertEquals(invalid, pull(game.add("too_wide", new ShapedRecipe(4, 1, List.of(coal, coal, coal, coal))).key()));
        var smelting = new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, Identifier.parse("smelting")),
                (Recipe<Object>) () -> PlacementInfo.create(List.of(Ingredient.of(COAL))));
        game.level.getServer().getRecipeManager().add(smelting);
        assertEquals(invalid, pull(smelting.id()));

        // A stick already in grid slot 1 blocks the pull, because the grid is not clear.
        game.player.containerMenu.getSlot(1).set(new ItemStack(STICK, 1));
        assertEquals("Clear the crafting grid first.", pull(game.torch.key()));

        // After every refusal the coal is still in the inventory and no packet was sent.
        assertEquals(1, count(game.player.getInventory(), COAL));
        assertTrue(game.player.connection.sent.isEmpty());
    }

    @Test
    void partialMissingAndAlreadyFilledOutcomes() {
        put(game.player.getInventory(), OAK_PLANKS, 2);
        put(game.chest, OAK_PLANKS, 3);
        // 2 planks from the inventory and 3 from the chest make 5 of the 8 needed, so 3 are still
        // missing.
        assertEquals("Pulled 5 items (3 from containers); 3 still missing.", pull(game.chestRecipe.key()));

        // The grid now holds only this recipe's planks and there is nothing left to pull. The
        // result is a missing message, not a request to clear the grid.
        assertEquals("Materials missing.", pull(game.chestRecipe.key()));

        put(game.player.getInventory(), OAK_PLANKS, 3);
        // Three more planks top up the partly filled grid, and the pull after that finds the grid
        // full.
        assertEquals("Pull complete.", pull(game.chestRecipe.key()));
        assertEquals("The crafting grid is already filled.", pull(game.chestRecipe.key()));
    }

    @Test
    void blacklistedItemsAndBlacklistedOrLockedContainersAreSkipped() {
        put(game.player.getInventory(), COAL, 1);
        put(game.chest, STICK, 1);

        PullItConfig.blacklistedItems = Set.of(STICK);
        // With sticks blacklisted, the chest's stick is skipped: 1 coal is pulled and 1 stick is
        // still missing.
        assertEquals("Pulled 1 items (0 from containers); 1 still missing.", pull(game.torch.key()));
        PullItConfig.blacklistedItems = Set.of();

        PullItConfig.blacklistedContainers = Set.of(CHEST);
        // The coal is already in place and the blacklisted chest is skipped, so nothing can be
        // pulled.
        assertEquals("Materials missing.", pull(game.torch.key()));
        PullItConfig.blacklistedContainers = Set.of();

        // A locked chest is skipped. The stick comes from an unlocked chest at (-2, 64, 0), and
        // the locked chest keeps its own.
        game.chest.locked = true;
        BaseContainerBlockEntity open = game.addChest(new BlockPos(-2, 64, 0));
        put(open, STICK, 1);
        assertEquals("Pull complete.", pull(game.torch.key()));
        assertEquals(1, count(game.chest, STICK));
        assertEquals(0, count(open, STICK));
    }

    @Test
    void containersAreSearchedWithinTheRadiusOfTheTableOrElseThePlayer() {
        put(game.player.getInventory(), COAL, 1);
        put(game.chest, STICK, 1);
        // At radius 2 the chest is out of reach of the table, so the stick is missing.
        PullItConfig.pullRadius = 2;
        assertEquals("Pulled 1 items (0 from containers); 1 still missing.", pull(game.torch.key()));

        // A crafting menu built with ContainerLevelAccess.NULL has no table position, so the
        // search centres on the player, who is moved to (3, 64, 2) and then reaches the chest. The
        // new menu has its own empty grid, so coal is put in again.
        game.player.containerMenu = new CraftingMenu(2, game.player.getInventory(), ContainerLevelAccess.NULL);
        game.player.setPos(new BlockPos(3, 64, 2));
        put(game.player.getInventory(), COAL, 1);
        assertEquals("Pull complete.", pull(game.torch.key()));
    }

    @Test
    void aOneByTwoPatternFillsTheMiddleColumn() {
        // The torch is one column of coal over stick and goes into the middle column, slots 1 and
        // 4, leaving 7 slots empty.
        put(game.player.getInventory(), COAL, 1);
        put(game.player.getInventory(), STICK, 1);
        pull(game.torch.key());
        List<ItemStack> grid = game.grid();
        assertEquals(COAL, grid.get(1).getItem());
        assertEquals(STICK, grid.get(4).getItem());
        assertEquals(7, grid.stream().filter(ItemStack::isEmpty).count());
    }

    /**
     * Calls the server logic directly, skipping the payload, and returns the action bar text it
     * leaves behind.
     */
    private String pull(ResourceKey<Recipe<?>> key) {
        PullLogic.pullRecipeIngredients(game.player, key);
        return game.actionBar();
    }
}
