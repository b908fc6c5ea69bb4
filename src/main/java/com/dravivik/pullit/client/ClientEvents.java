/*
 * Adds a small pull button to the vanilla crafting screen, and to JEI-style screens reported by
 * JeiRecipeScreenCompat while the player's open menu is a CraftingMenu. A click sends the chosen
 * recipe to the server as a payload. On the crafting screen the recipe comes from the recipe book
 * and the button sits at a fixed offset from the GUI. On JEI-style screens it comes from the
 * visible recipe, the button is placed beside that recipe's rectangle, and it is drawn and clicked
 * through hooks. Before each frame the button's position, visibility and enabled state are
 * recomputed. refreshCurrentScreenAfterPull arms a few frames of recipe book refresh on the static
 * activeScreen.
 */
package com.dravivik.pullit.client;

import com.dravivik.pullit.client.mixin.AbstractRecipeBookScreenAccessor;
import com.dravivik.pullit.client.mixin.HandledScreenAccessor;
import com.dravivik.pullit.client.mixin.RecipeBookWidgetAccessor;
import com.dravivik.pullit.network.PullDisplayPayload;
import com.dravivik.pullit.network.PullRecipePayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.recipebook.GhostSlots;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;

public final class ClientEvents {
	private static final Component PULL_TOOLTIP = Component.translatable("tooltip.pullit.pull_materials");
	/**
	 * The drawing code in PullButton assumes this square size.
	 */
	private static final int PULL_BUTTON_SIZE = 16;
	/**
	 * Offsets from the crafting screen's left and top edges.
	 */
	private static final int CRAFTING_BUTTON_X = 152;
	private static final int CRAFTING_BUTTON_Y = 35;
	/**
	 * Gap kept between the button, the recipe rectangle and the screen edges.
	 */
	private static final int JEI_BUTTON_MARGIN = 4;
	private static final int BG_NORMAL = 0xFF3A3020;
	private static final int BG_HOVER = 0xFF5C4A20;
	private static final int BG_DISABLED = 0xFF2A2418;
	private static final int BORDER_TOP_LEFT = 0xFF7A6030;
	private static final int BORDER_BOTTOM_RIGHT = 0xFF1A1008;
	private static final int BORDER_HOVER = 0xFFF0C850;
	private static final int ARROW_NORMAL = 0xFFD4A843;
	private static final int ARROW_HOVER = 0xFFFFE066;
	private static final int ARROW_DISABLED = 0xFF5A5040;

	/**
	 * Frames left in which refreshRecipeBookAfterPull still acts; set to 4 and decremented once
	 * per call.
	 */
	private static int pendingCraftingRefreshFrames = 0;
	/**
	 * The supported screen most recently set up or rendered, used by
	 * refreshCurrentScreenAfterPull.
	 */
	private static Screen activeScreen;

	private ClientEvents() {
	}

