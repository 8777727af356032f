// Stand-in for the Bukkit API, written from this plug-in's calls.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK
}
