// Stand-in for a server's command sender (the console, and the base of the stand-in player and dropped item): it keeps
// and prints what it is sent, colour codes stripped; an op holds every permission.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class StandinSender implements CommandSender {
    private final String name;
    private final boolean op;
    private final List<String> received = new ArrayList<>();

    public StandinSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    @Override
    public void sendMessage(String message) {
        String plain = ChatColor.stripColor(message);
        received.add(plain);
        System.out.println("[" + name + "] " + plain);
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * A non-op here lacks even permissions that default to true.
     */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    public List<String> received() {
        return received;
    }

    public String lastMessage() {
        return received.isEmpty() ? null : received.get(received.size() - 1);
    }
}
