// Stand-in for the Bukkit API: an online player, with his inventory, the inventory he has open and his permissions.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

public class Player implements HumanEntity, CommandSender, InventoryHolder {
	private final Server server;
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory(this);
	public final Map<String, Boolean> permissions = new HashMap<>();
	public boolean op;
	public World world;
	public Inventory open;

	public Player(Server server, String name, World world) {
		this.server = server;
		this.name = name;
		this.world = world;
	}

	public Server getServer() {
		return server;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public String getCustomName() {
		return null;
	}

	/** The same for the same name, as an offline-mode server gives it. */
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public World getWorld() {
		return world;
	}

	public Location getLocation() {
		return new Location();
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public void openInventory(Inventory inventory) {
		open = inventory;
	}

	/** Printed as the player's client shows it, without colour codes. */
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message.replaceAll("§.", ""));
	}

	/** The value set for him, else the permission's default. */
	public boolean hasPermission(Permission permission) {
		Boolean set = permissions.get(permission.getName());
		if(set != null)
			return set;
		return permission.getDefault() == PermissionDefault.TRUE || permission.getDefault() == PermissionDefault.OP && op;
	}
}
