/*
 * Handles the request command. A player with the request permission sends any text, which is
 * joined into a reason and, once the per-player cooldown allows it, delivered to every online
 * holder of the staff-member permission, line by line from a configured list, along with a
 * confirmation to the sender. It follows the same permission, cooldown and broadcast steps as the
 * report command but has no target, so every argument belongs to the reason. Its cooldown map
 * belongs to this executor, separate from the report map, and is timed by its own configuration
 * key.
 */
package dev.cytevik.simplestaffrequest.commands;

import dev.cytevik.simplestaffrequest.Main;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class RequestCommand implements CommandExecutor {

    public Main plugin;
    public RequestCommand(Main plugin) {
        this.plugin = plugin;
    }

    //Map request command cooldown
    Map<String, Long> requestCooldown = new HashMap<>();

    public boolean onCommand (CommandSender sender, Command cmd, String label, String[] args){
        FileConfiguration config = plugin.getConfig();

        //If the one that sends the command is the console
        if (!(sender instanceof Player)) {
            // Non-player senders get the console message and nothing else happens.
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.no-commands-on-console")));
            return true;
        } else {

            Player player = (Player) sender;

            //If the player has "ssr.request" permission
            if (player.hasPermission("ssr.request")) {

                // A single word is enough; with no arguments the usage message at the end is sent.
                if(args.length > 0) {

                    //If player got bypass cooldown permission
                    if(player.hasPermission("ssr.bypass.cooldown")) {

                        // The reason starts at index 0 here, unlike the report command; args
                        // "need", "help" give "need help " with a trailing space.
                        String reason = "";
                        for (int i = 0; i < args.length; i++) {
                            reason = reason + args[i] + " ";
                        }

                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.request-successfully")));

                        for (Player staff : Bukkit.getOnlinePlayers()) {

                            if (staff.hasPermission("ssr.staffmember")) {

                                // The list is read again for each staff member; %requester%
                                // becomes the sender's name and %reason% the joined text.
                                List<String> requestMessageList = config.getStringList("Messages.request-message-received");
                                for (int i = 0; i < requestMessageList.size(); i++) {
                                    String requestMessage = requestMessageList.get(i);
                                    requestMessage = requestMessage.replaceAll("%requester%", player.getName());
                                    requestMessage = requestMessage.replace("%reason%", reason);
                                    // '&' colour codes typed in the reason are translated along
                                    // with the configured ones, since translation runs after
                                    // substitution.
                                    staff.sendMessage(ChatColor.translateAlternateColorCodes('&', requestMessage));
                                }

                            }
                        }
                        // Bypass holders neither wait on a cooldown nor set one.
                        return true;
                    } else {

                        //If player command is on cooldown
                        if (requestCooldown.containsKey(player.getName()) && requestCooldown.get(player.getName()) > System.currentTimeMillis()) {
                            // Whole seconds rounded down, so 1 second or less left uses the
                            // singular message; 999 ms left shows "0".
                            long timeleft = (requestCooldown.get(player.getName()) - System.currentTimeMillis()) / 1000;
                            if (timeleft > 1) {
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.request-cooldown-plural").replaceAll("%cooldownleft%", Long.valueOf(timeleft).toString())));
                                return true;
                            } else {
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.request-cooldown-singular").replaceAll("%cooldownleft%", Long.valueOf(timeleft).toString())));
                                return true;
                            }
                        } else {

                            //Apply cooldown
                            int requestCooldownTime = (config.getInt("Config.request-cooldown-time")); // Get the number of seconds from the config
                            // The expiry is now plus the configured seconds times 1000, stored
                            // before the broadcast. The check above blocks only while the stored
                            // time is strictly later than now.
                            requestCooldown.put(player.getName(), System.currentTimeMillis() + (requestCooldownTime * 1000)); // Place the player and time into the cooldown map

                            String reason = "";
                            for (int i = 0; i < args.length; i++) {
                                reason = reason + args[i] + " ";
                            }

                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.request-successfully")));

                            for (Player staff : Bukkit.getOnlinePlayers()) {

                                if (staff.hasPermission("ssr.staffmember")) {

                                    List<String> requestMessageList = config.getStringList("Messages.request-message-received");
                                    for (int i = 0; i < requestMessageList.size(); i++) {
                                        String requestMessage = requestMessageList.get(i);
                                        requestMessage = requestMessage.replaceAll("%requester%", player.getName());
                                        requestMessage = requestMessage.replace("%reason%", reason);
                                        staff.sendMessage(ChatColor.translateAlternateColorCodes('&', requestMessage));
                                    }

                                }
                            }
                            return true;
                        }
                    }
                } else {
                    // Sent when the command has no arguments.
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.correct-request-usage")));
                    return true;
                }

            } else {
                // Sent when the request permission is missing, before the arguments are checked.
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.no-permission")));
                return true;
            }
        }
    }
}
