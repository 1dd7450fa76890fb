// Stand-in for the Bukkit API: a crafting grid, its result in slot 0 and the 3x3 grid in slots 1 to 9.
package org.bukkit.inventory;

public class CraftingInventory extends Inventory {
	public CraftingInventory(InventoryHolder player) {
		super(player, 10, "Crafting");
	}

	public ItemStack getResult() {
		return getItem(0);
	}
}
