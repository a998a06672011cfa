/* Stand-in for the Minecraft server's Bukkit API: hands each event to the listeners' @EventHandler methods. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	
	private final Map<JavaPlugin, List<Listener>> listeners = new LinkedHashMap<>();
	
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.computeIfAbsent(plugin, key -> new ArrayList<>()).add(listener);
	}
	
	/** Calls every @EventHandler method whose one parameter takes this event. */
	public void callEvent(Object event) {
		for (List<Listener> list : new ArrayList<>(listeners.values())) {
			for (Listener listener : list) {
				for (Method method : listener.getClass().getMethods()) {
					// Ignores EventHandler priority, unlike Bukkit, which calls handlers from
					// LOWEST to MONITOR.
					if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
							&& method.getParameterTypes()[0].isInstance(event)) {
						try {
							method.invoke(listener, event);
						} catch (InvocationTargetException e) {
							e.getCause().printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/** Calls onDisable, then drops the plug-in's listeners and its waiting tasks. */
	public void disablePlugin(JavaPlugin plugin) {
		plugin.onDisable();
		listeners.remove(plugin);
		Bukkit.getScheduler().cancelTasks(plugin);
	}
}
