/*
 * On each post-render of a screen, while the player's open container menu is a CraftingMenu, works
 * out which recipe is selected and draws a 16-pixel button next to it. The selected recipe comes
 * from the vanilla recipe book via reflection, or else from the recipe-view or JEI compat classes.
 * A right-click inside the button's bounds sends the matching CraftingPullMessage to the server.
 * Selection and bounds are recomputed independently on every render and click event rather than
 * stored. The render path also keeps the last crafting screen and a hash of its grid in static
 * fields, and refreshes the recipe book when that hash changes.
 */
package com.dravivik.itemspull.client;

import com.dravivik.itemspull.ItemsPull;
import com.dravivik.itemspull.network.CraftingPullMessage;
import com.dravivik.itemspull.network.PullNetwork;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders and forwards the pull button on the crafting table and on supported recipe-view screens.
 */
@Mod.EventBusSubscriber(modid = ItemsPull.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientEvents {
    /**
     * Translation key looked up by the client's language files.
     */
    private static final Component TOOLTIP = Component.translatable("tooltip.pullit.pull_materials");
    private static final int SIZE = 16;
    private static final int MARGIN = 4;
    /**
     * Offsets from the crafting screen's gui left and top, so the button sits at (guiLeft + 152,
     * guiTop + 35).
     */
    private static final int CRAFTING_X = 152;
    private static final int CRAFTING_Y = 35;

    private static final int BG_NORMAL = 0xFF3A3020;
    private static final int BG_HOVER = 0xFF5C4A20;
    private static final int BORDER_TOP_LEFT = 0xFF7A6030;
    private static final int BORDER_BOTTOM_RIGHT = 0xFF1A1008;
    private static final int BORDER_HOVER = 0xFFF0C850;
    private static final int ARROW_NORMAL = 0xFFD4A843;
    private static final int ARROW_HOVER = 0xFFFFE066;
    /**
     * Compared against only after trackedCraftingScreen matches, so the starting value never
     * triggers a refresh by itself.
     */
    private static int lastGridHash = Integer.MIN_VALUE;
    /**
     * Compared by identity; a new CraftingScreen instance resets the baseline hash.
     */
    private static CraftingScreen trackedCraftingScreen;

    private ClientEvents() {
    }

    @SubscribeEvent
    public static void onRender(final ScreenEvent.Render.Post event) {
        if (event.getScreen() instanceof CraftingScreen craftingScreen) {
            // Grid tracking runs on every crafting screen frame, even when no recipe is selected
            // and no button gets drawn.
            refreshRecipeBook(craftingScreen);
        }
        final Selection selection = selection(event.getScreen());
        // Bounds are computed only when a selection exists; a null result from either step hides
        // the button.
        final Rect2i bounds = selection == null ? null : buttonBounds(event.getScreen());
        if (bounds == null) {
            return;
        }
        final boolean hovered = contains(bounds, event.getMouseX(), event.getMouseY());
        drawButton(event.getGuiGraphics(), bounds.getX(), bounds.getY(), hovered);
        if (hovered) {
            event.getGuiGraphics().setTooltipForNextFrame(TOOLTIP, event.getMouseX(), event.getMouseY());
        }
    }

    @SubscribeEvent(priority = 127)
    public static boolean onMousePressed(final ScreenEvent.MouseButtonPressed.Pre event) {
        // Button 1 is the right mouse button, so left clicks always pass through untouched.
        if (event.getButton() != 1) {
            return false;
        }
        // Recomputed at click time so the message matches whatever recipe is selected right now.
        final Selection selection = selection(event.getScreen());
        final Rect2i bounds = selection == null ? null : buttonBounds(event.getScreen());
        if (bounds != null && contains(bounds, event.getMouseX(), event.getMouseY())) {
            // Returning true cancels the click so the screen does not handle it as well.
            PullNetwork.sendToServer(selection.message());
            return true;
        }
        // Returning false leaves the click for other handlers and the screen.
        return false;
    }

    /**
     * Checks the vanilla crafting screen first, then the recipe-view compat, then JEI; returns
     * null when there is no player or the open menu is not a CraftingMenu, so viewer screens only
     * get a button while a crafting menu is open.
     */
    private static Selection selection(final Screen screen) {
        final Minecraft client = Minecraft.getInstance();
        if (client.player == null || !(client.player.containerMenu instanceof CraftingMenu)) {
            return null;
        }
        if (screen instanceof CraftingScreen craftingScreen) {
            final RecipeDisplayId selectedId = selectedVanillaDisplay(craftingScreen);
            // Vanilla selections travel as the recipe display index, while the viewer paths send a
            // recipe id.
            return selectedId == null ? null : new Selection(CraftingPullMessage.forDisplay(selectedId.index()));
        }
        final RecipeViewScreenCompat.VisibleRecipe recipeView = RecipeViewScreenCompat.getVisibleRecipe(screen);
        if (recipeView != null) {
            return new Selection(CraftingPullMessage.forRecipe(recipeView.recipeId()));
        }
        final JeiRecipeScreenCompat.VisibleRecipe jei = JeiRecipeScreenCompat.getVisibleRecipe(screen);
        return jei == null ? null : new Selection(CraftingPullMessage.forRecipe(jei.recipeId()));
    }

    private static Rect2i buttonBounds(final Screen screen) {
        if (screen instanceof CraftingScreen craftingScreen) {
            return new Rect2i(craftingScreen.getGuiLeft() + CRAFTING_X, craftingScreen.getGuiTop() + CRAFTING_Y, SIZE, SIZE);
        }
        final RecipeViewScreenCompat.VisibleRecipe recipeView = RecipeViewScreenCompat.getVisibleRecipe(screen);
        if (recipeView != null) {
            final Rect2i contentRect = recipeView.contentRect();
            // Places the button inside the content rectangle's top-right area, 10 pixels in from
            // its right edge and 12 down from its top, then clamps it to the screen.
            return bounded(screen,
                    contentRect.getX() + contentRect.getWidth() - SIZE - 10,
                    contentRect.getY() + 12);
        }
        final JeiRecipeScreenCompat.VisibleRecipe jei = JeiRecipeScreenCompat.getVisibleRecipe(screen);
        if (jei != null) {
            final Rect2i recipeRect = jei.rect();
            // Tries to the right of the recipe first: with screen width 320 and a rect at x 200,
            // width 110, x becomes 314; 314 + 16 exceeds 316, so it flips left to 200 - 16 - 4 =
            // 180.
            int x = recipeRect.getX() + recipeRect.getWidth() + MARGIN;
            if (x + SIZE > screen.width - MARGIN) {
                x = recipeRect.getX() - SIZE - MARGIN;
            }
            // Starts MARGIN below the rect's top and moves above the rect when the button would
            // run past the bottom margin.
            int y = recipeRect.getY() + MARGIN;
            if (y + SIZE > screen.height - MARGIN) {
                y = recipeRect.getY() - SIZE - MARGIN;
            }
            return bounded(screen, x, y);
        }
        return null;
    }

    /**
     * Clamps each coordinate into [MARGIN, size - SIZE - MARGIN]; the outer Math.max keeps that
     * upper bound at least MARGIN, so a screen 20 wide gives maxX 4 and the button still lands at
     * x 4.
     */
    private static Rect2i bounded(final Screen screen, final int x, final int y) {
        final int maxX = Math.max(MARGIN, screen.width - SIZE - MARGIN);
        final int maxY = Math.max(MARGIN, screen.height - SIZE - MARGIN);
        return new Rect2i(Math.max(MARGIN, Math.min(maxX, x)), Math.max(MARGIN, Math.min(maxY, y)), SIZE, SIZE);
    }

    /**
     * Takes the first non-null RecipeBookComponent field on the screen, then walks that
     * component's class chain for a field named lastRecipe; returns null when neither is found or
     * when reading or casting fails.
     */
    private static RecipeDisplayId selectedVanillaDisplay(final CraftingScreen screen) {
        try {
            final RecipeBookComponent recipeBook = findField(screen, RecipeBookComponent.class);
            if (recipeBook == null) {
                return null;
            }
            for (Class<?> owner = recipeBook.getClass(); owner != null && owner != Object.class; owner = owner.getSuperclass()) {
                try {
                    final Field selected = owner.getDeclaredField("lastRecipe");
                    selected.setAccessible(true);
                    return (RecipeDisplayId) selected.get(recipeBook);
                } catch (final NoSuchFieldException ignored) {
                    // Try the superclass next.
                }
            }
        } catch (final ReflectiveOperationException | RuntimeException ignored) {
            // No button when the field cannot be read.
        }
        return null;
    }

    /**
     * Walks from the concrete class up to, but not including, Object, and returns the first
     * assignable field that holds a non-null value; null-valued fields are skipped so the search
     * goes on.
     */
    private static <T> T findField(final Object root, final Class<T> fieldType) throws ReflectiveOperationException {
        for (Class<?> owner = root.getClass(); owner != null && owner != Object.class; owner = owner.getSuperclass()) {
            for (final Field field : owner.getDeclaredFields()) {
                if (fieldType.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    final Object value = field.get(root);
                    if (value != null) {
                        return fieldType.cast(value);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Refreshes the recipe book when the contents of the crafting grid change.
     */
    private static void refreshRecipeBook(final CraftingScreen screen) {
        // Slots 1 to 9 are the 3x3 grid of a CraftingMenu, with slot 0 being the result; the hash
        // mixes each stack's item identity, count and damage, so other stack data leaves it
        // unchanged.
        int hash = 1;
        for (int slot = 1; slot <= 9; slot++) {
            final ItemStack stack = screen.getMenu().getSlot(slot).getItem();
            hash = 31 * hash + System.identityHashCode(stack.getItem());
            hash = 31 * hash + stack.getCount();
            hash = 31 * hash + stack.getDamageValue();
        }
        // The first frame of a new screen only records a baseline, so opening the screen does not
        // trigger a refresh.
        if (trackedCraftingScreen != screen) {
            // New screen: remember its grid without refreshing.
            trackedCraftingScreen = screen;
            lastGridHash = hash;
            return;
        }
        // An unchanged grid does nothing, which keeps the refresh work to frames where the
        // contents changed.
        if (hash == lastGridHash) {
            return;
        }
        lastGridHash = hash;
        try {
            final RecipeBookComponent recipeBook = findField(screen, RecipeBookComponent.class);
            if (recipeBook != null) {
                // Tells the recipe book that grid slot 1 was clicked; if there is no component or
                // reflection fails, the screen's recipesUpdated is called instead.
                recipeBook.slotClicked(screen.getMenu().getSlot(1));
                return;
            }
        } catch (final ReflectiveOperationException | RuntimeException ignored) {
            // Fall through to the screen's own refresh.
        }
        screen.recipesUpdated();
    }

    private static void drawButton(final GuiGraphicsExtractor graphics, final int x, final int y, final boolean hovered) {
        // Fills a 14x14 inset body; the four one-pixel edges below leave the corner pixels
        // unfilled, giving rounded corners.
        graphics.fill(x + 1, y + 1, x + SIZE - 1, y + SIZE - 1, hovered ? BG_HOVER : BG_NORMAL);
        final int topColor = hovered ? BORDER_HOVER : BORDER_TOP_LEFT;
        // Top and left edges share the highlight color, which turns gold on hover, while the
        // bottom and right edges stay dark in both states.
        graphics.fill(x + 1, y, x + SIZE - 1, y + 1, topColor);
        graphics.fill(x, y + 1, x + 1, y + SIZE - 1, topColor);
        graphics.fill(x + 1, y + SIZE - 1, x + SIZE - 1, y + SIZE, BORDER_BOTTOM_RIGHT);
        graphics.fill(x + SIZE - 1, y + 1, x + SIZE, y + SIZE - 1, BORDER_BOTTOM_RIGHT);
        drawArrows(graphics, x, y, hovered ? ARROW_HOVER : ARROW_NORMAL);
    }

    /**
     * fill takes corners with an exclusive far edge, so each arrow is three lines of length 6, 4
     * and 2 narrowing toward the center, e.g. the top arrow covers x+5..x+10 on row y+3.
     */
    private static void drawArrows(final GuiGraphicsExtractor graphics, final int x, final int y, final int color) {
        // Top arrow, pointing inward.
        graphics.fill(x + 5, y + 3, x + 11, y + 4, color);
        graphics.fill(x + 6, y + 4, x + 10, y + 5, color);
        graphics.fill(x + 7, y + 5, x + 9, y + 6, color);

        // Bottom mirrored arrow.
        graphics.fill(x + 5, y + 12, x + 11, y + 13, color);
        graphics.fill(x + 6, y + 11, x + 10, y + 12, color);
        graphics.fill(x + 7, y + 10, x + 9, y + 11, color);

        // Horizontal arrows around the center gap.
        graphics.fill(x + 3, y + 5, x + 4, y + 11, color);
        graphics.fill(x + 4, y + 6, x + 5, y + 10, color);
        graphics.fill(x + 5, y + 7, x + 6, y + 9, color);

        graphics.fill(x + 12, y + 5, x + 13, y + 11, color);
        graphics.fill(x + 11, y + 6, x + 12, y + 10, color);
        graphics.fill(x + 10, y + 7, x + 11, y + 9, color);

        // Small center square.
        graphics.fill(x + 7, y + 7, x + 9, y + 9, color);
    }

    /**
     * Half-open test: the left and top edges count as inside, the right and bottom edges do not,
     * so a button at x 152 accepts mouse x from 152 up to just under 168.
     */
    private static boolean contains(final Rect2i bounds, final double mouseX, final double mouseY) {
        return mouseX >= bounds.getX() && mouseY >= bounds.getY()
                && mouseX < bounds.getX() + bounds.getWidth() && mouseY < bounds.getY() + bounds.getHeight();
    }

    /**
     * Null stands for no selection, which hides the button.
     */
    private record Selection(CraftingPullMessage message) {
    }
}
