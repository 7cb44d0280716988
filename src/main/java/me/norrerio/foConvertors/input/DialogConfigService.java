/*
 * Loads one YAML file per known dialog id from the plugin's dialogs folder and turns an
 * InputPrompt into the text, sizes and limits a dialog should show. reload must run before text
 * can find any file. Until then, and for ids not listed, each prompt gets its own values with
 * default buttons and widths.
 */
package me.norrerio.foConvertors.input;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class DialogConfigService {
	/**
	 * Only these ids get a file; a prompt with any other dialogId goes to fallback.
	 */
	private static final List<String> DIALOG_IDS = List.of("convertor-id", "recipe-amount");

	private final JavaPlugin plugin;
	private final Map<String, FileConfiguration> configs = new HashMap<>();

	public DialogConfigService(JavaPlugin plugin) {
		this.plugin = plugin;
	}

	public void reload() {
		File folder = new File(this.plugin.getDataFolder(), "dialogs");
		// A failed mkdirs is only logged, and loading below still goes ahead.
		if (!folder.exists() && !folder.mkdirs()) {
			this.plugin.getLogger().warning("Could not create dialogs folder.");
		}

		// Cleared first so that a reload drops files read earlier.
		this.configs.clear();
		for (String id : DIALOG_IDS) {
			String resourcePath = "dialogs/" + id + ".yml";
			File file = new File(this.plugin.getDataFolder(), resourcePath);
			// The bundled default is copied only when the file is absent, so edits on disk
			// survive; saveResource with false does not overwrite.
			if (!file.exists()) {
				this.plugin.saveResource(resourcePath, false);
			}
			this.configs.put(id, YamlConfiguration.loadConfiguration(file));
		}
	}

	public DialogText text(InputPrompt prompt) {
		FileConfiguration config = this.configs.get(prompt.dialogId());
		if (config == null) {
			return fallback(prompt);
		}

		return new DialogText(
				config.getString("title", prompt.title()),
				body(config, prompt.body()),
				config.getString("field-label", prompt.fieldLabel()),
				config.getString("initial-value", prompt.currentValue()),
				config.getString("confirm-button", "{success}Save"),
				config.getString("cancel-button", "{bad}Cancel"),
				clamp(config.getInt("body-width", 300), 150, 400),
				clamp(config.getInt("input-width", 300), 150, 400),
				clamp(config.getInt("button-width", 100), 80, 200),
				clamp(config.getInt("max-length", prompt.maxLength()), 1, 512)
		);
	}

	private DialogText fallback(InputPrompt prompt) {
		return new DialogText(
				prompt.title(),
				prompt.body(),
				prompt.fieldLabel(),
				prompt.currentValue(),
				"{success}Save",
				"{bad}Cancel",
				300,
				300,
				100,
				prompt.maxLength()
		);
	}

	private String body(FileConfiguration config, String fallback) {
		// A YAML list is joined with newlines, so the entries a and b become two lines; a plain
		// string or a missing key goes through getString with the prompt's body as default.
		if (config.isList("body")) {
			return String.join("\n", config.getStringList("body"));
		}
		return config.getString("body", fallback);
	}

	private int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	public record DialogText(
			String title,
			String body,
			String fieldLabel,
			String initialValue,
			String confirm,
			String cancel,
			int bodyWidth,
			int inputWidth,
			int buttonWidth,
			int maxLength
	) {
	}
}
