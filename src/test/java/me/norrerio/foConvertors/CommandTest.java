/*
 * Drives /foconvertors through a test server and checks the chat replies, inventories and item
 * data produced by the give, editor, reload and tab-complete paths, along with each refusal. Each
 * test writes its templates or files, starts the plugin, runs commands as the console or as a
 * player, and then asserts on what that sender last received.
 */
package me.norrerio.foConvertors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;

import standin.StandinPlayer;

class CommandTest extends PluginTestBase {

    @Test
    void giveHandsTheConvertorInItsDefaultState() throws Exception {
        // The final false makes the template default to disabled. The give must keep that state:
        // the enabled byte is 0 and the lore says Disabled.
        template("stone", Material.COBBLESTONE, 1, Material.STONE, 1, false);
        start();

        run(server.console, "foconvertors give Steve stone 2");

        assertEquals("FoConvertors » Gave 2x stone to Steve.", server.console.lastMessage());
        // Two requested items arrive as chest minecarts, the item type the convertor is built on
        // here.
        assertEquals(2, count(steve, Material.CHEST_MINECART));
        ItemStack item = steve.getInventory().getItem(0);
        PersistentDataContainer data = item.getItemMeta().getPersistentDataContainer();
        assertEquals("stone", data.get(new NamespacedKey(server.plugin(), "convertor_template_id"), PersistentDataType.STRING));
        assertEquals((byte) 0, data.get(new NamespacedKey(server.plugin(), "convertor_enabled"), PersistentDataType.BYTE));
        assertTrue(item.getItemMeta().getLore().stream().map(ChatColor::stripColor).toList().contains("Status: Disabled"));
    }

    @Test
    void editorOpensTheList() throws Exception {
        start();

        run(steve, "foconvertors editor");

        // The list title is compared with colours stripped and is in small caps; slot 45 holds a
        // lime dye.
        assertEquals("ᴄᴏɴᴠᴇʀᴛᴏʀꜱ ᴇᴅɪᴛᴏʀ", ChatColor.stripColor(steve.openView().getTitle()));
        assertEquals(Material.LIME_DYE, steve.openView().getTopInventory().getItem(45).getType());
    }

    @Test
    void reloadReadsTemplatesAndMessagesFromDisk() throws Exception {
        start();
        // The template and the changed message are written after start, so only the reload can
        // produce the count 1 and the new wording.
        template("stone", Material.COBBLESTONE, 1, Material.STONE, 1, true);
        write("messages.yml", read("messages.yml").replace("Reloaded {theme}{count}", "Fresh: {count}"));

        run(steve, "foconvertors reload");

        assertEquals("FoConvertors » Fresh: 1 convertor templates.", steve.lastMessage());
        // Without an amount, the give hands out one item.
        run(steve, "foconvertors give Steve stone");
        assertEquals(1, count(steve, Material.CHEST_MINECART));
    }

    @Test
    void tabCompletesSubcommandsPlayersAndConvertors() throws Exception {
        template("stone", Material.COBBLESTONE, 1, Material.STONE, 1, true);
        template("iron", Material.COBBLESTONE, 1, Material.IRON_INGOT, 1, true);
        start();
        // The second player joins without the admin permission, which the last assertion shows by
        // its empty suggestions.
        server.join("Alex", false);

        assertEquals(List.of("give", "editor", "reload"), server.tabComplete(steve, "foconvertors "));
        assertEquals(List.of("reload"), server.tabComplete(steve, "foconvertors r"));
        // Online players come in join order, and "s" after give and a name leaves only stone.
        assertEquals(List.of("Steve", "Alex"), server.tabComplete(steve, "foconvertors give "));
        assertEquals(List.of("stone"), server.tabComplete(steve, "foconvertors give Alex s"));
        // The editor suggests every template id, in the order the registry returns them.
        assertEquals(List.of("iron", "stone"), server.tabComplete(steve, "foconvertors editor "));
        assertEquals(List.of(), server.tabComplete(server.getPlayerExact("Alex"), "foconvertors "));
    }

    @Test
    void refusalsAreAnswered() throws Exception {
        template("stone", Material.COBBLESTONE, 1, Material.STONE, 1, true);
        start();
        StandinPlayer alex = server.join("Alex", false);

        // Refusals are checked in the order onCommand and handleGive test them: permission,
        // player, template, amount, sender type, then subcommand.
        run(alex, "foconvertors give Alex stone");
        assertEquals("FoConvertors » You do not have permission to do that.", alex.lastMessage());
        run(steve, "foconvertors give Herobrine stone");
        assertEquals("FoConvertors » Player Herobrine is not online.", steve.lastMessage());
        run(steve, "foconvertors give Alex gold");
        assertEquals("FoConvertors » Convertor gold does not exist.", steve.lastMessage());
        // "x" fails to parse and "0" is not positive; both replies echo the raw text.
        run(steve, "foconvertors give Alex stone x");
        assertEquals("FoConvertors » Invalid amount: x. Use a whole number from 1.", steve.lastMessage());
        run(steve, "foconvertors give Alex stone 0");
        assertEquals("FoConvertors » Invalid amount: 0. Use a whole number from 1.", steve.lastMessage());
        run(server.console, "foconvertors editor");
        assertEquals("FoConvertors » Only players can open the editor.", server.console.lastMessage());
        run(steve, "foconvertors what");
        assertTrue(steve.lastMessage().startsWith("FoConvertors » Usage: /foconvertors give"));
        // No give succeeded, so the second player's first slot is still empty.
        assertNull(alex.getInventory().getItem(0));
    }
}
