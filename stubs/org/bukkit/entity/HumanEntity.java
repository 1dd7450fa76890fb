// Stand-in for the Bukkit API: a human, who holds permissions.
package org.bukkit.entity;

import org.bukkit.permissions.Permissible;

public interface HumanEntity extends Permissible {
}
