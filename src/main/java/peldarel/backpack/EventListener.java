/*
 * Keeps one in-memory backpack inventory per storage path (player UUID, plus a world group when
 * one applies). It loads each inventory lazily from the shared configuration on first open or on
 * death. Open, close and save() write contents back into that configuration, then call
 * main.saveInventorys() to persist it. The crafting handlers strip or cancel the backpack result
 * for players without craft permission. Death can spill backpack contents when the config enables
 * it.
 */
package peldarel.backpack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

@SuppressWarnings("deprecation")
public class EventListener implements Listener {
	private FileConfiguration inventorys;
	/**
	 * Cache keyed by getPath(); entries are added only by loadBackpack.
	 */
	private Map<String, BackpackHandler> backpacks = new HashMap<String, BackpackHandler>();
	private ItemHandler ih;
	private Main main;

	public EventListener(FileConfiguration inventorys, Main main) {
		this.main = main;
		this.inventorys = inventorys;
		ih = new ItemHandler(inventorys);
	}

	/**
	 * Saves the backpack when its inventory is closed
	 */
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onCloseInventory(InventoryCloseEvent event) {
		if (!(event.getPlayer() instanceof Player)) {
			return;
		}
		Player p = (Player) event.getPlayer();

		// Cheap filters run first: the size must equal nine times the player's row count and the
		// title must contain the backpack name; only then is the cache consulted.
		if (event.getInventory().getSize() != (9 * Main.getBackpackSize(p))) {
			return;
		}
		if (!event.getInventory().getTitle().contains(Data.getBackpackName())) {
			return;
		}
		if (!backpacks.containsKey(getPath(p))) {
			return;
		}
		ih.saveItemStackArray(this.getPath(p), backpacks.get(this.getPath(p)).getInventory().getContents());
		main.saveInventorys();
	}

	/**
	 * Opens the Backpack
	 */
	@EventHandler(priority=EventPriority.HIGH)
	public void onPlayerUse(PlayerInteractEvent event) {
		if(event.getItem() == null) {
			return;
		}
		if (event.getAction() != Action.RIGHT_CLICK_AIR
				&& event.getAction() != Action.RIGHT_CLICK_BLOCK) {
			return;
		}

		if (!Backpack.isBackpack(event.getItem())) {
			return;
		}

		Player p = event.getPlayer();

		if (!Permissions.OPEN_VIA_ITEM.hasPermission(p)) {
			p.sendMessage(ChatColor.RED + "You are not allowed to open the backpack.");
			return;
		}

		// openInventory loads the cache entry before its banned-world check, so the get below
		// never returns null, and saving at once persists a fresh load or a converted name-keyed
		// save.
		openInventory(p);
		ih.saveItemStackArray(this.getPath(p), backpacks.get(this.getPath(p)).getInventory().getContents());
		main.saveInventorys();
		event.setCancelled(true);
	}
	
	void openInventory(Player p) {
		openInventory(p, p);
	}
	
	void openInventory(Player viewer, Player owner) {
		// Loading happens even when the world is banned, so the cache entry exists for callers
		// afterwards.
		if(!backpacks.containsKey(getPath(owner))) {
			loadBackpack(owner);
		}
		if(Data.isWorldBanned(owner.getWorld())) {
			viewer.sendMessage(ChatColor.RED + Data.getNotAllowedMessage());
			return;
		}
		viewer.openInventory(backpacks.get(getPath(owner)).getInventory());
	}
	
