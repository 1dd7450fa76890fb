// Stand-in for the Bukkit API: the materials the shipped files and the tests name, with their legacy numeric ids.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), DIRT(3), DIAMOND(264), STRING(287), LEATHER(334);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public static Material matchMaterial(String name) {
		for(Material m : values())
			if(m.name().equals(name.trim().toUpperCase().replace(' ', '_')))
				return m;
		return null;
	}

	public static Material getMaterial(int id) {
		for(Material m : values())
			if(m.id == id)
				return m;
		return null;
	}
}
