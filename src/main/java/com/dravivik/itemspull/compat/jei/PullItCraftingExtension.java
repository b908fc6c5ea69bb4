/*
 * Adds a pull button to JEI's crafting recipe view and sends the server a request naming the shown
 * recipe when the button is clicked. setRecipe fills the grid from the recipe's ingredients, and
 * drawInfo paints a bevelled 16×16 button just right of the recipe area. drawInfo also stores the
 * recipe's drawn width in PullItJeiButtonGeometry, because getTooltip and handleInput get no width
 * and must read it back to find the button. Until a recipe has been drawn, they use the fallback
 * width. While the button is hovered, drawInfo also records that recipe id with a timestamp.
 */
package com.dravivik.ItemsPull.compat.jei;

import com.mojang.blaze3d.platform.InputConstants;
import com.dravivik.ItemsPull.network.CraftingPullMessage;
import com.dravivik.ItemsPull.network.PullNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.ingredient.ICraftingGridHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.extensions.vanilla.crafting.ICraftingCategoryExtension;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraftforge.network.PacketDistributor;

public final class PullItCraftingExtension implements ICraftingCategoryExtension<CraftingRecipe> {
    /**
     * Translation key resolved on the client, so the tooltip text follows the player's language.
     */
    private static final Component PULL_TOOLTIP = Component.translatable("tooltip.pullit.pull_materials");

    /**
     * Opaque ARGB colours. On hover, the background, the top-left border and the arrows switch to
     * brighter values, while the bottom-right border keeps one dark colour.
     */
    private static final int BG_NORMAL      = 0xFF3A3020;
    private static final int BG_HOVER       = 0xFF5C4A20;
    private static final int BORDER_TOP_LEFT = 0xFF7A6030;
    private static final int BORDER_BTM_RIGHT = 0xFF1A1008;
    private static final int BORDER_HOVER_TL  = 0xFFF0C850;
    private static final int ARROW_NORMAL   = 0xFFD4A843;
    private static final int ARROW_HOVER    = 0xFFFFE066;

    /**
     * Builds the JEI layout in place of JEI's default for this recipe. The output comes from
     * getResultItem, and the inputs are placed on a grid sized by getWidth and getHeight, which
     * give 0 for anything but a ShapedRecipe.
     */
    public void setRecipe(
            RecipeHolder<CraftingRecipe> recipeHolder,
            IRecipeLayoutBuilder builder,
            ICraftingGridHelper craftingGridHelper,
            IFocusGroup focuses) {
        CraftingRecipe recipe = recipeHolder.value();
        // One inner list per ingredient, holding every stack it accepts, so a slot that accepts
        // several items gets all of them as alternatives.
        List<List<ItemStack>> inputs = new ArrayList<>();
        for (Ingredient ingredient : recipe.getIngredients()) {
            inputs.add(List.of(ingredient.getItems()));
        }
        craftingGridHelper.createAndSetOutputs(builder, List.of(getResultItem(recipe)));
        craftingGridHelper.createAndSetInputs(builder, inputs, getWidth(recipeHolder), getHeight(recipeHolder));
    }

    @Override
    public void drawInfo(
            RecipeHolder<CraftingRecipe> recipe,
            int recipeWidth,
            int recipeHeight,
            GuiGraphics guiGraphics,
            double mouseX,
            double mouseY) {
        // Cached on every frame so that later tooltip and click handling, which receive no width,
        // place the button where it was drawn.
        PullItJeiButtonGeometry.rememberRecipeWidth(recipe.id(), recipeWidth);
        int buttonX = getButtonX(recipeWidth);
        int buttonY = getButtonY();
        boolean hovered = isMouseOverButton(recipeWidth, mouseX, mouseY);
        if (hovered) {
            // Only written while hovered; readers of getFreshHoveredRecipeId treat the entry as
            // stale 200 ms after the last hovered frame.
            PullItJeiButtonGeometry.rememberHoveredRecipe(recipe.id());
        }
        drawPullButton(guiGraphics, buttonX, buttonY, hovered);
    }

    @Override
    public void getTooltip(
            ITooltipBuilder tooltip,
            RecipeHolder<CraftingRecipe> recipe,
            double mouseX,
            double mouseY) {
        // Falls back to 116 if this recipe has not been drawn yet, giving a button at local x 120.
        int recipeWidth = PullItJeiButtonGeometry.getRecipeWidth(recipe.id());
        if (isMouseOverButton(recipeWidth, mouseX, mouseY)) tooltip.add(PULL_TOOLTIP);
    }

    @Override
    public boolean handleInput(
            RecipeHolder<CraftingRecipe> recipe,
            double mouseX,
            double mouseY,
            InputConstants.Key input) {
        // Only a mouse input with value 0, the primary button in GLFW numbering, is handled; every
        // other input returns false so JEI can process it.
        if (input.getType() == InputConstants.Type.MOUSE && input.getValue() == 0) {
            int recipeWidth = PullItJeiButtonGeometry.getRecipeWidth(recipe.id());
            if (!isMouseOverButton(recipeWidth, mouseX, mouseY)) return false;
            // The client only sends the recipe id; what gets pulled is decided on the receiving
            // side. Returning true consumes the click.
            PullNetwork.CHANNEL.send(new CraftingPullMessage(recipe.id()), PacketDistributor.SERVER.noArg());
            return true;
        }
        return false;
    }

