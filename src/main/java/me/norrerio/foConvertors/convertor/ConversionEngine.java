/*
 * Converts items in a player's inventory using the recipes of the convertor templates the player
 * carries. processPlayer first gathers the templates of enabled convertor items. It then tries
 * every recipe against storage slots 0 to 35, removing inputs in whole multiples of the recipe's
 * input amount and queueing the matching outputs. Only after all removals are the queued outputs
 * added to the inventory in stacks of at most the item's max size, and whatever does not fit is
 * dropped at the player's feet. A per-pass limit from PluginSettings caps the total number of
 * conversions.
 */
package me.norrerio.foConvertors.convertor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.norrerio.foConvertors.config.PluginSettings;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class ConversionEngine {

    private final ConvertorRegistry registry;
    private final ConvertorItemFactory itemFactory;
    private final PluginSettings settings;

    public ConversionEngine(ConvertorRegistry registry, ConvertorItemFactory itemFactory, PluginSettings settings) {
        this.registry = registry;
        this.itemFactory = itemFactory;
        this.settings = settings;
    }

    /**
     * Returns the number of recipe applications made, not the number of items. Example: input
     * amount 4, output amount 2, a slot of 10 matching items and a limit of 100 gives
     * possibleTimes 2. That removes 8 items, leaves 2, queues 4 outputs and adds 2 to the count.
     */
    public int processPlayer(Player player) {
        Set<ConvertorTemplate> activeTemplates = resolveActiveTemplates(player);
        if (activeTemplates.isEmpty()) {
            return 0;
        }

        PlayerInventory inventory = player.getInventory();
        int maxConversions = settings.getMaxConversionsPerPass();
        int conversions = 0;
        // Outputs are held back until scanning ends, so items produced in this pass are never used
        // as inputs in the same pass.
        List<QueuedOutput> queuedOutputs = new ArrayList<>(Math.min(maxConversions, 36));

        templateLoop:
        for (ConvertorTemplate template : activeTemplates) {
            for (ConvertorRecipe recipe : template.getRecipes()) {
                ItemStack requiredInput = recipe.getInputItem();
                ItemStack resultOutput = recipe.getOutputItem();

                // Only slots 0 to 35 are scanned, which are the hotbar and main storage, so armor
                // and offhand items are never converted.
                for (int slot = 0; slot <= 35; slot++) {
                    // The limit is checked before every slot, and the labelled break leaves all
                    // three loops at once when it is reached.
                    if (conversions >= maxConversions) {
                        break templateLoop;
                    }

                    ItemStack current = inventory.getItem(slot);
                    if (current == null || current.getType().isAir()) {
                        continue;
                    }
                    if (!matchesStrictMeta(current, requiredInput)) {
                        continue;
                    }
                    // A convertor item is never consumed, even when it is similar to a recipe
                    // input.
                    if (itemFactory.isConvertorItem(current)) {
                        continue;
                    }

                    // Integer division leaves any remainder smaller than the input amount in the
                    // slot.
                    int possibleTimes = current.getAmount() / recipe.getInputAmount();
                    if (possibleTimes <= 0) {
                        continue;
                    }

                    // Clamps this slot's share so the running total never passes the per-pass
                    // limit.
                    int allowedTimes = Math.min(possibleTimes, maxConversions - conversions);
                    if (allowedTimes <= 0) {
                        continue;
                    }

                    int removeAmount = allowedTimes * recipe.getInputAmount();
                    int remaining = current.getAmount() - removeAmount;

                    if (remaining <= 0) {
                        inventory.setItem(slot, null);
                    } else {
                        // The changed stack is written back with setItem after its amount is
                        // changed.
                        current.setAmount(remaining);
                        inventory.setItem(slot, current);
                    }

                    int outputAmount = allowedTimes * recipe.getOutputAmount();
                    queuedOutputs.add(new QueuedOutput(resultOutput, outputAmount));
                    conversions += allowedTimes;
                }
            }
        }

        for (QueuedOutput queuedOutput : queuedOutputs) {
            giveOrDrop(player, queuedOutput.outputItem(), queuedOutput.amount());
        }
        return conversions;
    }

    /**
     * When offhand is required, only the offhand item counts; otherwise every inventory slot and
     * then the offhand are read. The LinkedHashSet collapses templates found on several convertor
     * items and keeps the order they were first seen, which sets the order in which recipes run.
     */
    private Set<ConvertorTemplate> resolveActiveTemplates(Player player) {
        PlayerInventory inventory = player.getInventory();
        Set<ConvertorTemplate> templates = null;
        if (settings.isRequireOffhandConvertor()) {
            templates = addActiveTemplate(templates, inventory.getItemInOffHand());
        } else {
            for (ItemStack stack : inventory.getContents()) {
                templates = addActiveTemplate(templates, stack);
            }
            templates = addActiveTemplate(templates, inventory.getItemInOffHand());
        }
        return templates == null ? Set.of() : templates;
    }

    /**
     * Creates the set only when the first valid template is found. Items that are disabled, lack a
     * template id or name an unregistered template are ignored.
     */
    private Set<ConvertorTemplate> addActiveTemplate(Set<ConvertorTemplate> templates, ItemStack stack) {
        ConvertorItemFactory.ConvertorItemData data = itemFactory.readConvertorData(stack);
        if (data == null || !data.enabled() || data.templateId() == null) {
            return templates;
        }
        ConvertorTemplate template = registry.get(data.templateId());
        if (template == null) {
            return templates;
        }
        if (templates == null) {
            templates = new LinkedHashSet<>();
        }
        templates.add(template);
        return templates;
    }

    /**
     * Returns false when either stack is null; comparing types first rejects most slots before the
     * fuller isSimilar check.
     */
    private static boolean matchesStrictMeta(ItemStack stack, ItemStack requiredTemplateItem) {
        if (stack == null || requiredTemplateItem == null) {
            return false;
        }
        if (stack.getType() != requiredTemplateItem.getType()) {
            return false;
        }
        // Strict meta matching: type and item meta must both match the template item.
        return stack.isSimilar(requiredTemplateItem);
    }

    /**
     * Splits the amount into full stacks. For example, 100 items with a max stack of 64 are given
     * as 64 and then 36. Math.max keeps each chunk at least 1 so the loop always moves forward.
     */
    private static void giveOrDrop(Player player, ItemStack outputItem, int amount) {
        int maxStack = Math.max(1, outputItem.getMaxStackSize());
        PlayerInventory inventory = player.getInventory();

        int left = amount;
        while (left > 0) {
            int chunk = Math.min(maxStack, left);
            ItemStack piece = outputItem.clone();
            piece.setAmount(chunk);

            Map<Integer, ItemStack> leftovers = inventory.addItem(piece);
            if (!leftovers.isEmpty()) {
                for (ItemStack leftover : leftovers.values()) {
                    // Every leftover chunk is dropped naturally at the player's location, so
                    // overflow is never lost.
                    player.getWorld().dropItemNaturally(player.getLocation(), leftover);
                }
            }
            left -= chunk;
        }
    }

    private record QueuedOutput(ItemStack outputItem, int amount) {
    }
}
