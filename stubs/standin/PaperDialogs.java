// Stand-in for Paper's side of its dialog API (io.papermc.paper.dialog and registry.data.dialog): plain records that keep
// what a dialog was built from, so that the stand-in player can show it and answer it with its buttons.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.registry.RegistryBuilderFactory;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.DialogBase;
import io.papermc.paper.registry.data.dialog.DialogRegistryEntry;
import io.papermc.paper.registry.data.dialog.action.DialogAction;
import io.papermc.paper.registry.data.dialog.action.DialogActionCallback;
import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.body.PlainMessageDialogBody;
import io.papermc.paper.registry.data.dialog.input.DialogInput;
import io.papermc.paper.registry.data.dialog.input.TextDialogInput;
import io.papermc.paper.registry.data.dialog.type.ConfirmationType;
import io.papermc.paper.registry.data.dialog.type.DialogType;
import net.kyori.adventure.dialog.DialogLike;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickCallback;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.ChatColor;

public final class PaperDialogs {
    private PaperDialogs() {
    }

    public static Dialog create(Consumer<RegistryBuilderFactory<Dialog, ? extends DialogRegistryEntry.Builder>> value) {
        EntryBuilder builder = new EntryBuilder();
        boolean[] handedOut = {false};
        value.accept(() -> {
            if (handedOut[0]) {
                throw new IllegalStateException("Only one builder can be created");
            }
            handedOut[0] = true;
            return builder;
        });
        // Paper builds a full registry entry here, while this keeps only the base and the type,
        // and the cast fails for any DialogBase not made by BaseBuilder.
        return new DialogImpl((Base) builder.base, builder.type);
    }

    public static List<String> describe(DialogLike dialog) {
        DialogImpl shown = (DialogImpl) dialog;
        List<String> lines = new ArrayList<>();
        lines.add("dialog: " + plain(shown.base().title()));
        shown.base().body().forEach(body -> lines.add("  " + plain(((PlainMessage) body).contents())));
        shown.base().inputs().forEach(input -> lines.add("  " + plain(((TextInput) input).label()) + ": [" + ((TextInput) input).initial() + "]"));
        if (shown.type() instanceof Confirmation confirmation) {
            lines.add("  [" + plain(((Button) confirmation.yes()).label()) + "] [" + plain(((Button) confirmation.no()).label()) + "]");
        }
        return lines;
    }

    static void answer(DialogLike dialog, StandinPlayer player, String text) {
        DialogImpl shown = (DialogImpl) dialog;
        Confirmation confirmation = (Confirmation) shown.type();
        Button button = (Button) (text == null ? confirmation.no() : confirmation.yes());
        if (button.action() instanceof CustomClick click) {
            List<String> keys = shown.base().inputs().stream().map(input -> ((TextInput) input).key()).toList();
            // Every text input's key is answered with the one given text, and any other key with
            // null, so a dialog with several text inputs gets the same value in each, unlike a
            // client, which sends each input's own value.
            click.callback().accept(key -> keys.contains(key) ? text : null, player);
        }
    }

    private static String plain(Component component) {
        return ChatColor.stripColor(LegacyComponentSerializer.legacySection().serialize(component)).replace("\n", "\n    ");
    }

    static final class EntryBuilder implements DialogRegistryEntry.Builder {
        private DialogBase base;
        private DialogType type;

        @Override
        public DialogRegistryEntry.Builder base(DialogBase dialogBase) {
            this.base = dialogBase;
            return this;
        }

        @Override
        public DialogRegistryEntry.Builder type(DialogType dialogType) {
            this.type = dialogType;
            return this;
        }
    }

    record DialogImpl(Base base, DialogType type) implements Dialog {
    }

    /**
     * Keeps only the title, body and inputs; Paper's DialogBase also carries settings such as
     * whether escape closes the dialog, and this stub drops them.
     */
    record Base(Component title, List<? extends DialogBody> body, List<? extends DialogInput> inputs) implements DialogBase {
    }

    public static final class BaseBuilder implements DialogBase.Builder {
        private final Component title;
        private List<? extends DialogBody> body = List.of();
        private List<? extends DialogInput> inputs = List.of();

        public BaseBuilder(Component title) {
            this.title = title;
        }

        @Override
        public DialogBase.Builder body(List<? extends DialogBody> body) {
            this.body = List.copyOf(body);
            return this;
        }

        @Override
        public DialogBase.Builder inputs(List<? extends DialogInput> inputs) {
            this.inputs = List.copyOf(inputs);
            return this;
        }

        @Override
        public DialogBase build() {
            return new Base(title, body, inputs);
        }
    }

    public record PlainMessage(Component contents, int width) implements PlainMessageDialogBody {
    }

    record TextInput(String key, Component label, int width, String initial, int maxLength) implements TextDialogInput {
    }

    public static final class TextInputBuilder implements TextDialogInput.Builder {
        private final String key;
        private final Component label;
        private int width = 200;
        private String initial = "";
        private int maxLength = 32;

        public TextInputBuilder(String key, Component label) {
            this.key = key;
            this.label = label;
        }

        @Override
        public TextDialogInput.Builder width(int width) {
            this.width = width;
            return this;
        }

        @Override
        public TextDialogInput.Builder initial(String initial) {
            this.initial = initial;
            return this;
        }

        @Override
        public TextDialogInput.Builder maxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        @Override
        public TextDialogInput build() {
            return new TextInput(key, label, width, initial, maxLength);
        }
    }

    public record Confirmation(ActionButton yes, ActionButton no) implements ConfirmationType {
    }

    public record Button(Component label, Component tooltip, int width, DialogAction action) implements ActionButton {
    }

    public record CustomClick(DialogActionCallback callback, ClickCallback.Options options) implements DialogAction.CustomClickAction {
    }
}
