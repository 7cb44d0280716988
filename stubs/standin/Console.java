// Stand-in for a server's console (the start of FoConvertors here): it starts the stand-in server with the plug-in and a
// data folder (default run/plugins/FoConvertors), runs each line typed on standard input, ticks once after each line,
// and prints what the plug-in logs, what each player is sent and sees; at end of input it disables the plug-in.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws Exception {
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLoggerName() + "] " + record.getLevel() + ": " + record.getMessage()
                        + (record.getThrown() == null ? "" : " (" + record.getThrown() + ")"));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });

        File dataFolder = new File(args.length > 0 ? args[0] : "run/plugins/FoConvertors");
        StandinServer server = StandinServer.start(dataFolder, Console.class.getClassLoader());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            int comment = line.startsWith("#") ? 0 : line.indexOf(" #");
            if (comment >= 0) {
                line = line.substring(0, comment);
            }
            if (line.isBlank()) {
                continue;
            }
            try {
                run(server, line.stripLeading());
            } catch (RuntimeException exception) {
                System.out.println("! " + exception);
            }
            server.tick();
        }
        server.stop();
    }

    private static void run(StandinServer server, String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "join" -> server.join(words[1], words.length > 2 && words[2].equals("op"));
            case "quit" -> server.quit(player(server, words[1]));
            case "tick" -> {
                for (int tick = words.length > 1 ? Integer.parseInt(words[1]) : 1; tick > 0; tick--) {
                    server.tick();
                }
            }
            default -> {
                String rest = line.substring(words[0].length()).stripLeading();
                if (rest.startsWith("/")) {
                    server.dispatch(sender(server, words[0]), rest.substring(1));
                } else if (words[1].equals("tab")) {
                    System.out.println(server.tabComplete(sender(server, words[0]), rest.substring(rest.indexOf('/') + 1)));
                } else {
                    act(server, player(server, words[0]), words, rest.substring(words[1].length()).strip());
                }
            }
        }
    }

    private static void act(StandinServer server, StandinPlayer player, String[] words, String text) {
        switch (words[1]) {
            case "pickup" -> player.pickup(stack(words));
            case "autocollect" -> player.autocollect(stack(words));
            case "move" -> player.move(Integer.parseInt(words[2]), Integer.parseInt(words[3]));
            case "cursor" -> player.setCursor(words[2].equals("none") ? null : stack(words));
            case "click" -> player.click(Integer.parseInt(words[2]), words.length > 3 && words[3].equals("shift"));
            case "chat" -> player.chat(text);
            case "left" -> player.interact(Action.LEFT_CLICK_AIR);
            case "right" -> player.interact(Action.RIGHT_CLICK_AIR);
            case "dialog" -> player.answerDialog(words[2].equals("yes") ? text.substring(3).strip() : null);
            case "inv" -> print(player.getInventory());
            case "view" -> {
                if (player.openView() == null) {
                    System.out.println("no GUI open");
                } else {
                    System.out.println(ChatColor.stripColor(player.openView().getTitle()));
                    print(player.openView().getTopInventory());
                }
            }
            default -> throw new IllegalArgumentException("unknown line: " + String.join(" ", words));
        }
    }

    private static StandinPlayer player(StandinServer server, String name) {
        StandinPlayer player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private static CommandSender sender(StandinServer server, String name) {
        return name.equals("console") ? server.console : player(server, name);
    }

    private static ItemStack stack(String[] words) {
        return new ItemStack(Material.valueOf(words[2].toUpperCase()), words.length > 3 ? Integer.parseInt(words[3]) : 1);
    }

    private static void print(Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                System.out.println("  " + slot + ": " + describe(inventory.getItem(slot)));
            }
        }
    }

    static String describe(ItemStack item) {
        String text = item.getType() + " x" + item.getAmount();
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.hasDisplayName()) {
            text += " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"";
        }
        if (meta != null && meta.hasLore()) {
            List<String> lore = meta.getLore().stream().map(ChatColor::stripColor).toList();
            text += " " + lore;
        }
        return text;
    }
}
