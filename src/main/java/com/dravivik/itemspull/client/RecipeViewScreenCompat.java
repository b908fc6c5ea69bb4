/*
 * Reads, only through reflection, which crafting recipe a particular recipe-viewer screen is
 * showing and where its content panel sits on screen, with no compile-time reference to that
 * screen's classes. isRecipeViewScreen recognises the screen by its runtime class name.
 * getVisibleRecipe then calls the screen's accessor methods and reads its pageIndex field through
 * the invoke, intField and rect helpers, which search up the class hierarchy and make members
 * accessible. A missing member, an unexpected type or any reflective failure makes
 * getVisibleRecipe return null instead of throwing.
 */
package com.dravivik.itemspull.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.CraftingRecipe;

final class RecipeViewScreenCompat {
    private static final String SCREEN_CLASS = "com.dravivik.recipeview.client.RecipeViewScreen";

    private RecipeViewScreenCompat() {
    }

    /**
     * Compares the exact runtime class name, so a subclass of that screen is not recognised.
     */
    static boolean isRecipeViewScreen(Screen screen) {
        return screen != null && SCREEN_CLASS.equals(screen.getClass().getName());
    }

    static VisibleRecipe getVisibleRecipe(Screen screen) {
        if (!isRecipeViewScreen(screen)) {
            return null;
        }

        try {
            Object recipes = invoke(screen, "currentRecipes");
            if (!(recipes instanceof List<?> visibleRecipes) || visibleRecipes.isEmpty()) {
                return null;
            }

            // The stored page index is clamped into the list's range: with three recipes, 5
            // becomes 2 and -1 becomes 0.
            int pageIndex = clamp(intField(screen, "pageIndex"), 0, visibleRecipes.size() - 1);
            Object recipeEntry = visibleRecipes.get(pageIndex);
            if (!(invoke(recipeEntry, "recipe") instanceof CraftingRecipe)) {
                return null;
            }

            Object recipeIdValue = invoke(recipeEntry, "id");
            if (!(recipeIdValue instanceof Identifier recipeId)) {
                return null;
            }

            Object itemPanel = invoke(screen, "itemPanel");
            // Each panel is passed as the single argument of the next call; a null part way
            // through makes the next invoke throw or rect return null, and both end in a null
            // result.
            Object mainPanel = invoke(screen, "mainPanel", itemPanel);
            Object contentPanel = invoke(screen, "contentPanel", mainPanel);
            Rect2i contentRect = rect(contentPanel);
            if (contentRect == null) {
                return null;
            }

            return new VisibleRecipe(recipeId, contentRect);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    private static Object invoke(Object target, String methodName, Object... args) throws ReflectiveOperationException {
        Method method = method(target.getClass(), methodName, args.length);
        if (method == null) {
            throw new NoSuchMethodException(methodName);
        }
        method.setAccessible(true);
        return method.invoke(target, args);
    }

    /**
     * Returns the first declared method with this name and parameter count, searching the class
     * and then its superclasses but never Object itself; parameter types are not compared.
     */
    private static Method method(Class<?> type, String methodName, int parameterCount) {
        Class<?> current = type;
        while (current != null && current != Object.class) {
            for (Method method : current.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == parameterCount) {
                    return method;
                }
            }
            current = current.getSuperclass();
        }
        return null;
    }

    /**
     * Walks up the hierarchy the same way, so a field declared on a superclass is found; getInt
     * fails unless the field is a primitive that widens to int.
     */
    private static int intField(Object target, String fieldName) throws ReflectiveOperationException {
        Class<?> current = target.getClass();
        while (current != null && current != Object.class) {
            try {
                Field field = current.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.getInt(target);
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }
        throw new NoSuchFieldException(fieldName);
    }

    /**
     * Each coordinate accessor must return a boxed Integer; any other result type gives null
     * instead of a rectangle.
     */
    private static Rect2i rect(Object source) throws ReflectiveOperationException {
        if (source == null) {
            return null;
        }
        Object x = invoke(source, "x");
        Object y = invoke(source, "y");
        Object width = invoke(source, "width");
        Object height = invoke(source, "height");
        if (x instanceof Integer left && y instanceof Integer top && width instanceof Integer panelWidth
                && height instanceof Integer panelHeight) {
            return new Rect2i(left, top, panelWidth, panelHeight);
        }
        return null;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    record VisibleRecipe(Identifier recipeId, Rect2i contentRect) {
    }
}
