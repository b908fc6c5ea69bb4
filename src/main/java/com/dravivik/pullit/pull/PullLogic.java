/*
 * Fills an open crafting table's 3x3 grid with the ingredients of a requested crafting recipe, one
 * item per grid slot, drawn from the player's inventory first and then from containers near the
 * table. pullRecipeIngredients runs a chain of checks: radius enabled, permission, an open
 * CraftingMenu, a known crafting recipe, a slot plan that fits 3x3, and no conflicting items in
 * the grid. Each failed check ends with an action-bar message. It then plans every move, removing
 * the source items as it goes, applies the moves to the grid, resyncs the menu and reports the
 * outcome. A slot plan is a list of nine entries in grid order, where null marks a slot that must
 * stay empty.
 */
package com.dravivik.pullit.pull;

import com.dravivik.pullit.PullItConfig;
import com.dravivik.pullit.mixin.CraftingScreenHandlerAccessor;
import com.dravivik.pullit.network.PullNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class PullLogic {
    private PullLogic() {}

    public static void pullRecipeIngredients(ServerPlayer player, ResourceKey<Recipe<?>> recipeId) {
        // A radius of zero or less switches the feature off, before any other check runs.
        if (PullItConfig.pullRadius <= 0) {
            sendActionBar(player, "message.pullit.disabled");
            return;
        }

        if (!hasRequiredPermission(player)) {
            sendActionBar(player, "message.pullit.permission_denied");
            return;
        }

        // Only an open CraftingMenu qualifies; any other open menu gets the no-crafting-table
        // message.
        if (!(player.containerMenu instanceof CraftingMenu craftingScreenHandler)) {
            sendActionBar(player, "message.pullit.no_crafting_table");
            return;
        }

        var recipeEntry = player.level().getServer().getRecipeManager().byKey(recipeId);
        // An unknown key and a recipe that is not a crafting recipe get the same invalid-recipe
        // message.
        if (recipeEntry.isEmpty() || !(recipeEntry.get().value() instanceof CraftingRecipe craftingRecipe)) {
            sendActionBar(player, "message.pullit.invalid_recipe");
            return;
        }

        List<Slot> slots = getGridSlots(craftingScreenHandler);
        if (slots.isEmpty()) {
            sendActionBar(player, "message.pullit.invalid_recipe");
            return;
        }

        // A null plan means the recipe can't be laid out in a 3x3 grid.
        List<Ingredient> slotPlan = createSlotPlan(craftingRecipe, slots.size());
        if (slotPlan == null) {
            sendActionBar(player, "message.pullit.invalid_recipe");
            return;
        }

        // Items already in the grid stay only when they match the ingredient planned for their
        // slot. Anything else stops the pull, because applying a move would overwrite the slot.
        if (hasConflictingItems(slots, slotPlan)) {
            sendActionBar(player, "message.pullit.clear_grid");
            return;
        }

        List<NearbyContainer> nearbyContainers = findNearbyContainers(player.level(), getSearchCenter(craftingScreenHandler, player), PullItConfig.pullRadius);
        // Only BaseContainerBlockEntity sources are checked here. Those whose canOpen rejects this
        // player are dropped, while other Container block entities stay as sources.
        nearbyContainers.removeIf(nearbyContainer -> nearbyContainer.inventory() instanceof BaseContainerBlockEntity containerEntity
                && !containerEntity.canOpen(player));
        List<PlannedMove> plannedMoves = new ArrayList<>();
        int plannedFromInventory = 0;
        int plannedFromChests = 0;
        int missingCount = 0;

        // The player's own inventory is preferred; nearby containers are only used as a fallback.
        for (int i = 0; i < slots.size(); i++) {
            Ingredient ingredient = slotPlan.get(i);
            Slot slot = slots.get(i);
            // Because hasConflictingItems has passed, any slot that reaches the lookup below is
            // empty and has a planned ingredient.
            if (ingredient == null || ingredient.test(slot.getItem())) {
                continue;
            }

            // The item is removed from its source here, during planning, so a later slot asking
            // for the same ingredient sees the reduced stock.
            ItemStack fromInventory = takeOneMatchingFromInventory(player.getInventory(), ingredient);
            if (!fromInventory.isEmpty()) {
                plannedMoves.add(new PlannedMove(slot, fromInventory));
                plannedFromInventory++;
                continue;
            }

            ItemStack fromChest = takeOneMatchingFromNearbyContainers(nearbyContainers, ingredient);
            if (!fromChest.isEmpty()) {
                plannedMoves.add(new PlannedMove(slot, fromChest));
                plannedFromChests++;
                continue;
            }

            // Unfillable slots are only counted; the moves already planned still go ahead, which
            // gives a partial fill.
            missingCount++;
        }

        // Each planned stack holds exactly one item, so every filled grid slot ends with a count
        // of one.
        for (PlannedMove move : plannedMoves) {
            move.slot().set(move.stack());
            move.slot().setChanged();
        }

        if (!plannedMoves.isEmpty()) {
            // The first grid slot's container is the crafting grid inventory that backs the grid
            // slots, and it is what gets marked changed and passed to slotsChanged.
            syncCraftingScreen(player, craftingScreenHandler, slots.get(0).container);
        }

        // Example: a recipe needing five items, with three found in the inventory, one in a chest
        // and one nowhere, sends pull_partial with the arguments 4, 1 and 1. The final else means
        // no moves and nothing missing, so every planned slot already held a match.
        if (missingCount == 0 && !plannedMoves.isEmpty()) {
            sendActionBar(player, "message.pullit.pull_complete");
        } else if (missingCount > 0 && !plannedMoves.isEmpty()) {
            player.sendOverlayMessage(Component.translatable("message.pullit.pull_partial", plannedFromInventory + plannedFromChests, plannedFromChests, missingCount));
        } else if (missingCount > 0) {
            sendActionBar(player, "message.pullit.materials_missing");
        } else {
            sendActionBar(player, "message.pullit.already_filled");
        }
    }

    /**
     * Checks every grid slot. A slot index past the end of the plan is treated as planned empty,
     * so any item there counts as a conflict.
     */
    private static boolean hasConflictingItems(List<Slot> slots, List<Ingredient> slotPlan) {
        for (int i = 0; i < slots.size(); i++) {
            Slot slot = slots.get(i);
            Ingredient ingredient = i < slotPlan.size() ? slotPlan.get(i) : null;
            if (slot.hasItem() && (ingredient == null || !ingredient.test(slot.getItem()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans every slot index the inventory reports, in order, and removes one item from the first
     * non-blacklisted stack that passes the ingredient test; it returns EMPTY when none does.
     */
    private static ItemStack takeOneMatchingFromInventory(Inventory inventory, Ingredient ingredient) {
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.isEmpty() || PullItConfig.isBlacklisted(stack.getItem())) {
                continue;
            }
            if (ingredient.test(stack)) {
                return inventory.removeItem(i, 1);
            }
        }

        return ItemStack.EMPTY;
    }

    /**
     * Sources are tried in search order, which starts at the most negative corner of the cube and
     * steps z fastest, then y, then x, so nearer corners aren't favoured.
     */
    private static ItemStack takeOneMatchingFromNearbyContainers(List<NearbyContainer> nearbyContainers, Ingredient ingredient) {
        for (NearbyContainer nearbyContainer : nearbyContainers) {
            ItemStack taken = takeOneMatchingFromContainer(nearbyContainer.inventory(), ingredient);
            if (!taken.isEmpty()) {
                // Only the container actually taken from is marked changed.
                nearbyContainer.inventory().setChanged();
                return taken;
            }
        }

        return ItemStack.EMPTY;
    }

    /**
     * Same scan as for the player inventory, over any Container's slots, with the same blacklist
     * skip and the same one-item removal.
     */
    private static ItemStack takeOneMatchingFromContainer(Container inventory, Ingredient ingredient) {
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.isEmpty() || PullItConfig.isBlacklisted(stack.getItem())) {
                continue;
            }
            if (ingredient.test(stack)) {
                return inventory.removeItem(i, 1);
            }
        }

        return ItemStack.EMPTY;
    }

    /**
     * Scans a cube of side 2*radius+1 around the centre; a radius of 8 checks 17*17*17 = 4913
     * positions. It keeps each block entity that is a Container and whose block is not
     * blacklisted.
     */
    private static List<NearbyContainer> findNearbyContainers(ServerLevel world, BlockPos center, int radius) {
        List<NearbyContainer> containers = new ArrayList<>();
        // A single mutable position is reused for every lookup; only the Container reference is
        // stored, never the position.
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    mutable.set(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
                    BlockEntity blockEntity = world.getBlockEntity(mutable);
                    if (!(blockEntity instanceof Container inventory)) {
                        continue;
                    }

                    if (PullItConfig.isBlacklisted(world.getBlockState(mutable).getBlock())) {
                        continue;
                    }

                    containers.add(new NearbyContainer(inventory));
                }
            }
        }

        return containers;
    }

    // Slot 0 is the result slot; slots 1 to 9 form the 3x3 crafting grid.
    private static List<Slot> getGridSlots(CraftingMenu handler) {
        // Copies the nine grid slots into a new list, so the caller gets a list that is separate
        // from the menu's own slot list.
        return new ArrayList<>(handler.slots.subList(1, 10));
    }

    /**
     * Starts from nine nulls and fills them from either the shaped pattern or the ingredient list.
     * It returns null when a shaped pattern is wider or taller than 3, or when a non-shaped recipe
     * can't be placed or has more ingredients than slots.
     */
    private static List<Ingredient> createSlotPlan(CraftingRecipe recipe, int slotCount) {
        List<Ingredient> plan = new ArrayList<>(slotCount);
        for (int i = 0; i < slotCount; i++) {
            plan.add(null);
        }

        if (recipe instanceof ShapedRecipe shaped) {
            if (shaped.getWidth() > 3 || shaped.getHeight() > 3) {
                return null;
            }

            fillShapedSlotPlan(plan, shaped);
            return plan;
        }

        // Crafting recipes that are not shaped are laid out from their placement info.
        var placementInfo = recipe.placementInfo();
        if (placementInfo.isImpossibleToPlace() || placementInfo.ingredients().size() > slotCount) {
            return null;
        }

        fillShapelessSlotPlan(plan, placementInfo.ingredients());
        return plan;
    }

    // Places the shaped pattern centered in the 3x3 grid.
    private static void fillShapedSlotPlan(List<Ingredient> plan, ShapedRecipe recipe) {
        int craftingWidth = recipe.getWidth();
        int craftingHeight = recipe.getHeight();
        // Integer division centres the pattern. A 1x2 pattern gets xOffset (3-1)/2 = 1 and yOffset
        // (3-2)/2 = 0, so it lands in slots 1 and 4, the top two of the middle column.
        int xOffset = (3 - craftingWidth) / 2;
        int yOffset = (3 - craftingHeight) / 2;
        var ingredients = recipe.getIngredients();

        for (int row = 0; row < craftingHeight; row++) {
            for (int col = 0; col < craftingWidth; col++) {
                int ingredientIndex = row * craftingWidth + col;
                int slotIndex = (row + yOffset) * 3 + col + xOffset;
                // Skips cells when the ingredient list is shorter than width*height, instead of
                // letting get throw.
                if (ingredientIndex >= ingredients.size() || slotIndex >= plan.size()) {
                    continue;
                }

                // An empty Optional is a blank cell of the pattern and leaves that slot planned
                // empty.
                Optional<Ingredient> ingredient = ingredients.get(ingredientIndex);
                plan.set(slotIndex, ingredient.orElse(null));
            }
        }
    }

    /**
     * Places ingredients into consecutive slots from the top-left, one per slot. A null entry is
     * skipped but still uses up its slot, which is then planned empty.
     */
    private static void fillShapelessSlotPlan(List<Ingredient> plan, List<Ingredient> ingredients) {
        int ingredientIndex = 0;
        for (int slotIndex = 0; slotIndex < plan.size() && ingredientIndex < ingredients.size(); slotIndex++) {
            Ingredient ingredient = ingredients.get(ingredientIndex++);
            if (ingredient != null) {
                plan.set(slotIndex, ingredient);
            }
        }
    }

    /**
     * Config levels 1 to 3 map to the moderator, gamemaster and admin tiers, and 0 lets everyone
     * pull. Any other value, negatives included, requires the owner tier.
     */
    private static boolean hasRequiredPermission(ServerPlayer player) {
        return switch (PullItConfig.requiredPermissionLevel) {
            case 0 -> true;
            case 1 -> player.permissions().hasPermission(Permissions.COMMANDS_MODERATOR);
            case 2 -> player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
            case 3 -> player.permissions().hasPermission(Permissions.COMMANDS_ADMIN);
            default -> player.permissions().hasPermission(Permissions.COMMANDS_OWNER);
        };
    }

    // Uses the crafting table's position when known, otherwise the player's position.
    private static BlockPos getSearchCenter(CraftingMenu handler, ServerPlayer player) {
        ContainerLevelAccess context = ((CraftingScreenHandlerAccessor) handler).pullit$getContext();
        // evaluate yields the player's block position when the menu's access has no world and
        // position attached.
        return context.evaluate((world, pos) -> pos.immutable(), player.blockPosition());
    }

    /**
     * Marks the grid and the player inventory changed, lets the menu recompute its result through
     * slotsChanged, and broadcasts the changes before sending explicit slot and full-content
     * packets.
     */
    private static void syncCraftingScreen(ServerPlayer player, CraftingMenu handler, Container craftingInventory) {
        craftingInventory.setChanged();
        player.getInventory().setChanged();
        handler.slotsChanged(craftingInventory);
        handler.broadcastChanges();
        handler.sendAllDataToRemote();

        // One freshly incremented state id is shared by all the packets that follow, so they
        // describe a single menu state.
        int stateId = handler.incrementStateId();

        for (int i = 0; i < handler.slots.size(); i++) {
            Slot slot = handler.slots.get(i);
            // Each stack is sent as a copy rather than as the live stack the slot holds.
            player.connection.send(new ClientboundContainerSetSlotPacket(handler.containerId, stateId, slot.index, slot.getItem().copy()));
        }

        player.connection.send(new ClientboundContainerSetContentPacket(handler.containerId, stateId, handler.getItems(), handler.getCarried().copy()));
        // Sent after the slot and content packets on the same connection, so the refresh follows
        // the new contents.
        PullNetwork.sendPullRefresh(player);
    }

    private static void sendActionBar(ServerPlayer player, String key) {
        player.sendOverlayMessage(Component.translatable(key));
    }

    /**
     * A nearby source; only the Container is kept, not its position.
     */
    private record NearbyContainer(Container inventory) {}

    /**
     * A grid slot paired with the one-item stack that was already removed from its source for it.
     */
    private record PlannedMove(Slot slot, ItemStack stack) {}
}
