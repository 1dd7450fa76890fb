// Stand-in for the Bukkit API: an item's display name.
package org.bukkit.inventory.meta;

import java.util.Objects;

public class ItemMeta {
	private String displayName;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public ItemMeta clone() {
		ItemMeta meta = new ItemMeta();
		meta.displayName = displayName;
		return meta;
	}

	public boolean equals(Object o) {
		// Only the display name is compared here, unlike Bukkit, which also compares lore and
		// enchantments.
		return o instanceof ItemMeta && Objects.equals(displayName, ((ItemMeta) o).displayName);
	}
}
