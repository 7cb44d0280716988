/*
 * Checks automatic conversion end to end. Pickups and auto-collect events queue a pass for the
 * next tick, and the held convertor's toggle turns conversion off and on. Settings limit the
 * conversions per pass, the hand the convertor must be in, the click mode and the cooldown. Most
 * tests use a stone template that turns two cobblestone into one stone, give one convertor to the
 * test player, then pick up items and advance a tick before counting.
 */
package me.norrerio.foConvertors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class ConversionTest extends PluginTestBase {

    /**
     * Puts the given lines under settings: in the config before starting, so each test sets only
     * the keys it needs.
     */
    private void startWithStone(String settings) throws Exception {
        config("settings:\n" + settings);
        template("stone", Material.COBBLESTONE, 2, Material.STONE, 1, true);
        start();
        run(server.console, "foconvertors give Steve stone");
    }

    private void pickup(Material type, int amount) {
        steve.pickup(new ItemStack(type, amount));
        // The tick lets the pass queued by the pickup run.
        server.tick();
    }

    private boolean enabled() {
        return steve.getInventory().getItemInMainHand().getItemMeta().getLore().stream()
                .map(ChatColor::stripColor).toList().contains("Status: Enabled");
    }

    @Test
    void pickedUpItemsConvertOnTheNextTick() throws Exception {
        startWithStone("  max-conversions-per-pass: 64\n");

        // Right after the pickup all 5 are still cobblestone; after one tick, two conversions use
        // 4, leaving 1 cobblestone and 2 stone.
        steve.pickup(new ItemStack(Material.COBBLESTONE, 5));
        assertEquals(5, count(steve, Material.COBBLESTONE));
        server.tick();

        assertEquals(1, count(steve, Material.COBBLESTONE));
        assertEquals(2, count(steve, Material.STONE));
        assertEquals(1, count(steve, Material.CHEST_MINECART));
    }

    @Test
    void toggleSwitchesConversionOffAndOn() throws Exception {
        // A cooldown of 0 lets the two clicks follow each other directly.
        startWithStone("  toggle-cooldown-ms: 0\n");

        steve.interact(Action.RIGHT_CLICK_AIR);
        assertEquals("FoConvertors » Convertor stone is now disabled.", steve.lastMessage());
        pickup(Material.COBBLESTONE, 4);
        assertEquals(4, count(steve, Material.COBBLESTONE));

        // Enabling queues a pass by itself, so after one tick the 4 held cobblestone become 2
        // stone without any new pickup.
        steve.interact(Action.LEFT_CLICK_AIR);
        server.tick();
        assertEquals("FoConvertors » Convertor stone is now enabled.", steve.lastMessage());
        assertEquals(0, count(steve, Material.COBBLESTONE));
        assertEquals(2, count(steve, Material.STONE));

        // With its template gone the item cannot be rebuilt, so the toggle changes and says nothing
        Files.delete(dataFolder.resolve("convertors/stone.yml"));
        run(server.console, "foconvertors reload");
        // Counts the messages first, so the assertion can show that the failed toggle sent none.
        int messages = steve.received().size();
        steve.interact(Action.RIGHT_CLICK_AIR);
        assertEquals(messages, steve.received().size());
        assertTrue(enabled());
    }

    @Test
    void autoCollectedItemsConvert() throws Exception {
        startWithStone("  max-conversions-per-pass: 64\n");

        // The auto-collect path must convert too: 2 cobblestone give 1 stone after a tick.
        steve.autocollect(new ItemStack(Material.COBBLESTONE, 2));
        server.tick();

        assertEquals(1, count(steve, Material.STONE));
    }

    @Test
    void onlyExactlyMatchingItemsConvertUpToThePassMaximum() throws Exception {
        // With at most 3 conversions per pass, 6 of the 10 picked-up cobblestone make 3 stone.
        // That leaves 4 plus the 4 renamed ones, 8 in all; the renamed stack does not match and
        // keeps 4.
        startWithStone("  max-conversions-per-pass: 3\n");
        ItemStack renamed = new ItemStack(Material.COBBLESTONE, 4);
        ItemMeta meta = renamed.getItemMeta();
        meta.setDisplayName("Fancy");
        renamed.setItemMeta(meta);
        steve.getInventory().setItem(5, renamed);

        pickup(Material.COBBLESTONE, 10);

        assertEquals(3, count(steve, Material.STONE));
        assertEquals(8, count(steve, Material.COBBLESTONE));
        assertEquals(4, steve.getInventory().getItem(5).getAmount());
    }

    @Test
    void offHandSettingNeedsTheConvertorInTheOffHand() throws Exception {
        startWithStone("  require-offhand-convertor: true\n");

        pickup(Material.COBBLESTONE, 2);
        assertEquals(0, count(steve, Material.STONE));

        // Moves the convertor from slot 0 to the off hand, slot 40. The next pickup brings the
        // count to 4 cobblestone, which make 2 stone.
        steve.move(0, 40);
        pickup(Material.COBBLESTONE, 2);
        assertEquals(2, count(steve, Material.STONE));
    }

    @Test
    void outputsThatDoNotFitAreDroppedAtThePlayer() throws Exception {
        config("settings:\n  max-conversions-per-pass: 64\n");
        template("doubler", Material.COBBLESTONE, 1, Material.STONE, 2, true);
        start();
        run(server.console, "foconvertors give Steve doubler");
        steve.move(0, 40);
        // Fills slots 0 to 34 with diamonds and leaves 63 cobblestone in slot 35, so the pickup
        // makes a stack of 64 and no slot is free.
        for (int slot = 0; slot < 35; slot++) {
            steve.getInventory().setItem(slot, new ItemStack(Material.DIAMOND, 64));
        }
        steve.getInventory().setItem(35, new ItemStack(Material.COBBLESTONE, 63));

        pickup(Material.COBBLESTONE, 1);

        // The doubler turns 64 cobblestone into 128 stone; 64 fit into the emptied slot 35 and the
        // other 64 are dropped at the player.
        assertEquals(64, count(steve, Material.STONE));
        assertEquals(List.of(new ItemStack(Material.STONE, 64)), server.world().drops());
    }

    @Test
    void aConvertorItemIsNeverConsumed() throws Exception {
        template("stone", Material.COBBLESTONE, 1, Material.STONE, 1, true);
        start();
        run(server.console, "foconvertors give Steve stone");
        // A copy of the convertor is put on the cursor and slots 24, 0 and 19 are clicked in the
        // stone template's editor. The pickup afterwards must leave the one convertor in place and
        // make no stone.
        run(steve, "foconvertors editor stone");
        steve.click(24, false);
        steve.click(0, false);
        steve.setCursor(steve.getInventory().getItem(0).clone());
        steve.click(19, false);

        pickup(Material.COBBLESTONE, 1);

        assertEquals(1, count(steve, Material.CHEST_MINECART));
        assertEquals(0, count(steve, Material.STONE));
    }

    @Test
    void clickModeAndCooldownLimitTheToggle() throws Exception {
        // Sets a left-only click mode, a one-minute cooldown and no toggle messages.
        startWithStone("  toggle-click-mode: left\n  toggle-cooldown-ms: 60000\n  send-toggle-message: false\n");

        // The right click is ignored by the mode, the first left click disables, and the second
        // falls inside the cooldown and changes nothing.
        steve.interact(Action.RIGHT_CLICK_AIR);
        assertTrue(enabled());
        steve.interact(Action.LEFT_CLICK_AIR);
        assertTrue(!enabled());
        steve.interact(Action.LEFT_CLICK_AIR);
        assertTrue(!enabled());
        assertTrue(steve.received().stream().noneMatch(line -> line.contains("now")));
    }
}
