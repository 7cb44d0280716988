/*
 * Chooses per call between native dialogs and chat input. Native dialogs are used only while
 * config enables them, the server supports them and no runtime failure has happened since the last
 * reload. A failure while opening a dialog switches every later call to chat until reload, which
 * rereads settings, reloads both services and clears the failure flag. Admins may get a one-time
 * notice when chat is used even though config asked for dialogs.
 */
package me.norrerio.foConvertors.input;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import me.norrerio.foConvertors.config.MessageService;
import me.norrerio.foConvertors.config.PluginSettings;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class NativeAwareInputGuiService implements InputGuiService {
	private static final String ADMIN_PERMISSION = "foconvertors.admin";

	private final JavaPlugin plugin;
	private final PluginSettings settings;
	private final MessageService messages;
	private final DialogConfigService dialogs;
	private final ChatPromptInputGuiService chatFallback;
	private final InputGuiService nativeDialogs;
	private final boolean serverSupportsNativeDialogs;
	private final String missingClass;
	private final Set<UUID> warnedPlayers = ConcurrentHashMap.newKeySet();

	private boolean configAllowsNativeDialogs;
	private boolean warnOnFallback;
	private boolean useNativeDialogs;
	private boolean nativeRuntimeFailed;

	public NativeAwareInputGuiService(
			JavaPlugin plugin,
			PluginSettings settings,
			MessageService messages,
			DialogConfigService dialogs,
			ChatPromptInputGuiService chatFallback,
			InputGuiService nativeDialogs,
			NativeDialogSupport support
	) {
		this.plugin = plugin;
		this.settings = settings;
		this.messages = messages;
		this.dialogs = dialogs;
		this.chatFallback = chatFallback;
		this.nativeDialogs = nativeDialogs;
		// Both a positive detection and a built native service are required, so a null
		// nativeDialogs is never called.
		this.serverSupportsNativeDialogs = support.supported() && nativeDialogs != null;
		this.missingClass = support.missingClass();
		// Settings and mode flags are computed here, so the service is ready as soon as it is
		// constructed.
		reload();
	}

	@Override
	public void openInput(Player player, InputPrompt prompt, Consumer<String> onSubmit, Runnable onCancel, Runnable chatFallbackAction) {
		if (this.useNativeDialogs) {
			try {
				this.nativeDialogs.openInput(player, prompt, onSubmit, onCancel, chatFallbackAction);
				return;
			} catch (RuntimeException | LinkageError exception) {
				this.useNativeDialogs = false;
				this.nativeRuntimeFailed = true;
				this.plugin.getLogger().warning("Native dialog input failed for " + player.getName() + ". Falling back to chat input: " + exception.getMessage());
			}
		}

		warnPlayerFallback(player);
		this.chatFallback.openInput(player, prompt, onSubmit, onCancel, chatFallbackAction);
	}

	@Override
	public void reload() {
		this.dialogs.reload();
		this.configAllowsNativeDialogs = this.settings.isNativeDialogsEnabled();
		this.warnOnFallback = this.settings.isNativeDialogsWarnOnFallback();
		this.nativeRuntimeFailed = false;
		// Example: with config on but the server unsupported this is false, and the warning below
		// is logged on every reload.
		this.useNativeDialogs = this.configAllowsNativeDialogs && this.serverSupportsNativeDialogs;
		this.chatFallback.reload();
		if (this.nativeDialogs != null) {
			this.nativeDialogs.reload();
		}

		if (this.useNativeDialogs) {
			this.plugin.getLogger().info("Native dialogs enabled.");
			return;
		}

		if (this.configAllowsNativeDialogs) {
			// A blank missingClass, as when Player is not an Audience, yields the generic reason.
			String reason = this.missingClass == null || this.missingClass.isBlank()
					? "Paper Dialog API is unavailable"
					: "missing " + this.missingClass;
			this.plugin.getLogger().warning("Native dialogs are enabled but unsupported (" + reason + "). Using chat input fallback.");
		}
	}

	@Override
	public void close() {
		// Forgets which admins were warned, so each can be warned again.
		this.warnedPlayers.clear();
		this.chatFallback.close();
		if (this.nativeDialogs != null) {
			this.nativeDialogs.close();
		}
	}

	@Override
	public boolean usesNativeDialogs() {
		return this.useNativeDialogs;
	}

	private void warnPlayerFallback(Player player) {
		if (!this.configAllowsNativeDialogs) {
			return;
		}
		// Warns only when chat is in use because the server lacks support or native input failed
		// at runtime.
		if (!this.nativeRuntimeFailed && this.serverSupportsNativeDialogs) {
			return;
		}
		if (!this.warnOnFallback) {
			return;
		}
		if (!player.hasPermission(ADMIN_PERMISSION)) {
			return;
		}

		// Each admin is told only once until the service is closed
		if (this.warnedPlayers.add(player.getUniqueId())) {
			this.messages.send(player, "native-dialogs-fallback");
		}
	}
}
