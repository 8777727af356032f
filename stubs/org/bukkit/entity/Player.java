// Stand-in for the Bukkit API, written from this plug-in's calls.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	public Location location, target;
	public Set<String> permissions = new HashSet<>();

	public Player(String name) {
		this.name = name;
	}

	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().print(name, message);
	}

	/** The block looked at when it lies within max blocks of where the player stands, else air. */
	public Block getTargetBlock(HashSet<Byte> transparent, int max) {
		if (target != null) {
			int x = target.getBlockX() - location.getBlockX(), y = target.getBlockY() - location.getBlockY(), z = target.getBlockZ() - location.getBlockZ();
			if (x * x + y * y + z * z <= max * max) {
				return target.getWorld().getBlockAt(target);
			}
		}
		return new Block(location);
	}
}
