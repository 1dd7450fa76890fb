// Stand-in Minecraft server console: runs the stand-in server in a server folder (its argument, default
// target/server) and reads its lines from standard input; README.md lists them.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Console {
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args.length > 0 ? args[0] : "target/server"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				if(!line.isBlank())
					run(server, line.trim());
			} catch(Exception e) {
				e.printStackTrace(System.out);
			}
		}
		server.stop();
	}

	/** One console line; public for the tests, which type lines into a running server. */
	public static void run(Server server, String line) throws Exception {
		String[] w = line.split(" +");
		if(line.startsWith("/")) {
			server.dispatch(server.console, line.substring(1));
			return;
		}
		if(w[0].equals("join")) {
			server.players.put(w[1], new Player(server, w[1], server.getWorld(w.length > 2 ? w[2] : "world")));
			return;
		}
		Player p = server.players.get(w[w.length > 1 && w[1].startsWith("/") ? 0 : 1]);
		if(p == null) {
			System.out.println("No such player online: " + line);
			return;
		}
		switch(w[0]) {
		case "op" -> p.op = true;
		case "perm" -> p.permissions.put(w[2], Boolean.parseBoolean(w[3]));
		// A right-click is always RIGHT_CLICK_AIR with the item in the named slot; Bukkit reports
		// the item in hand.
		case "use" -> server.callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getInventory().getItem(Integer.parseInt(w[2]))));
		case "put" -> p.open.setItem(Integer.parseInt(w[2]), new ItemStack(Material.valueOf(w[3]), w.length > 4 ? Integer.parseInt(w[4]) : 1, (short) 0));
		case "craft" -> {
			Material[] grid = new Material[9];
			for(int i = 0; i < 9; i++)
				grid[i] = Material.valueOf(w[i + 2]);
			server.craft(p, grid);
		}
		case "close" -> {
			if(p.open != null)
				server.callEvent(new InventoryCloseEvent(p, p.open));
			p.open = null;
		}
		case "goto" -> p.world = server.getWorld(w[2]);
		case "die" -> server.callEvent(new PlayerDeathEvent(p));
		case "show" -> {
			show(p.getName() + "'s inventory:", p.getInventory());
			if(p.open != null)
				show("open: " + p.open.getTitle() + ", " + p.open.getSize() + " slots:", p.open);
		}
		default -> server.dispatch(p, line.substring(line.indexOf('/') + 1));
		}
	}

	private static void show(String heading, Inventory inv) {
		System.out.println(heading);
		for(int i = 0; i < inv.getSize(); i++) {
			ItemStack is = inv.getItem(i);
			if(is != null)
				System.out.println("  " + i + ": " + is.getAmount() + " " + is.getType() + (is.getItemMeta().getDisplayName() == null ? "" : " \"" + is.getItemMeta().getDisplayName() + "\""));
		}
	}
}
