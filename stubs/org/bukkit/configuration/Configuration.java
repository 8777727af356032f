// Stand-in for the Bukkit API, written from this plug-in's calls.
package org.bukkit.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Values and defaults by dotted path; a section is a view of one nested map of each. */
public class Configuration {
	private final Map<String, Object> values, defaults;
	private boolean copyDefaults;

	private Configuration(Map<String, Object> values, Map<String, Object> defaults) {
		this.values = values;
		this.defaults = defaults;
	}

	public static Configuration load(File file) {
		Object yaml = null;
		if (file.exists()) {
			try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				yaml = new Yaml().load(reader);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return new Configuration(keysAsText(yaml), new LinkedHashMap<>());
	}

	/** YAML reads a key written 0: as a number; paths name it "0". */
	private static Map<String, Object> keysAsText(Object yaml) {
		Map<String, Object> map = new LinkedHashMap<>();
		if (yaml instanceof Map) {
			((Map<?, ?>) yaml).forEach((key, value) -> map.put(String.valueOf(key), value instanceof Map ? keysAsText(value) : value));
		}
		return map;
	}

	public void save(File file) {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(copyDefaults ? merge(defaults, values) : values, writer);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> merge(Map<String, Object> under, Map<String, Object> over) {
		Map<String, Object> map = new LinkedHashMap<>(under);
		over.forEach((key, value) -> map.put(key, map.get(key) instanceof Map && value instanceof Map ? merge((Map<String, Object>) map.get(key), (Map<String, Object>) value) : value));
		return map;
	}

	public Configuration options() {
		return this;
	}

	public void copyDefaults(boolean copy) {
		copyDefaults = copy;
	}

	public void addDefault(String path, Object value) {
		put(defaults, path, value);
	}

	public void set(String path, Object value) {
		put(values, path, value);
	}

	@SuppressWarnings("unchecked")
	private static void put(Map<String, Object> map, String path, Object value) {
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(map.get(keys[i]) instanceof Map)) {
				map.put(keys[i], new LinkedHashMap<String, Object>());
			}
			map = (Map<String, Object>) map.get(keys[i]);
		}
		map.put(keys[keys.length - 1], value);
	}

	private static Object find(Map<String, Object> map, String path) {
		Object found = map;
		for (String key : path.split("\\.")) {
			found = found instanceof Map ? ((Map<?, ?>) found).get(key) : null;
		}
		return found;
	}

	private Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		Object value = get(path);
		if (value instanceof List) {
			((List<?>) value).forEach(item -> list.add(String.valueOf(item)));
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public Configuration getConfigurationSection(String path) {
		Object value = find(values, path), fallback = find(defaults, path);
		if (!(value instanceof Map) && !(fallback instanceof Map)) {
			return null;
		}
		return new Configuration(value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>(),
				fallback instanceof Map ? (Map<String, Object>) fallback : new LinkedHashMap<>());
	}

	public Set<String> getKeys(boolean deep) {
		// The deep flag is ignored here, so only top-level keys come back, whereas Bukkit with
		// deep true also lists nested paths such as "a.b". Default keys are always included here,
		// while Bukkit adds them only when copyDefaults is on.
		Set<String> keys = new LinkedHashSet<>(defaults.keySet());
		keys.addAll(values.keySet());
		return keys;
	}
}
