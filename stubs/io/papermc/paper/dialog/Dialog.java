// Stand-in for the Paper API (io.papermc.paper.dialog.Dialog): a dialog built through its registry builder.
package io.papermc.paper.dialog;

import java.util.function.Consumer;

import io.papermc.paper.registry.RegistryBuilderFactory;
import io.papermc.paper.registry.data.dialog.DialogRegistryEntry;
import net.kyori.adventure.dialog.DialogLike;
import standin.PaperDialogs;

public interface Dialog extends DialogLike {
    static Dialog create(Consumer<RegistryBuilderFactory<Dialog, ? extends DialogRegistryEntry.Builder>> value) {
        return PaperDialogs.create(value);
    }
}
