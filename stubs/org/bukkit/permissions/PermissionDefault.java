// Stand-in for the Bukkit API: who holds a permission that is not set for him.
package org.bukkit.permissions;

public enum PermissionDefault {
	TRUE, FALSE, OP
}
