// Stand-in for the Bukkit API: an online player with a name and the permissions that it holds.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final String name;
    private final Set<String> permissions;
    private final List<String> messages = new ArrayList<>();

    public Player(String name, Set<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    /** Keeps the message and prints it as the player's chat line. */
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    /** Every message that the player has received, oldest first. */
    public List<String> getMessages() {
        return messages;
    }
}
