/*
 * Covers both the dialog path and the chat fallback used when the dialog API cannot be loaded. The
 * click and answer helpers each advance a tick before the test asserts. withoutPaperDialogs gives
 * a class loader that hides io.papermc classes, so the plugin starts on the chat path.
 */
package me.norrerio.foConvertors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.io.InputStream;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import standin.PaperDialogs;

// The editor's typed input through Paper's native dialogs
class DialogTest extends PluginTestBase {

    private void click(int rawSlot) {
        steve.click(rawSlot, false);
        server.tick();
    }

    private void answer(String text) {
        steve.answerDialog(text);
        server.tick();
    }

    @Test
    void convertorAndAmountAreEnteredInDialogs() throws Exception {
        start();
        run(steve, "foconvertors editor");

        // The create button in slot 45 closes the inventory and opens the dialog, so no view is
        // open.
        click(45);
        assertNull(steve.openView());
        assertEquals("dialog: Create Convertor", PaperDialogs.describe(steve.dialog()).get(0));
        answer("dialog_made");
        assertEquals("FoConvertors » Created convertor dialog_made.", steve.lastMessage());

        click(24);
        click(0);
        // Slots 24, 0 and 28 lead to the input amount dialog, whose field starts at the current
        // amount, 1.
        click(28);
        assertEquals("  Input amount: [1]", PaperDialogs.describe(steve.dialog()).get(2));
        answer("7");
        click(34);
        // Answering null cancels the amount dialog opened by slot 34, which reopens the recipe
        // view.
        answer(null);

        assertEquals("FoConvertors » Amount input cancelled.", steve.lastMessage());
        assertEquals("ʀᴇᴄɪᴘᴇ: ᴅᴇꜰᴀᴜʟᴛ", ChatColor.stripColor(steve.openView().getTitle()));
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(dataFolder.resolve("convertors/dialog_made.yml").toFile());
        // The 7 from the first dialog was saved, and the cancelled one left the output amount at
        // 1.
        assertEquals(7, saved.getInt("recipes.default.input.amount", 0));
        assertEquals(1, saved.getInt("recipes.default.output.amount", 0));
    }

    @Test
    void dialogTextsComeFromTheDialogFiles() throws Exception {
        start();
        // Only the dialog file changes; after the reload, the new title appears in the dialog.
        write("dialogs/convertor-id.yml", read("dialogs/convertor-id.yml").replace("{theme}Create Convertor", "{theme}Name it"));
        run(steve, "foconvertors reload");
        run(steve, "foconvertors editor");

        click(45);

        assertEquals("dialog: Name it", PaperDialogs.describe(steve.dialog()).get(0));
    }

    @Test
    void withoutTheDialogApiInputFallsBackToChatAndAdminsAreWarnedOnce() throws Exception {
        template("stone", Material.COBBLESTONE, 1, Material.STONE, 1, true);
        // The plugin is started through the hiding loader, so it cannot link the dialog API.
        start(withoutPaperDialogs());
        run(steve, "foconvertors editor");

        click(45);
        chat(steve, "cancel");
        run(steve, "foconvertors editor stone");
        click(24);
        click(0);
        click(28);

        // No dialog was shown, the warning appeared once across two input prompts, and the chat
        // prompt states the range and the current value.
        assertNull(steve.dialog());
        assertEquals(1, steve.received().stream().filter(line -> line.contains("Native dialogs are not available")).count());
        assertEquals("FoConvertors » Type the input amount for recipe default (1-6400, now 1), or cancel.", steve.lastMessage());
        // A valid number typed in chat reopens an editor view.
        chat(steve, "9");
        assertNotNull(steve.openView());
    }

    // Loads the plug-in's own classes anew, where io.papermc is missing
    private static ClassLoader withoutPaperDialogs() {
        ClassLoader parent = DialogTest.class.getClassLoader();
        return new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Refusing these names makes any plugin class that needs the dialog API fail to
                // link.
                if (name.startsWith("io.papermc.")) {
                    throw new ClassNotFoundException(name);
                }
                // Every class outside the plugin's package comes from the parent, so Bukkit and
                // test types stay shared with the test code.
                if (!name.startsWith("me.norrerio.")) {
                    return super.loadClass(name, resolve);
                }
                // Plugin classes are defined again from the parent's class bytes, so their
                // references resolve through this loader and not the parent's.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    // A class already defined here is reused, because defining the same name twice
                    // in one loader throws an error.
                    if (loaded != null) {
                        return loaded;
                    }
                    try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
                        byte[] bytes = in.readAllBytes();
                        return defineClass(name, bytes, 0, bytes.length);
                    } catch (IOException exception) {
                        throw new ClassNotFoundException(name, exception);
                    }
                }
            }
        };
    }
}
