/*
 * Drives the convertor editor end to end with native dialogs switched off, so ids and amounts are
 * typed in chat. Each test calls startEditor to write the config and a stone template, start the
 * server and open the editor for Steve. The click and chat helpers tick once after each action,
 * and assertions then compare menu titles without colour codes and convertor files read back from
 * disk.
 */
package me.norrerio.foConvertors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandinPlayer;

// The editor with typed input asked in chat
class EditorTest extends PluginTestBase {

    /**
     * Both files must be on disk before start(), since the plug-in reads them while enabling, and
     * the editor command needs the server that start() creates.
     */
    private void startEditor() throws Exception {
        config("native-dialogs:\n  enabled: false\n");
        template("stone", Material.COBBLESTONE, 1, Material.STONE, 1, true);
        start();
        run(steve, "foconvertors editor");
    }

    /**
     * Reads the file anew on every call, so each assertion sees what was last written; a missing
     * file gives an empty configuration whose getters return their defaults.
     */
    private YamlConfiguration saved(String id) {
        return YamlConfiguration.loadConfiguration(dataFolder.resolve("convertors/" + id + ".yml").toFile());
    }

    private String title() {
        return ChatColor.stripColor(steve.openView().getTitle());
    }

    /**
     * Ticks after the click so work the plug-in scheduled for the next tick has run before
     * anything is asserted.
     */
    private void click(int rawSlot) {
        steve.click(rawSlot, false);
        server.tick();
    }

    @Test
    void createByChatSavesTheTemplateAndItConverts() throws Exception {
        startEditor();

        // Slot 45 of the main editor starts creation: the menu closes and the id is asked for in
        // chat.
        click(45);
        assertNull(steve.openView());
        assertEquals("FoConvertors » Type the new convertor id in chat (3-32 chars: a-z, 0-9, _, -), or cancel.", steve.lastMessage());
        // Mixed case is accepted and lowered: Iron_Maker is saved as iron_maker, the id the file
        // and the give command use.
        chat(steve, "Iron_Maker");

        assertEquals("FoConvertors » Created convertor iron_maker.", steve.lastMessage());
        assertEquals("ᴄᴏɴᴠᴇʀᴛᴏʀ: ɪʀᴏɴ_ᴍᴀᴋᴇʀ", title());
        assertEquals(new ItemStack(Material.COBBLESTONE), saved("iron_maker").getItemStack("recipes.default.input.item"));
        run(steve, "foconvertors give Steve iron_maker");
        // The new convertor's default recipe turns three picked-up cobblestone into three stone
        // within one tick.
        steve.pickup(new ItemStack(Material.COBBLESTONE, 3));
        server.tick();
        assertEquals(3, count(steve, Material.STONE));
    }

    @Test
    void createByChatAnswersAnIdTakenMeanwhileAndAFailedWrite() throws Exception {
        startEditor();
        StandinPlayer alex = server.join("Alex", true);
        run(alex, "foconvertors editor");
        click(45);
        alex.click(45, false);
        // Both players are at the id prompt and both answers are queued before one tick; Steve's,
        // sent first, creates iron_maker, so Alex's is refused and Alex stays at the prompt.
        steve.chat("iron_maker");
        alex.chat("iron_maker");
        server.tick();
        assertEquals("FoConvertors » Created convertor iron_maker.", steve.lastMessage());
        assertEquals("FoConvertors » A convertor with id iron_maker already exists.", alex.lastMessage());

        // Files.delete refuses a non-empty folder, so both templates go first; a plain file then
        // takes the folder's name, so the next save cannot write.
        Files.delete(dataFolder.resolve("convertors/stone.yml"));
        Files.delete(dataFolder.resolve("convertors/iron_maker.yml"));
        Files.delete(dataFolder.resolve("convertors"));
        write("convertors", "not a folder");
        // The failed write is reported, and the give below shows that no gold_maker was kept.
        chat(alex, "gold_maker");
        assertEquals("FoConvertors » Could not write convertor gold_maker to disk; see the server log.", alex.lastMessage());
        run(alex, "foconvertors give Alex gold_maker");
        assertEquals("FoConvertors » Convertor gold_maker does not exist.", alex.lastMessage());
    }

