// The stand-in game the examples and tests start the mod in: a level with a crafting table and a chest
// within reach, a player joined to the client, and a few crafting recipes.
package example;

import java.util.List;
import java.util.Optional;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.gui.recipes.RecipeLayout;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;

/**
 * Items and blocks are static and are registered once, when the class loads. Each instance builds
 * its own server, level, player and recipes, and its constructor makes its player the client's
 * player, so the most recently built game is the one the client screens act on.
 */
public final class StandInGame {
    public static final Item OAK_PLANKS = item("oak_planks");
    public static final Item STICK = item("stick");
    public static final Item COAL = item("coal");
    public static final Item FLINT = item("flint");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Block CRAFTING_TABLE = block("crafting_table");
    public static final Block CHEST = block("chest");

    /**
     * Each game has its own server and therefore its own recipe manager, so recipes added to one
     * game never appear in another.
     */
    public final ServerLevel level = new ServerLevel(new MinecraftServer());
    /**
     * The table sits at the origin at height 64. The player stands two blocks from it along z, and
     * the chest three blocks away along x.
     */
    public final BlockPos tablePos = new BlockPos(0, 64, 0);
    /**
     * Field initializers run in declaration order, so level must be declared above this line,
     * since addChest writes into it.
     */
    public final BaseContainerBlockEntity chest = addChest(new BlockPos(3, 64, 0));
    public final ServerPlayer player = new ServerPlayer(level, new BlockPos(0, 64, 2));
    public final RecipeBookComponent<CraftingMenu> recipeBook = new RecipeBookComponent<>();
    public final Known chestRecipe;
    public final Known torch;
    public final Known flintAndSteel;

    public StandInGame() {
        level.setBlock(tablePos, CRAFTING_TABLE.defaultBlockState());
        Optional<Ingredient> plank = Optional.of(Ingredient.of(OAK_PLANKS));
        // The nine cells are read row by row across a 3 by 3 pattern. The empty fifth cell leaves
        // the centre free, so the recipe needs eight planks.
        chestRecipe = add("chest", new ShapedRecipe(3, 3, List.of(plank, plank, plank, plank, Optional.empty(), plank, plank, plank, plank)));
        // One column and two rows: coal in the upper cell, stick in the lower.
        torch = add("torch", new ShapedRecipe(1, 2, List.of(Optional.of(Ingredient.of(COAL)), Optional.of(Ingredient.of(STICK)))));
        flintAndSteel = add("flint_and_steel", new ShapelessRecipe(List.of(Ingredient.of(IRON_INGOT), Ingredient.of(FLINT))));
        // This replaces whatever player an earlier game put on the client.
        Minecraft.getInstance().player = player;
    }

    /** What the examples start with: some ingredients in the inventory, the rest in the chest. */
    public StandInGame stock() {
        // Every recipe needs something from the chest. The chest recipe needs eight planks and the
        // inventory holds five, so at least three come from the four in the chest. The torch's
        // stick and the flint are found only in the chest. Each put fills a new empty slot, so the
        // inventory holds one stack of five planks.
        put(player.getInventory(), OAK_PLANKS, 5);
        put(player.getInventory(), COAL, 1);
        put(player.getInventory(), IRON_INGOT, 1);
        put(chest, OAK_PLANKS, 4);
        put(chest, STICK, 2);
        put(chest, FLINT, 1);
        return this;
    }

