/*
 * Contract for asking a player for one line of text, through a native dialog or through chat.
 */
package me.norrerio.foConvertors.input;

import java.util.function.Consumer;

import org.bukkit.entity.Player;

public interface InputGuiService {
	void openInput(Player player, InputPrompt prompt, Consumer<String> onSubmit, Runnable onCancel, Runnable chatFallback);

	void reload();

	void close();

	boolean usesNativeDialogs();
}
