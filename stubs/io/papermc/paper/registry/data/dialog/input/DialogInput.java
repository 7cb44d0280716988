// Stand-in for the Paper API (io.papermc.paper.registry.data.dialog.input.DialogInput).
package io.papermc.paper.registry.data.dialog.input;

import net.kyori.adventure.text.Component;
import standin.PaperDialogs;

public interface DialogInput {
    static TextDialogInput.Builder text(String key, Component label) {
        return new PaperDialogs.TextInputBuilder(key, label);
    }
}
