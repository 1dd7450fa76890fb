// Stand-in for the Bukkit API: a player's own 36 slots.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
	public PlayerInventory(InventoryHolder player) {
		super(player, 36, "Inventory");
	}

	public boolean containsAtLeast(ItemStack item, int amount) {
		for(ItemStack is : this)
			if(item.isSimilar(is))
				amount -= is.getAmount();
		return amount <= 0;
	}
}
