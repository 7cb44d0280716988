/*
 * Asks a player for one line of text through a native Paper dialog. openInput takes the prompt's
 * texts from DialogConfigService, fills in the prompt's placeholders and builds a confirmation
 * dialog with one text field. Its confirm button runs onSubmit with the typed text and its cancel
 * button runs onCancel. Showing a dialog closes the player's open inventory, so that close is
 * marked for suppression around the call. Nothing is cached, so reload and close have no work.
 */
package me.norrerio.foConvertors.input.paper;

import java.util.List;
import java.util.function.Consumer;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.DialogBase;
import io.papermc.paper.registry.data.dialog.action.DialogAction;
import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.input.DialogInput;
import io.papermc.paper.registry.data.dialog.type.DialogType;
import me.norrerio.foConvertors.config.MessageService;
import me.norrerio.foConvertors.input.DialogConfigService;
import me.norrerio.foConvertors.input.InputGuiService;
import me.norrerio.foConvertors.input.InputPrompt;
import me.norrerio.foConvertors.input.NativeDialogCloseSuppression;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickCallback;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class PaperDialogInputGuiService implements InputGuiService {
	/**
	 * Key under which the single text field is read back when confirm is clicked.
	 */
	private static final String INPUT_KEY = "value";

	private final MessageService messages;
	private final DialogConfigService dialogs;
	private final NativeDialogCloseSuppression closeSuppression;

	public PaperDialogInputGuiService(JavaPlugin plugin, MessageService messages, DialogConfigService dialogs, NativeDialogCloseSuppression closeSuppression) {
		this.messages = messages;
		this.dialogs = dialogs;
		this.closeSuppression = closeSuppression;
	}

	@Override
	public void openInput(Player player, InputPrompt prompt, Consumer<String> onSubmit, Runnable onCancel, Runnable chatFallback) {
		DialogConfigService.DialogText text = this.dialogs.text(prompt);
		// Field width, initial value and maximum length all come from the dialog text config, so a
		// prompt's limits are set in its dialog file.
		DialogBase base = DialogBase.builder(component(text.title(), prompt))
				.body(List.of(DialogBody.plainMessage(component(text.body(), prompt), text.bodyWidth())))
				.inputs(List.of(DialogInput.text(INPUT_KEY, component(text.fieldLabel(), prompt))
						.width(text.inputWidth())
						.initial(text.initialValue())
						.maxLength(text.maxLength())
						.build()))
				.build();
		ClickCallback.Options options = ClickCallback.Options.builder().build();
		// Confirm reads the field by INPUT_KEY and hands it to onSubmit; cancel ignores the
		// response and only runs onCancel.
		ActionButton confirm = ActionButton.create(component(text.confirm(), prompt), null, text.buttonWidth(),
				DialogAction.customClick((response, audience) -> onSubmit.accept(response.getText(INPUT_KEY)), options));
		ActionButton cancel = ActionButton.create(component(text.cancel(), prompt), null, text.buttonWidth(),
				DialogAction.customClick((response, audience) -> onCancel.run(), options));
		// The confirmation type supplies the two buttons, and the base supplies title, body and
		// input.
		Dialog dialog = Dialog.create(factory -> factory.empty().base(base).type(DialogType.confirmation(confirm, cancel)));

		// Showing the dialog closes the open editor inventory
		this.closeSuppression.suppressNextInventoryClose(player);
		try {
			player.showDialog(dialog);
		} catch (RuntimeException | LinkageError exception) {
			this.closeSuppression.clear(player);
			throw exception;
		}
		// After a successful show, clearLater is called with a delay of 1 to drop a suppression
		// that the close did not use.
		this.closeSuppression.clearLater(player, 1L);
	}

	private Component component(String text, InputPrompt prompt) {
		// Placeholders are filled first, then legacy section-sign colour codes are parsed into a
		// Component, so the texts must carry section codes once formatted.
		return LegacyComponentSerializer.legacySection().deserialize(this.messages.format(text, prompt.placeholders()));
	}

	@Override
	public void reload() {
	}

	@Override
	public void close() {
	}

	@Override
	public boolean usesNativeDialogs() {
		return true;
	}
}
