/*
 * Stores each template as its own YAML file in a "convertors" folder under the plugin's data
 * folder. loadAll parses every .yml file, using the file name as a fallback id. It reads recipes
 * from a "recipes" section or from top-level input/output keys, and skips any file whose loading
 * throws. save rewrites the whole file from the template, and delete removes it. Items that cannot
 * be read become null, and ConvertorRecipe and ConvertorTemplate then replace them with fallback
 * items.
 */
package me.norrerio.foConvertors.convertor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConvertorStorage {

    private final JavaPlugin plugin;
    private final File convertorFolder;

    public ConvertorStorage(JavaPlugin plugin) {
        this.plugin = plugin;
        this.convertorFolder = new File(plugin.getDataFolder(), "convertors");
    }

    public void ensureFolder() {
        // A failure to create the folder is only logged, so later reads and writes may still fail.
        if (!this.convertorFolder.exists() && !this.convertorFolder.mkdirs()) {
            plugin.getLogger().warning("Could not create convertors folder at " + convertorFolder.getAbsolutePath());
        }
    }

    public Map<String, ConvertorTemplate> loadAll() {
        ensureFolder();
        // listFiles returns null when the folder is missing or cannot be read, and that case is
        // treated as an empty result.
        File[] files = convertorFolder.listFiles((dir, name) -> name.endsWith(".yml"));
        if (files == null || files.length == 0) {
            return Collections.emptyMap();
        }

        Map<String, ConvertorTemplate> templates = new HashMap<>();
        for (File file : files) {
            try {
                YamlConfiguration configuration = YamlConfiguration.loadConfiguration(file);
                String id = configuration.getString("id");
                if (id == null || id.isBlank()) {
                    // Falls back to the file name without ".yml", lowercased, so "Iron_Gold.yml"
                    // gives "iron_gold".
                    id = file.getName().replace(".yml", "").toLowerCase(Locale.ROOT);
                }

                ItemStack displayItem = safeGetItem(configuration, "display.item", file);
                boolean defaultEnabled = configuration.getBoolean("defaults.enabled", true);

                ConvertorTemplate template = new ConvertorTemplate(
                        id.toLowerCase(Locale.ROOT),
                        loadRecipes(configuration, file),
                        displayItem,
                        defaultEnabled
                );
                // If two files have the same id, the one processed later replaces the earlier one,
                // and listFiles guarantees no order.
                templates.put(template.getId(), template);
            } catch (RuntimeException | LinkageError exception) {
                plugin.getLogger().log(
                        Level.WARNING,
                        "Skipping convertor template file " + file.getName() + " because it could not be loaded.",
                        exception
                );
            }
        }
        return templates;
    }

    public boolean save(ConvertorTemplate template) {
        ensureFolder();
        // The file name comes from the id, so saving a template overwrites its existing file.
        File file = new File(convertorFolder, template.getId().toLowerCase() + ".yml");

        YamlConfiguration configuration = new YamlConfiguration();
        configuration.set("id", template.getId().toLowerCase());
        // The configuration starts empty, so recipes removed from the template also vanish from
        // the file. Each recipe is written under its lowercased id.
        for (ConvertorRecipe recipe : template.getRecipes()) {
            String recipePath = "recipes." + recipe.getId().toLowerCase(Locale.ROOT);
            configuration.set(recipePath + ".input.item", recipe.getInputItem());
            configuration.set(recipePath + ".input.amount", recipe.getInputAmount());
            configuration.set(recipePath + ".output.item", recipe.getOutputItem());
            configuration.set(recipePath + ".output.amount", recipe.getOutputAmount());
        }
        configuration.set("display.item", template.getDisplayItem());
        configuration.set("defaults.enabled", template.isDefaultEnabled());

        try {
            configuration.save(file);
            return true;
        } catch (IOException exception) {
            plugin.getLogger().log(Level.SEVERE, "Failed to save convertor template " + template.getId(), exception);
            return false;
        }
    }

    public boolean delete(String id) {
        File file = new File(convertorFolder, id.toLowerCase() + ".yml");
        // A file that is already missing counts as deleted, so the registry still drops the
        // template.
        return !file.exists() || file.delete();
    }

    private List<ConvertorRecipe> loadRecipes(YamlConfiguration configuration, File file) {
        ConfigurationSection recipesSection = configuration.getConfigurationSection("recipes");
        // A file with no "recipes" section is read in the single-recipe form with top-level keys.
        if (recipesSection == null) {
            return List.of(loadLegacyRecipe(configuration, file));
        }

        List<ConvertorRecipe> recipes = new ArrayList<>();
        // Only direct children of "recipes" are read, and each one becomes a recipe with that key
        // as its id.
        for (String recipeId : recipesSection.getKeys(false)) {
            String path = "recipes." + recipeId;
            recipes.add(new ConvertorRecipe(
                    recipeId.toLowerCase(Locale.ROOT),
                    safeGetItem(configuration, path + ".input.item", file),
                    configuration.getInt(path + ".input.amount", 1),
                    safeGetItem(configuration, path + ".output.item", file),
                    configuration.getInt(path + ".output.amount", 1)
            ));
        }

        // A "recipes" section with no entries also falls back to the top-level keys.
        if (recipes.isEmpty()) {
            recipes.add(loadLegacyRecipe(configuration, file));
        }
        return recipes;
    }

    private ConvertorRecipe loadLegacyRecipe(YamlConfiguration configuration, File file) {
        ItemStack inputItem = safeGetItem(configuration, "input.item", file);
        // Amounts below 1 are raised to 1 here, and ConvertorRecipe raises them again.
        int inputAmount = Math.max(1, configuration.getInt("input.amount", 1));
        ItemStack outputItem = safeGetItem(configuration, "output.item", file);
        int outputAmount = Math.max(1, configuration.getInt("output.amount", 1));
        return new ConvertorRecipe("default", inputItem, inputAmount, outputItem, outputAmount);
    }

    /**
     * Returns null when the path is absent or the item cannot be deserialized; the caller then
     * gets a fallback item.
     */
    private ItemStack safeGetItem(YamlConfiguration configuration, String path, File file) {
        try {
            return configuration.getItemStack(path);
        } catch (RuntimeException | LinkageError exception) {
            plugin.getLogger().warning(
                    "Could not load item at " + path + " in " + file.getName() + ": " + exception.getMessage()
                            + ". Using fallback item."
            );
            return null;
        }
    }
}
