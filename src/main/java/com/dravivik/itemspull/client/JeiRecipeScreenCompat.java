/*
 * Reads JEI's recipe screen only through reflection, finding it by class name, so this code
 * compiles without JEI. getVisibleRecipe locates the screen's field whose type is JEI's recipe GUI
 * logic interface, calls its layout method with the screen size and the player's menu, and scans
 * the returned layouts. The first layout holding a crafting recipe with a resolvable id and a
 * rectangle becomes the result. Every missing piece leads to null, and any reflective or runtime
 * exception is swallowed, which ClientEvents treats as no button.
 */
package com.dravivik.itemspull.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

/** Reflective JEI recipe-view bridge; JEI remains an optional runtime dependency. */
final class JeiRecipeScreenCompat {
    /**
     * Compared with the runtime class's exact name, so a subclass of this screen does not match.
     */
    private static final String SCREEN_CLASS = "mezz.jei.gui.recipes.RecipesGui";

    private JeiRecipeScreenCompat() {
    }

    static boolean isJeiRecipeScreen(final Screen screen) {
        return screen != null && SCREEN_CLASS.equals(screen.getClass().getName());
    }

    static VisibleRecipe getVisibleRecipe(final Screen screen) {
        final Minecraft client = Minecraft.getInstance();
        // The cheap class-name check comes first, so non-JEI screens return before any reflection
        // runs.
        if (!isJeiRecipeScreen(screen) || client.player == null) {
            return null;
        }
        try {
            final Object logic = fieldByTypeName(screen, "mezz.jei.gui.recipes.IRecipeGuiLogic");
            if (logic == null) {
                return null;
            }
            // A result that is not a List, including null when the method is missing, ends the
            // lookup.
            final Object result = invokeLayouts(logic, screen.width, screen.height, client.player.containerMenu);
            if (!(result instanceof List<?> layouts)) {
                return null;
            }
            for (final Object layout : layouts) {
                final Object recipeLayout = invokeNoArgs(layout, "recipeLayout");
                if (recipeLayout == null) {
                    continue;
                }
                // getRecipeHolder is preferred over getRecipe; either method may be absent and
                // then yields null.
                final Object holder = firstNonNull(invokeOptional(recipeLayout, "getRecipeHolder"), invokeOptional(recipeLayout, "getRecipe"));
                final Identifier recipeId = recipeId(holder, recipeLayout);
                // A RecipeHolder is unwrapped to its recipe, any other object is used as is, and
                // only CraftingRecipe instances are accepted, so other recipe categories are
                // skipped.
                final Object recipe = holder instanceof RecipeHolder<?> recipeHolder ? recipeHolder.value() : holder;
                if (!(recipe instanceof CraftingRecipe) || recipeId == null) {
                    continue;
                }
                // Tries the bordered rect, then the plain rect, then the transfer button area; a
                // layout offering none of them is skipped.
                final Rect2i rect = firstRect(recipeLayout, "getRectWithBorder", "getRect", "getRecipeTransferButtonArea");
                if (rect != null) {
                    return new VisibleRecipe(recipeId, rect);
                }
            }
        } catch (final ReflectiveOperationException | RuntimeException ignored) {
            // The button stays hidden when JEI's layout cannot be read.
        }
        return null;
    }

    /**
     * A RecipeHolder supplies its key's identifier; otherwise three accessor names are tried on
     * the layout, and a non-Identifier value is parsed from its toString, so a string
     * "minecraft:oak_planks" becomes that Identifier.
     */
    private static Identifier recipeId(final Object recipeHolder, final Object recipeLayout) {
        if (recipeHolder instanceof RecipeHolder<?> holder) {
            return holder.id().identifier();
        }
        for (final String name : List.of("getRecipeId", "recipeId", "getId")) {
            final Object value = invokeOptional(recipeLayout, name);
            if (value instanceof Identifier id) {
                return id;
            }
            if (value != null) {
                final Identifier parsed = Identifier.tryParse(value.toString());
                if (parsed != null) {
                    return parsed;
                }
            }
        }
        return null;
    }

    /**
     * getMethods lists public methods including inherited ones; the first method with this name
     * and three parameters is invoked, with the ints boxed for the call.
     */
    private static Object invokeLayouts(final Object logic, final int width, final int height, final AbstractContainerMenu menu)
            throws ReflectiveOperationException {
        for (final Method method : logic.getClass().getMethods()) {
            if (method.getName().equals("getVisibleRecipeLayoutsWithButtons") && method.getParameterCount() == 3) {
                return method.invoke(logic, width, height, menu);
            }
        }
        return null;
    }

    private static Rect2i firstRect(final Object target, final String... methodNames) {
        for (final String methodName : methodNames) {
            final Object value = invokeOptional(target, methodName);
            if (value instanceof Rect2i rect) {
                return rect;
            }
        }
        return null;
    }

    /**
     * Swallows missing methods and invocation failures so callers can fall back to the next
     * candidate name.
     */
    private static Object invokeOptional(final Object target, final String methodName) {
        try {
            return invokeNoArgs(target, methodName);
        } catch (final ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    /**
     * getMethod finds only public methods that take no arguments.
     */
    private static Object invokeNoArgs(final Object target, final String methodName) throws ReflectiveOperationException {
        return target.getClass().getMethod(methodName).invoke(target);
    }

    /**
     * Matches the field's declared type name exactly, walking up the class chain and skipping null
     * values.
     */
    private static Object fieldByTypeName(final Object root, final String typeName) throws ReflectiveOperationException {
        for (Class<?> type = root.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (final Field field : type.getDeclaredFields()) {
                if (field.getType().getName().equals(typeName)) {
                    field.setAccessible(true);
                    final Object value = field.get(root);
                    if (value != null) {
                        return value;
                    }
                }
            }
        }
        return null;
    }

    private static Object firstNonNull(final Object first, final Object second) {
        return first != null ? first : second;
    }

    /**
     * The id is sent to the server and the rect positions the button.
     */
    record VisibleRecipe(Identifier recipeId, Rect2i rect) {
    }
}
