// Stand-in for the Bukkit API, written from this plug-in's calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Counts the server's ticks, 20 a second; tasks due on one tick run in the order they were scheduled. */
public class BukkitScheduler {
	private final List<BukkitTask> tasks = new ArrayList<>();
	private long tick;
	private int taskIds;

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		schedule(task, delay, 0);
		return ++taskIds;
	}

	BukkitTask schedule(Runnable task, long delay, long period) {
		BukkitTask scheduled = new BukkitTask(task, tick + Math.max(1, delay), period);
		tasks.add(scheduled);
		return scheduled;
	}

	public void tick() {
		tick++;
		for (BukkitTask scheduled : new ArrayList<>(tasks)) {
			if (scheduled.cancelled) {
				tasks.remove(scheduled);
			} else if (scheduled.next == tick) {
				if (scheduled.period > 0) {
					scheduled.next += scheduled.period;
				} else {
					tasks.remove(scheduled);
				}
				try {
					scheduled.task.run();
				} catch (RuntimeException e) {
					Bukkit.getServer().print("server", "A task failed: " + e);
				}
			}
		}
	}
}