    @Override
    public boolean isHandled(RecipeHolder<CraftingRecipe> recipe) {
        // Special recipes return false, so this extension does not handle them.
        return !recipe.value().isSpecial();
    }

    public Optional<ResourceLocation> getRegistryName(
            RecipeHolder<CraftingRecipe> recipe) {
        return Optional.of(recipe.id());
    }

    public int getWidth(RecipeHolder<CraftingRecipe> recipe) {
        // Shapeless recipes report 0, as does getHeight below.
        return recipe.value() instanceof ShapedRecipe shaped ? shaped.getWidth() : 0;
    }

    public int getHeight(RecipeHolder<CraftingRecipe> recipe) {
        return recipe.value() instanceof ShapedRecipe shaped ? shaped.getHeight() : 0;
    }

    private static int getButtonX(int recipeWidth) {
        return PullItJeiButtonGeometry.getLocalButtonX(recipeWidth);
    }

    private static int getButtonY() {
        return PullItJeiButtonGeometry.getLocalButtonY();
    }

    private static boolean isMouseOverButton(int recipeWidth, double mouseX, double mouseY) {
        return PullItJeiButtonGeometry.isMouseOverLocalButton(recipeWidth, mouseX, mouseY);
    }

    private static ItemStack getResultItem(CraftingRecipe recipe) {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a loaded level there is no registry access, so the output slot shows an empty
        // stack.
        return minecraft.level == null
                ? ItemStack.EMPTY
                : recipe.getResultItem(minecraft.level.registryAccess());
    }

    /**
     * Paints a bevel: the background leaves a 1 px rim, and the top and left edges take the light
     * colour while the bottom and right take the dark one. The four corner pixels are left
     * unpainted, so the button looks rounded.
     */
    private static void drawPullButton(GuiGraphics guiGraphics, int x, int y, boolean hovered) {
        int bg = hovered ? BG_HOVER : BG_NORMAL;
        guiGraphics.fill(x + 1, y + 1, x + PullItJeiButtonGeometry.BUTTON_SIZE - 1, y + PullItJeiButtonGeometry.BUTTON_SIZE - 1, bg);
        int tlColor = hovered ? BORDER_HOVER_TL : BORDER_TOP_LEFT;
        guiGraphics.fill(x + 1, y, x + PullItJeiButtonGeometry.BUTTON_SIZE - 1, y + 1, tlColor);
        guiGraphics.fill(x, y + 1, x + 1, y + PullItJeiButtonGeometry.BUTTON_SIZE - 1, tlColor);
        guiGraphics.fill(x + 1, y + PullItJeiButtonGeometry.BUTTON_SIZE - 1, x + PullItJeiButtonGeometry.BUTTON_SIZE - 1, y + PullItJeiButtonGeometry.BUTTON_SIZE, BORDER_BTM_RIGHT);
        guiGraphics.fill(x + PullItJeiButtonGeometry.BUTTON_SIZE - 1, y + 1, x + PullItJeiButtonGeometry.BUTTON_SIZE, y + PullItJeiButtonGeometry.BUTTON_SIZE - 1, BORDER_BTM_RIGHT);
        drawInwardArrows(guiGraphics, x, y, hovered ? ARROW_HOVER : ARROW_NORMAL);
    }

    /**
     * Fill ends are exclusive. Each arrow is three rows 6, 4 and 2 pixels long, narrowing toward
     * the centre (for example, the top arrow covers y 3–5). Together with the 2×2 dot at 7–8, the
     * arrows stay within pixels 3–12 of the 16 px button.
     */
    private static void drawInwardArrows(GuiGraphics guiGraphics, int bx, int by, int color) {
        // ── Top arrow ─────────────────────────────────────────────────────
        guiGraphics.fill(bx+5,  by+3, bx+11, by+4, color);
        guiGraphics.fill(bx+6,  by+4, bx+10, by+5, color);
        guiGraphics.fill(bx+7,  by+5, bx+9,  by+6, color);
        // ── Bottom arrow ──────────────────────────────────────────────────
        guiGraphics.fill(bx+5,  by+12, bx+11, by+13, color);
        guiGraphics.fill(bx+6,  by+11, bx+10, by+12, color);
        guiGraphics.fill(bx+7,  by+10, bx+9,  by+11, color);
        // ── Left arrow ────────────────────────────────────────────────────
        guiGraphics.fill(bx+3, by+5,  bx+4,  by+11, color);
        guiGraphics.fill(bx+4, by+6,  bx+5,  by+10, color);
        guiGraphics.fill(bx+5, by+7,  bx+6,  by+9,  color);
        // ── Right arrow ───────────────────────────────────────────────────
        guiGraphics.fill(bx+12, by+5,  bx+13, by+11, color);
        guiGraphics.fill(bx+11, by+6,  bx+12, by+10, color);
        guiGraphics.fill(bx+10, by+7,  bx+11, by+9,  color);
        // ── Center dot ────────────────────────────────────────────────────
        guiGraphics.fill(bx+7, by+7, bx+9, by+9, color);
    }
}
