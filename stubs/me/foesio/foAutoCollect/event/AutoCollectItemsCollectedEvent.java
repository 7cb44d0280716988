// Stand-in for FoAutoCollect's AutoCollectItemsCollectedEvent (another plug-in, served by no registry): fired after it put
// items straight into a player's inventory; only getPlayer, which FoConvertors calls.
package me.foesio.foAutoCollect.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class AutoCollectItemsCollectedEvent extends Event {
    private final Player player;

    public AutoCollectItemsCollectedEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
