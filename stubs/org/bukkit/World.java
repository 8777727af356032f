// Stand-in for the Bukkit API, written from this plug-in's calls.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
	private final Map<String, Block> blocks = new HashMap<>();

	public String getName() {
		// The name is fixed here, unlike Bukkit, where each world has its own name.
		return "world";
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + " " + y + " " + z, key -> new Block(new Location(this, x, y, z)));
	}

	public Block getBlockAt(Location location) {
		return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
	}

	public void playEffect(Location location, Effect effect, int data) {
		Bukkit.getServer().print("world", "effect " + effect + " " + data + " at " + location);
	}
}
