// Stand-in for the Bukkit API: a permission node and its default.
package org.bukkit.permissions;

public class Permission {
	private final String name;
	private final PermissionDefault def;

	public Permission(String name) {
		this(name, PermissionDefault.OP);
	}

	public Permission(String name, PermissionDefault def) {
		this.name = name;
		this.def = def;
	}

	public String getName() {
		return name;
	}

	public PermissionDefault getDefault() {
		return def;
	}
}
