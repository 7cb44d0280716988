/*
 * Holds a mutable recipe with one input item, the amount used per conversion, one output item and
 * the amount produced. The constructor and every setter normalize values: a null or air input
 * becomes cobblestone, a null or air output becomes stone, stored items are copies with amount 1,
 * and amounts below 1 are raised to 1. Item getters return copies, so callers cannot change the
 * stored items.
 */
package me.norrerio.foConvertors.convertor;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class ConvertorRecipe {

    private final String id;
    private ItemStack inputItem;
    private int inputAmount;
    private ItemStack outputItem;
    private int outputAmount;

    public ConvertorRecipe(String id, ItemStack inputItem, int inputAmount, ItemStack outputItem, int outputAmount) {
        this.id = id;
        this.inputItem = sanitizeItem(inputItem, Material.COBBLESTONE);
        // Because the amount is at least 1, ConversionEngine's division by getInputAmount never
        // divides by zero.
        this.inputAmount = Math.max(1, inputAmount);
        this.outputItem = sanitizeItem(outputItem, Material.STONE);
        this.outputAmount = Math.max(1, outputAmount);
    }

    public static ConvertorRecipe createDefault(String id) {
        return new ConvertorRecipe(
                id,
                new ItemStack(Material.COBBLESTONE),
                1,
                new ItemStack(Material.STONE),
                1
        );
    }

    public String getId() {
        return id;
    }

    public ItemStack getInputItem() {
        return inputItem.clone();
    }

    public void setInputItem(ItemStack inputItem) {
        this.inputItem = sanitizeItem(inputItem, Material.COBBLESTONE);
    }

    public int getInputAmount() {
        return inputAmount;
    }

    public void setInputAmount(int inputAmount) {
        this.inputAmount = Math.max(1, inputAmount);
    }

    public ItemStack getOutputItem() {
        return outputItem.clone();
    }

    public void setOutputItem(ItemStack outputItem) {
        this.outputItem = sanitizeItem(outputItem, Material.STONE);
    }

    public int getOutputAmount() {
        return outputAmount;
    }

    public void setOutputAmount(int outputAmount) {
        this.outputAmount = Math.max(1, outputAmount);
    }

    /**
     * The stored copy always has an amount of 1, so quantities are kept only in the amount fields.
     */
    private static ItemStack sanitizeItem(ItemStack itemStack, Material fallback) {
        if (itemStack == null || itemStack.getType().isAir()) {
            return new ItemStack(fallback);
        }
        ItemStack clone = itemStack.clone();
        clone.setAmount(1);
        return clone;
    }
}
