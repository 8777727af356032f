// Stand-in for the Bukkit API, written from this plug-in's calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

public class BlockState {
	private final Block block;

	public BlockState(Block block) {
		this.block = block;
	}

	public World getWorld() {
		return block.getLocation().getWorld();
	}

	public Location getLocation() {
		return block.getLocation();
	}
}