    @Test
    void templatePageSetsDisplayTogglesDefaultAndDeletes() throws Exception {
        startEditor();
        click(0);

        steve.setCursor(new ItemStack(Material.DIAMOND));
        // Slot 20 takes the display item from the cursor, slot 31 turns defaults.enabled from true
        // to false, and slot 48 opens a confirmation whose slot 11 deletes.
        click(20);
        assertEquals(Material.DIAMOND, saved("stone").getItemStack("display.item").getType());
        click(31);
        assertFalse(saved("stone").getBoolean("defaults.enabled", true));
        click(48);
        assertEquals("ᴅᴇʟᴇᴛᴇ ᴄᴏɴᴠᴇʀᴛᴏʀ", title());
        click(11);

        assertEquals("FoConvertors » Deleted convertor stone.", steve.lastMessage());
        assertFalse(Files.exists(dataFolder.resolve("convertors/stone.yml")));
        assertEquals("ᴄᴏɴᴠᴇʀᴛᴏʀꜱ ᴇᴅɪᴛᴏʀ", title());
        assertNull(steve.openView().getTopInventory().getItem(0));
    }

    @Test
    void recipesAreAddedEditedAndDeletedButNeverTheLast() throws Exception {
        startEditor();
        // Template page, its recipe list at slot 24, then slot 45 adds a recipe named recipe-2.
        click(0);
        click(24);
        click(45);
        assertEquals("ʀᴇᴄɪᴘᴇ: ʀᴇᴄɪᴘᴇ-2", title());

        steve.setCursor(new ItemStack(Material.IRON_INGOT, 3));
        // The cursor holds three ingots, but the saved item has amount one; the recipe keeps its
        // amounts apart under input.amount and output.amount.
        click(19);
        click(28);
        chat(steve, "5");
        assertEquals("FoConvertors » Input amount of recipe-2 set to 5.", steve.lastMessage());
        // Slot 28 asks for the input amount, slot 34 for the output amount; 6400 is the top of the
        // accepted range.
        click(34);
        chat(steve, "6400");
        YamlConfiguration saved = saved("stone");
        assertEquals(new ItemStack(Material.IRON_INGOT), saved.getItemStack("recipes.recipe-2.input.item"));
        assertEquals(5, saved.getInt("recipes.recipe-2.input.amount", 0));
        assertEquals(6400, saved.getInt("recipes.recipe-2.output.amount", 0));

        click(48);
        click(11);
        assertEquals("FoConvertors » Deleted recipe recipe-2.", steve.lastMessage());
        assertFalse(saved("stone").contains("recipes.recipe-2"));
        // Only default is left, so deleting it is refused and its page stays open.
        click(0);
        click(48);
        assertEquals("FoConvertors » A convertor needs at least one recipe.", steve.lastMessage());
        assertEquals("ʀᴇᴄɪᴘᴇ: ᴅᴇꜰᴀᴜʟᴛ", title());
    }

    @Test
    void typedInputErrorsAreAnswered() throws Exception {
        startEditor();
        click(45);
        // An invalid or taken id keeps the prompt open; after cancel, the typed hello produces no
        // new message.
        chat(steve, "no!");
        assertEquals("FoConvertors » Invalid id. Use 3-32 characters: a-z, 0-9, _ and -.", steve.lastMessage());
        chat(steve, "stone");
        assertEquals("FoConvertors » A convertor with id stone already exists.", steve.lastMessage());
        chat(steve, "cancel");
        assertEquals("FoConvertors » Convertor creation cancelled.", steve.lastMessage());
        chat(steve, "hello");
        assertEquals("FoConvertors » Convertor creation cancelled.", steve.lastMessage());

        // Naming a template opens its page directly; slot 24 then 0 opens the default recipe, and
        // slot 19 with an empty cursor is refused.
        run(steve, "foconvertors editor stone");
        click(24);
        click(0);
        click(19);
        assertEquals("FoConvertors » Put an item on your cursor first.", steve.lastMessage());
        click(28);
        // Zero and 6401 lie outside 1 to 6400 and five is not a number; after each refusal the
        // prompt stays open.
        for (String bad : new String[] {"0", "6401", "five"}) {
            chat(steve, bad);
            assertEquals("FoConvertors » Enter a whole number from 1 to 6400.", steve.lastMessage());
        }
        // Cancelling returns to the recipe page and leaves the saved amount at the template's 1.
        chat(steve, "cancel");
        assertEquals("FoConvertors » Amount input cancelled.", steve.lastMessage());
        assertEquals("ʀᴇᴄɪᴘᴇ: ᴅᴇꜰᴀᴜʟᴛ", title());
        assertEquals(1, saved("stone").getInt("recipes.default.input.amount", 0));
    }
}
