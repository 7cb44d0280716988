// Stand-in for a Paper server (org.bukkit.Server with its PluginManager and BukkitScheduler): it loads the plug-in that
// plugin.yml names, enables and disables it, calls @EventHandler methods and registered executors by priority, dispatches
// commands and tab completion, runs scheduled tasks when it ticks, and keeps the players online.
package standin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public final class StandinServer implements Server, PluginManager, BukkitScheduler {
    public final StandinSender console = new StandinSender("CONSOLE", true);
    final StandinWorld world = new StandinWorld();
    private final List<Registration> registrations = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<UUID, StandinPlayer> players = new LinkedHashMap<>();
    private long currentTick;
    private JavaPlugin plugin;

    public static StandinServer start(File dataFolder, ClassLoader classLoader) throws Exception {
        StandinServer server = new StandinServer();
        Bukkit.setServer(server);
        server.plugin = JavaPluginLoader.loadPlugin(server, dataFolder, classLoader);
        // Only onEnable is called; a server calls the plug-in's onLoad before enabling it.
        server.plugin.onEnable();
        return server;
    }

    public void stop() {
        // Unlike a server disabling a plug-in, this neither cancels its scheduled tasks nor
        // unregisters its listeners, so both stay live after stop.
        plugin.onDisable();
    }

    public JavaPlugin plugin() {
        return plugin;
    }

    public StandinWorld world() {
        return world;
    }

    public StandinPlayer join(String name, boolean op) {
        StandinPlayer player = new StandinPlayer(this, name, op);
        players.put(player.getUniqueId(), player);
        return player;
    }

    public void quit(StandinPlayer player) {
        callEvent(new PlayerQuitEvent(player));
        player.online = false;
        players.remove(player.getUniqueId());
    }

    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = plugin.getCommand(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = plugin.getCommand(words[0].toLowerCase());
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void tick() {
        currentTick++;
        List<Task> due = tasks.stream().filter(task -> task.due() <= currentTick).toList();
        tasks.removeAll(due);
        // Scheduled tasks run only when tick is called, on the calling thread.
        due.forEach(task -> task.runnable().run());
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StandinInventory(owner, size, size, title);
    }

    @Override
    public StandinPlayer getPlayer(UUID id) {
        return players.get(id);
    }

    @Override
    public StandinPlayer getPlayerExact(String name) {
        return players.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Only methods declared on the listener's own class are scanned, and none is made
        // accessible; a server also takes public inherited handlers and calls non-public ones
        // after setAccessible.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            EventExecutor executor = (target, event) -> {
                try {
                    method.invoke(target, event);
                } catch (InvocationTargetException exception) {
                    throw new EventException(exception.getCause());
                } catch (IllegalAccessException exception) {
                    throw new EventException(exception);
                }
            };
            add(new Registration(method.getParameterTypes()[0], handler.priority(), handler.ignoreCancelled(), executor, listener));
        }
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor, Plugin owner) {
        add(new Registration(event, priority, false, executor, listener));
    }

    private void add(Registration registration) {
        registrations.add(registration);
        registrations.sort(Comparator.comparing(Registration::priority));
    }

    @Override
    public void callEvent(Event event) {
        for (Registration registration : List.copyOf(registrations)) {
            if (!registration.type().isInstance(event)
                    || registration.ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
                continue;
            }
            try {
                registration.executor().execute(registration.listener(), event);
            } catch (EventException exception) {
                // The first failing handler aborts the whole dispatch with an exception, where a
                // server logs the failure and goes on to the remaining handlers.
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + plugin.getName(), exception.getCause());
            }
        }
    }

    @Override
    public BukkitTask runTask(Plugin owner, Runnable runnable) {
        return runTaskLater(owner, runnable, 1);
    }

    @Override
    public BukkitTask runTaskLater(Plugin owner, Runnable runnable, long delay) {
        Task task = new Task(currentTick + Math.max(1, delay), runnable);
        tasks.add(task);
        return task;
    }

    private record Registration(Class<?> type, EventPriority priority, boolean ignoreCancelled, EventExecutor executor, Listener listener) {
    }

    private record Task(long due, Runnable runnable) implements BukkitTask {
    }
}
