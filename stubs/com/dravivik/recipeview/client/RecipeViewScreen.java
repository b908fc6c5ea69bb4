// Stand-in for the recipe-view mod's screen, with the members RecipeViewScreenCompat reads by reflection.
package com.dravivik.recipeview.client;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.Recipe;

public class RecipeViewScreen extends Screen {
    private final List<Entry> recipes;
    private final int pageIndex;

    public RecipeViewScreen(List<Entry> recipes, int pageIndex) {
        this.recipes = recipes;
        this.pageIndex = pageIndex;
    }

    public List<Entry> currentRecipes() {
        return recipes;
    }

    public Panel itemPanel() {
        return new Panel(width - 120, 0, 120, height);
    }

    public Panel mainPanel(Panel itemPanel) {
        return new Panel(0, 0, itemPanel.x(), height);
    }

    public Panel contentPanel(Panel mainPanel) {
        return new Panel(mainPanel.x() + 20, mainPanel.y() + 30, mainPanel.width() - 40, mainPanel.height() - 60);
    }

    public record Entry(Identifier id, Recipe<?> recipe) {
    }

    public record Panel(int x, int y, int width, int height) {
    }
}
