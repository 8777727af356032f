// Stand-in for the Bukkit API, written from this plug-in's calls.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest extends BlockState {
	private final Inventory inventory = new Inventory(27);

	public Chest(Block block) {
		super(block);
	}

	public Inventory getInventory() {
		return inventory;
	}
}
