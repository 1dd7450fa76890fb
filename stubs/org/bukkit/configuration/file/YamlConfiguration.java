// Stand-in for the Bukkit API: a configuration read and written as YAML by SnakeYAML. An item stack is
// written as a map marked "==: ItemStack", an ItemStack[] as a list of them, and both are read back so.
package org.bukkit.configuration.file;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Nested maps without "==" stay plain maps when read, unlike Bukkit, which turns them into
 * configuration sections.
 */
public class YamlConfiguration extends FileConfiguration {
	/** An empty configuration where the file is missing. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration c = new YamlConfiguration();
		try {
			if(file.isFile())
				c.loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch(Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	public void loadFromString(String contents) {
		Map<?, ?> m = new Yaml().load(contents);
		if(m != null)
			for(Map.Entry<?, ?> e : m.entrySet())
				map.put(String.valueOf(e.getKey()), read(e.getValue()));
	}

	protected String saveToString() {
		Map<String, Object> m = new LinkedHashMap<>();
		for(Map.Entry<String, Object> e : map.entrySet())
			m.put(e.getKey(), write(e.getValue()));
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(m);
	}

	private static Object write(Object value) {
		if(value instanceof ItemStack[])
			value = Arrays.asList((ItemStack[]) value);
		if(value instanceof List) {
			List<Object> l = new ArrayList<>();
			for(Object o : (List<?>) value)
				l.add(write(o));
			return l;
		}
		if(!(value instanceof ItemStack))
			return value;
		ItemStack is = (ItemStack) value;
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("==", "ItemStack");
		m.put("type", is.getType().name());
		m.put("amount", is.getAmount());
		m.put("damage", (int) is.getDurability());
		// Only the display name of the item meta is kept, as a top-level name key, unlike Bukkit,
		// which writes the whole meta under the key meta.
		if(is.getItemMeta().getDisplayName() != null)
			m.put("name", is.getItemMeta().getDisplayName());
		return m;
	}

	private static Object read(Object value) {
		if(value instanceof List) {
			ArrayList<Object> l = new ArrayList<>();
			for(Object o : (List<?>) value)
				l.add(read(o));
			return l;
		}
		if(!(value instanceof Map) || !((Map<?, ?>) value).containsKey("=="))
			return value;
		Map<?, ?> m = (Map<?, ?>) value;
		ItemStack is = new ItemStack(Material.valueOf((String) m.get("type")), (Integer) m.get("amount"), ((Integer) m.get("damage")).shortValue());
		if(m.get("name") != null) {
			ItemMeta meta = is.getItemMeta();
			meta.setDisplayName((String) m.get("name"));
			is.setItemMeta(meta);
		}
		return is;
	}
}
