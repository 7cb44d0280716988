// Stand-in for the Paper API (io.papermc.paper.registry.data.dialog.ActionButton): a labelled button and its action.
package io.papermc.paper.registry.data.dialog;

import io.papermc.paper.registry.data.dialog.action.DialogAction;
import net.kyori.adventure.text.Component;
import standin.PaperDialogs;

public interface ActionButton {
    static ActionButton create(Component label, Component tooltip, int width, DialogAction action) {
        return new PaperDialogs.Button(label, tooltip, width, action);
    }
}
