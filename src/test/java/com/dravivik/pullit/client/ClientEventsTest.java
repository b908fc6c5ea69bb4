/*
 * Checks the client side of pulling on a crafting screen: when the pull button is drawn, how it
 * looks hovered and unhovered, its tooltip and click, a pull sent for an unknown display id, and
 * how many frames refresh the recipe book after a pull or a grid change. Each test draws frames
 * into a fresh GuiGraphicsExtractor and compares the fills and tooltip it recorded.
 */
package com.dravivik.pullit.client;

import static example.StandInGame.OAK_PLANKS;
import static example.StandInGame.STICK;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravivik.pullit.network.PullDisplayPayload;

import example.FabricExample;
import example.StandInGame;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientEventsTest {
    @TempDir
    static Path gameDir;

    private StandInGame game;
    private CraftingScreen screen;

    @BeforeAll
    static void start() {
        FabricExample.start(gameDir);
    }

    @BeforeEach
    void openTable() {
        game = new StandInGame().stock();
        screen = game.openCraftingTable();
    }

    @Test
    void theButtonShowsOnceARecipeIsChosenAndPullsItByDisplayId() {
        // Before any recipe is chosen the frame has no fills at all, so no button is drawn.
        assertTrue(frame(0, 0).fills.isEmpty());

        game.recipeBook.chooseRecipe(game.chestRecipe.display());
        // The button's corner is 152 pixels right of and 35 below the GUI's corner. Its fills span
        // x + 1 to x + 16, so (x + 8, y + 8) is its middle.
        int x = screen.getGuiLeft() + 152;
        int y = screen.getGuiTop() + 35;
        GuiGraphicsExtractor hovered = frame(x + 8, y + 8);
        // When hovered, the inner square from (x + 1, y + 1) to (x + 15, y + 15) uses 0xFF5C4A20,
        // and the fifth fill is the one-pixel right edge.
        assertEquals(new GuiGraphicsExtractor.Fill(x + 1, y + 1, x + 15, y + 15, 0xFF5C4A20), hovered.fills.getFirst());
        assertEquals(new GuiGraphicsExtractor.Fill(x + 15, y + 1, x + 16, y + 15, 0xFF1A1008), hovered.fills.get(4));
        assertEquals("Pull materials", hovered.tooltip.getString());
        // With the mouse away, the inner fill turns 0xFF3A3020 and there is no tooltip.
        GuiGraphicsExtractor normal = frame(0, 0);
        assertEquals(0xFF3A3020, normal.fills.getFirst().color());
        assertNull(normal.tooltip);

        screen.click(x + 8, y + 8, 0);
        assertEquals("Pull complete.", game.actionBar());
        assertEquals(OAK_PLANKS, game.grid().getFirst().getItem());
    }

    @Test
    void aDisplayIdWithNoRecipeIsDroppedSilently() {
        // No recipe has display id 99, so no message appears and the grid stays empty.
        ClientPlayNetworking.send(new PullDisplayPayload(new RecipeDisplayId(99)));
        assertNull(game.actionBar());
        assertTrue(game.grid().stream().allMatch(ItemStack::isEmpty));
    }

    @Test
    void afterAPullTheRecipeBookIsRefreshedForFourFrames() {
        game.recipeBook.chooseRecipe(game.torch.display());
        StandInGame.clickDrawnButton(screen, 0);
        assertEquals("Pull complete.", game.actionBar());
        assertFalse(game.recipeBook.pullit$getGhostSlots().shown);

        List<Boolean> refreshed = new ArrayList<>();
        // Records for each of four frames whether the refresh counter rose. The first three frames
        // after the pull refresh and the fourth does not.
        for (int i = 0; i < 4; i++) {
            int before = game.recipeBook.refreshes;
            frame(0, 0);
            refreshed.add(game.recipeBook.refreshes > before);
        }
        assertEquals(List.of(true, true, true, false), refreshed);
    }

    @Test
    void aGridChangeOutsideAPullUpdatesTheRecipesOnce() {
        // A frame is drawn before the baseline is read, so a refresh caused by that first frame is
        // not counted.
        frame(0, 0);
        int before = game.recipeBook.refreshes;
        // Changing slot 5 outside a pull raises the counter by exactly one over two frames, not
        // once per frame.
        screen.getMenu().getSlot(5).set(new ItemStack(STICK, 1));
        frame(0, 0);
        frame(0, 0);
        assertEquals(before + 1, game.recipeBook.refreshes);
    }

    private GuiGraphicsExtractor frame(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.frame(graphics, mouseX, mouseY);
        return graphics;
    }
}
