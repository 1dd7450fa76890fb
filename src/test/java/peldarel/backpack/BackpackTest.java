/*
 * Runs the plug-in that plugin.yml names from start to end: each test types console lines through
 * type() and then checks what was printed or the files under plugins/Backpack. The server field
 * keeps one running server across calls to type() within a test, so players, open inventories and
 * permissions carry over. Calling stop() in the middle of a test disables the plug-in. The next
 * type() then starts a new server on the same folder, which is how saving across restarts is
 * tested. A write() before the first type() prepares a file that the plug-in reads when it is
 * enabled.
 */
package peldarel.backpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Console;
import org.bukkit.Server;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each test types console lines into the stand-in server, which loads the plug-in from plugin.yml.
 */
public class BackpackTest {
	/**
	 * The leading space lets this be appended to "craft NAME". The nine materials fill the 3x3
	 * grid row by row, with an empty centre.
	 */
	private static final String GRID = " LEATHER STRING LEATHER LEATHER AIR LEATHER LEATHER LEATHER LEATHER";

	/**
	 * Each test gets its own empty root, so files left by one test never reach another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Null until the first type() and again after stop(), so the next type() starts a new server.
	 */
	private Server server;

	/** Types the lines into the running server, started first where none runs; returns what was printed. */
	private String type(String... lines) throws Exception {
		// System.out is swapped for a UTF-8 buffer so that enable messages and player messages can
		// be checked as text. Autoflush makes every println reach the buffer before it is read.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			// Starting the server here, inside the capture, puts messages printed while enabling
			// (such as config warnings) into this call's output.
			if(server == null)
				server = new Server(folder.getRoot());
			for(String line : lines)
				Console.run(server, line);
		} finally {
			// Restored in finally, so a line that throws does not leave the rest of the run
			// printing into the buffer.
			System.setOut(out);
		}
		// Decoded with the same charset the PrintStream wrote, so the "§" in item names comes back
		// intact.
		return printed.toString("UTF-8");
	}

	@After
	public void stop() {
		// stop() is both the @After step and a mid-test restart. The null check skips a server
		// that was already stopped.
		if(server != null)
			server.stop();
		server = null;
	}

	private File file(String name) {
		// The data folder is plugins/ followed by the plug-in name from plugin.yml.
		return new File(folder.getRoot(), "plugins/Backpack/" + name);
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
	}

	private void write(String name, String text) throws Exception {
		// This creates the parent folders, such as groups/, before the server exists. This is how
		// a test prepares files that are read on enable.
		file(name).getParentFile().mkdirs();
		Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static void assertPrinted(String out, String... parts) {
		for(String part : parts)
			assertTrue(out, out.contains(part));
	}

	private static String uuid(String name) {
		// This derives the ID the same way as the stub Player.getUniqueId, so tests can predict
		// the keys written to inventorys.yml.
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
	}

	@Test
	public void enableCreatesTheDataFolder() throws Exception {
		// With no lines, type() only starts the server, which enables the plug-in.
		type();
		assertEquals(new String(getClass().getResourceAsStream("/defaultConfig.yml").readAllBytes(), StandardCharsets.UTF_8), read("config.yml"));
		assertEquals(new String(getClass().getResourceAsStream("/crafting.txt").readAllBytes(), StandardCharsets.UTF_8), read("crafting.txt"));
		assertEquals("", read("bannedWorlds.txt"));
		assertTrue(file("groups").isDirectory());
	}

	@Test
	public void giveBackpack() throws Exception {
		// "Nobody" is not online and is left out, so the list names only Bob and Alice. The
		// console has no inventory and is refused.
		String out = type("join Alice", "join Bob", "op Alice", "Alice /giveBackpack", "Alice /giveBackpack Bob Nobody Alice",
				"Bob /giveBackpack", "/giveBackpack", "show Bob");
		assertPrinted(out, "[Alice] [BACKPACK] You were given a backpack.", "[Alice] A backpack has been given to the following Players: Bob, Alice\n",
				"[Bob] You don't have enough rights to do that.", "\nYou are not a player.", "Bob's inventory:\n  0: 1 LEATHER \"§2Backpack\"\n");
	}

	@Test
	public void backpackCommand() throws Exception {
		// "bob" in lower case still finds Bob. Alice's "put" goes into Bob's backpack while she
		// has it open, and Bob sees the DIAMOND later.
		String out = type("join Alice", "join Bob", "op Alice", "Bob /backpack", "/backpack", "Alice /backpack Nobody", "Alice /backpack bob",
				"put Alice 0 DIAMOND", "close Alice", "perm Bob backpack.open.command.own true", "Bob /backpack", "show Bob");
		assertPrinted(out, "[Bob] You don't have enough rights to do that.", "\nYou have to be a player to do that.",
				"[Alice] The given player could not be found.", "open: Backpack, 18 slots:\n  0: 1 DIAMOND\n");
	}

	@Test
	public void openByRightClick() throws Exception {
		// Slot 1 is empty, so the first "use" holds no item and opens nothing. Only the "use" on
		// slot 0 opens the backpack, before the permission is withdrawn.
		String out = type("join Alice", "op Alice", "Alice /giveBackpack", "use Alice 1", "show Alice", "use Alice 0", "show Alice", "close Alice",
				"perm Alice backpack.open.item false", "use Alice 0", "show Alice");
		// split gives 2 pieces, which means "open: Backpack" was printed exactly once.
		assertEquals(out, 2, out.split("open: Backpack").length);
		assertPrinted(out, "[Alice] You are not allowed to open the backpack.");
	}

	@Test
	public void saveAndRestore() throws Exception {
		// Bob never closes his backpack, yet his DIRT must still be saved when the server stops.
		type("join Alice", "join Bob", "op Alice", "op Bob", "Alice /backpack", "put Alice 0 DIAMOND 3", "put Alice 5 STONE 2", "close Alice",
				"Bob /backpack", "put Bob 1 DIRT 7");
		stop();
		assertPrinted(read("inventorys.yml"), uuid("Alice") + ":", uuid("Bob") + ":");
		String out = type("join Alice", "join Bob", "op Alice", "op Bob", "Alice /backpack", "Bob /backpack", "show Alice", "show Bob");
		assertPrinted(out, "  0: 3 DIAMOND\n  5: 2 STONE\nBob's", "  1: 7 DIRT\n");
	}

	@Test
	public void saveUnderTheNameMovesToTheUuid() throws Exception {
		// This is a save keyed by the player name, with slot 0 empty and the DIAMOND in slot 1.
		// After the backpack is opened it must be rewritten under the UUID, with no trace of the
		// name left.
		write("inventorys.yml", "Alice:\n- null\n- {'==': ItemStack, type: DIAMOND, amount: 4, damage: 0}\n");
		assertPrinted(type("join Alice", "op Alice", "Alice /giveBackpack", "use Alice 0", "show Alice"), "  1: 4 DIAMOND");
		assertTrue(read("inventorys.yml").startsWith(uuid("Alice") + ":"));
		assertFalse(read("inventorys.yml").contains("Alice"));
	}

	@Test
	public void crafting() throws Exception {
		// Bob lacks backpack.craft, so his inventory must end empty.
		String out = type("join Alice", "join Bob", "perm Bob backpack.craft false", "craft Alice" + GRID, "craft Bob" + GRID, "show Alice", "show Bob");
		assertTrue(out, out.endsWith("Alice's inventory:\n  0: 1 LEATHER \"§2Backpack\"\nBob's inventory:\n"));
		// Letters are mapped by numeric id (264) or by a case-insensitive name, followed by the
		// shape rows "DD" and "SD". X is defined but never used in the shape.
		write("crafting.txt", "D=264\nS=string\nX=DIRT\nDD\nSD\n");
		out = type("/reloadBackpack", "craft Alice" + GRID, "craft Alice DIAMOND DIAMOND AIR STRING DIAMOND AIR AIR AIR AIR", "show Alice");
		assertPrinted(out, "[BACKPACK] WARNING: X(DIRT) is unused.");
		// A count of 2 means the second grid matched and GRID no longer did after the reload.
		// Otherwise Alice would hold 3: 1 from before, plus 1 from each craft.
		assertTrue(out, out.endsWith("Alice's inventory:\n  0: 2 LEATHER \"§2Backpack\"\n"));
	}

	@Test
	public void unknownMaterialInTheRecipe() throws Exception {
		// An unknown material means no recipe is registered, so the diamond grid crafts nothing.
		write("crafting.txt", "D=NOTHING\nDD\n");
		String out = type("join Alice", "craft Alice DIAMOND DIAMOND AIR AIR AIR AIR AIR AIR AIR", "show Alice");
		assertPrinted(out, "[BACKPACK] Material \"NOTHING\" could not be found.\n[BACKPACK] Recipe could not be created.\n");
		assertTrue(out, out.endsWith("Alice's inventory:\n"));
	}

	@Test
	public void settings() throws Exception {
		// Material 264 gives DIAMOND and colour 4 gives "§4". Nine rows are expected to be capped
		// at 54 slots (6 x 9). The false setting must stop any drop on death.
		write("config.yml", "BackPackName: Sack\nBackPackColor: 4\nBackPackMaterial: 264\nBackPackRows: 9\nDropBackpackContentOnDeath: false\n");
		String out = type("join Alice", "op Alice", "Alice /giveBackpack", "Alice /backpack", "put Alice 0 DIRT", "show Alice", "die Alice");
		assertPrinted(out, "  0: 1 DIAMOND \"§4Sack\"\nopen: Sack, 54 slots:\n");
		assertFalse(out, out.contains("dropped"));
		stop();
		// A missing name and colour fall back to "Backpack" and "§2", and the unknown material
		// falls back to LEATHER. Zero rows are expected to give one row of 9 slots.
		write("config.yml", "BackPackMaterial: NOTHING\nBackPackRows: 0\n");
		out = type("join Bob", "op Bob", "Bob /giveBackpack", "Bob /backpack", "show Bob");
		assertPrinted(out, "'BackPackMaterial' in the config can't be indentified.", "  0: 1 LEATHER \"§2Backpack\"\nopen: Backpack, 9 slots:\n");
	}

	@Test
	public void largestSizePermissionWins() throws Exception {
		// Of size.3 and size.5, the larger one wins: 5 rows x 9 = 45 slots.
		String out = type("join Alice", "op Alice", "perm Alice backpack.size.3 true", "perm Alice backpack.size.5 true", "Alice /backpack", "show Alice");
		assertPrinted(out, "open: Backpack, 45 slots:");
	}

	@Test
	public void shrinkingASavedBackpack() throws Exception {
		List<String> lines = new ArrayList<>();
		for(String name : List.of("Alice", "Bob", "Carol"))
			lines.addAll(List.of("join " + name, "op " + name, "perm " + name + " backpack.size.6 true", name + " /backpack"));
		lines.addAll(List.of("put Alice 0 DIAMOND", "put Alice 2 DIRT", "put Bob 0 DIAMOND", "put Bob 40 DIRT"));
		// This fills all 54 slots of Carol's six-row backpack with full stacks.
		for(int slot = 0; slot < 54; slot++)
			lines.add("put Carol " + slot + " DIAMOND 64");
		type(lines.toArray(new String[0]));
		stop();
		lines.clear();
		for(String name : List.of("Alice", "Bob", "Carol"))
			lines.addAll(List.of("join " + name, "op " + name, "perm " + name + " backpack.size.1 true", name + " /backpack", "show " + name));
		String out = type(lines.toArray(new String[0]));
		// Alice's items fit within 9 slots and keep their places. Bob's DIRT in slot 40 moves to
		// the first free slot, 1. Carol keeps 9 stacks in her backpack and 36 in her inventory
		// (slots 0 to 35), and the remaining 9 of her 54 stacks are dropped.
		assertPrinted(out, "open: Backpack, 9 slots:\n  0: 1 DIAMOND\n  2: 1 DIRT\n", "open: Backpack, 9 slots:\n  0: 1 DIAMOND\n  1: 1 DIRT\n",
				"[Carol] There were more item in your backpack that possible.", "  35: 64 DIAMOND\nopen: Backpack, 9 slots:\n", "  8: 64 DIAMOND\n");
		// Nine drops of 64 DIAMOND split the output into 10 pieces.
		assertEquals(out, 10, out.split("dropped 64 DIAMOND in world").length);
	}

	@Test
	public void bannedWorld() throws Exception {
		// "Nether" is expected to match the world "nether" regardless of case.
		write("bannedWorlds.txt", "Nether\n");
		String message = "[Alice] You are not allowed to open your backpack in this world.\n";
		String out = type("join Alice nether", "op Alice", "Alice /giveBackpack", "Alice /backpack", "use Alice 0", "goto Alice world", "Alice /backpack", "show Alice");
		// The message appears twice, once for the command and once for the right click in nether.
		// After moving to "world", the backpack opens.
		assertPrinted(out, message + message, "open: Backpack");
	}

	@Test
	public void worldGroups() throws Exception {
		// mine and caves share one backpack, separate from the one in the default world.
		write("groups/mining.txt", "mine\ncaves\n");
		String out = type("join Alice", "op Alice", "Alice /backpack", "put Alice 0 DIAMOND", "close Alice", "goto Alice caves", "Alice /backpack",
				"put Alice 1 DIRT", "close Alice", "goto Alice mine", "Alice /backpack", "show Alice");
		assertPrinted(out, "open: Backpack, 18 slots:\n  1: 1 DIRT\n");
		stop();
		// The default world's save stays under the bare UUID, and the group's save goes under the
		// UUID followed by " mining".
		assertPrinted(read("inventorys.yml"), uuid("Alice") + ":\n- ==: ItemStack\n  type: DIAMOND", uuid("Alice") + " mining:\n- null\n- ==: ItemStack\n  type: DIRT");
	}

	@Test
	public void deathDropsTheContents() throws Exception {
		// Only Alice holds a backpack item, so only her contents are dropped. Bob's STONE stays,
		// and Alice's backpack is empty after she dies.
		String out = type("join Alice", "join Bob", "op Alice", "op Bob", "Alice /giveBackpack", "Alice /backpack", "put Alice 0 DIAMOND 3",
				"put Alice 1 DIRT 2", "close Alice", "Bob /backpack", "put Bob 0 STONE", "close Bob", "die Alice", "die Bob", "Alice /backpack", "show Alice");
		assertPrinted(out, "dropped 3 DIAMOND in world\ndropped 2 DIRT in world\n");
		assertFalse(out, out.contains("STONE in world"));
		assertTrue(out, out.endsWith("open: Backpack, 18 slots:\n"));
	}

	@Test
	public void reloadReadsTheConfigAndKeepsSaving() throws Exception {
		type("join Alice", "op Alice");
		// The server is already running, so this config only takes effect at /reloadBackpack.
		write("config.yml", "BackPackName: Bag\n");
		String out = type("Alice /reloadBackpack", "Alice /giveBackpack", "Alice /backpack", "put Alice 0 DIAMOND 2", "close Alice", "show Alice");
		assertPrinted(out, "[Alice] [BACKPACK] Successfully reloaded.", "  0: 1 LEATHER \"§2Bag\"");
		stop();
		// After a restart, the reloaded name and the contents saved after the reload must both
		// survive.
		assertPrinted(type("join Alice", "op Alice", "Alice /backpack", "show Alice"), "open: Bag, 18 slots:\n  0: 2 DIAMOND\n");
	}
}
