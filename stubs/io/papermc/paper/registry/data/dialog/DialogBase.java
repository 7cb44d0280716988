// Stand-in for the Paper API (io.papermc.paper.registry.data.dialog.DialogBase): a dialog's title, body and inputs.
package io.papermc.paper.registry.data.dialog;

import java.util.List;

import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.input.DialogInput;
import net.kyori.adventure.text.Component;
import standin.PaperDialogs;

public interface DialogBase {
    static Builder builder(Component title) {
        return new PaperDialogs.BaseBuilder(title);
    }

    interface Builder {
        Builder body(List<? extends DialogBody> body);

        Builder inputs(List<? extends DialogInput> inputs);

        DialogBase build();
    }
}
