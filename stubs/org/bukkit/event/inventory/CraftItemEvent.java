// Stand-in for the Bukkit API: a player takes the result out of a crafting grid.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;

public class CraftItemEvent extends Event {
	private final HumanEntity who;
	private final Recipe recipe;
	private final CraftingInventory inventory;

	public CraftItemEvent(HumanEntity who, Recipe recipe, CraftingInventory inventory) {
		this.who = who;
		this.recipe = recipe;
		this.inventory = inventory;
	}

	public HumanEntity getWhoClicked() {
		return who;
	}

	public Recipe getRecipe() {
		return recipe;
	}

	/**
	 * This stub always reports RESULT, whereas Bukkit's CraftItemEvent reports the type of the
	 * slot actually clicked.
	 */
	public InventoryType.SlotType getSlotType() {
		return InventoryType.SlotType.RESULT;
	}

	public void setCurrentItem(ItemStack is) {
		inventory.setItem(0, is);
	}
}
