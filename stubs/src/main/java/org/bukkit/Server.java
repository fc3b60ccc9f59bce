// Stand-in for the Bukkit API: the server's online players, nothing more.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class Server {

    private final List<Player> onlinePlayers = new ArrayList<>();

    /** The online player of that exact name in any case, else the closest in length whose name starts with it. */
    public Player getPlayer(String name) {
        Player found = null;
        for (Player player : onlinePlayers) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
            if (player.getName().regionMatches(true, 0, name, 0, name.length())
                    && (found == null || player.getName().length() < found.getName().length())) {
                found = player;
            }
        }
        return found;
    }

    /** The live list: the host adds the players that join. */
    public List<Player> getOnlinePlayers() {
        return onlinePlayers;
    }
}
