// Stand-in for the Bukkit API, written from this plug-in's calls.
package org.bukkit.inventory;

import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final int id, amount;
	private short durability;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(int id, int amount) {
		this.id = id;
		this.amount = amount;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	public ItemMeta getItemMeta() {
		return meta;
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta;
	}

	@Override
	public String toString() {
		// Prints the id, amount, name, durability and enchantments, not Bukkit's ItemStack{...}
		// form.
		return id + " x" + amount + " '" + meta.getDisplayName() + "' durability " + durability + " enchantments " + meta.getEnchants();
	}
}
