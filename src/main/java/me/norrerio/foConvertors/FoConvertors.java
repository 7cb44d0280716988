/*
 * Boots the plugin by building its services in dependency order and passing each one into the
 * constructors of the services that use it. It then registers the listeners, the collect bridge
 * and the command handler with Bukkit. Settings and dialog config are reloaded before any service
 * reads them. The storage folder is created before the registry loads templates from it. Only the
 * input GUI service is kept in a field, because onDisable must close it.
 */
package me.norrerio.foConvertors;

import me.norrerio.foConvertors.command.FoConvertorsCommand;
import me.norrerio.foConvertors.config.MessageService;
import me.norrerio.foConvertors.config.PluginSettings;
import me.norrerio.foConvertors.convertor.ConversionEngine;
import me.norrerio.foConvertors.convertor.ConvertorItemFactory;
import me.norrerio.foConvertors.convertor.ConvertorRegistry;
import me.norrerio.foConvertors.convertor.ConvertorStorage;
import me.norrerio.foConvertors.gui.EditorManager;
import me.norrerio.foConvertors.input.DialogConfigService;
import me.norrerio.foConvertors.input.InputGuiService;
import me.norrerio.foConvertors.input.InputGuiServices;
import me.norrerio.foConvertors.input.NativeDialogCloseSuppression;
import me.norrerio.foConvertors.integration.FoAutoCollectBridge;
import me.norrerio.foConvertors.listener.AutoConvertListener;
import me.norrerio.foConvertors.listener.ConvertorToggleListener;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class FoConvertors extends JavaPlugin {

    /**
     * Stays null if onEnable throws before it is assigned, which is why onDisable checks it.
     */
    private InputGuiService inputGuiService;

    @Override
    public void onEnable() {
        PluginSettings settings = new PluginSettings(this);
        // Must run before MessageService or any other consumer reads settings, because
        // PluginSettings getters return null or zero until reload fills them.
        settings.reload();

        MessageService messages = new MessageService(settings);
        DialogConfigService dialogs = new DialogConfigService(this);
        dialogs.reload();
        NativeDialogCloseSuppression closeSuppression = new NativeDialogCloseSuppression(this);

        inputGuiService = InputGuiServices.create(this, settings, messages, dialogs, closeSuppression);

        ConvertorStorage storage = new ConvertorStorage(this);
        // Ensures the folder exists before the registry loads templates from storage on the next
        // lines.
        storage.ensureFolder();

        ConvertorRegistry registry = new ConvertorRegistry(storage);
        registry.load();

        ConvertorItemFactory itemFactory = new ConvertorItemFactory(this, registry, messages, settings);
        ConversionEngine conversionEngine = new ConversionEngine(registry, itemFactory, settings);
        EditorManager editorManager = new EditorManager(this, registry, itemFactory, messages, inputGuiService);
        AutoConvertListener autoConvertListener = new AutoConvertListener(this, conversionEngine);
        ConvertorToggleListener toggleListener = new ConvertorToggleListener(itemFactory, settings, messages, autoConvertListener);

        PluginManager pluginManager = getServer().getPluginManager();
        pluginManager.registerEvents(closeSuppression, this);
        pluginManager.registerEvents(editorManager, this);
        pluginManager.registerEvents(autoConvertListener, this);
        pluginManager.registerEvents(toggleListener, this);
        // Hands the auto-convert listener to the bridge so the integration can drive the same
        // listener instance that was registered above.
        new FoAutoCollectBridge(this, autoConvertListener).register();

        FoConvertorsCommand commandHandler = new FoConvertorsCommand(this, settings, messages, registry, itemFactory, editorManager, inputGuiService);
        PluginCommand command = getCommand("foconvertors");

        // Returning here leaves the listeners registered but skips the command and the startup log
        // line, so the plugin keeps running without its command.
        if (command == null) {
            getLogger().severe("Command foconvertors missing from plugin.yml");
            return;
        }

        command.setExecutor(commandHandler);
        command.setTabCompleter(commandHandler);

        // The logged count is the number of template ids the registry loaded at startup.
        getLogger().info("FoConvertors enabled with " + registry.ids().size() + " loaded convertor templates.");
    }

    @Override
    public void onDisable() {
        // Guards against onEnable having failed before the service was created.
        if (inputGuiService != null) {
            inputGuiService.close();
        }
    }
}
