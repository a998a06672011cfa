/* Stand-in for the Minecraft server's Bukkit API: settings read and written by dotted paths. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileConfiguration {
	
	/** Each dot in a path steps into a nested map. */
	protected Map<String, Object> root = new LinkedHashMap<>();
	
	/** The value as text, or null when the path is missing. */
	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}
	
	/** The value as text, or def when the path is missing. */
	public String getString(String path, String def) {
		String value = getString(path);
		return value == null ? def : value;
	}
	
	/** False when the path is missing or holds no boolean. */
	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}
	
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = section.get(keys[i]);
			if (!(child instanceof Map)) {
				child = new LinkedHashMap<String, Object>();
				section.put(keys[i], child);
			}
			section = (Map<String, Object>) child;
		}
		// A null value stays as a key in this stub, unlike Bukkit, which removes the key.
		section.put(keys[keys.length - 1], value);
	}
	
	public abstract void save(File file) throws IOException;
	
	private Object get(String path) {
		Object node = root;
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map)) {
				return null;
			}
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}
}
