/*
 * Factory that always returns a NativeAwareInputGuiService. It wraps a chat fallback and, when the
 * server passes NativeDialogSupport.detect, a Paper dialog service built by reflection. Any
 * failure to build that service downgrades the support record, so the wrapper treats native
 * dialogs as unavailable.
 */
package me.norrerio.foConvertors.input;

import java.lang.reflect.Constructor;

import me.norrerio.foConvertors.config.MessageService;
import me.norrerio.foConvertors.config.PluginSettings;

import org.bukkit.plugin.java.JavaPlugin;

public final class InputGuiServices {
	private static final String PAPER_SERVICE_CLASS = "me.norrerio.foConvertors.input.paper.PaperDialogInputGuiService";

	private InputGuiServices() {
	}

	public static InputGuiService create(
			JavaPlugin plugin,
			PluginSettings settings,
			MessageService messages,
			DialogConfigService dialogs,
			NativeDialogCloseSuppression closeSuppression
	) {
		ChatPromptInputGuiService chatFallback = new ChatPromptInputGuiService();
		NativeDialogSupport support = NativeDialogSupport.detect(plugin);
		InputGuiService nativeDialogs = null;

		if (support.supported()) {
			// Loaded reflectively so servers without the Paper dialog API never link against it
			try {
				Class<?> implementation = Class.forName(PAPER_SERVICE_CLASS);
				// The constructor must take exactly these four parameter types in this order;
				// otherwise NoSuchMethodException sends control to the catch.
				Constructor<?> constructor = implementation.getConstructor(
						JavaPlugin.class,
						MessageService.class,
						DialogConfigService.class,
						NativeDialogCloseSuppression.class
				);
				nativeDialogs = (InputGuiService) constructor.newInstance(plugin, messages, dialogs, closeSuppression);
			} catch (ReflectiveOperationException | LinkageError exception) {
				plugin.getLogger().warning("Native dialogs failed to initialize; using chat input fallback: " + exception.getMessage());
				// Naming the service class here makes the wrapper's later warning read "missing"
				// followed by this class name.
				support = new NativeDialogSupport(false, PAPER_SERVICE_CLASS);
			}
		}

		return new NativeAwareInputGuiService(plugin, settings, messages, dialogs, chatFallback, nativeDialogs, support);
	}
}
