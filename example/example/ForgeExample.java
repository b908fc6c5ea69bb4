// Starts the mod on the Forge stand-in as Forge would, then pulls recipes with its crafting-table, recipe-view and JEI buttons.
package example;

import com.dravivik.itemspull.Config;
import com.dravivik.itemspull.ItemsPull;
import com.dravivik.itemspull.client.ClientEvents;
import com.dravivik.recipeview.client.RecipeViewScreen;

import java.util.List;

import mezz.jei.gui.recipes.RecipesGui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class ForgeExample {
    /**
     * Every click in this example uses mouse button 1; ClientEventsTest shows that a button-0
     * press on the table button is left unhandled and pulls nothing.
     */
    private static final int RIGHT_BUTTON = 1;

    private ForgeExample() {
    }

    public static FMLJavaModLoadingContext start() {
        // The ItemsPull constructor receives the context, so anything it registers with the mod
        // loading context lands in this one object, which start returns for tests to inspect.
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
        new ItemsPull(context);
        // Each subscriber class goes to the mod bus group when its EventBusSubscriber annotation
        // names the MOD bus, otherwise to the default group. getAnnotation returns null for a
        // class without the annotation, so every class listed here must carry it.
        for (Class<?> subscriber : List.of(Config.class, ClientEvents.class)) {
            Mod.EventBusSubscriber annotation = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            (annotation.bus() == Mod.EventBusSubscriber.Bus.MOD ? context.getModBusGroup() : BusGroup.DEFAULT).register(subscriber);
        }
        // The Loading event is posted only after the loop, so that Config's handler, already
        // registered, receives it and fills Config's fields from the spec values.
        context.getModBusGroup().post(new ModConfigEvent.Loading());
        return context;
    }

    public static void main(String[] args) {
        start();

        StandInGame game = new StandInGame().stock();
        CraftingScreen screen = game.openCraftingTable();
        game.recipeBook.chooseRecipe(game.chestRecipe.display());
        StandInGame.clickDrawnButton(screen, RIGHT_BUTTON);
        game.report("Crafting table button, recipe " + game.chestRecipe.key().identifier());

        game = new StandInGame().stock();
        game.openCraftingTable();
        // The recipe-view screen gets a single entry, the torch, opened at page 0.
        Minecraft.getInstance().setScreen(new RecipeViewScreen(
                List.of(new RecipeViewScreen.Entry(game.torch.key().identifier(), game.torch.holder().value())), 0));
        StandInGame.clickDrawnButton(Minecraft.getInstance().screen, RIGHT_BUTTON);
        game.report("Recipe-view button, recipe " + game.torch.key().identifier());

        game = new StandInGame().stock();
        game.openCraftingTable();
        // The flint-and-steel recipe is laid out at x 100, y 60, 120 wide and 60 tall, and the
        // button is placed relative to that rectangle.
        Minecraft.getInstance().setScreen(new RecipesGui(List.of(StandInGame.jeiLayout(game.flintAndSteel, new Rect2i(100, 60, 120, 60)))));
        StandInGame.clickDrawnButton(Minecraft.getInstance().screen, RIGHT_BUTTON);
        game.report("JEI button, recipe " + game.flintAndSteel.key().identifier());
    }
}
