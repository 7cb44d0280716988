/*
 * Immutable data describing one text prompt.
 */
package me.norrerio.foConvertors.input;

import java.util.Map;

public record InputPrompt(
        String dialogId,
        String title,
        String body,
        String fieldLabel,
        String currentValue,
        String format,
        String chatPrompt,
        int maxLength,
        Map<String, String> placeholders
) {
	/**
	 * A null placeholders map becomes empty; any other map is copied as unmodifiable, which
	 * rejects null keys or values.
	 */
	public InputPrompt {
		placeholders = placeholders == null ? Map.of() : Map.copyOf(placeholders);
	}
}
