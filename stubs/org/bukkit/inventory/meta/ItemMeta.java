// Stand-in for the Bukkit API, written from this plug-in's calls.
package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class ItemMeta {
	private String name;
	private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();

	public String getDisplayName() {
		return name;
	}

	public void setDisplayName(String name) {
		this.name = name;
	}

	public Map<Enchantment, Integer> getEnchants() {
		return enchants;
	}

	public void addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
		// Stores any level, while Bukkit without the flag refuses levels past the maximum.
		enchants.put(enchantment, level);
	}
}