	public static void initialize() {
		ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
			if (!supportsPullButton(screen, client)) {
				return;
			}

			activeScreen = screen;
			// The 0,0 position is temporary; updateButtonLayout sets the real one before the first
			// frame.
			PullButton button = new PullButton(0, 0, ignored -> onPullClicked(screen));
			button.setTooltip(Tooltip.create(PULL_TOOLTIP));
			// Seeding with the current grid stops the first frame from counting as a change. Only
			// crafting screens ever compare this value, so other screens get a fixed placeholder.
			ScreenState state = new ScreenState(
				screen instanceof CraftingScreen craftingScreen
					? getCraftingGridHash(craftingScreen)
					: Integer.MIN_VALUE
			);
			Screens.getWidgets(screen).add(button);

			ScreenEvents.beforeExtract(screen)
				.register((currentScreen, graphics, mouseX, mouseY, tickDelta) -> {
					activeScreen = currentScreen;
					if (currentScreen instanceof CraftingScreen craftingScreen) {
						refreshRecipeBookAfterPull(craftingScreen);
						refreshRecipeBookIfGridChanged(craftingScreen, state);
					}
					updateButtonState(currentScreen, button);
				});

			ScreenEvents.afterExtract(screen)
				.register((currentScreen, graphics, mouseX, mouseY, tickDelta) -> {
					// Drawing here, after the screen's own content, puts the button on top.
					if (JeiRecipeScreenCompat.usesFallbackButton(currentScreen) && button.visible) {
						button.extractRenderState(graphics, mouseX, mouseY, tickDelta);
					}
				});

			if (JeiRecipeScreenCompat.usesFallbackButton(screen)) {
				// Returning false cancels the screen's own handling of the click, so a click on
				// the button does not also reach the screen beneath it.
				ScreenMouseEvents.allowMouseClick(screen)
					.register((currentScreen, event) -> {
						// Layout is refreshed first so the hit test uses the current position even
						// if the click comes before the next frame.
						updateButtonState(currentScreen, button);
						if (button.visible && button.active && button.isMouseOver(event.x(), event.y())) {
							button.mouseClicked(event, false);
							return false;
						}
						return true;
					});
			}
		});
	}

	private static boolean supportsPullButton(Screen screen, Minecraft client) {
		if (screen instanceof CraftingScreen) {
			return true;
		}

		return JeiRecipeScreenCompat.usesFallbackButton(screen)
			&& client.player != null
			&& client.player.containerMenu instanceof CraftingMenu;
	}

	private static void updateButtonState(Screen screen, PullButton button) {
		updateButtonLayout(screen, button);

		// Visibility and the enabled state move together: the button is hidden and disabled
		// whenever no recipe is found.
		boolean hasRecipe = screen instanceof CraftingScreen craftingScreen
			? getVanillaSelectedRecipeDisplayId(craftingScreen) != null
			: JeiRecipeScreenCompat.getVisibleCraftingRecipeId(screen) != null;
		button.visible = hasRecipe;
		button.active = hasRecipe;
	}

	private static void updateButtonLayout(Screen screen, PullButton button) {
		if (screen instanceof CraftingScreen craftingScreen) {
			int guiLeft = ((HandledScreenAccessor) craftingScreen).pullit$getX();
			int guiTop = ((HandledScreenAccessor) craftingScreen).pullit$getY();
			button.setX(guiLeft + CRAFTING_BUTTON_X);
			button.setY(guiTop + CRAFTING_BUTTON_Y);
			return;
		}

		JeiRecipeScreenCompat.VisibleCraftingRecipe visibleRecipe = JeiRecipeScreenCompat.getVisibleCraftingRecipe(screen);
		if (visibleRecipe == null) {
			return;
		}

		Rect2i rect = visibleRecipe.rect();
		// Tries, in order: right of the rectangle, then left of it, then above it and aligned to
		// its right edge, then below it. Example: with width 400 and a rectangle at x 300 and
		// width 100, the button x is 404; 404+16 > 396, so it moves to 300-16-4 = 280.
		int buttonX = rect.getX() + rect.getWidth() + JEI_BUTTON_MARGIN;
		int buttonY = rect.getY() + JEI_BUTTON_MARGIN;
		if (buttonX + PULL_BUTTON_SIZE > screen.width - JEI_BUTTON_MARGIN) {
			buttonX = rect.getX() - PULL_BUTTON_SIZE - JEI_BUTTON_MARGIN;
		}
		if (buttonX < JEI_BUTTON_MARGIN) {
			buttonX = Math.min(screen.width - PULL_BUTTON_SIZE - JEI_BUTTON_MARGIN, rect.getX() + rect.getWidth() - PULL_BUTTON_SIZE);
			buttonY = rect.getY() - PULL_BUTTON_SIZE - JEI_BUTTON_MARGIN;
		}
		if (buttonY < JEI_BUTTON_MARGIN) {
			buttonY = rect.getY() + rect.getHeight() + JEI_BUTTON_MARGIN;
		}

		// The final clamp keeps the button inside the margins. The local clamp returns the lower
		// bound when the screen is too small for the button.
		button.setX(clamp(buttonX, JEI_BUTTON_MARGIN, screen.width - PULL_BUTTON_SIZE - JEI_BUTTON_MARGIN));
		button.setY(clamp(buttonY, JEI_BUTTON_MARGIN, screen.height - PULL_BUTTON_SIZE - JEI_BUTTON_MARGIN));
	}

	private static void onPullClicked(Screen screen) {
		if (screen instanceof CraftingScreen craftingScreen) {
			RecipeDisplayId displayId = getVanillaSelectedRecipeDisplayId(craftingScreen);
			// Nothing is sent when no recipe is selected.
			if (displayId != null) {
				ClientPlayNetworking.send(new PullDisplayPayload(displayId));
			}
			return;
		}

		ResourceKey<Recipe<?>> recipeId = JeiRecipeScreenCompat.getVisibleCraftingRecipeId(screen);
		if (recipeId != null) {
			ClientPlayNetworking.send(new PullRecipePayload(recipeId));
		}
	}

	private static void refreshRecipeBookIfGridChanged(CraftingScreen craftingScreen, ScreenState state) {
		int currentHash = getCraftingGridHash(craftingScreen);
		// Equal hashes count as an unchanged grid.
		if (currentHash == state.lastCraftingGridHash) {
			return;
		}

		state.lastCraftingGridHash = currentHash;
		// Lets the screen re-check recipes against the new grid contents.
		craftingScreen.recipesUpdated();
	}

	public static void refreshCurrentScreenAfterPull() {
		if (activeScreen instanceof CraftingScreen craftingScreen) {
			// Four frames means one refresh now and three more on the next frames before
			// rendering.
			pendingCraftingRefreshFrames = 4;
			refreshRecipeBookAfterPull(craftingScreen);
			return;
		}

		if (activeScreen instanceof AbstractContainerScreen<?> handledScreen) {
			// Other container screens only get their menu's broadcastChanges.
			handledScreen.getMenu().broadcastChanges();
		}
	}

	private static void refreshRecipeBookAfterPull(CraftingScreen craftingScreen) {
		if (pendingCraftingRefreshFrames <= 0) {
			return;
		}

		pendingCraftingRefreshFrames--;

		RecipeBookComponent<?> recipeBookWidget = getRecipeBookComponent(craftingScreen);
		GhostSlots ghostSlots = ((RecipeBookWidgetAccessor) recipeBookWidget).pullit$getGhostSlots();
		// Clears the ghost items the recipe book shows in the grid, so the old placement does not
		// linger.
		ghostSlots.clear();

		// Slot 1 is the first grid slot, because slot 0 of a CraftingMenu is the result.
		recipeBookWidget.slotClicked(craftingScreen.getMenu().getSlot(1));
		recipeBookWidget.tick();
		recipeBookWidget.recipesUpdated();
		craftingScreen.recipesUpdated();
	}

	private static int getCraftingGridHash(CraftingScreen craftingScreen) {
		int hash = 1;
		// Covers grid slots 1 to 9 and mixes in emptiness, item identity, count and damage, so
		// adding one item to a stack changes the count term.
		for (int slotIndex = 1; slotIndex <= 9; slotIndex++) {
			ItemStack stack = craftingScreen.getMenu().getSlot(slotIndex).getItem();
			hash = 31 * hash + (stack.isEmpty() ? 0 : 1);
			// Uses the item's identity hash, so each registered Item object counts as one distinct
			// value.
			hash = 31 * hash + System.identityHashCode(stack.getItem());
			hash = 31 * hash + stack.getCount();
			hash = 31 * hash + stack.getDamageValue();
		}
		return hash;
	}

	private static RecipeDisplayId getVanillaSelectedRecipeDisplayId(CraftingScreen craftingScreen) {
		RecipeBookWidgetAccessor accessor = (RecipeBookWidgetAccessor) getRecipeBookComponent(craftingScreen);
		RecipeDisplayId recipe = accessor.pullit$getLastRecipe();
		// Prefers the recipe last picked in the book and falls back to the one last placed;
		// returns null when there is neither.
		return recipe != null ? recipe : accessor.pullit$getLastPlacedRecipe();
	}

	private static RecipeBookComponent<?> getRecipeBookComponent(CraftingScreen craftingScreen) {
		return ((AbstractRecipeBookScreenAccessor) craftingScreen).pullit$getRecipeBookComponent();
	}

	private static int clamp(int value, int min, int max) {
		// Returns min when the range is empty, unlike the unguarded clamp in the config.
		return max < min ? min : Math.max(min, Math.min(max, value));
	}

	/**
	 * Square, label-free button drawn with plain fills; its tooltip is set by the caller.
	 */
	private static final class PullButton extends Button {
		private PullButton(int x, int y, OnPress onPress) {
			super(x, y, PULL_BUTTON_SIZE, PULL_BUTTON_SIZE, Component.empty(), onPress, DEFAULT_NARRATION);
		}

		@Override
		protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
			boolean hovered = isHovered();
			int x = getX();
			int y = getY();
			// The disabled state overrides hover for every color.
			int backgroundColor = !this.active ? BG_DISABLED : hovered ? BG_HOVER : BG_NORMAL;
			int borderTopLeftColor = hovered && this.active ? BORDER_HOVER : BORDER_TOP_LEFT;
			int arrowColor = !this.active ? ARROW_DISABLED : hovered ? ARROW_HOVER : ARROW_NORMAL;

			// Fills the inner area, then draws a one-pixel bevel: top and left edges light or
			// highlighted, bottom and right edges dark, with the corner pixels left unfilled.
			graphics.fill(x + 1, y + 1, x + PULL_BUTTON_SIZE - 1, y + PULL_BUTTON_SIZE - 1, backgroundColor);
			graphics.fill(x + 1, y, x + PULL_BUTTON_SIZE - 1, y + 1, borderTopLeftColor);
			graphics.fill(x, y + 1, x + 1, y + PULL_BUTTON_SIZE - 1, borderTopLeftColor);
			graphics.fill(x + 1, y + PULL_BUTTON_SIZE - 1, x + PULL_BUTTON_SIZE - 1, y + PULL_BUTTON_SIZE, BORDER_BOTTOM_RIGHT);
			graphics.fill(x + PULL_BUTTON_SIZE - 1, y + 1, x + PULL_BUTTON_SIZE, y + PULL_BUTTON_SIZE - 1, BORDER_BOTTOM_RIGHT);

			drawArrows(graphics, x, y, arrowColor);
		}

		/**
		 * Draws four triangles pointing toward the center, each made of rows 6, 4 and 2 pixels
		 * wide, plus a 2x2 center dot.
		 */
		private static void drawArrows(GuiGraphicsExtractor graphics, int x, int y, int color) {
			graphics.fill(x + 5, y + 3, x + 11, y + 4, color);
			graphics.fill(x + 6, y + 4, x + 10, y + 5, color);
			graphics.fill(x + 7, y + 5, x + 9, y + 6, color);

			graphics.fill(x + 5, y + 12, x + 11, y + 13, color);
			graphics.fill(x + 6, y + 11, x + 10, y + 12, color);
			graphics.fill(x + 7, y + 10, x + 9, y + 11, color);

			graphics.fill(x + 3, y + 5, x + 4, y + 11, color);
			graphics.fill(x + 4, y + 6, x + 5, y + 10, color);
			graphics.fill(x + 5, y + 7, x + 6, y + 9, color);

			graphics.fill(x + 12, y + 5, x + 13, y + 11, color);
			graphics.fill(x + 11, y + 6, x + 12, y + 10, color);
			graphics.fill(x + 10, y + 7, x + 11, y + 9, color);

			graphics.fill(x + 7, y + 7, x + 9, y + 9, color);
		}
	}

	/**
	 * Per-screen mutable holder, so the render lambda can update the last grid hash between
	 * frames.
	 */
	private static final class ScreenState {
		private int lastCraftingGridHash;

		private ScreenState(int lastCraftingGridHash) {
			this.lastCraftingGridHash = lastCraftingGridHash;
		}
	}
}
