// Stand-in for the Paper API (io.papermc.paper.dialog.DialogResponseView): what the player entered, by input key.
package io.papermc.paper.dialog;

public interface DialogResponseView {
    String getText(String key);
}
