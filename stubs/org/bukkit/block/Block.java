// Stand-in for the Bukkit API, written from this plug-in's calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class Block {
	private final Location location;
	private Material type = Material.AIR;
	private Chest chest;

	public Block(Location location) {
		this.location = location;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
		chest = type == Material.CHEST ? new Chest(this) : null;
	}

	public Location getLocation() {
		return location;
	}

	public BlockState getState() {
		// Gives back one shared chest object, whereas Bukkit makes a new snapshot on each call.
		return chest != null ? chest : new BlockState(this);
	}
}
