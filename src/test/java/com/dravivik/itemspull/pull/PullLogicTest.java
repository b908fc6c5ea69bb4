/*
 * Tests the pull on the server by calling PullLogic.pullRecipeIngredients directly and reading the
 * action-bar message it leaves. Each test first resets Config's static fields to a fixed baseline,
 * then builds an unstocked game with the table open, so only the items a test puts in play exist.
 * The tests cover the order in which refusals are checked, that a failed pull moves nothing,
 * counting stacks against slots, the nearest-first search and its container limit, the block
 * lists, the item blacklist, unloaded positions, and item handlers of modded containers.
 */
package com.dravivik.itemspull.pull;

import static example.StandInGame.CHEST;
import static example.StandInGame.COAL;
import static example.StandInGame.CRAFTING_TABLE;
import static example.StandInGame.OAK_PLANKS;
import static example.StandInGame.STICK;
import static example.StandInGame.count;
import static example.StandInGame.put;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravivik.itemspull.Config;

import example.ForgeExample;
import example.StandInGame;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.wrapper.InvWrapper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PullLogicTest {
    private StandInGame game;

    @BeforeAll
    static void start() {
        ForgeExample.start();
    }

    @BeforeEach
    void openTable() {
        // Config's fields are static and some tests change them, so every field is set back to the
        // same baseline before each test.
        Config.searchRadius = 8;
        Config.maxContainersScanned = 64;
        Config.allowModdedContainers = true;
        Config.requiredPermissionLevel = 0;
        Config.blacklistedItems = Set.of();
        Config.blacklistBlocks = Set.of();
        Config.whitelistBlocks = Set.of();
        // No stock() here, so each test decides exactly which items exist and where.
        game = new StandInGame();
        game.openCraftingTable();
    }

    @Test
    void refusalsComeInOrderAndMoveNothing() {
        put(game.player.getInventory(), COAL, 1);
        put(game.player.getInventory(), STICK, 1);

        // Each refusal is caused on its own and undone before the next check. The refusals are
        // checked in this order: radius, permission, open table, recipe, grid.
        Config.searchRadius = 0;
        assertEquals("Pulling materials is disabled.", pull(game.torch));
        Config.searchRadius = 8;

        Config.requiredPermissionLevel = 3;
        // Permission level 2 falls short of the required 3, and level 3 passes.
        game.player.permissionLevel = 2;
        assertEquals("You don't have permission to pull materials.", pull(game.torch));
        game.player.permissionLevel = 3;

        // At (20, 64, 0) the player is twenty blocks from the table, and this gets the same
        // message as having no crafting menu open.
        game.player.setPos(new BlockPos(20, 64, 0));
        assertEquals("Open a crafting table to pull materials.", pull(game.torch));
        game.player.setPos(new BlockPos(0, 64, 2));
        var table = game.player.containerMenu;
        game.player.containerMenu = game.player.inventoryMenu;
        assertEquals("Open a crafting table to pull materials.", pull(game.torch));
        game.player.containerMenu = table;

        String invalid = "This recipe can't be pulled into the crafting grid.";
        // Each of the following counts as invalid: an unknown id, a null id with an unknown
        // display 99, a recipe that cannot be placed, a 4-wide shaped recipe that does not fit the
        // 3-wide grid, and a recipe that is not a crafting recipe, added straight to the recipe
        // manager.
        assertEquals(invalid, pull(Identifier.parse("unknown"), -1));
        assertEquals(invalid, pull(null, 99));
        assertEquals(invalid, pull(game.add("special", () -> PlacementInfo.NOT_PLACEABLE)));
        Optional<Ingredient> coal = Optional.of(Ingredient.of(COAL));
        assertEquals(invalid, pull(game.add("too_wide", new ShapedRecipe(4, 1, List.of(coal, coal, coal, coal)))));
        var smelting = new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, Identifier.parse("smelting")),
                (Recipe<Object>) () -> PlacementInfo.create(List.of(Ingredient.of(COAL))));
        game.level.getServer().getRecipeManager().add(smelting);
        assertEquals(invalid, pull(smelting.id().identifier(), -1));

        // Slot 4 is a grid cell; one coal there blocks the pull. The single stick still in the
        // inventory shows that nothing moved.
        game.player.containerMenu.getSlot(4).set(new ItemStack(COAL, 1));
        assertEquals("Clear the crafting grid first.", pull(game.torch));
        assertEquals(1, count(game.player.getInventory(), STICK));
    }

    @Test
    void missingMaterialsMoveNothingAndAFilledGridIsSaidSo() {
        // Five planks plus two make seven, one short of the eight needed. Nothing moves, and the
        // grid stays empty. One more plank in the chest makes exactly eight, and a second pull
        // into the now filled grid is refused.
        put(game.player.getInventory(), OAK_PLANKS, 5);
        put(game.chest, OAK_PLANKS, 2);
        assertEquals("Materials missing.", pull(game.chestRecipe));
        assertEquals(5, count(game.player.getInventory(), OAK_PLANKS));
        assertEquals(2, count(game.chest, OAK_PLANKS));
        assertTrue(game.grid().stream().allMatch(ItemStack::isEmpty));

        put(game.chest, OAK_PLANKS, 1);
        assertEquals("Pull complete.", pull(game.chestRecipe));
        assertEquals("The crafting grid is already filled.", pull(game.chestRecipe));
    }

    @Test
    void aStackOfTwoServesTwoSlotsButNotThree() {
        // The recipe needs three coal. A single stack of 2 covers two of the cells but not the
        // third. A third coal in the chest completes it, and all three coal are used up.
        StandInGame.Known threeCoal = game.add("three_coal", new ShapelessRecipe(List.of(Ingredient.of(COAL), Ingredient.of(COAL), Ingredient.of(COAL))));
        put(game.player.getInventory(), COAL, 2);
        assertEquals("Materials missing.", pull(threeCoal));
        assertEquals(2, count(game.player.getInventory(), COAL));

        put(game.chest, COAL, 1);
        assertEquals("Pull complete.", pull(threeCoal));
        assertEquals(0, count(game.player.getInventory(), COAL));
        assertEquals(0, count(game.chest, COAL));
    }

    @Test
    void theNearestInventoriesAreSearchedUpToTheLimit() {
        // The far chest at (0, 64, -6) is six blocks from the table and the stocked chest three.
        // The stick is expected from the nearer chest, leaving the far one untouched.
        BaseContainerBlockEntity far = game.addChest(new BlockPos(0, 64, -6));
        put(far, STICK, 1);
        put(game.chest, STICK, 1);
        put(game.player.getInventory(), COAL, 2);
        assertEquals("Pull complete.", pull(game.torch));
        assertEquals(0, count(game.chest, STICK));
        assertEquals(1, count(far, STICK));

        // Reopening gives an empty grid. The nearer chest now has no stick, and with a limit of
        // one container the far chest's stick is not reached.
        game.openCraftingTable();
        Config.maxContainersScanned = 1;
        assertEquals("Materials missing.", pull(game.torch));
    }

    @Test
    void blockListsItemBlacklistAndUnloadedPositionsLimitTheSearch() {
        put(game.player.getInventory(), COAL, 1);
        put(game.chest, STICK, 1);

        // A whitelist holding only the crafting table leaves the chest out. With the chest both
        // whitelisted and blacklisted, the pull still fails, so the blacklist wins.
        Config.whitelistBlocks = Set.of(CRAFTING_TABLE);
        assertEquals("Materials missing.", pull(game.torch));
        Config.whitelistBlocks = Set.of(CHEST);
        Config.blacklistBlocks = Set.of(CHEST);
        assertEquals("Materials missing.", pull(game.torch));
        Config.blacklistBlocks = Set.of();

        Config.blacklistedItems = Set.of(STICK);
        assertEquals("Materials missing.", pull(game.torch));
        Config.blacklistedItems = Set.of();

        game.level.unloaded.add(game.chest.getBlockPos());
        assertEquals("Materials missing.", pull(game.torch));
        game.level.unloaded.clear();

        // With every limit lifted, the same pull succeeds, which shows that each failure above
        // came from its own setting.
        assertEquals("Pull complete.", pull(game.torch));
    }

    @Test
    void itemHandlersOfModdedInventoriesAreUsedOnlyWhenAllowed() {
        SimpleContainer slots = new SimpleContainer(1);
        put(slots, STICK, 1);
        // Only this anonymous block entity, at (2, 64, 0), can reach the stick, through its
        // item-handler capability wrapping a one-slot container. Every other capability is empty.
        game.level.setBlockEntity(new BlockEntity(new BlockPos(2, 64, 0), CHEST.defaultBlockState()) {
            @Override
            @SuppressWarnings("unchecked")
            public <T> LazyOptional<T> getCapability(Capability<T> capability) {
                return capability == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of(() -> (T) new InvWrapper(slots)) : LazyOptional.empty();
            }
        });
        put(game.player.getInventory(), COAL, 2);

        // With modded containers disallowed the stick is not found. Once they are allowed, it is
        // pulled out of the wrapped container.
        Config.allowModdedContainers = false;
        assertEquals("Materials missing.", pull(game.torch));
        Config.allowModdedContainers = true;
        assertEquals("Pull complete.", pull(game.torch));
        assertEquals(0, count(slots, STICK));
    }

    private String pull(StandInGame.Known recipe) {
        return pull(recipe.key().identifier(), -1);
    }

    /**
     * Reads the latest action-bar message; a pull that sent no message would leave the previous
     * text there.
     */
    private String pull(Identifier recipeId, int displayId) {
        PullLogic.pullRecipeIngredients(game.player, recipeId, displayId);
        return game.actionBar();
    }
}
