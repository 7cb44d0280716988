/*
 * Models a convertor template: a lowercase id, an ordered list of recipes that is never empty, a
 * display item and a default-enabled flag. The constructor drops null recipes and adds a default
 * cobblestone-to-stone recipe if none remain. removeRecipe will not remove the last one, so
 * firstRecipe always finds an element. The single-recipe getters and setters all act on that first
 * recipe. getRecipes returns a read-only view of the live list.
 */
package me.norrerio.foConvertors.convertor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class ConvertorTemplate {

    private final String id;
    private final List<ConvertorRecipe> recipes = new ArrayList<>();
    /**
     * The view is backed by the list, so later adds and removes appear in it.
     */
    private final List<ConvertorRecipe> recipesView = Collections.unmodifiableList(recipes);
    private ItemStack displayItem;
    private boolean defaultEnabled;

    public ConvertorTemplate(String id, List<ConvertorRecipe> recipes, ItemStack displayItem, boolean defaultEnabled) {
        this.id = id.toLowerCase(Locale.ROOT);
        if (recipes != null) {
            for (ConvertorRecipe recipe : recipes) {
                if (recipe != null) {
                    this.recipes.add(recipe);
                }
            }
        }
        if (this.recipes.isEmpty()) {
            this.recipes.add(ConvertorRecipe.createDefault("default"));
        }
        // A null or air display item becomes a chest minecart, and the stored copy is kept at
        // amount 1.
        this.displayItem = sanitizeItem(displayItem, Material.CHEST_MINECART);
        this.defaultEnabled = defaultEnabled;
    }

    public static ConvertorTemplate createDefault(String id) {
        return new ConvertorTemplate(
                id,
                List.of(ConvertorRecipe.createDefault("default")),
                new ItemStack(Material.CHEST_MINECART),
                true
        );
    }

    public String getId() {
        return id;
    }

    public List<ConvertorRecipe> getRecipes() {
        return recipesView;
    }

    /**
     * Matches recipe ids without regard to case.
     */
    public ConvertorRecipe getRecipe(String recipeId) {
        if (recipeId == null) {
            return null;
        }
        String normalized = recipeId.toLowerCase(Locale.ROOT);
        for (ConvertorRecipe recipe : recipes) {
            if (recipe.getId().equalsIgnoreCase(normalized)) {
                return recipe;
            }
        }
        return null;
    }

    public void addRecipe(ConvertorRecipe recipe) {
        if (recipe == null) {
            return;
        }
        // A recipe whose id is already present is silently ignored.
        if (getRecipe(recipe.getId()) != null) {
            return;
        }
        recipes.add(recipe);
    }

    public boolean removeRecipe(String recipeId) {
        // Returns false when only one recipe remains or no id matches.
        if (recipes.size() <= 1 || recipeId == null) {
            return false;
        }
        return recipes.removeIf(recipe -> recipe.getId().equalsIgnoreCase(recipeId));
    }

    /**
     * Starts at size plus one and counts up until the name is free. With "default" and "recipe-2"
     * present, the size is 2, so "recipe-3" is tried first and returned if unused.
     */
    public String nextRecipeId() {
        int index = recipes.size() + 1;
        String candidate = "recipe-" + index;
        while (getRecipe(candidate) != null) {
            index++;
            candidate = "recipe-" + index;
        }
        return candidate;
    }

    /**
     * These accessors read and change only the first recipe in the list.
     */
    public ItemStack getInputItem() {
        return firstRecipe().getInputItem();
    }

    public void setInputItem(ItemStack inputItem) {
        firstRecipe().setInputItem(inputItem);
    }

    public int getInputAmount() {
        return firstRecipe().getInputAmount();
    }

    public void setInputAmount(int inputAmount) {
        firstRecipe().setInputAmount(inputAmount);
    }

    public ItemStack getOutputItem() {
        return firstRecipe().getOutputItem();
    }

    public void setOutputItem(ItemStack outputItem) {
        firstRecipe().setOutputItem(outputItem);
    }

    public int getOutputAmount() {
        return firstRecipe().getOutputAmount();
    }

    public void setOutputAmount(int outputAmount) {
        firstRecipe().setOutputAmount(outputAmount);
    }

    public ItemStack getDisplayItem() {
        return displayItem.clone();
    }

    public void setDisplayItem(ItemStack displayItem) {
        this.displayItem = sanitizeItem(displayItem, Material.CHEST_MINECART);
    }

    public boolean isDefaultEnabled() {
        return defaultEnabled;
    }

    public void setDefaultEnabled(boolean defaultEnabled) {
        this.defaultEnabled = defaultEnabled;
    }

    private ConvertorRecipe firstRecipe() {
        // Always succeeds, because the constructor and removeRecipe keep the list non-empty.
        return recipes.get(0);
    }

    private static ItemStack sanitizeItem(ItemStack itemStack, Material fallback) {
        if (itemStack == null || itemStack.getType().isAir()) {
            return new ItemStack(fallback);
        }
        ItemStack clone = itemStack.clone();
        clone.setAmount(1);
        return clone;
    }
}
