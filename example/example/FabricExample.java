// Starts the mod on the Fabric stand-in as Fabric would, then pulls recipes with its crafting-table and JEI buttons.
// With the argument old-jei, JEI lacks the button factory hook, so the fallback button is used instead.
package example;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.recipe.advanced.IRecipeButtonControllerFactory;
import mezz.jei.api.registration.IAdvancedRegistration;
import mezz.jei.gui.recipes.RecipeButton;
import mezz.jei.gui.recipes.RecipesGui;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.renderer.Rect2i;

/**
 * Holds only static steps and is never instantiated; main runs them in order, and tests call start
 * and startJei directly.
 */
public final class FabricExample {
    private FabricExample() {
    }

    /**
     * The game directory is set before any entrypoint runs, so initializers that ask the loader
     * for its directories already see gameDir. Every "main" initializer finishes before the first
     * "client" initializer starts.
     */
    public static void start(Path gameDir) {
        FabricLoader loader = FabricLoader.getInstance();
        loader.setGameDir(gameDir);
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    /** JEI's start: each jei_mod_plugin registers its button factories; an old JEI lacks addRecipeButtonFactory. */
    public static List<IRecipeButtonControllerFactory> startJei(boolean oldJei) {
        List<IRecipeButtonControllerFactory> factories = new ArrayList<>();
        // The registration is a lambda over IAdvancedRegistration's one method. Normally each
        // factory a plugin passes is appended to factories. With oldJei, any call throws
        // NoSuchMethodError, as a missing method would when linked, and the error leaves startJei
        // unless the plugin catches it.
        IAdvancedRegistration registration = oldJei
                ? factory -> { throw new NoSuchMethodError("IAdvancedRegistration.addRecipeButtonFactory"); }
                : factories::add;
        FabricLoader.getInstance().getEntrypoints("jei_mod_plugin", IModPlugin.class).forEach(plugin -> plugin.registerAdvanced(registration));
        // With oldJei nothing is ever appended, so the list comes back empty.
        return factories;
    }

    public static void main(String[] args) {
        // Only an exact "old-jei" as the first argument counts; any other argument, or none,
        // selects the factory path.
        boolean oldJei = args.length > 0 && args[0].equals("old-jei");
        start(Path.of("target", "fabric-run"));
        List<IRecipeButtonControllerFactory> factories = startJei(oldJei);

        StandInGame game = new StandInGame().stock();
        CraftingScreen screen = game.openCraftingTable();
        // The crafting-table button is drawn only once the recipe book has a chosen recipe; with
        // none chosen the frame has no fills and clickDrawnButton throws.
        game.recipeBook.chooseRecipe(game.chestRecipe.display());
        StandInGame.clickDrawnButton(screen, 0);
        game.report("Crafting table button, recipe " + game.chestRecipe.key().identifier());

        // A fresh stocked game starts the second pull with an empty grid and the full stock again.
        game = new StandInGame().stock();
        game.openCraftingTable();
        var layout = StandInGame.jeiLayout(game.torch, new Rect2i(100, 60, 120, 60));
        // The old path draws JEI's recipe screen and clicks the fallback button it shows. The new
        // path builds each registered factory's controller for the layout and presses it directly,
        // without drawing anything.
        if (oldJei) {
            Minecraft.getInstance().setScreen(new RecipesGui(List.of(layout)));
            StandInGame.clickDrawnButton(Minecraft.getInstance().screen, 0);
        } else {
            for (IRecipeButtonControllerFactory factory : factories) {
                new RecipeButton(factory.createButtonController(layout)).press(false);
            }
        }
        game.report((oldJei ? "JEI fallback button" : "JEI button") + ", recipe " + game.torch.key().identifier());
    }
}
