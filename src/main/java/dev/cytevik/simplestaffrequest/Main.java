package dev.cytevik.simplestaffrequest;

import dev.cytevik.simplestaffrequest.commands.ReportCommand;
import dev.cytevik.simplestaffrequest.commands.RequestCommand;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in that the server creates from plugin.yml. On enable it saves the default config and
 * hands the request and report commands to their executors.
 */
public class Main extends JavaPlugin {

    @Override
    public void onEnable() {
        saveDefaultConfig();
        getCommand("request").setExecutor(new RequestCommand(this));
        getCommand("report").setExecutor(new ReportCommand(this));
    }
}
