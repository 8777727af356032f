// Stand-in for the Bukkit API, written from this plug-in's calls.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

public class Enchantment {
	private static final Map<String, Enchantment> BY_NAME = new HashMap<>();
	static {
		// Only these five names resolve, and any other gives null, unlike Bukkit.
		for (String name : new String[] {"DAMAGE_ALL", "DURABILITY", "PROTECTION_ENVIRONMENTAL", "DIG_SPEED", "ARROW_DAMAGE"}) {
			BY_NAME.put(name, new Enchantment(name));
		}
	}
	private final String name;

	private Enchantment(String name) {
		this.name = name;
	}

	public static Enchantment getByName(String name) {
		return BY_NAME.get(name);
	}

	@Override
	public String toString() {
		return name;
	}
}
