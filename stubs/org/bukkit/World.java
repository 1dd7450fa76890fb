// Stand-in for the Bukkit API: a world, known by its folder in the server folder.
package org.bukkit;

import java.io.File;

import org.bukkit.inventory.ItemStack;

public class World {
	private final File folder;

	World(File folder) {
		this.folder = folder;
	}

	public File getWorldFolder() {
		return folder;
	}

	public void dropItem(Location location, ItemStack is) {
		System.out.println("dropped " + is.getAmount() + " " + is.getType() + " in " + folder.getName());
	}

	public void dropItemNaturally(Location location, ItemStack is) {
		dropItem(location, is);
	}
}
