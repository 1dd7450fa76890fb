package peldarel.backpack;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Scanner;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

/**
 * Static settings that are valid once load has run. Fields keep their defaults until then.
 */
class Data {
	private static String BackpackColor;
	private static String BackpackName;
	private static String NotAllowedMessage;
	private static short BackpackDurability;
	private static int rows = 2;
	public static final int MAXROWS = 6;
	public static final int MINROWS = 1;
	private static LinkedList<String> bannedWorlds = new LinkedList<String>();
	private static Material material = Material.LEATHER;
	private static boolean dropBackpackContentOnDeath = true;

	static void load(FileConfiguration settings) throws Exception {
		try {
			BackpackColor = settings.getString("BackPackColor");
		} catch(Exception e) {
			e.printStackTrace();
			System.out.println("[BACKPACK] Remove the \"§\" character and try again.");
		}
		// Adds the section sign so the config can give just the code, e.g. "2" becomes "§2".
		if(BackpackColor != null && !BackpackColor.startsWith("§")) {
			BackpackColor = "§"+BackpackColor;
		}
		BackpackName = settings.getString("BackPackName");
		BackpackDurability = (short) settings.getInt("BackpackDurability");
		rows = settings.getInt("BackPackRows");
		NotAllowedMessage = settings.getString("NotAllowedMessage");
		// Without this key, the material keeps its previous value, which starts as LEATHER.
		if(settings.contains("BackPackMaterial")) {
			String s = settings.getString("BackPackMaterial");
			Material m = Material.matchMaterial(s);
			if(m == null) {
				try {
					int i = Integer.parseInt(s);
					m = Material.getMaterial(i);
				} catch(Exception e) {
					// Not a numeric material id
				}
			}
			if(m == null) {
				System.out.println("[BACKPACK] The material given under 'BackPackMaterial' in the config can't be indentified. Leather will be used as the backpack material.");
				setMaterial(Material.LEATHER);
			} else {
				setMaterial(m);
			}
		}
		
		if(BackpackColor == null) {
			BackpackColor = "§2";
		}
		if(BackpackName == null) {
			BackpackName = "Backpack";
		}
		// Clamps rows to 1..6, e.g. 9 becomes 6. A missing key reads as 0 and becomes 1.
		if(rows < MINROWS) {
			rows = MINROWS;
		} else if(rows > MAXROWS) {
			rows = MAXROWS;
		}
		
		setDropBackpackContentOnDeath(settings.getBoolean("DropBackpackContentOnDeath", true));
		
		// If the material does not keep the configured durability on a real stack, durability
		// falls back to 0.
		ItemStack testBackpack = new ItemStack(getMaterial(), 1, getBackpackDurability());
		boolean durabilityError = testBackpack.getDurability() != getBackpackDurability();
		if(durabilityError) BackpackDurability = 0;
	}
	
	static String getBackpackColor() {
		return BackpackColor;
	}
	static String getBackpackName() {
		return BackpackName;
	}
	static short getBackpackDurability() {
		return BackpackDurability;
	}
	public static int getRows() {
		return rows;
	}
	public static void setRows(int rows) {
		Data.rows = rows;
	}
	@SuppressWarnings("deprecation")
	public static boolean isWorldBanned(World w) {
		for(String s : bannedWorlds) {
			if(s.equalsIgnoreCase(w.getWorldFolder().getName())) {
				return true;
			}
		}
		return false;
	}
	public static void loadBannedWorlds(File f) throws Exception {
		// Each reload starts from an empty list. Every line of the file is one world folder name,
		// compared ignoring case.
		if(!bannedWorlds.isEmpty()) {
			bannedWorlds.clear();
		}
		if(f.isDirectory()) {
			f.delete();
		}
		if(!f.exists()) {
			f.createNewFile();
		}
		Scanner s = new Scanner(f);
		while(s.hasNextLine()) {
			bannedWorlds.add(s.nextLine());
		}
		s.close();
	}
	public static String getNotAllowedMessage() {
		return NotAllowedMessage;
	}
	public static void setNotAllowedMessage(String notAllowedMessage) {
		NotAllowedMessage = notAllowedMessage;
	}
	private static HashMap<String, String> worldToGroup = new HashMap<String, String>();
	private static LinkedList<String> worlds = new LinkedList<String>();
	public static void loadGroups(File directory) throws Exception {
		if(!worldToGroup.isEmpty()) {
			worldToGroup.clear();
		}
		if(!worlds.isEmpty()) {
			worlds.clear();
		}
		if(!directory.exists()) {
			directory.mkdir();
		}
		// Each file is a group named after the file name without its last extension, e.g.
		// "nether.txt" gives "nether". Each line names one world. If a world appears in several
		// files, the file read last sets its group.
		for(File f : directory.listFiles()) {
			if(f.isFile()) {
				String fileName = f.getName();
				String groupName;
				if(fileName.contains(".")) {
					int i = fileName.lastIndexOf(".");
					groupName = fileName.substring(0, i);
				} else {
					groupName = fileName;
				}
				Scanner s = new Scanner(f);
				while(s.hasNextLine()) {
					String world = s.nextLine();
					worldToGroup.put(world, groupName);
					worlds.add(world);
				}
				
				s.close();
			}
		}
	}
	@SuppressWarnings("deprecation")
	public static boolean isInGroup(World w) {
		for(String s : worlds) {
			if(w.getWorldFolder().getName().equalsIgnoreCase(s))
				return true;
		}
		return false;
	}
	@SuppressWarnings("deprecation")
	public static String getGroup(World w) {
		return worldToGroup.get(w.getWorldFolder().getName());
	}
	public static Iterable<String> getGroups() {
		// Returns one value per world, so a group name can repeat.
		return worldToGroup.values();
	}
	public static Material getMaterial() {
		return material;
	}
	public static void setMaterial(Material material) {
		Data.material = material;
	}
	public static boolean isDropBackpackContentOnDeath() {
		return dropBackpackContentOnDeath;
	}
	public static void setDropBackpackContentOnDeath(boolean dropBackpackContentOnDeath) {
		Data.dropBackpackContentOnDeath = dropBackpackContentOnDeath;
	}

}
