/*
 * Runs the plug-in end to end: each test gets a fresh temporary folder and a server that writes
 * into an in-memory buffer, and the server loads the plug-in before the test begins. Tests then
 * feed text actions through run, which clears the buffer first, so each call returns only what its
 * own actions printed. The assertions compare that text, or the config.yml the plug-in wrote,
 * which config() reads back with SnakeYAML. addChest places a chest at 3 64 0 and has alice add it
 * to a tier; items opens a chest and keeps only its slot lines.
 */
package me.joseph.chests;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Each test starts the stand-in server, which loads the plug-in through plugin.yml, and types actions into it. */
class MainTest {
	/**
	 * These action lines put alice at 0 64 0 with both permissions the tests rely on, and bob at
	 * the same place with none. The server takes every word after the three coordinates as a
	 * permission.
	 */
	static final String ADMIN = "player alice 0 64 0 survivalchests.admin chests.use", GUEST = "player bob 0 64 0";
	/**
	 * This is the exact line a refill broadcast prints: the default broadcast-message with its &a
	 * turned into the §a colour code.
	 */
	static final String BROADCAST = "[broadcast] §a[SC] SurvivalChests has been refilled\n";
	@TempDir
	Path dir;
	final ByteArrayOutputStream output = new ByteArrayOutputStream();
	Server server;

	@BeforeEach
	void start() throws Exception {
		server = new Server(dir.toFile(), new PrintStream(output, true, "UTF-8"));
		server.load();
	}

	String run(String... lines) {
		// The buffer is reset first, so the result leaves out the enable message from load and
		// anything an earlier call printed.
		output.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return new String(output.toByteArray(), UTF_8);
	}

	Path configFile() {
		return dir.resolve("plugins/SurvivalChests/config.yml");
	}

	Map<String, Object> config() throws Exception {
		return new Yaml().load(new String(Files.readAllBytes(configFile()), UTF_8));
	}

	String addChest(int tier) {
		// The chest must exist before add, and look sets the block alice targets, 3 blocks from
		// where she stands; only the add reply is printed.
		return run(ADMIN, "chest 3 64 0", "look alice 3 64 0", "alice /survivalchests add " + tier);
	}

	/** The filled slots alice sees when she opens the chest at that place. */
	List<String> items(String at) {
		List<String> items = new ArrayList<>();
		for (String line : run("click alice " + at).split("\n")) {
			if (line.startsWith("[server] slot ")) {
				// A slot line reads "[server] slot i: item", so the text after the first ": " is
				// the ItemStack's printed form.
				items.add(line.substring(line.indexOf(": ") + 2));
			}
		}
		return items;
	}

	@Test
	void enableWritesTheSettingsDefaults() throws Exception {
		Map<String, Object> config = config();
		assertEquals(30, config.get("time-until-refill"));
		assertEquals(3, config.get("amount-of-refill"));
		assertEquals(true, config.get("effect-on-fill"));
		assertEquals(true, config.get("broadcast-on-fill"));
		assertEquals("&a[SC] SurvivalChests has been refilled", config.get("broadcast-message"));
		assertEquals("&c[SC] You dont have permission to use survival chests", config.get("permission-message"));
	}

	@Test
	void theCommandAloneShowsUsageToAdminsOnly() {
		// bob lacks the admin permission and gets only the title line, while alice also gets the
		// three usage lines; the console sees no output at all.
		assertEquals("[bob] §aSurvivalChests by AlexSample\n", run(GUEST, "bob /survivalchests"));
		assertEquals("[alice] §aSurvivalChests by AlexSample\n[alice] §e/survivalchests add <tier> 1,2,3\n"
				+ "[alice] §e/survivalchests reload\n[alice] §e/survivalchests refill\n", run(ADMIN, "alice /survivalchests"));
		assertEquals("", run("console /survivalchests"));
	}

	@Test
	void addStoresTheChestTheAdminLooksAt() throws Exception {
		assertEquals("[alice] §aChest has been added!\n", addChest(2));
		assertEquals(Arrays.asList("world:3:64:0"), config().get("tier-2-locations"));
	}

	@Test
	void reloadReadsTheEditedConfig() throws Exception {
		// Only the message text changes, so the &a prefix stays and the broadcast after the reload
		// shows §a with the new words.
		String edited = new String(Files.readAllBytes(configFile()), UTF_8).replace("SurvivalChests has been refilled", "Chests are full");
		Files.write(configFile(), edited.getBytes(UTF_8));
		assertEquals("[alice] §aSurvivalChests has been reloaded\n", run(ADMIN, "alice /survivalchests reload"));
		assertEquals("[broadcast] §a[SC] Chests are full\n", run("alice /survivalchests refill"));
	}

	@Test
	void refillBroadcastsAtOnceThenFillsFromTheChestsTierPastABlownUpChest() {
		// The chest at 5 64 0 is added to tier 1 and then turned to air, so the refill meets a
		// stored location that is no longer a chest and must still fill 3 64 0.
		run(ADMIN, "chest 5 64 0", "look alice 5 64 0", "alice /survivalchests add 1", "explode 5 64 0");
		addChest(1);
		// The broadcast comes straight from the command, before any tick has run.
		assertEquals(BROADCAST, run("alice /survivalchests refill"));
		// 60 ticks are three seconds at 20 ticks a second, and the scheduled fills run during
		// them, before the chest is opened.
		run("tick 60");
		List<String> items = items("3 64 0");
		assertFalse(items.isEmpty());
		for (String item : items) {
			// Every tier 1 item must be one of ids 298 to 301 with its name, one of each, with
			// durability 0 and no enchantments.
			assertTrue(item.matches("(298 x1 '§eHelmet|299 x1 '§eChestplate|300 x1 '§eLeggings|301 x1 '§eBoots)' durability 0 enchantments \\{\\}"), item);
		}
	}

