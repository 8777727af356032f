// Stand-in for the Bukkit API, written from this plug-in's calls.
package org.bukkit;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}
}
