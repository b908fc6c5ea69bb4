/*
 * Checks the recipe-button controller that the first factory from startJei(false) builds for JEI
 * layouts. It covers visibility, tooltip and press, a simulated press, the button's state with no
 * crafting table open, which layouts get a controller at all, and how the icon is drawn. Before
 * each test a RecipeButton wraps a controller for the torch layout and takes its first state from
 * initState.
 */
package com.dravivik.pullit.client.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.FabricExample;
import example.StandInGame;

import java.nio.file.Path;
import java.util.List;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.advanced.IRecipeButtonControllerFactory;
import mezz.jei.gui.recipes.RecipeButton;
import mezz.jei.gui.recipes.RecipeLayout;
import mezz.jei.gui.recipes.RecipesGui;

import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PullRecipeButtonFactoryTest {
    private static final Rect2i RECT = new Rect2i(100, 60, 120, 60);

    @TempDir
    static Path gameDir;
    private static IRecipeButtonControllerFactory factory;

    private StandInGame game;
    private RecipeButton button;

    @BeforeAll
    static void start() {
        FabricExample.start(gameDir);
        // Kept static so every test reuses the one factory from the class-wide start.
        factory = FabricExample.startJei(false).getFirst();
    }

    @BeforeEach
    void openTable() {
        game = new StandInGame().stock();
        game.openCraftingTable();
        button = new RecipeButton(factory.createButtonController(StandInGame.jeiLayout(game.torch, RECT)));
    }

    @Test
    void pressingTheButtonPullsTheRecipeAndTheFallbackStaysAway() {
        assertTrue(button.visible && button.active);
        assertEquals(List.of("Pull materials"), button.tooltip().stream().map(Component::getString).toList());
        // A real press returns true and pulls the torch recipe, putting coal in grid slot 1.
        assertTrue(button.press(false));
        assertEquals("Pull complete.", game.actionBar());
        assertEquals(StandInGame.COAL, game.grid().get(1).getItem());

        // A recipes screen opened while this factory is in use gets no widgets of its own.
        Minecraft.getInstance().setScreen(new RecipesGui(List.of(StandInGame.jeiLayout(game.flintAndSteel, RECT))));
        assertTrue(Screens.getWidgets(Minecraft.getInstance().screen).isEmpty());
    }

    @Test
    void aSimulatedPressSendsNothing() {
        // A simulated press still reports true, yet no message appears, so nothing was pulled.
        assertTrue(button.press(true));
        assertNull(game.actionBar());
    }

    @Test
    void withNoCraftingTableOpenTheButtonIsHiddenAndRefusesPresses() {
        game.player.containerMenu = game.player.inventoryMenu;
        // update() asks the controller for fresh state; with only the inventory menu open, the
        // button comes back hidden and inactive.
        button.update();
        assertFalse(button.visible || button.active);
        assertFalse(button.press(false));
        assertNull(game.actionBar());
    }

    @Test
    void onlyCraftingLayoutsOfCraftingRecipeHoldersGetAButton() {
        RecipeType<Object> smelting = new RecipeType<>(Identifier.parse("smelting"));
        // A crafting recipe under a smelting type gets no controller, and neither does a crafting
        // layout whose recipe is null; the factory returns null for both.
        assertNull(factory.createButtonController(new RecipeLayout<Object>(() -> smelting, game.torch.holder(), RECT)));
        assertNull(factory.createButtonController(new RecipeLayout<>(() -> RecipeTypes.CRAFTING, null, RECT)));
    }

    @Test
    void theIconDrawsItsGlyphOverItsShadow() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // Drawn at offset (10, 20), the icon gives 22 fills. The first, grey at (14, 21), sits one
        // pixel right of and below the white fill at index 11, (13, 20). The last fill is white,
        // so the glyph is drawn over its shadow.
        button.icon.draw(graphics, 10, 20);
        assertEquals(22, graphics.fills.size());
        assertEquals(new GuiGraphicsExtractor.Fill(14, 21, 15, 22, 0xFF3F3F3F), graphics.fills.getFirst());
        assertEquals(new GuiGraphicsExtractor.Fill(13, 20, 14, 21, 0xFFFFFFFF), graphics.fills.get(11));
        assertEquals(new GuiGraphicsExtractor.Fill(10, 27, 17, 28, 0xFFFFFFFF), graphics.fills.getLast());
    }
}
