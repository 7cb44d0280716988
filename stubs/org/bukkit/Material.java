// Stand-in for the Bukkit API (org.bukkit.Material): the materials FoConvertors and the console use, with their stack sizes.
package org.bukkit;

public enum Material {
    AIR(0),
    STONE(64),
    COBBLESTONE(64),
    DIAMOND(64),
    IRON_INGOT(64),
    CHEST_MINECART(1),
    LAVA_BUCKET(1),
    GRAY_STAINED_GLASS_PANE(64),
    LIME_STAINED_GLASS_PANE(64),
    RED_STAINED_GLASS_PANE(64),
    LIME_DYE(64),
    RED_DYE(64),
    BARRIER(64),
    CRAFTING_TABLE(64),
    ARROW(64),
    PAPER(64),
    BOOK(64);

    private final int maxStackSize;

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }
}