	private void loadBackpack(Player p) {
		Inventory inv = BackpackHandler.getCleanBackpack(p, Main.getBackpackSize(p));
		
		// An empty array stays when no save exists, so setContents yields an empty backpack.
		ItemStack[] content = new ItemStack[0];
		
		String path = getPath(p);
		if (inventorys.contains(path)) {
			content = ih.loadItemStackArray(path);
		} else if (inventorys.contains(p.getName()) && !inventorys.contains(p.getUniqueId().toString())) {
			// Converts old saves to UUID saving system
			content = ih.loadItemStackArray(p.getName());
			inventorys.set(p.getName(), null);
		}

		// Too many entries for the backpack: drop trailing empty slots
		if (content.length > inv.getSize()) {
			ArrayList<ItemStack> al = new ArrayList<ItemStack>(content.length);
			boolean stopDeletingNull = false;
			for (int i = (content.length - 1); i >= 0; i--) {
				if (content[i] != null) {
					stopDeletingNull = true;
				}
				if (content[i] != null || stopDeletingNull) {
					al.add(content[i]);
				}
			}
			content = new ItemStack[al.size()];
			// Reverses the collected list back into original slot order.
			for (int i = 0; i < content.length; i++) {
				content[i] = al.get(content.length - i - 1);
			}
		}

		// Still too many entries: drop all empty slots
		if (content.length > inv.getSize()) {
			ArrayList<ItemStack> al = new ArrayList<ItemStack>(content.length);
			for (ItemStack is : content) {
				if (is != null) {
					al.add(is);
				}
			}
			content = al.toArray(new ItemStack[0]);
		}

		if(content.length > inv.getSize()) { // If list still has too much items (more than the backpack could actually hold)
			p.sendMessage("There were more item in your backpack that possible. If items could not fit into your inventory they have been dropped in front of you.");
			// addItem returns leftovers keyed by index; they go to the player's inventory, and
			// what still fails to fit is dropped at the player's location.
			HashMap<Integer, ItemStack> tooMuch = inv.addItem(content);
			tooMuch = p.getInventory().addItem(tooMuch.values().toArray(new ItemStack[0]));
			for(ItemStack is : tooMuch.values()) {
				p.getWorld().dropItem(p.getLocation(), is);
			}
		} else {
			inv.setContents(content);
		}

		backpacks.put(path, new BackpackHandler().setInventory(inv));
	}
	
	void save() {
		for (String path : backpacks.keySet()) {
			ih.saveItemStackArray(path, backpacks.get(path).getInventory().getContents());
		}
		main.saveInventorys();
	}

	/**
	 * For example, a player in a grouped world gets "<uuid> <group>", so each world group keeps
	 * its own backpack.
	 */
	private String getPath(Player p) {
		String path = p.getUniqueId().toString();
		if (Data.isInGroup(p.getWorld())) {
			path += " " + Data.getGroup(p.getWorld());
		}
		return path;
	}

	/**
	 * Denies the crafting of the backpack if the player is not allowed to
	 */
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onItemCraft(CraftItemEvent event) {
		HumanEntity e = event.getWhoClicked();

		// Exact equals against the recipe result, unlike the similarity checks elsewhere.
		if (!Backpack.getItemStack().equals(event.getRecipe().getResult())) {
			return;
		}
		if (Permissions.CRAFT.hasPermission(e)) {
			return;
		}

		// Clears the result slot as well as cancelling.
		if (event.getSlotType().equals(InventoryType.SlotType.RESULT)) {
			event.setCurrentItem(new ItemStack(Material.AIR));
		}
		event.setCancelled(true);
	}

	/**
	 * Removes the backpack from the crafting inventory if the player is not allowed to craft a backpack
	 */
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onPreItemCraft(PrepareItemCraftEvent event) {
		ItemStack result = event.getInventory().getResult();
		
		// isSimilar ignores stack amount, so any backpack stack counts.
		if (result == null || !result.isSimilar(Backpack.getItemStack())) {
			return;
		}
		if (event.getInventory().getHolder() instanceof Player) {
			Player p = (Player)event.getInventory().getHolder();
			if (!Permissions.CRAFT.hasPermission(p)) {
				cancleCraft(event);
			}
			return;
		}
		// Non-player holders always lose the result.
		cancleCraft(event);
	}
	
	public void cancleCraft(PrepareItemCraftEvent c) {
		c.getInventory().remove(Backpack.getItemStack());
	}

	/**
	 * Drops the backpack's contents on the player's death if the player carries a backpack.
	 * @param e the death event
	 */
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent e) {
		if(!Data.isDropBackpackContentOnDeath()) {
			return;
		}
		Player p = e.getEntity();
		// containsAtLeast with 1 means any backpack item in the inventory triggers the drop.
		if(p.getInventory().containsAtLeast(Backpack.getItemStack(), 1)) {
			String path = this.getPath(p);
			if(!backpacks.containsKey(path)) {
				loadBackpack(p);
			}
			BackpackHandler bh = backpacks.get(path);
			for(ItemStack is : bh.getInventory()) {
				if(is != null)
					p.getWorld().dropItemNaturally(p.getLocation(), is);
			}
			// Clearing after dropping prevents the items from existing both on the ground and in
			// the backpack; the cleared state is persisted on the next close or save.
			bh.getInventory().clear();
		}
	}
}
