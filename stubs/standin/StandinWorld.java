// Stand-in for a server's world (org.bukkit.World) and the items dropped in it (org.bukkit.entity.Item): it keeps and
// prints each drop.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public final class StandinWorld implements World {
    private final List<ItemStack> drops = new ArrayList<>();

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        // A server offsets a natural drop randomly and spawns an item entity; this only records a
        // copy and returns an item that is not in the world.
        drops.add(item.clone());
        System.out.println("[world] dropped " + Console.describe(item) + " at " + location);
        return new DroppedItem(this, item);
    }

    public List<ItemStack> drops() {
        return drops;
    }

    static final class DroppedItem extends StandinSender implements Item {
        private final UUID id = UUID.randomUUID();
        private final World world;
        private final ItemStack stack;

        DroppedItem(World world, ItemStack stack) {
            super("Item", false);
            this.world = world;
            this.stack = stack.clone();
        }

        @Override
        public UUID getUniqueId() {
            return id;
        }

        @Override
        public World getWorld() {
            return world;
        }

        @Override
        public Location getLocation() {
            return new Location(world, 0, 64, 0);
        }

        @Override
        public ItemStack getItemStack() {
            return stack;
        }
    }
}
