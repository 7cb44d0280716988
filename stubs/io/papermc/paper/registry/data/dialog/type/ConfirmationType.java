// Stand-in for the Paper API (io.papermc.paper.registry.data.dialog.type.ConfirmationType): a yes and a no button.
package io.papermc.paper.registry.data.dialog.type;

public interface ConfirmationType extends DialogType {
}
