// Stand-in for the Paper API (io.papermc.paper.registry.data.dialog.action.DialogAction): a button's action.
package io.papermc.paper.registry.data.dialog.action;

import net.kyori.adventure.text.event.ClickCallback;
import standin.PaperDialogs;

public interface DialogAction {
    static CustomClickAction customClick(DialogActionCallback callback, ClickCallback.Options options) {
        return new PaperDialogs.CustomClick(callback, options);
    }

    interface CustomClickAction extends DialogAction {
    }
}
