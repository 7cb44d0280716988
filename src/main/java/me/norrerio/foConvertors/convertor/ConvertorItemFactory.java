/*
 * Builds and reads convertor items, which are tagged in their persistent data container with a
 * marker byte, a template id and an enabled byte under keys scoped to the plugin.
 * createConvertorItem copies the template's display item, styles its name and lore through
 * MessageService, adds status and toggle lines, and writes the three keys. readConvertorData reads
 * these keys back, and the query methods and rebuildWithState rely on it. A rebuild always starts
 * again from the registry's current template and keeps only the original stack amount.
 */
package me.norrerio.foConvertors.convertor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import me.norrerio.foConvertors.config.MessageService;
import me.norrerio.foConvertors.config.PluginSettings;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConvertorItemFactory {

    /**
     * The marker key alone decides whether an item counts as a convertor; the other two keys may
     * be absent.
     */
    private final NamespacedKey convertorMarkerKey;
    private final NamespacedKey templateIdKey;
    private final NamespacedKey enabledKey;
    private final ConvertorRegistry registry;
    private final MessageService messages;
    private final PluginSettings settings;

    public ConvertorItemFactory(JavaPlugin plugin, ConvertorRegistry registry, MessageService messages, PluginSettings settings) {
        this.convertorMarkerKey = new NamespacedKey(plugin, "is_convertor");
        this.templateIdKey = new NamespacedKey(plugin, "convertor_template_id");
        this.enabledKey = new NamespacedKey(plugin, "convertor_enabled");
        this.registry = registry;
        this.messages = messages;
        this.settings = settings;
    }

    public ItemStack createConvertorItem(ConvertorTemplate template, boolean enabled) {
        ItemStack baseItem = template.getDisplayItem();
        if (baseItem.getType().isAir()) {
            baseItem = new ItemStack(Material.CHEST_MINECART);
        }

        // The display item is copied so the template's own item is not changed, and the amount is
        // set to 1 here; rebuildWithState restores the original amount afterwards.
        ItemStack convertorItem = baseItem.clone();
        convertorItem.setAmount(1);

        ItemMeta meta = convertorItem.getItemMeta();
        if (meta == null) {
            // An item without meta is returned untagged, so readConvertorData will not recognize
            // it as a convertor.
            return convertorItem;
        }

        if (!meta.hasDisplayName()) {
            meta.setDisplayName(messages.format("{theme}" + prettifyId(template.getId()), Collections.emptyMap()));
        }

        List<String> lore = new ArrayList<>();
        if (meta.hasLore()) {
            // Existing lore lines have their colour codes stripped and are prefixed with white.
            for (String line : meta.getLore()) {
                lore.add(messages.format("{white}" + stripColor(line), Collections.emptyMap()));
            }
        }
        // The blank line, status line and toggle line are appended after any lore the display item
        // already has.
        lore.add(messages.format("{white} ", Collections.emptyMap()));
        lore.add(messages.format(enabled ? "{white}Status: {success}Enabled" : "{white}Status: {bad}Disabled", Collections.emptyMap()));
        lore.add(messages.format("{white}Toggle: {theme}" + settings.getToggleClickMode().getLabel() + " {white}while holding.", Collections.emptyMap()));
        meta.setLore(lore);

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        pdc.set(convertorMarkerKey, PersistentDataType.BYTE, (byte) 1);
        // The id is stored in lowercase to match the keys used by ConvertorRegistry.
        pdc.set(templateIdKey, PersistentDataType.STRING, template.getId().toLowerCase(Locale.ROOT));
        pdc.set(enabledKey, PersistentDataType.BYTE, enabled ? (byte) 1 : (byte) 0);
        convertorItem.setItemMeta(meta);
        return convertorItem;
    }

    public ItemStack rebuildWithState(ItemStack original, boolean enabled) {
        // A stack that is not a convertor is returned unchanged.
        ConvertorItemData data = readConvertorData(original);
        if (data == null) {
            return original;
        }
        return rebuildWithState(original, data.templateId(), enabled);
    }

    /**
     * Builds the item from the template's display item, not from the original, so any name or lore
     * changes on the original are replaced and the status lines are not doubled. The original is
     * returned when the id is null or the template is not registered.
     */
    public ItemStack rebuildWithState(ItemStack original, String templateId, boolean enabled) {
        if (templateId == null) {
            return original;
        }
        ConvertorTemplate template = registry.get(templateId);
        if (template == null) {
            return original;
        }
        ItemStack rebuilt = createConvertorItem(template, enabled);
        rebuilt.setAmount(original.getAmount());
        return rebuilt;
    }

    public boolean isConvertorItem(ItemStack stack) {
        return readConvertorData(stack) != null;
    }

    /**
     * Returns null for null, air, meta-less or unmarked stacks. templateId may be null if its key
     * is missing, and enabled is true only when the stored byte is exactly 1, so a missing enabled
     * key reads as disabled.
     */
    public ConvertorItemData readConvertorData(ItemStack stack) {
        if (stack == null || stack.getType().isAir() || !stack.hasItemMeta()) {
            return null;
        }
        ItemMeta meta = stack.getItemMeta();
        if (meta == null) {
            return null;
        }

        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        if (!pdc.has(convertorMarkerKey, PersistentDataType.BYTE)) {
            return null;
        }

        String templateId = pdc.get(templateIdKey, PersistentDataType.STRING);
        Byte enabled = pdc.get(enabledKey, PersistentDataType.BYTE);
        return new ConvertorItemData(templateId, enabled != null && enabled == 1);
    }

    public String getTemplateId(ItemStack stack) {
        ConvertorItemData data = readConvertorData(stack);
        return data == null ? null : data.templateId();
    }

    public boolean isEnabled(ItemStack stack) {
        ConvertorItemData data = readConvertorData(stack);
        return data != null && data.enabled();
    }

    /**
     * Turns underscores and hyphens into spaces and capitalizes the first character, so
     * "iron_to-gold" becomes "Iron to gold".
     */
    private static String prettifyId(String id) {
        String base = id.replace('_', ' ').replace('-', ' ');
        if (base.isEmpty()) {
            return id;
        }
        return Character.toUpperCase(base.charAt(0)) + base.substring(1);
    }

    private static String stripColor(String input) {
        // A null lore line is treated as an empty string.
        return ChatColor.stripColor(input == null ? "" : input);
    }

    public record ConvertorItemData(String templateId, boolean enabled) {
    }
}
