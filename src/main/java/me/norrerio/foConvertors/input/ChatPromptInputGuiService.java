/*
 * Input service with no interface of its own: every prompt is handed straight to the caller's chat
 * fallback, and it has nothing to reload or close.
 */
package me.norrerio.foConvertors.input;

import java.util.function.Consumer;

import org.bukkit.entity.Player;

public final class ChatPromptInputGuiService implements InputGuiService {
	@Override
	public void openInput(Player player, InputPrompt prompt, Consumer<String> onSubmit, Runnable onCancel, Runnable chatFallback) {
		chatFallback.run();
	}

	@Override
	public void reload() {
	}

	@Override
	public void close() {
	}

	@Override
	public boolean usesNativeDialogs() {
		return false;
	}
}
