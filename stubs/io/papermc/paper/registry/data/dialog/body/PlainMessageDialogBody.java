// Stand-in for the Paper API (io.papermc.paper.registry.data.dialog.body.PlainMessageDialogBody).
package io.papermc.paper.registry.data.dialog.body;

public interface PlainMessageDialogBody extends DialogBody {
}
