/*
 * Tests write plug-in files into the data folder first, then call start(), since the plug-in reads
 * them while enabling; stop() shuts the server down after each test. The run and chat helpers tick
 * once after acting so scheduled work is done before assertions.
 */
package me.norrerio.foConvertors;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandinPlayer;
import standin.StandinServer;

// Enables the real plug-in through plugin.yml on the stand-in server, in a fresh data folder, with an op named Steve
abstract class PluginTestBase {
    /**
     * JUnit creates a new empty folder for each test and removes it afterwards.
     */
    @TempDir
    Path dataFolder;
    StandinServer server;
    StandinPlayer steve;

    void start() throws Exception {
        start(getClass().getClassLoader());
    }

    void start(ClassLoader classLoader) throws Exception {
        server = StandinServer.start(dataFolder.toFile(), classLoader);
        steve = server.join("Steve", true);
    }

    @AfterEach
    void stop() {
        // server is still null when a test fails before start().
        if (server != null) {
            server.stop();
        }
    }

    void write(String path, String text) throws IOException {
        Path file = dataFolder.resolve(path);
        // Creating missing parents lets nested paths such as convertors/x.yml be written; an
        // existing file is replaced.
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    String read(String path) throws IOException {
        return Files.readString(dataFolder.resolve(path));
    }

    void config(String settings) throws IOException {
        write("config.yml", settings);
    }

    void template(String id, Material input, int inputAmount, Material output, int outputAmount, boolean enabled) throws IOException {
        // Items are written as maps under '==', which YamlConfiguration turns back into
        // ItemStacks; template("stone", COBBLESTONE, 1, STONE, 1, true) gives one cobblestone to
        // one stone.
        write("convertors/" + id + ".yml", "id: " + id + "\nrecipes:\n  default:\n"
                + "    input: {item: {'==': org.bukkit.inventory.ItemStack, type: " + input + "}, amount: " + inputAmount + "}\n"
                + "    output: {item: {'==': org.bukkit.inventory.ItemStack, type: " + output + "}, amount: " + outputAmount + "}\n"
                + "defaults: {enabled: " + enabled + "}\n");
    }

    // A command line as typed, then the tick after it
    void run(CommandSender sender, String commandLine) {
        server.dispatch(sender, commandLine);
        server.tick();
    }

    void chat(StandinPlayer player, String text) {
        player.chat(text);
        server.tick();
    }

    int count(StandinPlayer player, Material type) {
        int total = 0;
        for (ItemStack stack : player.getInventory().getContents()) {
            // Empty slots count zero; stacks of 64 and 3 stone count 67.
            total += stack != null && stack.getType() == type ? stack.getAmount() : 0;
        }
        return total;
    }
}
