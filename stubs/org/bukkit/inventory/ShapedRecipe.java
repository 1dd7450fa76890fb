// Stand-in for the Bukkit API: a recipe of one to three shape rows, whose letters stand for materials.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

public class ShapedRecipe implements Recipe {
	private final ItemStack result;
	private String[] shape;
	private final Map<Character, Material> ingredients = new HashMap<>();

	public ShapedRecipe(ItemStack result) {
		this.result = result;
	}

	public ShapedRecipe shape(String... shape) {
		this.shape = shape;
		return this;
	}

	public ShapedRecipe setIngredient(char key, Material material) {
		ingredients.put(key, material);
		return this;
	}

	public String[] getShape() {
		return shape;
	}

	public Map<Character, Material> getIngredientMap() {
		return ingredients;
	}

	public ItemStack getResult() {
		return result;
	}
}