    /**
     * The holder's key is built from path alone. The returned Known pairs the holder with the
     * display id that the recipe manager's add hands back.
     */
    public Known add(String path, CraftingRecipe recipe) {
        RecipeHolder<CraftingRecipe> holder = new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, Identifier.parse(path)), recipe);
        return new Known(holder, level.getServer().getRecipeManager().add(holder));
    }

    public BaseContainerBlockEntity addChest(BlockPos pos) {
        // The chest has 27 slots and is registered as a block entity of this game's level at pos.
        BaseContainerBlockEntity container = new BaseContainerBlockEntity(pos, CHEST.defaultBlockState(), 27);
        level.setBlockEntity(container);
        return container;
    }

    /** The player opens the crafting table: the server's menu and the client's screen over it. */
    public CraftingScreen openCraftingTable() {
        // ContainerLevelAccess ties the menu to this level and the table position. The menu is set
        // as the player's open container before the screen is shown, so the player's side and the
        // screen share one menu.
        CraftingMenu menu = new CraftingMenu(1, player.getInventory(), ContainerLevelAccess.create(level, tablePos));
        player.containerMenu = menu;
        CraftingScreen screen = new CraftingScreen(menu, recipeBook);
        Minecraft.getInstance().setScreen(screen);
        return screen;
    }

    /** A JEI layout of the crafting category showing the recipe in the given rectangle. */
    public static RecipeLayout<RecipeHolder<CraftingRecipe>> jeiLayout(Known recipe, Rect2i rect) {
        // The category supplier always reports the crafting recipe type, whatever recipe is
        // passed.
        return new RecipeLayout<>(() -> RecipeTypes.CRAFTING, recipe.holder(), rect);
    }

    /**
     * Places the whole count as one new stack in the first empty slot. It never merges with an
     * existing stack, so putting 2 and then 1 planks into the chest leaves two stacks of 2 and 1.
     * It throws if no slot is empty.
     */
    public static void put(Container container, Item item, int count) {
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (container.getItem(slot).isEmpty()) {
                container.setItem(slot, new ItemStack(item, count));
                return;
            }
        }
        throw new IllegalStateException("container is full");
    }

    /** Draws a frame and clicks the centre of what it drew, the pull button. */
    public static void clickDrawnButton(Screen screen, int mouseButton) {
        GuiGraphicsExtractor frame = new GuiGraphicsExtractor();
        screen.frame(frame, 0, 0);
        // The throw tells a button that was never drawn apart from a click that missed.
        if (frame.fills.isEmpty()) {
            throw new IllegalStateException("no pull button was drawn");
        }
        // The click goes to the centre of the box around all fills, so every fill in the frame is
        // taken to belong to the button. Example: a single fill from (x+1, y+1) to (x+15, y+15)
        // gives a click at (x+8, y+8).
        int x1 = frame.fills.stream().mapToInt(GuiGraphicsExtractor.Fill::x1).min().orElseThrow();
        int y1 = frame.fills.stream().mapToInt(GuiGraphicsExtractor.Fill::y1).min().orElseThrow();
        int x2 = frame.fills.stream().mapToInt(GuiGraphicsExtractor.Fill::x2).max().orElseThrow();
        int y2 = frame.fills.stream().mapToInt(GuiGraphicsExtractor.Fill::y2).max().orElseThrow();
        screen.click((x1 + x2) / 2.0, (y1 + y2) / 2.0, mouseButton);
    }

    public List<ItemStack> grid() {
        // The cast fails unless the player's open menu is a crafting menu. Slots 1 through 9 are
        // the 3 by 3 grid, read row by row, so index 4 is the centre.
        CraftingMenu menu = (CraftingMenu) player.containerMenu;
        return menu.slots.subList(1, 10).stream().map(Slot::getItem).toList();
    }

    public String actionBar() {
        // Returns the text of the latest overlay message, or null if there has never been one.
        return player.overlayMessages.isEmpty() ? null : player.overlayMessages.getLast().getString();
    }

    public static int count(Container container, Item item) {
        // Sums the counts of every stack of the item, whatever slots they occupy.
        return container.getItems().stream().filter(stack -> stack.getItem() == item).mapToInt(ItemStack::getCount).sum();
    }

    public void report(String title) {
        System.out.println("== " + title);
        System.out.println("Action bar: " + actionBar());
        List<ItemStack> grid = grid();
        // Prints the nine grid cells as three rows of three, each cell padded to 22 characters.
        for (int row = 0; row < 9; row += 3) {
            System.out.printf("Grid: %-22s| %-22s| %-22s%n", grid.get(row), grid.get(row + 1), grid.get(row + 2));
        }
        System.out.println("Left in the chest: " + contents(chest));
        System.out.println("Left in the inventory: " + contents(player.getInventory()));
    }

    private static String contents(Container container) {
        return container.getItems().stream().filter(stack -> !stack.isEmpty()).map(ItemStack::toString).toList().toString();
    }

    private static Item item(String path) {
        return BuiltInRegistries.ITEM.register(Identifier.parse(path), new Item());
    }

    private static Block block(String path) {
        return BuiltInRegistries.BLOCK.register(Identifier.parse(path), new Block());
    }

    /**
     * display is the id that the recipe manager's add returned; key exposes the holder's recipe
     * id.
     */
    public record Known(RecipeHolder<CraftingRecipe> holder, RecipeDisplayId display) {
        public ResourceKey<Recipe<?>> key() {
            return holder.id();
        }
    }
}
