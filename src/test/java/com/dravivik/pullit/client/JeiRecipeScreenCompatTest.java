/*
 * Checks the pull button added beside recipes on JEI's recipes screen when startJei is called with
 * true. It covers where the button is placed, that its click pulls the recipe and is not passed
 * on, and that it is left out for a non-crafting recipe or when no crafting table is open. Each
 * test opens a RecipesGui holding one layout, built around the torch or a smelting recipe.
 */
package com.dravivik.pullit.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.FabricExample;
import example.StandInGame;

import java.nio.file.Path;
import java.util.List;

import mezz.jei.gui.recipes.RecipeLayout;
import mezz.jei.gui.recipes.RecipesGui;

import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JeiRecipeScreenCompatTest {
    @TempDir
    static Path gameDir;

    private StandInGame game;

    @BeforeAll
    static void startWithAnOldJei() {
        FabricExample.start(gameDir);
        FabricExample.startJei(true);
    }

    @BeforeEach
    void openTable() {
        game = new StandInGame().stock();
        game.openCraftingTable();
    }

    @Test
    void theFallbackButtonRightOfTheRecipePullsItAndTakesTheClick() {
        // The layout spans x 100 to 220 and y 60 to 120. An inner fill at 225 to 239 and 65 to 79
        // puts the 16-pixel button at (224, 64), 4 pixels right of the layout's edge.
        Screen screen = open(StandInGame.jeiLayout(game.torch, new Rect2i(100, 60, 120, 60)));
        assertEquals(new GuiGraphicsExtractor.Fill(225, 65, 239, 79, 0xFF3A3020), frame(screen).fills.getFirst());

        // Calls the first allow-click listener directly with a click at (232, 72), the button's
        // centre. A result of false means the screen does not receive the click.
        boolean passedOn = ScreenMouseEvents.allowMouseClick(screen).listeners().getFirst()
                .allowMouseClick(screen, new MouseButtonEvent(232, 72, 0));
        assertFalse(passedOn);
        assertEquals("Pull complete.", game.actionBar());
        // The torch pattern's stick lands in grid slot 4.
        assertEquals(StandInGame.STICK, game.grid().get(4).getItem());
    }

    @Test
    void theButtonGoesLeftOfARecipeAtTheRightEdge() {
        int width = Minecraft.getInstance().width;
        // The layout's right edge is at the screen width, leaving no room on the right, so the
        // button moves left to x = width - 130 - 16 - 4. Its inner fill starts one pixel after
        // that.
        Screen screen = open(StandInGame.jeiLayout(game.torch, new Rect2i(width - 130, 60, 130, 60)));
        assertEquals(width - 130 - 16 - 4 + 1, frame(screen).fills.getFirst().x1());
    }

    @Test
    void noButtonWithoutACraftingTableOrACraftingRecipe() {
        var smelting = new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, Identifier.parse("smelting")),
                (Recipe<Object>) () -> PlacementInfo.create(List.of(Ingredient.of(StandInGame.COAL))));
        // This layout's category gives null for its recipe type and holds a smelting recipe, and
        // the frame has no fills, so no button is drawn.
        Screen screen = open(new RecipeLayout<Object>(() -> null, smelting, new Rect2i(100, 60, 120, 60)));
        assertTrue(frame(screen).fills.isEmpty());

        // With only the inventory menu open, the screen gets no widgets even for the torch layout.
        game.player.containerMenu = game.player.inventoryMenu;
        assertTrue(Screens.getWidgets(open(StandInGame.jeiLayout(game.torch, new Rect2i(100, 60, 120, 60)))).isEmpty());
    }

    private static Screen open(RecipeLayout<?> layout) {
        // Reads the screen back from Minecraft, so the test uses whatever setScreen left
        // installed.
        Minecraft.getInstance().setScreen(new RecipesGui(List.of(layout)));
        return Minecraft.getInstance().screen;
    }

    private static GuiGraphicsExtractor frame(Screen screen) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.frame(graphics, 0, 0);
        return graphics;
    }
}
