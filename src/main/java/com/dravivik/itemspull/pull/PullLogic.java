/*
 * Fills the open 3x3 crafting grid of a server player with one unit of each ingredient of a chosen
 * crafting recipe, drawing first from the player's inventory and then from nearby block
 * inventories. pullRecipeIngredients runs a fixed chain of checks: the configured radius,
 * permission, an open crafting menu, a resolvable recipe that fits the grid, and a grid free of
 * conflicting items. It then plans every move before touching any item: a per-cell ingredient plan
 * is built, each unfilled cell reserves a source unit through SlotReservationTracker counters, and
 * nearby blocks are scanned only if the player lacks something. commit runs only when every cell
 * has a reserved source; it extracts one item per move, places it, marks the touched inventories
 * and broadcasts the menu. Each outcome is reported to the player as a translated overlay message.
 */
package com.dravivik.itemspull.pull;

import com.dravivik.itemspull.Config;
import com.dravivik.itemspull.ItemsPull;

import it.unimi.dsi.fastutil.ints.IntList;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistries;

public final class PullLogic {
    private PullLogic() {
    }

    /**
     * Each failed check sends its own message key and returns, and the whole plan is built before
     * commit extracts any item.
     */
    public static void pullRecipeIngredients(ServerPlayer player, Identifier recipeId, int displayId) {
        // A radius of zero or less turns the feature off before any other check.
        if (Config.searchRadius <= 0) {
            message(player, "message.pullit.disabled");
            return;
        }
        if (!hasRequiredPermission(player)) {
            message(player, "message.pullit.permission_denied");
            return;
        }
        if (!(player.containerMenu instanceof CraftingMenu menu) || !menu.stillValid(player)) {
            message(player, "message.pullit.no_crafting_table");
            return;
        }

        RecipeHolder<?> holder = resolveRecipe(player.level(), recipeId, displayId);
        if (holder == null || !(holder.value() instanceof CraftingRecipe recipe) || !fitsCraftingGrid(recipe)) {
            message(player, "message.pullit.invalid_recipe");
            return;
        }

        List<Slot> gridSlots = getGridSlots(menu);
        List<Ingredient> slotPlan = createSlotPlan(recipe, gridSlots.size());
        // A null plan means the shaped recipe's slot mapping did not cover its pattern.
        if (gridSlots.size() != 9 || slotPlan == null) {
            message(player, "message.pullit.invalid_recipe");
            return;
        }
        // A grid item that the plan does not accept stops the pull, so existing items are never
        // displaced; accepted items stay, and their cells are skipped in the loop below.
        if (hasConflictingItems(gridSlots, slotPlan)) {
            message(player, "message.pullit.clear_grid");
            return;
        }

        List<PlannedMove> moves = new ArrayList<>();
        List<PendingRequest> missing = new ArrayList<>();
        // Shared by all grid cells so that one stack is not promised more units than it holds:
        // with one plank in inventory slot 5 and two plank cells to fill, the first cell reserves
        // slot 5 and the second looks elsewhere or becomes a pending request.
        SlotReservationTracker playerReservations = new SlotReservationTracker();

        for (int i = 0; i < gridSlots.size(); i++) {
            Ingredient ingredient = slotPlan.get(i);
            Slot gridSlot = gridSlots.get(i);
            // Null means the plan leaves this cell empty; a cell that already holds an accepted
            // item needs nothing.
            if (ingredient == null || ingredient.test(gridSlot.getItem())) {
                continue;
            }

            Integer inventorySlot = reserveFromPlayer(player.getInventory(), ingredient, playerReservations);
            if (inventorySlot != null) {
                moves.add(PlannedMove.fromPlayer(gridSlot, inventorySlot));
            } else {
                missing.add(new PendingRequest(gridSlot, ingredient));
            }
        }

        // Nearby blocks are scanned only when the player's inventory falls short, and one unmet
        // request aborts before anything has moved.
        if (!missing.isEmpty()) {
            List<NearbyInventory> nearby = findNearbyInventories(player.level(), searchCenter(menu, player), Config.searchRadius);
            for (PendingRequest request : missing) {
                ReservedSlot reserved = reserveFromNearby(nearby, request.ingredient());
                if (reserved == null) {
                    message(player, "message.pullit.materials_missing");
                    return;
                }
                moves.add(PlannedMove.fromNearby(request.slot(), reserved.inventory(), reserved.slotIndex()));
            }
        }

        if (moves.isEmpty()) {
            message(player, "message.pullit.already_filled");
            return;
        }

        if (!commit(player, menu, gridSlots, moves)) {
            message(player, "message.pullit.materials_missing");
            return;
        }
        message(player, "message.pullit.pull_complete");
    }

