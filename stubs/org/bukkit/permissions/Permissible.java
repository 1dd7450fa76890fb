// Stand-in for the Bukkit API: what holds permissions.
package org.bukkit.permissions;

public interface Permissible {
	boolean hasPermission(Permission permission);
}
