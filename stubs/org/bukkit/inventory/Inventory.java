// Stand-in for the Bukkit API: an inventory of slots, empty ones null; a stack holds 64 at most.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class Inventory implements Iterable<ItemStack> {
	private final InventoryHolder holder;
	private final String title;
	private final ItemStack[] slots;

	public Inventory(InventoryHolder holder, int size, String title) {
		this.holder = holder;
		this.title = title;
		slots = new ItemStack[size];
	}

	public int getSize() {
		return slots.length;
	}

	public String getTitle() {
		return title;
	}

	public InventoryHolder getHolder() {
		return holder;
	}

	public ItemStack getItem(int slot) {
		return slots[slot];
	}

	public void setItem(int slot, ItemStack is) {
		slots[slot] = is;
	}

	public ItemStack[] getContents() {
		return slots.clone();
	}

	public void setContents(ItemStack[] items) {
		clear();
		System.arraycopy(items, 0, slots, 0, items.length);
	}

	/** Fills similar stacks first, then empty slots; returns what did not fit, by its index in items. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for(int i = 0; i < items.length; i++) {
			ItemStack is = new ItemStack(items[i]);
			for(int s = 0; s < slots.length && is.getAmount() > 0; s++) {
				if(slots[s] != null && slots[s].isSimilar(is)) {
					int n = Math.min(is.getAmount(), 64 - slots[s].getAmount());
					slots[s].setAmount(slots[s].getAmount() + n);
					is.setAmount(is.getAmount() - n);
				}
			}
			for(int s = 0; s < slots.length && is.getAmount() > 0; s++) {
				if(slots[s] == null) {
					slots[s] = new ItemStack(is);
					is.setAmount(0);
				}
			}
			if(is.getAmount() > 0)
				left.put(i, is);
		}
		return left;
	}

	public void clear() {
		Arrays.fill(slots, null);
	}

	/** Removes every stack equal to is. */
	public void remove(ItemStack is) {
		for(int s = 0; s < slots.length; s++)
			if(is.equals(slots[s]))
				slots[s] = null;
	}

	public Iterator<ItemStack> iterator() {
		return Arrays.asList(slots).iterator();
	}
}
