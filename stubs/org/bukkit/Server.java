// Stand-in for the Bukkit server and its API, written from this plug-in's calls: one world, players and the console typed on standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final File folder;
	private final PrintStream out;
	private final World world = new World();
	private final Map<String, Player> players = new HashMap<>();
	private final CommandSender console = message -> print("console", message);
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private String pluginName;
	private Set<String> commands;
	private JavaPlugin plugin;

	/** The server's files go under folder; what anyone is sent goes to out. */
	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		// Each new server replaces the static one, whereas Bukkit's setServer refuses a second
		// server once one is set.
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		server.load();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			server.handle(line);
		}
	}

	/** Reads plugin.yml from the classpath, creates the class it names and enables it. */
	@SuppressWarnings("unchecked")
	public void load() throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		pluginName = (String) description.get("name");
		commands = ((Map<String, Object>) description.get("commands")).keySet();
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
		print("server", "Enabled " + pluginName);
	}

	public File getPluginFolder() {
		return new File(folder, "plugins/" + pluginName);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public World getWorld(String name) {
		// There is only one world here, so any name other than "world" gives null.
		return world.getName().equals(name) ? world : null;
	}

	public int broadcastMessage(String message) {
		print("broadcast", message);
		return players.size();
	}

	public void print(String recipient, String text) {
		out.println("[" + recipient + "] " + text);
	}

	/** One action a line, as the README lists them. */
	public void handle(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
			case "player":
				Location standing = location(words, 2);
				Player joined = players.computeIfAbsent(words[1], Player::new);
				joined.location = standing;
				joined.permissions = new HashSet<>(Arrays.asList(words).subList(5, words.length));
				break;
			case "chest":
				world.getBlockAt(location(words, 1)).setType(Material.CHEST);
				break;
			case "explode":
				world.getBlockAt(location(words, 1)).setType(Material.AIR);
				break;
			case "look":
				player(words[1]).target = location(words, 2);
				break;
			case "tick":
				for (int i = Integer.parseInt(words[1]); i > 0; i--) {
					scheduler.tick();
				}
				break;
			case "click":
				Block clicked = world.getBlockAt(location(words, 2));
				PlayerInteractEvent click = new PlayerInteractEvent(player(words[1]), Action.RIGHT_CLICK_BLOCK, clicked);
				pluginManager.callEvent(click);
				if (click.isCancelled() || clicked.getType() != Material.CHEST) {
					print("server", words[1] + " opens nothing");
					break;
				}
				print("server", words[1] + " opens the chest at " + clicked.getLocation());
				ItemStack[] slots = ((Chest) clicked.getState()).getInventory().getContents();
				for (int i = 0; i < slots.length; i++) {
					if (slots[i] != null) {
						print("server", "slot " + i + ": " + slots[i]);
					}
				}
				break;
			case "break":
				Block broken = world.getBlockAt(location(words, 2));
				BlockBreakEvent breaking = new BlockBreakEvent(broken, player(words[1]));
				pluginManager.callEvent(breaking);
				if (!breaking.isCancelled()) {
					broken.setType(Material.AIR);
				}
				print("server", words[1] + (breaking.isCancelled() ? " cannot break the block at " : " breaks the block at ") + broken.getLocation());
				break;
			default:
				command(words, line);
			}
		} catch (RuntimeException e) {
			print("server", "Cannot do '" + line + "': " + e);
		}
	}

	private void command(String[] words, String line) {
		CommandSender sender = words[0].equals("console") ? console : players.get(words[0]);
		if (sender == null || words.length < 2 || !words[1].startsWith("/")) {
			print("server", "Unknown action: " + line);
			return;
		}
		String label = words[1].substring(1);
		if (!commands.contains(label.toLowerCase())) {
			sender.sendMessage("Unknown command.");
			return;
		}
		try {
			// The returned boolean is ignored here, whereas Bukkit sends the command's usage from
			// plugin.yml when onCommand returns false.
			plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(words, 2, words.length));
		} catch (RuntimeException e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
		}
	}

	private Player player(String name) {
		Player player = players.get(name);
		if (player == null) {
			throw new IllegalArgumentException("no player " + name);
		}
		return player;
	}

	private Location location(String[] words, int from) {
		return new Location(world, Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
	}
}
