// Stand-in for the Bukkit API (org.bukkit.event.EventException): what an EventExecutor may throw.
package org.bukkit.event;

public class EventException extends Exception {
    public EventException(Throwable cause) {
        super(cause);
    }
}