    /**
     * A non-null recipe id wins and the display id is ignored; otherwise a negative display id
     * resolves to nothing, and a valid one maps through the server's display table to its parent
     * recipe.
     */
    private static RecipeHolder<?> resolveRecipe(ServerLevel level, Identifier recipeId, int displayId) {
        if (recipeId != null) {
            ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE, recipeId);
            return level.getServer().getRecipeManager().byKey(key).orElse(null);
        }
        if (displayId < 0) {
            return null;
        }
        RecipeManager.ServerDisplayInfo displayInfo = level.getServer()
                .getRecipeManager()
                .getRecipeFromDisplay(new RecipeDisplayId(displayId));
        return displayInfo == null ? null : displayInfo.parent();
    }

    /**
     * A configured level of zero or less skips the check; otherwise the value is mapped with
     * PermissionLevel.byId and tested as a command permission level.
     */
    private static boolean hasRequiredPermission(ServerPlayer player) {
        if (Config.requiredPermissionLevel <= 0) {
            return true;
        }
        Permission.HasCommandLevel permission = new Permission.HasCommandLevel(
                PermissionLevel.byId(Config.requiredPermissionLevel));
        return player.permissions().hasPermission(permission);
    }

    /**
     * Recipes whose placement info is impossible are refused; shaped recipes are then judged by
     * pattern width and height, and other recipes need at most nine placement ingredients.
     */
    private static boolean fitsCraftingGrid(CraftingRecipe recipe) {
        if (recipe.placementInfo().isImpossibleToPlace()) {
            return false;
        }
        if (recipe instanceof ShapedRecipe shaped) {
            return shaped.getWidth() <= 3 && shaped.getHeight() <= 3;
        }
        return recipe.placementInfo().ingredients().size() <= 9;
    }

    /**
     * Slot 0 of a CraftingMenu is the result slot, so indices 1 to 9 are the grid in row-major
     * order; a menu with fewer than ten slots yields an empty list.
     */
    private static List<Slot> getGridSlots(CraftingMenu menu) {
        return menu.slots.size() >= 10 ? new ArrayList<>(menu.slots.subList(1, 10)) : List.of();
    }

    /**
     * Builds a plan with one entry per grid slot, in the same order as gridSlots, holding the
     * ingredient each cell needs or null for a cell left empty.
     */
    private static List<Ingredient> createSlotPlan(CraftingRecipe recipe, int gridSize) {
        List<Ingredient> slotPlan = new ArrayList<>(Collections.nCopies(gridSize, null));
        PlacementInfo placement = recipe.placementInfo();
        List<Ingredient> ingredients = placement.ingredients();

        if (recipe instanceof ShapedRecipe shaped) {
            int width = shaped.getWidth();
            int height = shaped.getHeight();
            // Shaped patterns smaller than 3x3 are centred in the grid.
            int xOffset = (3 - width) / 2;
            // With integer division a 1x1 pattern gets offsets 1 and 1 (cell 4), while a pattern
            // two wide or two tall gets offset 0 in that direction.
            int yOffset = (3 - height) / 2;
            IntList mapping = placement.slotsToIngredientIndex();
            // The mapping must hold one entry per pattern cell, read row by row using the
            // pattern's own width.
            if (mapping.size() != width * height) {
                return null;
            }

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int ingredientIndex = mapping.getInt(y * width + x);
                    // Negative entries mark empty pattern cells, and those cells stay null in the
                    // plan.
                    if (ingredientIndex >= 0 && ingredientIndex < ingredients.size()) {
                        // Example: in a 1x3 vertical pattern xOffset is 1 and yOffset is 0, so the
                        // bottom cell (x 0, y 2) lands at 2*3+0+1 = 7.
                        int gridIndex = (y + yOffset) * 3 + x + xOffset;
                        slotPlan.set(gridIndex, ingredients.get(ingredientIndex));
                    }
                }
            }
            return slotPlan;
        }

        // Shapeless ingredients take cells in order from cell 0, so four ingredients fill cells 0
        // to 3 and the rest stay empty.
        for (int i = 0; i < ingredients.size() && i < slotPlan.size(); i++) {
            slotPlan.set(i, ingredients.get(i));
        }
        return slotPlan;
    }

    /**
     * Empty cells never conflict; a filled cell conflicts when the plan wants it empty or when its
     * ingredient rejects the item.
     */
    private static boolean hasConflictingItems(List<Slot> gridSlots, List<Ingredient> slotPlan) {
        for (int i = 0; i < gridSlots.size(); i++) {
            ItemStack current = gridSlots.get(i).getItem();
            Ingredient expected = slotPlan.get(i);
            if (!current.isEmpty() && (expected == null || !expected.test(current))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first slot holding a matching, non-blacklisted item that still has an unreserved
     * unit and records that reservation, or returns null if there is none.
     */
    private static Integer reserveFromPlayer(Inventory inventory, Ingredient ingredient, SlotReservationTracker reservations) {
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty() && !isBlacklisted(stack.getItem()) && ingredient.test(stack)
                    && reservations.reserveIfAvailable(i, stack.getCount())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Inventories are tried in the nearest-first order that findNearbyInventories produced, and
     * the first one with a reservable unit wins.
     */
    private static ReservedSlot reserveFromNearby(List<NearbyInventory> inventories, Ingredient ingredient) {
        for (NearbyInventory inventory : inventories) {
            Integer slot = inventory.reserveMatchingSlot(ingredient);
            if (slot != null) {
                return new ReservedSlot(inventory, slot);
            }
        }
        return null;
    }

    private static List<NearbyInventory> findNearbyInventories(ServerLevel level, BlockPos center, int radius) {
        List<NearbyInventory> list = new ArrayList<>();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        // Scans a cube of side 2*radius+1 around the centre, so radius 3 checks 343 positions;
        // unloaded positions are skipped before any block entity lookup.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    pos.set(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
                    if (!level.isLoaded(pos)) {
                        continue;
                    }

                    BlockEntity blockEntity = level.getBlockEntity(pos);
                    if (blockEntity == null) {
                        continue;
                    }

                    Block block = level.getBlockState(pos).getBlock();
                    if (!isAllowedBlock(block)) {
                        log("Skipping blocked inventory {} at {}", blockId(block), blockEntity.getBlockPos());
                        continue;
                    }

                    NearbyInventory inventory = createNearbyInventory(blockEntity, center);
                    if (inventory != null) {
                        list.add(inventory);
                    }
                }
            }
        }

        // Sorting before truncation keeps the nearest maxContainersScanned inventories, with
        // distances measured from the search centre to each block entity.
        list.sort(Comparator.comparingDouble(NearbyInventory::distanceSquared));
        if (list.size() > Config.maxContainersScanned) {
            log("Limiting nearby inventory scan from {} to {} entries", list.size(), Config.maxContainersScanned);
            return new ArrayList<>(list.subList(0, Config.maxContainersScanned));
        }
        return list;
    }

    /**
     * When modded containers are allowed, an item-handler capability is preferred. Otherwise, or
     * when no handler is exposed, a plain Container block entity is used, and anything else is
     * skipped.
     */
    private static NearbyInventory createNearbyInventory(BlockEntity blockEntity, BlockPos center) {
        if (Config.allowModdedContainers) {
            var handler = blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER).resolve().orElse(null);
            if (handler != null) {
                log("Using item handler for {} at {}", blockId(blockEntity.getBlockState().getBlock()), blockEntity.getBlockPos());
                return NearbyInventory.forHandler(blockEntity, handler, center.distSqr(blockEntity.getBlockPos()));
            }
        }
        if (blockEntity instanceof Container container) {
            log("Using container fallback for {} at {}", blockId(blockEntity.getBlockState().getBlock()), blockEntity.getBlockPos());
            return NearbyInventory.forContainer(blockEntity, container, center.distSqr(blockEntity.getBlockPos()));
        }
        log("Skipping unsupported inventory {} at {}", blockId(blockEntity.getBlockState().getBlock()), blockEntity.getBlockPos());
        return null;
    }

    // Uses the crafting table position from the menu's private access field, or the player's position if unavailable.
    private static BlockPos searchCenter(CraftingMenu menu, ServerPlayer player) {
        // evaluate yields the player's position when the access carries no level and position, and
        // any reflection failure falls back to the same position.
        try {
            Field accessField = CraftingMenu.class.getDeclaredField("access");
            accessField.setAccessible(true);
            Object access = accessField.get(menu);
            return ((ContainerLevelAccess) access).evaluate((level, pos) -> pos.immutable(), player.blockPosition());
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return player.blockPosition();
        }
    }

    /**
     * Applies the planned moves in order, taking one item from each source and placing it in its
     * grid slot; an empty extraction returns false at that move.
     */
    private static boolean commit(ServerPlayer player, CraftingMenu menu, List<Slot> gridSlots, List<PlannedMove> moves) {
        Set<NearbyInventory> touched = new HashSet<>();
        for (PlannedMove move : moves) {
            ItemStack stack = move.extract(player);
            if (stack.isEmpty()) {
                log("A reserved ingredient disappeared before it could be moved");
                return false;
            }
            move.target().setByPlayer(stack);
            move.target().setChanged();
            if (move.inventory() != null) {
                touched.add(move.inventory());
            }
        }

        // Touched inventories are collected in a set so that each is marked changed once, after
        // all moves.
        touched.forEach(NearbyInventory::markChanged);
        // slotsChanged lets the crafting menu recompute its result from the new grid, and the
        // broadcasts send the updated menu and the player's inventory to the client.
        menu.slotsChanged(gridSlots.getFirst().container);
        menu.broadcastChanges();
        player.inventoryMenu.broadcastChanges();
        return true;
    }

    private static boolean isBlacklisted(Item item) {
        return Config.blacklistedItems.contains(item);
    }

    /**
     * Blacklisted blocks are always refused; an empty whitelist allows every other block, and a
     * non-empty one allows only its members.
     */
    private static boolean isAllowedBlock(Block block) {
        return !Config.blacklistBlocks.contains(block)
                && (Config.whitelistBlocks.isEmpty() || Config.whitelistBlocks.contains(block));
    }

    /**
     * Falls back to the description id when the block registry has no key for the block.
     */
    private static String blockId(Block block) {
        Identifier key = ForgeRegistries.BLOCKS.getKey(block);
        return key == null ? block.getDescriptionId() : key.toString();
    }

    /**
     * Logs at debug level, and only while compatibility debug logging is switched on in the
     * config.
     */
    private static void log(String pattern, Object... args) {
        if (Config.debugCompatibilityLogging) {
            ItemsPull.LOGGER.debug(pattern, args);
        }
    }

    /**
     * Shows the translated key as an overlay message rather than in chat.
     */
    private static void message(ServerPlayer player, String key) {
        player.sendOverlayMessage(Component.translatable(key));
    }

    private record PendingRequest(Slot slot, Ingredient ingredient) {
    }

    private record ReservedSlot(NearbyInventory inventory, int slotIndex) {
    }

    /**
     * A null inventory means the source slot index refers to the player's inventory.
     */
    private record PlannedMove(Slot target, int sourceSlot, NearbyInventory inventory) {
        static PlannedMove fromPlayer(Slot target, int sourceSlot) {
            return new PlannedMove(target, sourceSlot, null);
        }

        static PlannedMove fromNearby(Slot target, NearbyInventory inventory, int sourceSlot) {
            return new PlannedMove(target, sourceSlot, inventory);
        }

        /**
         * Removes exactly one unit from the source slot and returns an empty stack if nothing
         * could be taken.
         */
        ItemStack extract(ServerPlayer player) {
            return inventory == null
                    ? player.getInventory().removeItem(sourceSlot, 1)
                    : inventory.extractOne(sourceSlot);
        }
    }

    /**
     * Counts the units promised from each slot index; reserveIfAvailable succeeds while the count
     * is below the stack size, so a stack of 3 allows three reservations and refuses the fourth.
     */
    private static final class SlotReservationTracker {
        private final Map<Integer, Integer> reserved = new HashMap<>();

        boolean reserveIfAvailable(int slot, int maxCount) {
            int currentReserved = reserved.getOrDefault(slot, 0);
            if (currentReserved >= maxCount) {
                return false;
            }
            reserved.put(slot, currentReserved + 1);
            return true;
        }
    }

    /**
     * Wraps one block entity through either an item handler or a Container, chosen by its factory,
     * and keeps its own reservation counts across the requests of one pull.
     */
    private static final class NearbyInventory {
        private final BlockEntity blockEntity;
        private final IItemHandler handler;
        private final Container container;
        private final double distanceSquared;
        private final SlotReservationTracker reservations = new SlotReservationTracker();

        private NearbyInventory(BlockEntity blockEntity, IItemHandler handler, Container container, double distanceSquared) {
            this.blockEntity = blockEntity;
            this.handler = handler;
            this.container = container;
            this.distanceSquared = distanceSquared;
        }

        static NearbyInventory forHandler(BlockEntity blockEntity, IItemHandler handler, double distanceSquared) {
            return new NearbyInventory(blockEntity, handler, null, distanceSquared);
        }

        static NearbyInventory forContainer(BlockEntity blockEntity, Container container, double distanceSquared) {
            return new NearbyInventory(blockEntity, null, container, distanceSquared);
        }

        double distanceSquared() {
            return distanceSquared;
        }

        Integer reserveMatchingSlot(Ingredient ingredient) {
            if (handler != null) {
                for (int i = 0; i < handler.getSlots(); i++) {
                    // The handler is asked, in simulation, for one unit more than is already
                    // reserved, and the slot is taken only if it could yield that many; with two
                    // units reserved, a slot that gives back only two is skipped.
                    ItemStack stack = handler.extractItem(i, reservations.reserved.getOrDefault(i, 0) + 1, true);
                    if (!stack.isEmpty() && stack.getCount() >= reservations.reserved.getOrDefault(i, 0) + 1
                            && !isBlacklisted(stack.getItem()) && ingredient.test(stack)) {
                        // The simulated count is at least the reserved count plus one here, so
                        // this reservation always succeeds.
                        reservations.reserveIfAvailable(i, stack.getCount());
                        return i;
                    }
                }
                return null;
            }

            if (container != null) {
                for (int i = 0; i < container.getContainerSize(); i++) {
                    ItemStack stack = container.getItem(i);
                    if (!stack.isEmpty() && !isBlacklisted(stack.getItem()) && ingredient.test(stack)
                            && reservations.reserveIfAvailable(i, stack.getCount())) {
                        return i;
                    }
                }
            }
            return null;
        }

        ItemStack extractOne(int slot) {
            if (handler != null) {
                return handler.extractItem(slot, 1, false);
            }
            if (container != null) {
                return container.removeItem(slot, 1);
            }
            return ItemStack.EMPTY;
        }

        void markChanged() {
            if (container != null) {
                container.setChanged();
            }
            blockEntity.setChanged();
        }
    }
}
