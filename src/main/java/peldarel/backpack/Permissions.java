package peldarel.backpack;

import org.bukkit.permissions.Permissible;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

public enum Permissions
{
	/**
	 * Players with the CRAFT Permission will be able to craft the backpack from a recipe.
	 */
	CRAFT("backpack.craft", PermissionDefault.TRUE),

	/**
	 * Players with this permission will be able to open owned backpacks via the backpack-item created by this plugin.
	 */
	OPEN_VIA_ITEM("backpack.open.item", PermissionDefault.TRUE),

	/**
	 * Players with this permission will be able to open their own backpacks via the given command /backpack
	 */
	OPEN_COMMAND_OWN("backpack.open.command.own", PermissionDefault.OP),

	/**
	 * Players with this permission will be able to open other Players backpacks via the backpack-command /backpack <playername>
	 */
	OPEN_COMMAND_OTHER("backpack.open.command.other", PermissionDefault.OP),

	/**
	 * Players with this permission will be able to give themselve a backpack-item with the /giveBackpack command.
	 */
	GIVE_SELF("backpack.give.self", PermissionDefault.OP),

	/**
	 * Players with this permission will be able to give other player a backpack-item with the /giveBackpack <player1> [<player2>] ... [<playerN>] command.
	 */
	GIVE_OTHER("backpack.give.other", PermissionDefault.OP),

	/**
	 * Players with this permission will be able to reload the Backpack-plugin with the /reloadBackpack command.
	 */
	RELOAD("backpack.reload", PermissionDefault.OP),

	;

	private final Permission permission;

	/**
	 * Without a given default, the library default applies.
	 */
	Permissions(String permission)
	{
		this.permission = new Permission(permission);
	}

	Permissions(String permission, PermissionDefault pd)
	{
		this.permission = new Permission(permission, pd);
	}

	public Permission getPermission()
	{
		return permission;
	}

	public boolean hasPermission(Permissible p)
	{
		// A null permissible never has a permission.
		if(p == null)
			return false;

		// Passing the Permission object, not just its name, makes an unset node fall back to the
		// default given here.
		return p.hasPermission(getPermission());
	}

	public static Permission getSizePermission(int size)
	{
		// A size of 4 gives "backpack.size.4". FALSE means even operators lack it unless it is
		// granted explicitly, so operators don't all get the largest size.
		String name = "backpack.size." + size;
		return new Permission(name, PermissionDefault.FALSE);
	}
}
