/*
 * Probes the plugin's class loader for the Paper and Adventure dialog types and reports whether
 * native dialogs can be shown, naming what is missing. supported is true only when every listed
 * class loads, Audience has showDialog(DialogLike) and Player is an Audience.
 */
package me.norrerio.foConvertors.input;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public record NativeDialogSupport(boolean supported, String missingClass) {
	private static final List<String> REQUIRED_CLASSES = List.of(
			"io.papermc.paper.dialog.Dialog",
			"io.papermc.paper.registry.data.dialog.DialogBase",
			"io.papermc.paper.registry.data.dialog.type.DialogType",
			"io.papermc.paper.registry.data.dialog.input.DialogInput",
			"io.papermc.paper.registry.data.dialog.action.DialogAction",
			"net.kyori.adventure.audience.Audience",
			"net.kyori.adventure.dialog.DialogLike"
	);

	public static NativeDialogSupport detect(JavaPlugin plugin) {
		ClassLoader classLoader = plugin.getClass().getClassLoader();
		for (String className : REQUIRED_CLASSES) {
			try {
				// Passing false loads each class without running its static initializers.
				Class.forName(className, false, classLoader);
			} catch (ClassNotFoundException | LinkageError exception) {
				// Stops at the first missing class, so only that one is reported.
				return new NativeDialogSupport(false, className);
			}
		}

		// Players must be audiences that can show a dialog
		try {
			Class<?> playerClass = Class.forName("org.bukkit.entity.Player", false, classLoader);
			Class<?> audienceClass = Class.forName("net.kyori.adventure.audience.Audience", false, classLoader);
			Class<?> dialogLikeClass = Class.forName("net.kyori.adventure.dialog.DialogLike", false, classLoader);
			audienceClass.getMethod("showDialog", dialogLikeClass);
			// If Player is not an Audience, the result is unsupported with an empty missingClass.
			return new NativeDialogSupport(audienceClass.isAssignableFrom(playerClass), "");
		} catch (ClassNotFoundException | NoSuchMethodException | LinkageError exception) {
			return new NativeDialogSupport(false, "net.kyori.adventure.audience.Audience#showDialog");
		}
	}
}
