// Stand-in for a Bukkit server (not a real one): loads plugins/*.jar by their plugin.yml, registers a stand-in Vault
// economy, runs console lines from standard input and a scheduler of 20 ticks a second, and prints what players receive.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class StandInServer implements Server {
	/** The console, or a player: keeps and prints each message it receives. */
	public static class Sender implements CommandSender {
		public final List<String> received = new ArrayList<>();
		final String name;
		boolean op;

		Sender(String name, boolean op) {
			this.name = name;
			this.op = op;
		}

		public void sendMessage(String message) {
			received.add(message);
			System.out.println(name == null ? message : "[" + name + "] " + message);
		}

		/**
		 * Any permission is granted exactly when the sender is op; Bukkit instead checks the named
		 * permission node.
		 */
		public boolean hasPermission(String permission) {
			return op;
		}
	}

	public static class StandInPlayer extends Sender implements Player {
		World world;

		StandInPlayer(String name) {
			super(name, false);
		}

		public String getName() {
			return name;
		}

		public World getWorld() {
			return world;
		}
	}

	public final Sender console = new Sender(null, true);
	private final Map<String, StandInPlayer> players = new HashMap<>();
	private final List<StandInPlayer> online = new ArrayList<>();
	private final Map<String, Double> balances = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<BukkitRunnable, long[]> tasks = new LinkedHashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private long ticks;

	public StandInServer() {
		Bukkit.setServer(this);
		// The stand-in Vault economy: a balance is what `money` set for that name, else 0.
		servicesManager.register(Economy.class, name -> balances.getOrDefault(name.toLowerCase(), 0.0));
	}

	/** Creates and enables the plug-in whose plugin.yml and classes the loader holds. */
	public void load(ClassLoader loader) throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this, description);
		plugins.add(plugin);
		plugin.onEnable();
	}

	/** Runs one console line; false for stop. */
	public boolean run(String line) {
		String[] words = line.trim().split(" +", 3);
		switch (words[0]) {
			case "" -> { }
			case "stop" -> {
				plugins.forEach(JavaPlugin::onDisable);
				return false;
			}
			case "join" -> {
				StandInPlayer player = player(words[1]);
				String world = words.length > 2 ? words[2] : "world";
				player.world = () -> world;
				if (!online.contains(player)) {
					online.add(player);
					pluginManager.callEvent(new PlayerJoinEvent());
				}
			}
			case "quit" -> online.remove(player(words[1]));
			case "op" -> player(words[1]).op = true;
			case "money" -> balances.put(words[1].toLowerCase(), Double.parseDouble(words[2]));
			case "as" -> {
				Player player = getPlayer(words[1]);
				if (player == null) {
					console.sendMessage(words[1] + " is not online");
				} else {
					dispatch(player, words[2]);
				}
			}
			default -> dispatch(console, line);
		}
		return true;
	}

	/** The sender types a command line, with or without its leading slash. */
	private void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().replaceFirst("^/", "").split(" ");
		for (JavaPlugin plugin : plugins) {
			Command command = plugin.getCommand(words[0]);
			if (command != null) {
				command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command: " + words[0]);
	}

	/** One tick of the scheduler: runs each task that is due; a task's exception is printed, as a server logs it. */
	public void tick() {
		ticks++;
		for (BukkitRunnable task : new ArrayList<>(tasks.keySet())) {
			long[] nextAndPeriod = tasks.get(task);
			if (task.isCancelled()) {
				tasks.remove(task);
			} else if (nextAndPeriod[0] <= ticks) {
				try {
					task.run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				nextAndPeriod[0] += nextAndPeriod[1];
				if (nextAndPeriod[1] == 0) {
					tasks.remove(task);
				}
			}
		}
	}

	public void schedule(BukkitRunnable task, long delay, long period) {
		tasks.put(task, new long[] {ticks + Math.max(1, delay), period});
	}

	private StandInPlayer player(String name) {
		return players.computeIfAbsent(name.toLowerCase(), key -> new StandInPlayer(name));
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return Collections.unmodifiableList(online);
	}

	public Player getPlayer(String name) {
		// Only an exact name, ignoring case, matches here; Bukkit's getPlayer also matches a
		// player by the start of the name.
		return online.stream().filter(player -> player.name.equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	/**
	 * Fixed at 20 here; a Bukkit server reports its configured player limit.
	 */
	public int getMaxPlayers() {
		return 20;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/** Runs in the server's folder: the plug-ins are in plugins/, the console lines come from standard input. */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		StandInServer server = new StandInServer();
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
		}
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null; ) {
					lines.add(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		System.out.println("Stand-in server running. Lines: join <player> [world], quit <player>, op <player>, "
				+ "as <player> <command>, money <player> <amount>, stop; any other line is a console command.");
		while (true) {
			for (String line; (line = lines.poll()) != null; ) {
				try {
					if (!server.run(line)) {
						return;
					}
				} catch (RuntimeException e) {
					System.out.println("Cannot run '" + line + "': " + e);
				}
			}
			server.tick();
			Thread.sleep(50);
		}
	}
}
