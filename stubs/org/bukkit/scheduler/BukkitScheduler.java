/*
 * Stand-in for the server API: tasks run when the server ticks, on the ticking thread, the
 * asynchronous ones too. A task queued during a tick runs at the next one.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private static final class Task {
		private final Plugin plugin;
		private final Runnable runnable;
		private final long period;
		private long due;

		private Task(Plugin plugin, Runnable runnable, long due, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.due = due;
			this.period = period;
		}
	}

	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;

	public void runTask(Plugin plugin, Runnable task) {
		tasks.add(new Task(plugin, task, currentTick + 1, 0));
	}

	public void runTaskAsynchronously(Plugin plugin, Runnable task) {
		runTask(plugin, task);
	}

	/** First after delay ticks (at the next tick for 0), then every period ticks. */
	public void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(plugin, task, currentTick + Math.max(delay, 1), Math.max(period, 1)));
	}

	public void cancelTasks(Plugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}

	public void tick() {
		currentTick++;
		for (Task task : new ArrayList<>(tasks)) {
			if (task.due > currentTick || !tasks.contains(task)) {
				continue;
			}
			if (task.period > 0) {
				task.due += task.period;
			} else {
				tasks.remove(task);
			}
			try {
				task.runnable.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
