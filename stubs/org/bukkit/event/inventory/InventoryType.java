// Stand-in for the Bukkit API: kinds of inventory slots.
package org.bukkit.event.inventory;

public class InventoryType {
	public enum SlotType {
		RESULT
	}
}
