/* Stand-in for the Minecraft server's Bukkit API: runs tasks on the main thread some ticks later. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	
	private static class Task {
		final JavaPlugin plugin;
		final Runnable runnable;
		final long due;
		
		Task(JavaPlugin plugin, Runnable runnable, long due) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.due = due;
		}
	}
	
	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;
	private int lastId;
	
	/** The task runs in the tick that comes delay ticks after this one. */
	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		// Does not check the plugin is enabled, unlike Bukkit, which throws.
		tasks.add(new Task(plugin, task, currentTick + delay));
		return ++lastId;
	}
	
	/** One tick of the server's main loop, 20 a second: runs the tasks that are due, in the order they came. */
	public void tick() {
		currentTick++;
		for (Task task : new ArrayList<>(tasks)) {
			if (task.due <= currentTick) {
				tasks.remove(task);
				try {
					task.runnable.run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void cancelTasks(JavaPlugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}
}
