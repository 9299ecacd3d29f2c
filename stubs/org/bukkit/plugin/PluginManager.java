/*
 * Stand-in for the server API: loads, enables and disables the plugin, and hands each event to
 * every handler whose parameter type it is an instance of, by priority, then in registration order.
 */
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private record Handler(Plugin plugin, Listener listener, Method method, EventPriority priority) {
	}

	private final Server server;
	private final List<Handler> handlers = new ArrayList<>();

	public PluginManager(Server server) {
		this.server = server;
	}

	/**
	 * Creates the main class that plugin.yml on the classpath names, with its data folder under
	 * pluginsFolder, and registers the commands plugin.yml declares.
	 */
	public Plugin loadPlugin(File pluginsFolder) throws ReflectiveOperationException {
		YamlConfiguration description = YamlConfiguration.loadConfiguration(new InputStreamReader(
				getClass().getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
		plugin.init(description.getString("name"), new File(pluginsFolder, description.getString("name")));
		ConfigurationSection commands = description.getConfigurationSection("commands");
		if (commands != null) {
			for (String name : commands.getKeys(false)) {
				server.registerCommand(new PluginCommand(name));
			}
		}
		return plugin;
	}

	public void enablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(true);
	}

	/** Calls onDisable, then drops the plugin's handlers and tasks. */
	public void disablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(false);
		handlers.removeIf(handler -> handler.plugin() == plugin);
		server.getScheduler().cancelTasks(plugin);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation != null && method.getParameterCount() == 1) {
				handlers.add(new Handler(plugin, listener, method, annotation.priority()));
			}
		}
	}

	/** The listeners with handlers registered for the plugin, each once. */
	public List<Listener> getListeners(Plugin plugin) {
		return handlers.stream().filter(handler -> handler.plugin() == plugin).map(Handler::listener).distinct().toList();
	}

	/** A handler that throws is reported, as the server does, and the others still run. */
	public void callEvent(Event event) {
		List<Handler> ordered = new ArrayList<>(handlers);
		ordered.sort(Comparator.comparing(Handler::priority));
		for (Handler handler : ordered) {
			if (handler.method().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method().invoke(handler.listener(), event);
				} catch (InvocationTargetException e) {
					System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin().getName());
					e.getCause().printStackTrace();
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
