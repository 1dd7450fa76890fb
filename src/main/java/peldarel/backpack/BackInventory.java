/*
 * Holds one Bukkit inventory as a backpack; the player overload makes an empty 18-slot one owned
 * by that player and titled by Data.
 */
package peldarel.backpack;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

class BackInventory {

	private Inventory inv;

	Inventory getInventory() {
		return this.inv;
	}

	BackInventory setInventory(Inventory inv) {
		this.inv = inv;
		return this;
	}

	BackInventory setInventory(Player p) {
		this.setInventory(p.getServer().createInventory(p, 18,
				Data.getBackpackName()));
		return this;
	}
	/**
	 * Returns a new empty backpack and stores it nowhere.
	 */
	static Inventory getCleanBackpack(Player player){
		return player.getServer().createInventory(player, 18,
				Data.getBackpackName());
	}
}