	@Test
	void theTimerRefillsEveryTimeUntilRefillSeconds() {
		addChest(3);
		// With time-until-refill at its default of 30, the timer fires after 30 × 20 = 600 ticks,
		// so 599 ticks print nothing and the 600th broadcasts.
		assertEquals("", run("tick 599"));
		assertEquals(BROADCAST, run("tick 1"));
		run("tick 60");
		// Only the first filled slot is checked, against tier 3's two possible items.
		assertTrue(items("3 64 0").get(0).matches("(322 x1 '§eGold Apple|364 x1 '§eSteak)'.*"));
	}

	@Test
	void aPlayerWithoutChestsUseIsRefusedATierChest() {
		addChest(1);
		// The refusal uses the default permission-message and cancels the click, so the server
		// reports that bob opens nothing.
		assertEquals("[bob] §c[SC] You dont have permission to use survival chests\n[server] bob opens nothing\n", run(GUEST, "click bob 3 64 0"));
	}

	@Test
	void onlyAnAdminBreaksATierChestAndItLeavesTheTier() throws Exception {
		addChest(1);
		// bob's break is cancelled and the block stays; alice's break removes the location, which
		// leaves an empty list rather than a missing key.
		assertEquals("[server] bob cannot break the block at 3 64 0\n", run(GUEST, "break bob 3 64 0"));
		assertEquals("[alice] §aChest removed\n[server] alice breaks the block at 3 64 0\n", run("break alice 3 64 0"));
		assertEquals(Collections.emptyList(), config().get("tier-1-locations"));
	}

	@Test
	void addStoresNoDuplicateAndAdminCommandsNeedThePermission() throws Exception {
		addChest(1);
		// Each line here must print nothing: a second add of the same chest, tier 4, an add aimed
		// at 9 64 0 where no chest stands, and each admin command from bob.
		assertEquals("", run("alice /survivalchests add 1", "alice /survivalchests add 4", "look alice 9 64 0", "alice /survivalchests add 2",
				GUEST, "look bob 3 64 0", "bob /survivalchests add 3", "bob /survivalchests reload", "bob /survivalchests refill"));
		Map<String, Object> config = config();
		assertEquals(Arrays.asList("world:3:64:0"), config.get("tier-1-locations"));
		// These are null, not empty lists, because nothing was ever written under those tier keys.
		assertNull(config.get("tier-2-locations"));
		assertNull(config.get("tier-3-locations"));
	}

	@Test
	void eachRefillDrawsAnItemEverySecondThenStops() {
		addChest(3);
		for (int refill = 0; refill < 7; refill++) {
			// Splitting on the effect text gives one more piece than there are matches, so 4 means
			// three effects in 80 ticks, the default amount-of-refill of 3. Repeating the refill
			// seven times checks that each one makes the same count again.
			assertEquals(4, run("alice /survivalchests refill", "tick 80").split("effect STEP_SOUND 54 at 3 64 0").length);
		}
	}

	@Test
	void durabilityAndEnchantmentsReachTheItem() throws Exception {
		// This appends a Tier1 section with one entry keyed 0, which YAML reads as a number and
		// the configuration turns into the path "0".
		String tier = "Tier1:\n  0:\n    name: '&bSword'\n    item: 276\n    amount: 2\n    durability: 5\n    enchantments:\n    - DAMAGE_ALL:2\n";
		Files.write(configFile(), tier.getBytes(UTF_8), StandardOpenOption.APPEND);
		// The reload makes the plug-in read the appended section before the chest is added and
		// filled.
		run(ADMIN, "alice /survivalchests reload");
		addChest(1);
		run("alice /survivalchests refill", "tick 60");
		List<String> items = items("3 64 0");
		assertFalse(items.isEmpty());
		for (String item : items) {
			// The §b in the name, durability 5 and DAMAGE_ALL=2 show that the & code, the
			// durability and the enchantment line all reached the item.
			assertEquals("276 x2 '§bSword' durability 5 enchantments {DAMAGE_ALL=2}", item);
		}
	}

	@Test
	void chestsUseOpensATierChestAndAChestInNoTierIsNotRefused() {
		addChest(1);
		assertEquals("[server] alice opens the chest at 3 64 0\n", run("click alice 3 64 0"));
		// bob lacks chests.use, yet a chest in no tier still opens for him; the click's line is
		// the last one printed.
		assertTrue(run(GUEST, "chest 5 64 0", "click bob 5 64 0").endsWith("[server] bob opens the chest at 5 64 0\n"));
	}

	@Test
	void breakingAChestInTwoTiersRemovesItFromBoth() throws Exception {
		addChest(1);
		run("alice /survivalchests add 3");
		// One "Chest removed" is sent for each tier that held the location, and then the break
		// goes ahead.
		assertEquals("[alice] §aChest removed\n[alice] §aChest removed\n[server] alice breaks the block at 3 64 0\n", run("break alice 3 64 0"));
		Map<String, Object> config = config();
		assertEquals(Collections.emptyList(), config.get("tier-1-locations"));
		assertEquals(Collections.emptyList(), config.get("tier-3-locations"));
	}

	@Test
	void storedLocationsGiveBackTheSameBlockWithNegativeCoordinates() throws Exception {
		// Negative coordinates check that the stored "world:x:y:z" text keeps its signs and reads
		// back as the same block, which the refill then fills.
		run(ADMIN, "chest -5 60 -7", "look alice -5 60 -7", "alice /survivalchests add 1", "alice /survivalchests refill", "tick 60");
		assertEquals(Arrays.asList("world:-5:60:-7"), config().get("tier-1-locations"));
		assertFalse(items("-5 60 -7").isEmpty());
	}
}
