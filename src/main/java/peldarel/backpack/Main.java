/*
 * Bukkit plugin entry point for a backpack feature. On enable it prepares the data folder, loads
 * config.yml over the bundled defaults and applies it through Data. It builds the recipe from
 * crafting.txt, loads banned worlds and groups, and registers one EventListener that shares the
 * inventorys configuration with this class. The commands /backpack, /giveBackpack and
 * /reloadBackpack check a Permissions entry before acting. Reloading simply reruns onEnable, and
 * the loaded flag keeps the listener and its configuration from being created a second time.
 */
package peldarel.backpack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin
{
	private EventListener el = null;
	private File file_inventorys = null;
	private File crafting = null;
	private File bannedWorlds = null;
	private FileConfiguration inventorys = null;
	private FileConfiguration def = null;
	/**
	 * Stays false only during the first onEnable. After that, reloads skip creating the inventorys
	 * configuration and the listener, so both keep the same in-memory object.
	 */
	private boolean loaded = false;

	public void onEnable()
	{
		if(!this.getDataFolder().exists())
			try
			{
				this.getDataFolder().mkdir();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				System.out.println("[BACKPACK] Could not create the Backpack folder in the plugins directory.");
			}

		// Must run before Data.load so that getConfig has its defaults attached and def is set for
		// the fallback below. If loadConfig failed, def may still be null here.
		this.loadConfig(); //load the config

		//setting the config
		try
		{
			Data.load(this.getConfig());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("[BACKPACK] Could not load the config. Backpack will try to load the default config.");

			//trying to load the default config, in case the config is borked
			try
			{
				Data.load(def);
			}
			catch(Exception e1)
			{
				e1.printStackTrace();
				System.out.println("[BACKPACK] Could not load the default config.");
			}
		}

		this.file_inventorys = new File(this.getDataFolder(), "inventorys.yml");

		// A directory occupying the file name would stop YAML loading and saving. File.delete only
		// removes it when it is empty.
		if(this.file_inventorys.isDirectory())
			this.file_inventorys.delete();
		Backpack.createItemStack();

		if(!this.loaded) //prevent multiple adding of the EventListener.
		{
			// On a reload this block is skipped, so backpack contents are not re-read from disk
			// and the in-memory data stays authoritative.
			this.inventorys = YamlConfiguration.loadConfiguration(file_inventorys); //the EventListener keeps writing into this one
			this.el = new EventListener(inventorys, this);
			this.getServer().getPluginManager().registerEvents(el, this);
		}

		//crafting recipe
		this.crafting = new File(this.getDataFolder(), "crafting.txt");
		// On first run the bundled crafting.txt is copied out and then read back. If the copy
		// fails, the recipe is read straight from the jar resource instead.
		if(!this.crafting.exists())
		{
			try
			{
				//create the crafting.txt file
				this.copy(this.getClassLoader().getResourceAsStream("crafting.txt"), this.crafting);
				Scanner s;
				try
				{
					s = new Scanner(this.crafting);
					Backpack.setRecipe(s, this.getServer());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				System.out.println("[BACKPACK] Error: Could not create the crafting.txt file.");
				try
				{
					//try to create the recipe via the resource instead
					Scanner s =  new Scanner(this.getClassLoader().getResourceAsStream("crafting.txt"));
					Backpack.setRecipe(s, this.getServer());
				}
				catch(Exception e1)
				{
					e1.printStackTrace();
					System.out.println("[BACKPACK] The backpack recipe could not be created.");
				}
			}
		}
		else
		{
			try
			{
				Scanner s = new Scanner(this.crafting);
				Backpack.setRecipe(s, this.getServer());
			}
			catch(Exception e1)
			{
				e1.printStackTrace();
			}
		}

		//banned worlds
		this.bannedWorlds = new File(this.getDataFolder(), "bannedWorlds.txt");
		try
		{
			Data.loadBannedWorlds(this.bannedWorlds);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("[BACKPACK] Could not load banned worlds for the backpack.");
		}

		//load the groups.
		try
		{
			File groups = new File(this.getDataFolder(), "groups");
			Data.loadGroups(groups);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("[BACKPACK] Could not load backpack groups.");
		}

		//on load finish
		if(!this.loaded)
		{
			this.loaded = true;
		}
	}

	/**
	 * /reloadBackpack, /backpack, /givebackpack
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		// Command names are compared case-insensitively. An unmatched name falls through to return
		// false, which lets Bukkit report the usage text.
		if(command.getName().equalsIgnoreCase("backpack"))
		{
			if(!(sender instanceof Player))
			{
				sender.sendMessage("You have to be a player to do that.");
				return true;
			}
			Player p = (Player)sender;
			if(args.length == 0)
			{
				if(!Permissions.OPEN_COMMAND_OWN.hasPermission(sender))
				{
					sender.sendMessage(ChatColor.RED + "You don't have enough rights to do that.");
					return true;
				}
				el.openInventory(p);
				return true;
			}
			else //other
			{
				if(!Permissions.OPEN_COMMAND_OTHER.hasPermission(sender))
				{
					sender.sendMessage(ChatColor.RED + "You don't have enough rights to do that.");
					return true;
				}

				// Only the first argument is used; any extra names are ignored.
				Player owner = getPlayer(args[0]);
				if(owner == null)
				{
					sender.sendMessage(ChatColor.RED + "The given player could not be found.");
					return true;
				}

				el.openInventory(p, owner);
				return true;
			}
		}
		else if(command.getName().equalsIgnoreCase("giveBackpack"))
		{
			if(args.length==0) //self
			{
				if(!(sender instanceof Player))
				{
					sender.sendMessage("You are not a player.");
					return true;
				}
				Player p = (Player)sender;
				if(!Permissions.GIVE_SELF.hasPermission(p))
				{
					p.sendMessage(ChatColor.RED + "You don't have enough rights to do that.");
					return true;
				}
				this.giveBackpack(p);
				return true;
			}
			else //other
			{
				if(!Permissions.GIVE_OTHER.hasPermission(sender))
				{
					sender.sendMessage(ChatColor.RED + "You don't have enough rights to do that.");
					return true;
				}

				StringBuilder sb = new StringBuilder();
				sb.append("A backpack has been given to the following Players: ");
				int given = 0;
				// Names that match no online player are skipped silently. For args "a", "zz", "b"
				// where only a and b are online, the sender gets "...: a, b". If nobody matched,
				// the header is still sent on its own.
				for(String arg : args)
				{
					Player p = this.getPlayer(arg);
					if(p == null)
						continue;
					else
					{
						if(given>0)
							sb.append(", ");
						sb.append(p.getName());
						given++;
						this.giveBackpack(p);
					}
				}
				sender.sendMessage(sb.toString());
				return true;
			}
		}
		else if(command.getName().equalsIgnoreCase("reloadBackpack"))
		{
			if(!Permissions.RELOAD.hasPermission(sender))
			{
				sender.sendMessage(ChatColor.RED + "You don't have enough rights to do that.");
				return true;
			}

			try
			{
				// Most failures inside onEnable are caught and printed there, so the success
				// message can appear even when part of the reload failed.
				this.onEnable();
				sender.sendMessage("[BACKPACK] Successfully reloaded.");
			}
			catch(Exception e)
			{
				e.printStackTrace();
				sender.sendMessage("[BACKPACK] An error occured while reloading the plugin.");
			}
			return true;
		}

		return false;
	}

	private void giveBackpack(Player p)
	{
		p.sendMessage(ChatColor.GREEN + "[BACKPACK] You were given a backpack.");
		p.getInventory().addItem(Backpack.getItemStack());
	}


	public void onDisable()
	{
		el.save();
	}

	void saveInventorys()
	{
		try
		{
			this.inventorys.save(this.file_inventorys);
			// A post-save check for the file on disk, since an error inside save may only surface
			// through the exception printed below.
			if(!this.file_inventorys.exists())
				System.out.println("[BACKPACK] FATAL ERROR: Could not save the inventorys.");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void loadConfig()
	{
		File configFile = new File(this.getDataFolder(), "config.yml");
		InputStream defConfigStream = this.getResource("defaultConfig.yml");
		if(!configFile.exists())
		{
			try
			{
				this.copy(defConfigStream, configFile);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		try
		{
			// Re-reads config.yml from disk, so edits take effect on /reloadBackpack rather than
			// relying on the cached copy.
			this.reloadConfig(); //read config.yml again on every enable
			this.def = this.loadConfigFromStream(this.getClassLoader().getResourceAsStream("defaultConfig.yml"));
			// Keys missing from the user's config.yml resolve to the values in the bundled
			// defaultConfig.yml.
			this.getConfig().setDefaults(def);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			this.getLogger().warning("ERROR: Default config could not be loaded");
		}
	}

	/**
	 * Streams the resource into the file in 1024-byte chunks. The loop stops when read returns 0
	 * or -1. The input stream is not closed here.
	 */
	private void copy(InputStream is, File f) throws Exception
	{
		byte[] buffer = new byte[1024];
		OutputStream out = new FileOutputStream(f);
		int readBytes;
		while ((readBytes = is.read(buffer)) > 0)
			out.write(buffer, 0, readBytes);
		out.close();
	}

	/**
	 * Collects the whole stream into a byte list, then decodes it with the platform default
	 * charset, because YamlConfiguration is filled from a String.
	 */
	private YamlConfiguration loadConfigFromStream(InputStream is) throws Exception
	{
		YamlConfiguration c = new YamlConfiguration();
		byte[] buffer = new byte[1024];
		int readBytes;
		LinkedList<Byte> b = new LinkedList<Byte>();
		while ((readBytes = is.read(buffer)) > 0)
		{
			for(int i = 0; i<readBytes ; ++i)
				b.add(buffer[i]);
		}

		byte[] val = new byte[b.size()];
		int index = 0;
		for(byte x : b)
			val[index++] = x;

		String a = new String(val);
		c.loadFromString(a);

		return c;
	}

	public static int getBackpackSize(Player p)
	{
		// Counts down from MAXROWS so the largest granted backpack.size.N wins. For example, a
		// player holding size.3 and size.5 gets 5. Each permission is built with default FALSE, so
		// only explicitly granted sizes count; with none granted the configured row count from
		// Data is used.
		for(int size = Data.MAXROWS; size>=Data.MINROWS ; --size)
			if(p.hasPermission(Permissions.getSizePermission(size)))
				return size;
		return Data.getRows();
	}

	/**
	 * Three passes over online players, each case-insensitive: login name, then display name, then
	 * custom name. An exact login name therefore takes priority over another player whose display
	 * name happens to match.
	 */
	public static Player getPlayer(String s)
	{
		for(Player p : Bukkit.getServer().getOnlinePlayers())
			if(p.getName().equalsIgnoreCase(s))
				return p;

		for(Player p : Bukkit.getServer().getOnlinePlayers())
			if(p.getDisplayName() != null && p.getDisplayName().equalsIgnoreCase(s))
				return p;

		for(Player p : Bukkit.getServer().getOnlinePlayers())
			if(p.getCustomName() != null && p.getCustomName().equalsIgnoreCase(s))
				return p;

		return null;
	}
}
