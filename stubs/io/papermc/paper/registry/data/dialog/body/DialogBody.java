// Stand-in for the Paper API (io.papermc.paper.registry.data.dialog.body.DialogBody).
package io.papermc.paper.registry.data.dialog.body;

import net.kyori.adventure.text.Component;
import standin.PaperDialogs;

public interface DialogBody {
    static PlainMessageDialogBody plainMessage(Component contents, int width) {
        return new PaperDialogs.PlainMessage(contents, width);
    }
}
