// Stand-in for the Bukkit API: a plug-in's main class, given its server and data folder by the host.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private File dataFolder;
	private FileConfiguration config;

	/** Called by the host before onEnable. */
	public void init(Server server, File dataFolder) {
		this.server = server;
		this.dataFolder = dataFolder;
	}

	public Server getServer() {
		return server;
	}

	/** plugins/NAME/ in the server folder */
	public File getDataFolder() {
		return dataFolder;
	}

	/** config.yml, read at the first call and kept. */
	public FileConfiguration getConfig() {
		if(config == null)
			reloadConfig();
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
	}

	public ClassLoader getClassLoader() {
		return getClass().getClassLoader();
	}

	public InputStream getResource(String name) {
		return getClassLoader().getResourceAsStream(name);
	}

	public Logger getLogger() {
		return Logger.getLogger(getClass().getName());
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
