/*
 * Handles the report command for in-game players. It checks the report permission, the argument
 * count, that the named target is online and is not the sender, and then a per-player cooldown. On
 * success it confirms to the reporter and sends every online holder of the staff-member permission
 * a multi-line message taken from the configuration. Every reply text comes from a message key
 * read from the configuration on each call, and every branch returns true. The cooldown map lives
 * in this executor instance, so expiry times carry over between calls; cooldown-bypass holders
 * skip both the check and the recording of an expiry.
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

public class ReportCommand implements CommandExecutor {

    /**
     * Held only to reach the plugin configuration, which getConfig fetches afresh at the start of
     * every command run.
     */
    public Main plugin;
    public ReportCommand(Main plugin) {
        this.plugin = plugin;
    }

    //Map report command cooldown
    Map<String, Long> reportCooldown = new HashMap<>();

    public boolean onCommand (CommandSender sender, Command cmd, String label, String[] args){

        FileConfiguration config = plugin.getConfig();

        // Non-player senders stop here with the console message, because everything below needs a
        // Player for permission checks, the name and the cooldown key.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.no-commands-on-console")));
            return true;
        } else {

            Player player = (Player) sender;

            //If player has "ssr.report" permission
            if (player.hasPermission("ssr.report")){

                //If player send report command with arguments
                if (args.length > 0) {

                    // Only online players can be returned, so an offline or unknown name ends in
                    // the no-online reply further down.
                    Player target = Bukkit.getServer().getPlayer(args[0]);

                    //If a matching online player was found
                    if(target != null) {

                        //If the given name matches the found player's name exactly
                        if(args[0].equalsIgnoreCase(target.getName())){

                            //If player didn't specify any reason
                            if(args.length == 1) {
                                // Reached when only the target name was typed. This check runs
                                // before the self-report test, so typing one's own name with no
                                // reason gets this message rather than the self-report one.
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.report-few-arguments")));
                                return true;
                            } else {

                                // If player that send report its the same as the reported one
                                if(args[0].equalsIgnoreCase(player.getName())){
                                    // The comparison ignores case, so one's own name typed in any
                                    // case is refused.
                                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.no-report-yourself")));
                                    return true;
                                } else {

                                    // If player got bypass cooldown permission
                                    if(player.hasPermission("ssr.bypass.cooldown")) {

                                        // The reason is every argument after the target name, each
                                        // followed by one space; args "Steve", "fly", "hack" give
                                        // "fly hack " with the trailing space kept.
                                        String reason = "";
                                        for (int i = 1; i < args.length; i++) {
                                            reason = reason + args[i] + " ";
                                        }

                                        // The confirmation goes to the reporter before any staff
                                        // member is notified, and it is sent even when no staff
                                        // member is online.
                                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.report-successfully")));

                                        for (Player staff : Bukkit.getOnlinePlayers()) {

                                            // Only holders of this permission receive the report,
                                            // and that includes the reporter or the target if they
                                            // hold it.
                                            if (staff.hasPermission("ssr.staffmember")) {

                                                // Each configured line becomes one chat message, so
                                                // an empty list notifies nobody even with staff
                                                // online.
                                                List<String> reportMessageList = config.getStringList("Messages.report-message-received");
                                                for (int i = 0; i < reportMessageList.size(); i++) {
                                                    String reportMessage = reportMessageList.get(i);
                                                    // %reporter% and %reported% become the two players'
                                                    // current names and %reason% the joined text, each
                                                    // replaced wherever it occurs in the line.
                                                    reportMessage = reportMessage.replaceAll("%reporter%", player.getName());
                                                    reportMessage = reportMessage.replaceAll("%reported%", target.getName());
                                                    reportMessage = reportMessage.replace("%reason%", reason);
                                                    // Colour codes are translated after substitution, so
                                                    // '&' codes typed inside the reason are turned into
                                                    // colours as well.
                                                    staff.sendMessage(ChatColor.translateAlternateColorCodes('&', reportMessage));
                                                }
                                            }
                                        }
                                        return true;

                                    } else {

                                        //If player command is on cooldown
                                        if (reportCooldown.containsKey(player.getName()) && reportCooldown.get(player.getName()) > System.currentTimeMillis()) {
                                            // Remaining time is in whole seconds, rounded down.
                                            // With 2,900 ms left it gives 2 and the plural
                                            // message; 1,900 ms gives 1 and 400 ms gives 0, and
                                            // both of those use the singular message.
                                            long timeleft = (reportCooldown.get(player.getName()) - System.currentTimeMillis()) / 1000;
                                            if (timeleft > 1) {
                                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.report-cooldown-plural").replaceAll("%cooldownleft%", Long.valueOf(timeleft).toString())));
                                                return true;
                                            } else {
                                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.report-cooldown-singular").replaceAll("%cooldownleft%", Long.valueOf(timeleft).toString())));
                                                return true;
                                            }
                                        } else {

                                            //Apply cooldown
                                            int reportCooldownTime = (config.getInt("Config.report-cooldown-time")); // Get the number of seconds from the config
                                            // The expiry is now plus the configured seconds times
                                            // 1000, written before the staff messages go out. With
                                            // 30, a report at time T blocks that name until T +
                                            // 30,000 ms. The check above blocks only while the
                                            // stored time is strictly later than now, so a
                                            // configured 0 gives no wait on any later millisecond.
                                            reportCooldown.put(player.getName(), System.currentTimeMillis() + (reportCooldownTime * 1000)); // Place the player and time into the cooldown map

                                            // Same reason building and staff broadcast as the
                                            // bypass path above.
                                            String reason = "";
                                            for (int i = 1; i < args.length; i++) {
                                                reason = reason + args[i] + " ";
                                            }

                                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.report-successfully")));

                                            for (Player staff : Bukkit.getOnlinePlayers()) {

                                                if (staff.hasPermission("ssr.staffmember")) {

                                                    List<String> reportMessageList = config.getStringList("Messages.report-message-received");
                                                    for (int i = 0; i < reportMessageList.size(); i++) {
                                                        String reportMessage = reportMessageList.get(i);
                                                        reportMessage = reportMessage.replaceAll("%reporter%", player.getName());
                                                        reportMessage = reportMessage.replaceAll("%reported%", target.getName());
                                                        reportMessage = reportMessage.replace("%reason%", reason);
                                                        staff.sendMessage(ChatColor.translateAlternateColorCodes('&', reportMessage));
                                                    }

                                                }
                                            }
                                            return true;
                                        }
                                    }
                                }
                            }
                        } else {
                            // Reached when a player was found but their name differs from args[0],
                            // as when only part of a name was typed. The typed text, not the found
                            // name, fills %target%.
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.no-online").replaceAll("%target%", args[0])));
                            return true;
                        }
                    } else {
                        // No online player was found for args[0].
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.no-online").replace("%target%", args[0])));
                        return true;
                    }

                } else {
                    // The command was given with no arguments at all.
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.correct-report-usage")));
                    return true;
                }

            } else {
                // The report permission is checked before anything about the arguments.
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("Messages.no-permission")));
                return true;
            }
        }
    }
}
