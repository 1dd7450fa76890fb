/*
 * Stores and reads item arrays in the shared FileConfiguration under a path key. Saving hands the
 * array to the configuration as is. Loading expects the stored value back as a list and copies it
 * into a new array.
 */
package peldarel.backpack;

import java.util.ArrayList;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

class ItemHandler {
	private FileConfiguration inventorys;
	
	ItemHandler(FileConfiguration inventorys) {
		this.inventorys = inventorys;
	}
	
	void saveItemStackArray(String path, ItemStack[] is) {
		inventorys.set(path, is);
	}
	
	@SuppressWarnings("unchecked")
	ItemStack[] loadItemStackArray(String path) {
		ArrayList<ItemStack> is_arraylist = (ArrayList<ItemStack>) inventorys.get(path);
		ItemStack[] is = new ItemStack[is_arraylist.size()];
		for(int i = 0; i < is_arraylist.size(); i++) {
			is[i] = is_arraylist.get(i);
		}
		return is;
	}

}
