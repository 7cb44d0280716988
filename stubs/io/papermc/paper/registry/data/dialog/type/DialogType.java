// Stand-in for the Paper API (io.papermc.paper.registry.data.dialog.type.DialogType).
package io.papermc.paper.registry.data.dialog.type;

import io.papermc.paper.registry.data.dialog.ActionButton;
import standin.PaperDialogs;

public interface DialogType {
    static ConfirmationType confirmation(ActionButton yesButton, ActionButton noButton) {
        return new PaperDialogs.Confirmation(yesButton, noButton);
    }
}
