// Stand-in for a Minecraft server (Bukkit's Server): loads the plug-in that plugin.yml names, keeps players,
// worlds and recipes, routes commands to the plug-in and events to its listeners, and crafts.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server implements PluginManager {
	private record Handler(EventPriority priority, Listener listener, Method method) {
	}

	private final File folder;
	final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, World> worlds = new HashMap<>();
	private final List<Recipe> recipes = new ArrayList<>();
	private final List<Handler> handlers = new ArrayList<>();
	private final Map<String, Map<String, Object>> commands;
	private final JavaPlugin plugin;

	final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println(message.replaceAll("§.", ""));
		}

		public boolean hasPermission(Permission permission) {
			return true;
		}
	};

	/** Loads the plug-in that plugin.yml on the class path names, with plugins/NAME/ in folder as its data folder, and enables it. */
	@SuppressWarnings("unchecked")
	public Server(File folder) throws Exception {
		this.folder = folder;
		Bukkit.server = this;
		Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		commands = (Map<String, Map<String, Object>>) description.get("commands");
		File dataFolder = new File(folder, "plugins/" + description.get("name"));
		dataFolder.getParentFile().mkdirs();
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, dataFolder);
		plugin.onEnable();
	}

	public Inventory createInventory(InventoryHolder holder, int size, String title) {
		return new Inventory(holder, size, title);
	}

	public Iterator<Recipe> recipeIterator() {
		return recipes.iterator();
	}

	public boolean addRecipe(Recipe recipe) {
		return recipes.add(recipe);
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for(Method m : listener.getClass().getMethods()) {
			EventHandler h = m.getAnnotation(EventHandler.class);
			if(h != null)
				handlers.add(new Handler(h.priority(), listener, m));
		}
		handlers.sort(Comparator.comparing(Handler::priority));
	}

	/** Calls each handler of the event's type, in priority order. */
	<T extends Event> T callEvent(T event) throws Exception {
		for(Handler h : handlers)
			if(h.method.getParameterTypes()[0].isInstance(event))
				h.method.invoke(h.listener, event);
		return event;
	}

	World getWorld(String name) {
		return worlds.computeIfAbsent(name, n -> new World(new File(folder, n)));
	}

	/** line: COMMAND [ARGS], to the plug-in that declares the command; its usage where onCommand returns false. */
	void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		for(Map.Entry<String, Map<String, Object>> c : commands.entrySet())
			if(c.getKey().equalsIgnoreCase(words[0])) {
				if(!plugin.onCommand(sender, new Command(c.getKey()), words[0], Arrays.copyOfRange(words, 1, words.length)))
					sender.sendMessage(String.valueOf(c.getValue().get("usage")));
				return;
			}
		sender.sendMessage("Unknown command.");
	}

	/** The player lays the grid, row by row, and takes the result of a shaped recipe that matches it. */
	void craft(Player p, Material[] grid) throws Exception {
		CraftingInventory inv = new CraftingInventory(p);
		for(int i = 0; i < 9; i++)
			if(grid[i] != Material.AIR)
				inv.setItem(i + 1, new ItemStack(grid[i]));
		Recipe recipe = null;
		for(Recipe r : recipes)
			if(r instanceof ShapedRecipe && matches((ShapedRecipe) r, grid))
				recipe = r;
		if(recipe == null)
			return;
		inv.setItem(0, new ItemStack(recipe.getResult()));
		callEvent(new PrepareItemCraftEvent(inv));
		if(inv.getResult() == null || callEvent(new CraftItemEvent(p, recipe, inv)).isCancelled())
			return;
		p.getInventory().addItem(inv.getResult());
	}

	/** The shape is laid from the grid's top-left corner; a letter without an ingredient is an empty slot. */
	private static boolean matches(ShapedRecipe r, Material[] grid) {
		String[] shape = r.getShape();
		for(int i = 0; i < 9; i++) {
			String row = i / 3 < shape.length ? shape[i / 3] : "";
			char c = i % 3 < row.length() ? row.charAt(i % 3) : ' ';
			if(r.getIngredientMap().getOrDefault(c, Material.AIR) != grid[i])
				return false;
		}
		return true;
	}

	public void stop() {
		plugin.onDisable();
	}
}
