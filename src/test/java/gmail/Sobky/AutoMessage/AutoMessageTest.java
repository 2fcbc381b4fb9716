/*
 * Drives the plug-in through StandInServer: each test writes YAML files into the plug-in folder,
 * enables the plug-in with the test class loader, then feeds console lines, player lines and
 * scheduler ticks and checks what each sender received and what the files hold. The helpers must
 * be used in that order: write, then enable, then run lines and ticks. newServer resets the folder
 * and the plug-in's static fields before each test, because those statics outlive one server and
 * would leak state between tests.
 */
package gmail.Sobky.AutoMessage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gmail.Sobky.AutoMessage.Timer.Timer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** Runs the plug-in in the stand-in server, in the working folder target/test-run. */
class AutoMessageTest {
	private static final File FOLDER = new File("plugins/AutoMessage");
	private static final String PREFIX = "§8[§6AutoMessage§8] ";
	private static final String USAGE = "/AutoMessage [add <text> | remove <index> | list <page> | reload | adblock add|remove <player>]";
	private StandInServer server;

	@BeforeEach
	void newServer() throws IOException {
		if (FOLDER.exists()) {
			try (Stream<Path> files = Files.walk(FOLDER.toPath())) {
				// Reverse order deletes each file before its folder, since File.delete fails on a
				// folder that is not empty.
				files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		// Static fields survive from the previous test in the same JVM, so without this a blocked
		// name, a started timer or an economy would carry over.
		Timer.ADBLOCKList.clear();
		Listeners.isStartedTimer = false;
		AutoMessage.economy = null;
		// The constructor registers itself through Bukkit.setServer, so the plug-in's static
		// Bukkit calls reach this instance.
		server = new StandInServer();
	}

	private void write(String name, String yaml) throws IOException {
		Path path = new File(FOLDER, name).toPath();
		// Creates the parent folders, such as lang for lang/xx.yml.
		Files.createDirectories(path.getParent());
		Files.writeString(path, yaml);
	}

	private List<String> file(String name, String key) {
		// A missing or unreadable file gives an empty configuration, so the result is then an
		// empty list.
		return YamlConfiguration.loadConfiguration(new File(FOLDER, name)).getStringList(key);
	}

	private void enable() throws Exception {
		// The test class loader holds plugin.yml and the plug-in classes; load creates the main
		// class and calls onEnable.
		server.load(getClass().getClassLoader());
	}

	private void ticks(int count) {
		for (int i = 0; i < count; i++) {
			server.tick();
		}
	}

	private List<String> console(String line) {
		// Cleared first so the returned list holds only this line's answers; it is the live list,
		// so later runs change it.
		server.console.received.clear();
		server.run(line);
		return server.console.received;
	}

	private List<String> received(String player) {
		// Works only for an online player: getPlayer gives null otherwise, and reading received
		// then throws.
		return ((StandInServer.Sender) server.getPlayer(player)).received;
	}

	@Test
	void enableWritesTheFilesKeepsUserValuesAndAddsMissingKeys() throws Exception {
		// Only one key is written, so 3 must survive while language comes from the bundled
		// defaults.
		write("config.yml", "time_to_send_first_msg: 3\n");
		enable();
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(FOLDER, "config.yml"));
		assertEquals(3, config.getInt("time_to_send_first_msg"));
		assertEquals("en", config.getString("language"));
		assertTrue(new File(FOLDER, "lang/en.yml").exists());
		assertEquals(List.of(), file("ADBlock.yml", "ADBlock_activated"));
		assertEquals(file("messages.yml", "messages"), Timer.Messages);
	}

	@Test
	void broadcastGoesInTurnToPlayersNotBlockedAndWrapsRound() throws Exception {
		write("config.yml", "time_to_send_first_msg: 2\ntime_to_send_next_msg: 3\ninvalidWorlds: [nether]\n");
		write("messages.yml", "messages: ['&aHi {player}, {onlinePlayers}/{maxPlayers}', second]\n");
		write("ADBlock.yml", "ADBlock_activated: [Bob]\n");
		enable();
		server.run("join Steve");
		server.run("join Alex nether");
		server.run("join Bob");
		ticks(40);
		assertEquals(List.of(), received("Steve"));
		ticks(121);
		assertEquals(List.of("§aHi Steve, 3/20", "second", "§aHi Steve, 3/20"), received("Steve"));
		assertEquals(List.of(), received("Alex"));
		assertEquals(List.of(), received("Bob"));
	}

	@Test
	void broadcastStopsWhenTheLastPlayerQuitsAndStartsOnTheNextJoin() throws Exception {
		write("config.yml", "time_to_send_first_msg: 1\ntime_to_send_next_msg: 1\n");
		write("messages.yml", "messages: [one, two, three]\n");
		enable();
		server.run("join Steve");
		ticks(21);
		server.run("quit Steve");
		ticks(40);
		server.run("join Steve");
		ticks(20);
		// The player object is reused by name, so its list still holds the one message from before
		// the quit; nothing new arrives in the 20 ticks after rejoining.
		assertEquals(1, received("Steve").size());
		ticks(1);
		// The 21st tick adds "two", so the sequence carries on rather than restarting at "one".
		assertEquals(List.of("one", "two"), received("Steve"));
	}

	@Test
	void economyFillsTheBalanceWhenVaultIsEnabled() throws Exception {
		write("config.yml", "time_to_send_first_msg: 1\nenableVault: true\ncurrencyChar: '€'\n");
		write("messages.yml", "messages: ['{balance}{currencyChar}']\n");
		enable();
		server.run("money Steve 12.5");
		server.run("join Steve");
		ticks(21);
		assertEquals(List.of("12.5€"), received("Steve"));
	}

	@Test
	void infoShowsTheVersionFromPluginYml() throws Exception {
		enable();
		assertEquals(List.of(PREFIX + "§7Sends automatic messages to the players online.", PREFIX + "§7Version §e1.0"),
				console("AutoMessage"));
	}

	@Test
	void addAppendsTheTextToMessagesYml() throws Exception {
		write("messages.yml", "messages: [zero]\n");
		enable();
		// Steve needs op to add; the leading slash is stripped by the server's dispatch.
		server.run("op Steve");
		server.run("join Steve");
		server.run("as Steve /AutoMessage add &cHello big world");
		assertEquals(List.of("zero", "&cHello big world"), file("messages.yml", "messages"));
	}

	@Test
	void removeDeletesTheEntryAtTheZeroBasedIndexAndListShowsTheNewNumbers() throws Exception {
		write("messages.yml", "messages: [zero, one, two]\n");
		enable();
		console("AutoMessage remove 1");
		assertEquals(List.of("zero", "two"), file("messages.yml", "messages"));
		assertEquals("§a1. §ftw...", console("AutoMessage list 1").get(2));
	}

	@Test
	void listShowsSevenMessagesAPageCutToHalfPlusOne() throws Exception {
		write("messages.yml", "messages: [m0-abcd, m1, m2, m3, m4, m5, m6, m7-abcdef]\n");
		enable();
		List<String> first = console("AutoMessage list 1");
		// The header plus seven messages; "m0-abcd" has 7 characters, so 7/2+1 = 4 are kept, and
		// "m7-abcdef" (9) keeps 5.
		assertEquals(8, first.size());
		assertEquals("§a0. §fm0-a...", first.get(1));
		assertEquals(List.of("§6Messages, page 2:", "§a7. §fm7-ab..."), console("AutoMessage list 2"));
	}

	@Test
	void reloadRereadsConfigMessagesAndTheLanguageFile() throws Exception {
		enable();
		write("messages.yml", "messages: [fresh]\n");
		write("config.yml", "language: xx\n");
		write("lang/xx.yml", "nameOfPlugin: '[AM]'\nsuccessfullyReloaded: Neu geladen\n");
		// Set to a non-zero value to show that reload resets it.
		Timer.numOfMsg = 2;
		assertEquals(List.of("[AM] Neu geladen"), console("AutoMessage reload"));
		assertEquals(List.of("fresh"), Timer.Messages);
		assertEquals(0, Timer.numOfMsg);
		// An unclosed list cannot be parsed and loads as empty, yet the answer keeps the earlier
		// texts.
		write("lang/xx.yml", "nameOfPlugin: [AM\n");
		assertEquals(List.of("[AM] Neu geladen"), console("AutoMessage reload"));
	}

	@Test
	void adblockAddsAndRemovesAnOnlinePlayerAndTellsBoth() throws Exception {
		enable();
		server.run("join Steve");
		// The lower-case name finds the online Steve, and his own capitalisation is stored.
		assertEquals(List.of(PREFIX + "§aSteve was added to the ADBlock list."), console("AutoMessage adblock add steve"));
		assertEquals(List.of("Steve"), file("ADBlock.yml", "ADBlock_activated"));
		assertEquals(List.of("Steve"), Timer.ADBLOCKList);
		assertEquals(List.of(PREFIX + "§aSteve was removed from the ADBlock list."), console("AutoMessage adblock remove Steve"));
		assertEquals(List.of(), file("ADBlock.yml", "ADBlock_activated"));
		assertEquals(List.of(), Timer.ADBLOCKList);
		assertEquals(List.of(PREFIX + "§7You will no longer receive automatic messages.",
				PREFIX + "§7You will receive automatic messages again."), received("Steve"));
	}

	@Test
	void eachCheckAnswersItsMessageAndTheUsage() throws Exception {
		write("messages.yml", "messages: [zero]\n");
		enable();
		server.run("join Bob");
		server.run("as Bob AutoMessage reload");
		// A failed check is followed by the usage, which the stub Command sends when the executor
		// answers false.
		assertEquals(List.of(PREFIX + "§cYou do not have permission to do that.", USAGE), received("Bob"));
		// Puts Bob on the list so the duplicate case below has a target; the other lines change
		// nothing, so the map's order does not matter.
		console("AutoMessage adblock add Bob");
		Map<String, String> answers = Map.of(
				"AutoMessage list", "§cWrong usage of the command.",
				"AutoMessage remove x", "§cThat is not a number.",
				"AutoMessage remove 1", "§cThere is no message with that index.",
				"AutoMessage list 0", "§cThe page must be 1 or more.",
				"AutoMessage list 2", "§cThere is no such page.",
				"AutoMessage adblock add Alex", "§cAlex is not online.",
				"AutoMessage adblock add bob", "§cBob is already on the ADBlock list.");
		// The line is passed as the assertion message, naming the case that failed.
		answers.forEach((line, answer) -> assertEquals(List.of(PREFIX + answer, USAGE), console(line), line));
		console("AutoMessage adblock remove Bob");
		assertEquals(List.of(PREFIX + "§cBob is not on the ADBlock list.", USAGE), console("AutoMessage adblock remove Bob"));
		// An unknown subcommand gives only the usage, with no prefixed text.
		assertEquals(List.of(USAGE), console("AutoMessage unknown"));
	}
}
