/*
 * Checks what enabling the plug-in leaves behind: default files and the convertors folder,
 * templates loaded from both the recipes form and the older single input/output form, and old
 * message settings moved out of config.yml into messages.yml. A log handler collects what the
 * FoConvertors logger publishes while start() runs.
 */
package me.norrerio.foConvertors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class EnableTest extends PluginTestBase {

    @Test
    void enablingWritesDefaultFilesLoadsTemplatesAndLogsTheirCount() throws Exception {
        template("stone", Material.COBBLESTONE, 2, Material.STONE, 1, true);
        write("convertors/legacy.yml", "input: {item: {'==': org.bukkit.inventory.ItemStack, type: DIAMOND}, amount: 3}\n"
                + "output: {item: {'==': org.bukkit.inventory.ItemStack, type: IRON_INGOT}, amount: 1}\n");
        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger.getLogger("FoConvertors").addHandler(handler);
        // Loggers are shared across the JVM, so finally removes the handler even when start()
        // throws; otherwise it would go on collecting in later tests.
        try {
            start();
        } finally {
            Logger.getLogger("FoConvertors").removeHandler(handler);
        }

        for (String file : List.of("config.yml", "messages.yml", "dialogs/convertor-id.yml", "dialogs/recipe-amount.yml", "convertors")) {
            assertTrue(Files.exists(dataFolder.resolve(file)), file);
        }
        // Two templates: the recipes-form stone and the legacy file.
        assertTrue(logged.contains("FoConvertors enabled with 2 loaded convertor templates."), logged.toString());

        // The legacy single input/output form converts like the recipes form
        run(server.console, "foconvertors give Steve legacy");
        // Worked example: legacy takes 3 diamonds for 1 iron ingot, so 6 diamonds give 2 ingots.
        steve.pickup(new org.bukkit.inventory.ItemStack(Material.DIAMOND, 6));
        server.tick();
        assertEquals(2, count(steve, Material.IRON_INGOT));
    }

    @Test
    void legacyMessageSettingsMoveFromConfigToMessages() throws Exception {
        // Old layout: prefix, colours and messages kept in config.yml, written with angle-bracket
        // tags and a colour named error.
        config("settings:\n  max-conversions-per-pass: 5\nprefix: '<theme>Old<muted> > '\ncolors:\n  error: '#aa0000'\n"
                + "messages:\n  command:\n    no-permission: '<prefix><error>Nope'\n");
        start();

        YamlConfiguration messages = YamlConfiguration.loadConfiguration(dataFolder.resolve("messages.yml").toFile());
        // Migration rewrites tags in braces and renames the error colour to bad; messages the old
        // file lacked, such as editor.created, are filled in.
        assertEquals("{theme}Old{muted} > ", messages.getString("prefix"));
        assertEquals("#aa0000", messages.getString("colors.bad"));
        assertEquals("{prefix}{bad}Nope", messages.getString("messages.command.no-permission"));
        assertEquals("{prefix}{success}Created convertor {theme}{id}{success}.", messages.getString("messages.editor.created"));
        YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFolder.resolve("config.yml").toFile());
        assertFalse(config.contains("prefix") || config.contains("colors") || config.contains("messages"));
        assertEquals(5, config.getInt("settings.max-conversions-per-pass", 0));

        // Alex joins without op, so the bare command answers with the migrated no-permission text,
        // which arrives as plain text with its prefix.
        run(server.join("Alex", false), "foconvertors");
        assertEquals("Old > Nope", server.getPlayerExact("Alex").lastMessage());
    }
}
