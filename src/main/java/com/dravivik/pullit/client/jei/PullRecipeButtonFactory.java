/*
 * Gives JEI a Pull icon button for crafting-category recipe layouts whose recipe is a RecipeHolder
 * of a CraftingRecipe. Each controller keeps that recipe key and is shown and enabled only while
 * the player's open menu is a CraftingMenu. On a press that is not simulated it sends
 * PullRecipePayload with the key. The icon is drawn from a character grid, with a shadow offset by
 * one pixel drawn underneath.
 */
package com.dravivik.pullit.client.jei;

import com.dravivik.pullit.network.PullRecipePayload;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.buttons.IButtonState;
import mezz.jei.api.gui.buttons.IIconButtonController;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.inputs.IJeiUserInput;
import mezz.jei.api.recipe.advanced.IRecipeButtonControllerFactory;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

final class PullRecipeButtonFactory implements IRecipeButtonControllerFactory {
	private static final Component PULL_TOOLTIP =
			Component.translatable("tooltip.pullit.pull_materials");

	@Override
	public <T> IIconButtonController createButtonController(IRecipeLayoutDrawable<T> recipeLayout) {
		// Returning null tells JEI to add no button; layouts outside the crafting category are
		// rejected before the recipe is examined.
		if (!RecipeTypes.CRAFTING.getUid().equals(recipeLayout.getRecipeCategory().getRecipeType().getUid())) {
			return null;
		}

		ResourceKey<Recipe<?>> recipeId = getCraftingRecipeId(recipeLayout.getRecipe());
		if (recipeId == null) {
			return null;
		}

		return new PullButtonController(recipeId);
	}

	private static ResourceKey<Recipe<?>> getCraftingRecipeId(Object recipe) {
		if (recipe instanceof RecipeHolder<?> holder && holder.value() instanceof CraftingRecipe) {
			return holder.id();
		}

		return null;
	}

	/**
	 * Evaluated afresh on every state update and press rather than cached, so the button follows
	 * whichever menu is currently open.
	 */
	private static boolean isCraftingTableOpen() {
		Minecraft minecraft = Minecraft.getInstance();
		return minecraft.player != null && minecraft.player.containerMenu instanceof CraftingMenu;
	}

	private static final class PullButtonController implements IIconButtonController {
		private final ResourceKey<Recipe<?>> recipeId;

		private PullButtonController(ResourceKey<Recipe<?>> recipeId) {
			this.recipeId = recipeId;
		}

		@Override
		public void initState(IButtonState state) {
			// All controllers share one icon instance, and visibility is set at once rather than
			// waiting for the first update.
			state.setIcon(PullIcon.INSTANCE);
			updateState(state);
		}

		@Override
		public void updateState(IButtonState state) {
			boolean craftingTableOpen = isCraftingTableOpen();
			state.setVisible(craftingTableOpen);
			state.setActive(craftingTableOpen);
		}

		@Override
		public void getTooltips(ITooltipBuilder tooltip) {
			tooltip.add(PULL_TOOLTIP);
		}

		@Override
		public boolean onPress(IJeiUserInput input) {
			if (!isCraftingTableOpen()) {
				return false;
			}

			// A simulated press still reports it was handled but sends nothing; outside a crafting
			// table the press returns false, meaning not handled.
			if (!input.isSimulate()) {
				ClientPlayNetworking.send(new PullRecipePayload(recipeId));
			}

			return true;
		}

	}

	private static final class PullIcon implements IDrawable {
		static final PullIcon INSTANCE = new PullIcon();
		/**
		 * '#' marks a filled pixel and '.' an empty one; the grid is 7 columns by 8 rows.
		 */
		private static final String[] GLYPH = {
				"...#...",
				"...#...",
				"...#...",
				".#####.",
				"..###..",
				"#..#..#",
				"#.....#",
				"#######"
		};
		private static final int GLYPH_WIDTH = GLYPH[0].length();
		private static final int GLYPH_HEIGHT = GLYPH.length;
		private static final int COLOR = 0xFFFFFFFF;
		private static final int SHADOW_COLOR = 0xFF3F3F3F;

		/**
		 * The extra pixel makes room for the shadow, so the icon measures 8 by 9.
		 */
		@Override
		public int getWidth() {
			return GLYPH_WIDTH + 1;
		}

		@Override
		public int getHeight() {
			return GLYPH_HEIGHT + 1;
		}

		@Override
		public void draw(GuiGraphicsExtractor graphics, int xOffset, int yOffset) {
			// The shadow is drawn first so the main glyph covers it, leaving it visible only along
			// the lower and right edges.
			drawGlyph(graphics, xOffset + 1, yOffset + 1, SHADOW_COLOR);
			drawGlyph(graphics, xOffset, yOffset, COLOR);
		}

		// Fills each horizontal run of '#' cells with a single rectangle.
		private static void drawGlyph(GuiGraphicsExtractor graphics, int x, int y, int color) {
			for (int row = 0; row < GLYPH_HEIGHT; row++) {
				String line = GLYPH[row];
				int column = 0;
				while (column < GLYPH_WIDTH) {
					if (line.charAt(column) != '#') {
						column++;
						continue;
					}

					int start = column;
					while (column < GLYPH_WIDTH && line.charAt(column) == '#') {
						column++;
					}
					// column now points one past the run, so the right edge is exclusive: row
					// ".#####." fills x+1 to x+6, five pixels, while "#..#..#" gives three
					// one-pixel rectangles.
					graphics.fill(x + start, y + row, x + column, y + row + 1, color);
				}
			}
		}
	}
}
