/*
 * Wraps one backpack Inventory with a chainable setter, and builds empty backpack inventories of
 * nine slots per row, owned by the player and titled with the backpack name.
 */
package peldarel.backpack;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

class BackpackHandler {
	private Inventory inv;
	
	public Inventory getInventory() {
			return inv;
	}
	
	public BackpackHandler setInventory(Inventory inv) {
		this.inv = inv;
		return this;
	}
	
	public static Inventory getCleanBackpack(Player p, int rows){
		return p.getServer().createInventory(p, 9 * rows, Data.getBackpackName());
	}

}
