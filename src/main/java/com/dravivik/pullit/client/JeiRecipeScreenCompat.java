/*
 * Finds, by reflection on JEI's recipe screen, the first displayed crafting recipe and its
 * on-screen rectangle, so a fallback Pull button can be placed when JEI's native button factory is
 * not registered. getVisibleCraftingRecipe first reads the layouts the screen already displays. If
 * there are none, it calls the logic object's getVisibleRecipeLayoutsWithButtons with arguments
 * gathered from fields. Each layout is unwrapped, its recipe turned into a recipe key and its
 * rectangle taken from the first getter that yields a Rect2i. PullItJeiPlugin writes the
 * nativeButtonRegistered flag and usesFallbackButton reads it; reflective failures end in null or
 * an empty list rather than an exception.
 */
package com.dravivik.pullit.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class JeiRecipeScreenCompat {
	/**
	 * Exact JEI class name; isJeiRecipeScreen also accepts other mezz.jei classes in a .recipes.
	 * package whose name ends in RecipesGui.
	 */
	private static final String JEI_RECIPES_GUI_CLASS = "mezz.jei.gui.recipes.RecipesGui";
	private static final String JEI_LOGIC_TYPE = "mezz.jei.gui.recipes.IRecipeGuiLogic";
	private static final String JEI_BOOKMARK_LIST_TYPE = "mezz.jei.gui.bookmarks.BookmarkList";
	/**
	 * Volatile so a value written by setNativeButtonRegistered is seen by any later reader; it is
	 * false until first set.
	 */
	private static volatile boolean nativeButtonRegistered;

	private JeiRecipeScreenCompat() {
	}

	/**
	 * PullItJeiPlugin passes true after registering its factory and false when registration throws
	 * a LinkageError.
	 */
	public static void setNativeButtonRegistered(boolean registered) {
		nativeButtonRegistered = registered;
	}

	/**
	 * Matches on the class name string, so no JEI type is loaded here; a null screen returns
	 * false.
	 */
	static boolean isJeiRecipeScreen(Screen screen) {
		if (screen == null) {
			return false;
		}

		String className = screen.getClass().getName();
		return JEI_RECIPES_GUI_CLASS.equals(className)
				|| (className.startsWith("mezz.jei.")
				&& className.contains(".recipes.")
				&& className.endsWith("RecipesGui"));
	}

	static boolean usesFallbackButton(Screen screen) {
		return !nativeButtonRegistered && isJeiRecipeScreen(screen);
	}

	/**
	 * Null when getVisibleCraftingRecipe finds nothing.
	 */
	static ResourceKey<Recipe<?>> getVisibleCraftingRecipeId(Screen screen) {
		VisibleCraftingRecipe visibleRecipe = getVisibleCraftingRecipe(screen);
		return visibleRecipe != null ? visibleRecipe.recipeId() : null;
	}

	/**
	 * Returns the first layout that yields a recipe layout, a crafting recipe key and a rectangle,
	 * skipping layouts missing any of these; null when the screen is not JEI's, there is no
	 * player, or any reflective call throws, since the catch ends the whole scan.
	 */
	static VisibleCraftingRecipe getVisibleCraftingRecipe(Screen screen) {
		if (!isJeiRecipeScreen(screen)) {
			return null;
		}

		Minecraft client = Minecraft.getInstance();
		if (client.player == null) {
			return null;
		}

		try {
			// Layouts already on screen are preferred; only an empty list makes it ask the logic
			// object, with the player's menu as fallback.
			List<?> visibleLayouts = getDisplayedRecipeLayouts(screen);
			if (visibleLayouts.isEmpty()) {
				visibleLayouts = getVisibleLayoutsFromLogic(screen, client.player.containerMenu);
			}

			for (Object visibleLayout : visibleLayouts) {
				// Tries the accessor recipeLayout, then getRecipeLayout; null only if neither
				// exists.
				Object recipeLayout = invokeFirstNoArgs(
						visibleLayout,
						"recipeLayout",
						"getRecipeLayout");
				if (recipeLayout == null) {
					continue;
				}

				ResourceKey<Recipe<?>> recipeId = getCraftingRecipeId(invokeNoArgs(recipeLayout, "getRecipe"));
				if (recipeId == null) {
					continue;
				}

				// Rectangle fallback order: bordered rect, plain rect, then transfer button area.
				Rect2i recipeRect = getRect(recipeLayout, "getRectWithBorder");
				if (recipeRect == null) {
					recipeRect = getRect(recipeLayout, "getRect");
				}
				if (recipeRect == null) {
					recipeRect = getRect(recipeLayout, "getRecipeTransferButtonArea");
				}
				if (recipeRect == null) {
					continue;
				}

				return new VisibleCraftingRecipe(recipeId, recipeRect);
			}
		} catch (ReflectiveOperationException | RuntimeException ignored) {
		}

		return null;
	}

	/**
	 * Calls the screen's getRecipeLayouts and returns the first non-null field of that object
	 * declared exactly as java.util.List; any failure or absence gives an empty list, which sends
	 * the caller to the logic path.
	 */
	private static List<?> getDisplayedRecipeLayouts(Screen screen) {
		try {
			Object layouts = invokeNoArgs(screen, "getRecipeLayouts");
			if (layouts != null) {
				Object list = findField(layouts, "java.util.List");
				if (list instanceof List<?> displayed) {
					return displayed;
				}
			}
		} catch (ReflectiveOperationException | RuntimeException ignored) {
		}

		return List.of();
	}

	/**
	 * The logic object is a field whose declared type name is JEI_LOGIC_TYPE, or else any non-null
	 * field whose class has a matching getVisibleRecipeLayoutsWithButtons; reflective exceptions
	 * propagate to the caller, and a non-List result becomes an empty list.
	 */
	private static List<?> getVisibleLayoutsFromLogic(
			Screen screen,
			AbstractContainerMenu fallbackMenu
	) throws ReflectiveOperationException {
		Object logic = findField(screen, JEI_LOGIC_TYPE);
		if (logic == null) {
			logic = findFieldWithVisibleLayoutsMethod(screen);
		}
		if (logic == null) {
			return List.of();
		}

		AbstractContainerMenu menu = getParentContainerMenu(screen, fallbackMenu);
		Method getVisibleLayouts = findVisibleLayoutsMethod(logic, menu);
		if (getVisibleLayouts == null) {
			return List.of();
		}

		Object result = getVisibleLayouts.invoke(
				logic,
				createVisibleLayoutsArguments(getVisibleLayouts, logic, screen, menu));
		return result instanceof List<?> list ? list : List.of();
	}

	/**
	 * Uses the screen's getParentContainerMenu when it returns an AbstractContainerMenu, else the
	 * fallback; a missing or failing method also gives the fallback.
	 */
	private static AbstractContainerMenu getParentContainerMenu(
			Screen screen,
			AbstractContainerMenu fallbackMenu
	) {
		try {
			Object parentMenu = invokeNoArgs(screen, "getParentContainerMenu");
			if (!(parentMenu instanceof AbstractContainerMenu menu)) {
				return fallbackMenu;
			}

			return menu;
		} catch (ReflectiveOperationException ignored) {
			return fallbackMenu;
		}
	}

	/**
	 * A RecipeHolder wrapping a CraftingRecipe yields its id; a bare CraftingRecipe yields a
	 * RECIPE key built from a public getId returning an Identifier or a ResourceKey, and if getId
	 * is absent the NoSuchMethodException reaches the caller's catch.
	 */
	private static ResourceKey<Recipe<?>> getCraftingRecipeId(Object recipe) throws ReflectiveOperationException {
		if (recipe instanceof RecipeHolder<?> holder && holder.value() instanceof CraftingRecipe) {
			return holder.id();
		}

		if (recipe instanceof CraftingRecipe) {
			Object maybeId = invokeNoArgs(recipe, "getId");
			if (maybeId instanceof Identifier identifier) {
				return ResourceKey.create(Registries.RECIPE, identifier);
			}
			if (maybeId instanceof ResourceKey<?> resourceKey) {
				// A key of any registry is rebuilt under Registries.RECIPE from its identifier.
				return ResourceKey.create(Registries.RECIPE, resourceKey.identifier());
			}
		}

		return null;
	}

	/**
	 * Walks the class and its superclasses up to but excluding Object, reading every declared
	 * field in getDeclaredFields order, and returns the first non-null value whose class has the
	 * layouts method.
	 */
	private static Object findFieldWithVisibleLayoutsMethod(Object instance)
			throws ReflectiveOperationException {
		for (Class<?> currentClass = instance.getClass(); currentClass != null
				&& currentClass != Object.class; currentClass = currentClass.getSuperclass()) {
			for (Field field : currentClass.getDeclaredFields()) {
				field.setAccessible(true);
				Object value = field.get(instance);
				if (value != null && hasVisibleLayoutsMethod(value.getClass())) {
					return value;
				}
			}
		}

		return null;
	}

	/**
	 * Looks only at public methods: the right name, at least three parameters, the first two int.
	 */
	private static boolean hasVisibleLayoutsMethod(Class<?> type) {
		return Arrays.stream(type.getMethods())
				.anyMatch(method -> method.getName().equals("getVisibleRecipeLayoutsWithButtons")
						&& method.getParameterCount() >= 3
						&& method.getParameterTypes()[0] == int.class
						&& method.getParameterTypes()[1] == int.class);
	}

	/**
	 * Also requires the third parameter to accept the menu's runtime class; returns the first
	 * match in getMethods order, or null.
	 */
	private static Method findVisibleLayoutsMethod(Object logic, AbstractContainerMenu currentScreenHandler) {
		return Arrays.stream(logic.getClass().getMethods())
				.filter(method -> method.getName().equals("getVisibleRecipeLayoutsWithButtons"))
				.filter(method -> method.getParameterCount() >= 3)
				.filter(method -> method.getParameterTypes()[0] == int.class)
				.filter(method -> method.getParameterTypes()[1] == int.class)
				.filter(method -> method.getParameterTypes()[2].isAssignableFrom(currentScreenHandler.getClass()))
				.findFirst()
				.orElse(null);
	}

	/**
	 * Builds one argument per parameter: screen width, screen height and menu first, then later
	 * parameters from the screen itself or from fields.
	 */
	private static Object[] createVisibleLayoutsArguments(
			Method method,
			Object logic,
			Screen screen,
			AbstractContainerMenu currentScreenHandler
	) throws ReflectiveOperationException {
		Class<?>[] parameterTypes = method.getParameterTypes();
		Object[] arguments = new Object[parameterTypes.length];
		arguments[0] = screen.width;
		arguments[1] = screen.height;
		arguments[2] = currentScreenHandler;

		// Remaining parameters are filled from matching fields of the screen or the logic object.
		for (int index = 3; index < parameterTypes.length; index++) {
			Class<?> parameterType = parameterTypes[index];
			if (parameterType.isInstance(screen)) {
				arguments[index] = screen;
				continue;
			}

			Object value = findFieldAssignable(screen, parameterType);
			if (value == null) {
				value = findFieldAssignable(logic, parameterType);
			}
			// Last resort is an exact type-name field on the screen; a value still not found is
			// passed as null.
			if (value == null && JEI_BOOKMARK_LIST_TYPE.equals(parameterType.getName())) {
				value = findField(screen, JEI_BOOKMARK_LIST_TYPE);
			}
			arguments[index] = value;
		}

		return arguments;
	}

	/**
	 * A null or non-Rect2i result gives null, but a missing method throws NoSuchMethodException
	 * instead, so the caller's fallbacks apply only to getters that exist.
	 */
	private static Rect2i getRect(Object instance, String methodName)
			throws ReflectiveOperationException {
		Object value = invokeNoArgs(instance, methodName);
		return value instanceof Rect2i rect ? rect : null;
	}

	/**
	 * Matches a field's declared type name exactly, subclass fields first, and returns the first
	 * non-null value; the cast to T is unchecked, so a wrong T fails only where the caller uses
	 * it.
	 */
	private static <T> T findField(Object instance, String expectedTypeName)
			throws ReflectiveOperationException {
		for (Class<?> currentClass = instance.getClass(); currentClass != null
				&& currentClass != Object.class; currentClass = currentClass.getSuperclass()) {
			for (Field field : currentClass.getDeclaredFields()) {
				if (!expectedTypeName.equals(field.getType().getName())) {
					continue;
				}

				field.setAccessible(true);
				Object value = field.get(instance);
				if (value != null) {
					@SuppressWarnings("unchecked")
					T typedValue = (T) value;
					return typedValue;
				}
			}
		}

		return null;
	}

	/**
	 * getMethod sees public methods only, inherited ones included; an exception from the target
	 * arrives wrapped in InvocationTargetException.
	 */
	private static Object invokeNoArgs(Object instance, String methodName)
			throws ReflectiveOperationException {
		Method method = instance.getClass().getMethod(methodName);
		return method.invoke(instance);
	}

	/**
	 * Skips only names that do not exist; the first existing method's result is returned even if
	 * it is null.
	 */
	private static Object invokeFirstNoArgs(Object instance, String... methodNames)
			throws ReflectiveOperationException {
		for (String methodName : methodNames) {
			try {
				return invokeNoArgs(instance, methodName);
			} catch (NoSuchMethodException ignored) {
			}
		}

		return null;
	}

	/**
	 * Like findField, but accepts any field whose declared type is assignable to expectedType.
	 */
	private static <T> T findFieldAssignable(Object instance, Class<T> expectedType)
			throws ReflectiveOperationException {
		for (Class<?> currentClass = instance.getClass(); currentClass != null
				&& currentClass != Object.class; currentClass = currentClass.getSuperclass()) {
			for (Field field : currentClass.getDeclaredFields()) {
				if (!expectedType.isAssignableFrom(field.getType())) {
					continue;
				}

				field.setAccessible(true);
				Object value = field.get(instance);
				if (value != null) {
					@SuppressWarnings("unchecked")
					T typedValue = (T) value;
					return typedValue;
				}
			}
		}

		return null;
	}

	/**
	 * A recipe key paired with the layout's rectangle as JEI reports it.
	 */
	record VisibleCraftingRecipe(ResourceKey<Recipe<?>> recipeId, Rect2i rect) {
	}
}
