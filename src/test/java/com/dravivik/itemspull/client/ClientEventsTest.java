/*
 * Tests the client-side pull buttons on the crafting table, the recipe-view screen and JEI's
 * recipe screen. Each test checks what a frame draws, which mouse buttons the button takes, and
 * what ends up in the grid. The mod is started once for the class, and every test gets a fresh
 * stocked game with the table open, whose player is the client's player.
 */
package com.dravivik.itemspull.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravivik.recipeview.client.RecipeViewScreen;

import example.ForgeExample;
import example.StandInGame;

import java.util.List;

import mezz.jei.gui.recipes.RecipesGui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientEventsTest {
    private StandInGame game;
    private CraftingScreen table;

    @BeforeAll
    static void start() {
        ForgeExample.start();
    }

    @BeforeEach
    void openTable() {
        game = new StandInGame().stock();
        table = game.openCraftingTable();
    }

    @Test
    void theCraftingTableButtonTakesARightClickAndLetsOtherClicksThrough() {
        // With no recipe chosen, the table screen draws no button at all.
        assertTrue(frame(table, 0, 0).fills.isEmpty());

        game.recipeBook.chooseRecipe(game.chestRecipe.display());
        // The button is a 16 by 16 square at gui offset (152, 35), filled one pixel inside its
        // edges. Hovering its centre at (x+8, y+8) changes the fill colour and adds the tooltip;
        // with the mouse at (0, 0) the normal colour shows and there is no tooltip.
        int x = table.getGuiLeft() + 152;
        int y = table.getGuiTop() + 35;
        GuiGraphicsExtractor hovered = frame(table, x + 8, y + 8);
        assertEquals(new GuiGraphicsExtractor.Fill(x + 1, y + 1, x + 15, y + 15, 0xFF5C4A20), hovered.fills.getFirst());
        assertEquals("Pull materials", hovered.tooltip.getString());
        GuiGraphicsExtractor normal = frame(table, 0, 0);
        assertEquals(0xFF3A3020, normal.fills.getFirst().color());
        assertNull(normal.tooltip);

        // post returns whether a handler consumed the press. A left click (0) passes through and
        // pulls nothing, while a right click (1) is consumed and pulls the chest recipe.
        assertFalse(BusGroup.DEFAULT.post(new ScreenEvent.MouseButtonPressed.Pre(table, x + 8, y + 8, 0)));
        assertNull(game.actionBar());
        assertTrue(BusGroup.DEFAULT.post(new ScreenEvent.MouseButtonPressed.Pre(table, x + 8, y + 8, 1)));
        assertEquals("Pull complete.", game.actionBar());
        assertEquals(StandInGame.OAK_PLANKS, game.grid().getFirst().getItem());
    }

    @Test
    void aGridChangeRefreshesTheRecipeBookButTheFirstSightOnlyRecordsIt() {
        // The first frame after a grid change only records the grid and does not refresh. A later
        // change refreshes once on the next frame, and a frame with no new change adds nothing.
        table.getMenu().getSlot(1).set(new ItemStack(StandInGame.STICK, 1));
        frame(table, 0, 0);
        assertEquals(0, game.recipeBook.refreshes);
        table.getMenu().getSlot(2).set(new ItemStack(StandInGame.STICK, 1));
        frame(table, 0, 0);
        frame(table, 0, 0);
        assertEquals(1, game.recipeBook.refreshes);
    }

    @Test
    void theRecipeViewButtonPullsTheRecipeOnTheClampedPage() {
        // Page 7 of a two-entry list has to clamp to the last page. Coal at grid index 1 confirms
        // that the torch, the second entry, was pulled. The expected button x is screen width plus
        // 20, minus 160, 16 and 10, with the fill inset by one pixel.
        Screen screen = open(new RecipeViewScreen(List.of(entry(game.flintAndSteel), entry(game.torch)), 7));
        int x = 20 + screen.width - 160 - 16 - 10;
        assertEquals(new GuiGraphicsExtractor.Fill(x + 1, 43, x + 15, 57, 0xFF3A3020), frame(screen, 0, 0).fills.getFirst());

        StandInGame.clickDrawnButton(screen, 1);
        assertEquals("Pull complete.", game.actionBar());
        assertEquals(StandInGame.COAL, game.grid().get(1).getItem());
    }

    @Test
    void noButtonForANonCraftingRecipeOrWithoutACraftingMenu() {
        // A recipe whose placement info is NOT_PLACEABLE is not a crafting recipe, so no button is
        // drawn for it.
        var special = new RecipeViewScreen.Entry(game.torch.key().identifier(), (Recipe<Object>) () -> PlacementInfo.NOT_PLACEABLE);
        assertTrue(frame(open(new RecipeViewScreen(List.of(special), 0)), 0, 0).fills.isEmpty());

        // With the inventory menu open instead of a crafting menu, even a crafting recipe gets no
        // button.
        game.player.containerMenu = game.player.inventoryMenu;
        assertTrue(frame(open(new RecipeViewScreen(List.of(entry(game.torch)), 0)), 0, 0).fills.isEmpty());
    }

    @Test
    void theJeiButtonFlipsLeftOfARecipeAtTheRightEdgeAndPullsIt() {
        int width = Minecraft.getInstance().width;
        // The recipe's rectangle ends at the screen's right edge. The expected fill starts at
        // width - 130 - 16 - 4 + 1: a 16-wide button placed 4 pixels left of the recipe, inset by
        // one pixel.
        Screen screen = open(new RecipesGui(List.of(StandInGame.jeiLayout(game.torch, new Rect2i(width - 130, 60, 130, 60)))));
        assertEquals(width - 130 - 16 - 4 + 1, frame(screen, 0, 0).fills.getFirst().x1());

        StandInGame.clickDrawnButton(screen, 1);
        assertEquals("Pull complete.", game.actionBar());
        assertEquals(StandInGame.STICK, game.grid().get(4).getItem());
    }

    private static RecipeViewScreen.Entry entry(StandInGame.Known recipe) {
        return new RecipeViewScreen.Entry(recipe.key().identifier(), recipe.holder().value());
    }

    private static Screen open(Screen screen) {
        Minecraft.getInstance().setScreen(screen);
        return screen;
    }

    private static GuiGraphicsExtractor frame(Screen screen, int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.frame(graphics, mouseX, mouseY);
        return graphics;
    }
}
