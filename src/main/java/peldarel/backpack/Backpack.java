package peldarel.backpack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Scanner;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Holds the single backpack item and its crafting recipe in static state. createItemStack must run
 * before setRecipe or isBackpack, because the stack is null until then.
 */
class Backpack {
	private static ItemStack BackpackItemStack;
	private static ItemMeta BackpackItemMeta;
	
	private static Recipe lastRecipe;
	
	protected static void createItemStack() {
		BackpackItemStack = new ItemStack(Data.getMaterial());
		BackpackItemMeta = BackpackItemStack.getItemMeta();
		BackpackItemMeta.setDisplayName(Data.getBackpackColor() + Data.getBackpackName());
		BackpackItemStack.setItemMeta(BackpackItemMeta);
		BackpackItemStack.setDurability(Data.getBackpackDurability());
	}
	
	static ItemStack getItemStack() {
		return BackpackItemStack;
	}
	
	@SuppressWarnings("deprecation")
	static void setRecipe(Scanner scanner, Server server) {
		String allChars = "";
		ShapedRecipe backpackRecipe = new ShapedRecipe(new ItemStack(BackpackItemStack));
		ArrayList<String> lines = new ArrayList<String>();
		while(scanner.hasNextLine()) {
			lines.add(scanner.nextLine());
		}
		scanner.close();
		
		String[] data = lines.toArray(new String[0]);
		
		// Lines before the first line without '=' define ingredients, such as "L = LEATHER". The
		// remaining lines form the shape, such as "LLL". If the first line already lacks '=', or
		// every line has one, the index stays 0.
		int craftingIndex = 0;
		for(int i = 0; i < data.length; i++) { 
			String line = data[i];
			if(!line.contains("=")) {
				craftingIndex = i;
				break;
			}
		}
		lines = new ArrayList<String>();
		
		// If craftingIndex is still '0', no crafting form has been found.
		if(craftingIndex == 0) {
			System.out.println("[BACKPACK] Recipe could not be created.");
			return;
		}
		
		// Get crafting line lines and creating ShapedRecipe
		for(int i = craftingIndex; i < data.length; i++) {
			String s = data[i];
			lines.add(s);
			allChars += s;
		}
		backpackRecipe.shape(lines.toArray(new String[0]));
		
		// Set ingredients
		for(int i = 0; i < craftingIndex; i++) {
			String line = data[i];
			String[] buf = line.split("=");
			String letter = buf[0].trim();
			String material = buf[1].trim();
			Material m = Material.matchMaterial(material);
			if(m == null) {
				try {
					// A material given as a plain number falls back to a numeric id lookup.
					m = Material.getMaterial(Integer.parseInt(material));
				} catch(Exception e) {
					System.out.println("[BACKPACK] Material \"" + material + "\" could not be found.");
				}
			}
			if(m == null) {
				System.out.println("[BACKPACK] Recipe could not be created.");
				return;
			}
			
			// Only the first character of the letter is used.
			char c = letter.toCharArray()[0];
			if(letter.length() != 1) {
				System.out.println("[BACKPACK] WARNING: You should only use one character instead of multiple ones. \"" + c + "\" will be used instead of \"" + letter + "\".");
			}
			// Letters that do not appear in the shape only produce a warning and are not set.
			if(allChars.contains(c + "")) { // If materials actually contain this character
				backpackRecipe.setIngredient(c, m);
			} else {
				System.out.println("[BACKPACK] WARNING: " + c + "(" + m.toString() + ") is unused.");
			}
		}
		
		/*
		 * Here comes the deleting of the old recipe.
		 * This code DELETES every recipe whose result equals the current backpack ItemStack, and the last added recipe
		 */
		if(lastRecipe != null) {
			// Nothing is removed on the first call. On later calls, recipes producing the current
			// backpack and the previously added recipe are removed before the new one is added.
			Iterator<Recipe> it = server.recipeIterator();
			while(it.hasNext()) {
				Recipe r = it.next();
				if(r.getResult().equals(Backpack.getItemStack()) || r.equals(lastRecipe))
					it.remove();
			}
		}
		
		lastRecipe = backpackRecipe;
		server.addRecipe(backpackRecipe);
	}
	
	/**
	 * Checks if an ItemStack is similar to the backpack ItemStack
	 * @param is the ItemStack to check
	 * @return true if is is a backpack | false if not
	 */
	public static boolean isBackpack(ItemStack is) {
		// isSimilar ignores stack size, so a stack of several backpacks still counts.
		return getItemStack().isSimilar(is);
	}
}
