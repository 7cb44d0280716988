/*
 * Handles the admin command that hands out convertor items, opens the editor and reloads
 * configuration, and completes its arguments. onCommand checks the admin permission, lowercases
 * the first argument and passes control to one handler. Each handler validates its own arguments
 * and answers through MessageService keys with placeholders. The give path reads a template from
 * ConvertorRegistry and builds the item with ConvertorItemFactory, the editor path goes to
 * EditorManager, and reload refreshes settings, registry and input service in turn. onTabComplete
 * applies the same permission and draws on the registry's ids.
 */
package me.norrerio.foConvertors.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.norrerio.foConvertors.config.MessageService;
import me.norrerio.foConvertors.config.PluginSettings;
import me.norrerio.foConvertors.convertor.ConvertorItemFactory;
import me.norrerio.foConvertors.convertor.ConvertorRegistry;
import me.norrerio.foConvertors.convertor.ConvertorTemplate;
import me.norrerio.foConvertors.gui.EditorManager;
import me.norrerio.foConvertors.input.InputGuiService;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public final class FoConvertorsCommand implements CommandExecutor, TabCompleter {
    private static final String ADMIN_PERMISSION = "foconvertors.admin";
    private static final List<String> SUBCOMMANDS = List.of("give", "editor", "reload");

    private final JavaPlugin plugin;
    private final PluginSettings settings;
    private final MessageService messages;
    private final ConvertorRegistry registry;
    private final ConvertorItemFactory itemFactory;
    private final EditorManager editorManager;
    private final InputGuiService inputGuiService;

    public FoConvertorsCommand(
            JavaPlugin plugin,
            PluginSettings settings,
            MessageService messages,
            ConvertorRegistry registry,
            ConvertorItemFactory itemFactory,
            EditorManager editorManager,
            InputGuiService inputGuiService
    ) {
        this.plugin = plugin;
        this.settings = settings;
        this.messages = messages;
        this.registry = registry;
        this.itemFactory = itemFactory;
        this.editorManager = editorManager;
        this.inputGuiService = inputGuiService;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission gates every subcommand, even the usage text; returning true in every
        // branch keeps Bukkit from printing the command's own usage message.
        if (!sender.hasPermission(ADMIN_PERMISSION)) {
            messages.send(sender, "command.no-permission");
            return true;
        }

        // No arguments give an empty string, which falls to the default usage reply.
        String subcommand = args.length == 0 ? "" : args[0].toLowerCase(Locale.ROOT);
        switch (subcommand) {
            case "give" -> handleGive(sender, label, args);
            case "editor" -> handleEditor(sender, args);
            case "reload" -> handleReload(sender);
            default -> messages.send(sender, "command.usage", Map.of("label", label));
        }
        return true;
    }

    private void handleGive(CommandSender sender, String label, String[] args) {
        // Expects give <player> <id> [amount]; with fewer than three arguments it only shows
        // usage.
        if (args.length < 3) {
            messages.send(sender, "command.usage", Map.of("label", label));
            return;
        }

        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            messages.send(sender, "command.player-not-found", Map.of("player", args[1]));
            return;
        }

        ConvertorTemplate template = registry.get(args[2]);
        if (template == null) {
            messages.send(sender, "command.convertor-not-found", Map.of("id", args[2]));
            return;
        }

        // Amount defaults to 1. Text that does not parse becomes 0, so "x", "0" and any negative
        // number all reach the invalid-amount reply, which echoes the raw argument.
        int amount = 1;
        if (args.length > 3) {
            try {
                amount = Integer.parseInt(args[3]);
            } catch (NumberFormatException exception) {
                amount = 0;
            }
            if (amount <= 0) {
                messages.send(sender, "command.invalid-amount", Map.of("amount", args[3]));
                return;
            }
        }

        // The item starts in the template's default enabled state, not always enabled.
        ItemStack item = itemFactory.createConvertorItem(template, template.isDefaultEnabled());
        item.setAmount(amount);
        // addItem returns the parts that did not fit; each one is dropped at the player, so a full
        // inventory loses nothing.
        for (ItemStack leftover : target.getInventory().addItem(item).values()) {
            target.getWorld().dropItemNaturally(target.getLocation(), leftover);
        }
        messages.send(sender, "command.given", Map.of("amount", String.valueOf(amount), "id", template.getId(), "player", target.getName()));
    }

    private void handleEditor(CommandSender sender, String[] args) {
        // The editor is an inventory view, so only a player sender can open it.
        if (!(sender instanceof Player player)) {
            messages.send(sender, "command.player-only");
            return;
        }

        if (args.length > 1) {
            editorManager.openEditor(player, args[1]);
        } else {
            editorManager.openList(player);
        }
    }

    private void handleReload(CommandSender sender) {
        // Settings reload before the registry and the input service, and the count is read after
        // the registry reload, so it reports the new template set.
        settings.reload();
        registry.reload();
        inputGuiService.reload();
        messages.send(sender, "command.reloaded", Map.of("count", String.valueOf(registry.ids().size())));
        plugin.getLogger().info("Reloaded " + registry.ids().size() + " convertor templates.");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!sender.hasPermission(ADMIN_PERMISSION)) {
            return List.of();
        }

        List<String> options = new ArrayList<>();
        String subcommand = args[0].toLowerCase(Locale.ROOT);
        // The argument position picks the list: first word gives subcommands, second word after
        // give gives online player names, and third after give or second after editor gives
        // template ids. On the third condition && binds tighter than ||.
        if (args.length == 1) {
            options.addAll(SUBCOMMANDS);
        } else if (args.length == 2 && subcommand.equals("give")) {
            Bukkit.getOnlinePlayers().forEach(player -> options.add(player.getName()));
        } else if (args.length == 3 && subcommand.equals("give") || args.length == 2 && subcommand.equals("editor")) {
            options.addAll(registry.ids());
        }

        // Keeps only options that start with the last word, compared case-insensitively;
        // "foconvertors r" leaves only reload, and an empty last word keeps all of them.
        String typed = args[args.length - 1].toLowerCase(Locale.ROOT);
        options.removeIf(option -> !option.toLowerCase(Locale.ROOT).startsWith(typed));
        return options;
    }
}
