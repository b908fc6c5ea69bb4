/*
 * Shared button geometry and per-recipe state for the JEI pull button. It gives the button's
 * position relative to a recipe area or on screen, and tests whether a point falls inside it. The
 * button's x depends on the recipe's width, so drawing code records each width here by recipe id,
 * and tooltip and click code read it back. A hovered recipe id with a timestamp is also kept. All
 * the state is static and uses concurrent or volatile fields.
 */
package com.dravivik.ItemsPull.compat.jei;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.ResourceLocation;

public final class PullItJeiButtonGeometry {
    public static final int BUTTON_SIZE = 16;
    public static final int BUTTON_Y = 2;
    public static final int BUTTON_X_OFFSET = 20;
    /**
     * Used whenever no positive width is known, both for unrecorded recipes and for width
     * arguments of 0 or less.
     */
    public static final int FALLBACK_RECIPE_WIDTH = 116;

    private static final long HOVERED_RECIPE_TTL_MS = 200L;
    private static final Map<ResourceLocation, Integer> RECIPE_WIDTHS = new ConcurrentHashMap<>();
    private static volatile ResourceLocation hoveredRecipeId;
    private static volatile long hoveredRecipeTime;

    private PullItJeiButtonGeometry() {}

    public static void rememberRecipeWidth(ResourceLocation recipeId, int recipeWidth) {
        // Widths of 0 or less are ignored, so they never overwrite a recorded width.
        if (recipeWidth > 0) RECIPE_WIDTHS.put(recipeId, recipeWidth);
    }

    public static int getRecipeWidth(ResourceLocation recipeId) {
        return RECIPE_WIDTHS.getOrDefault(recipeId, FALLBACK_RECIPE_WIDTH);
    }

    public static void rememberHoveredRecipe(ResourceLocation recipeId) {
        hoveredRecipeId = recipeId;
        hoveredRecipeTime = System.currentTimeMillis();
    }

    public static ResourceLocation getFreshHoveredRecipeId() {
        ResourceLocation recipeId = hoveredRecipeId;
        // Returns null when nothing has been hovered or when the last hovered frame is more than
        // 200 ms old.
        if (recipeId == null || System.currentTimeMillis() - hoveredRecipeTime > HOVERED_RECIPE_TTL_MS) {
            return null;
        }
        return recipeId;
    }

    public static int getLocalButtonX(int recipeWidth) {
        int width = recipeWidth > 0 ? recipeWidth : FALLBACK_RECIPE_WIDTH;
        // Example: width 116 gives 116 − 16 + 20 = 120, so the button spans x 120–135, 4 px past
        // the recipe's right edge.
        return width - BUTTON_SIZE + BUTTON_X_OFFSET;
    }

    public static int getLocalButtonY() {
        return BUTTON_Y;
    }

    public static boolean isMouseOverLocalButton(int recipeWidth, double mouseX, double mouseY) {
        int x = getLocalButtonX(recipeWidth);
        int y = getLocalButtonY();
        // Half-open bounds: with the button at x 120, mouseX 120 hits and 136 misses.
        return mouseX >= x && mouseX < x + BUTTON_SIZE
                && mouseY >= y && mouseY < y + BUTTON_SIZE;
    }

    public static int getScreenButtonX(Rect2i recipeRect, ResourceLocation recipeId) {
        // Uses the cached width for this recipe, so the screen position matches where drawInfo
        // last painted the button. For example, a rect at x 50 with the fallback width gives 170.
        return recipeRect.getX() + getLocalButtonX(getRecipeWidth(recipeId));
    }

    public static int getScreenButtonY(Rect2i recipeRect) {
        return recipeRect.getY() + getLocalButtonY();
    }

    public static boolean isMouseOverScreenButton(Rect2i recipeRect, ResourceLocation recipeId, double mouseX, double mouseY) {
        int x = getScreenButtonX(recipeRect, recipeId);
        int y = getScreenButtonY(recipeRect);
        return mouseX >= x && mouseX < x + BUTTON_SIZE
                && mouseY >= y && mouseY < y + BUTTON_SIZE;
    }
}
