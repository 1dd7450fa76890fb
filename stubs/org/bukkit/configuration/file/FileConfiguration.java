// Stand-in for the Bukkit API: a configuration of top-level keys; a missing key is looked up in the defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keys are looked up whole, with no dotted paths or nested sections, unlike Bukkit, where "a.b"
 * reaches key b inside section a.
 */
public abstract class FileConfiguration {
	protected final Map<String, Object> map = new LinkedHashMap<>();
	private FileConfiguration defaults;

	public Object get(String path) {
		Object value = map.get(path);
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path, boolean def) {
		Object value = get(path);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	/** A null value removes the key. */
	public void set(String path, Object value) {
		if(value == null)
			map.remove(path);
		else
			map.put(path, value);
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
	}

	public abstract void loadFromString(String contents);

	protected abstract String saveToString();
}
