package peldarel.backpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Console;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each test drives the stand-in server's console, which loads the plug-in from plugin.yml.
 */
public class BackpackTest {
	@Rule
	public TemporaryFolder server = new TemporaryFolder();

	/** Starts the server, types the lines, stops it; returns what it printed. */
	private String run(String... lines) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)));
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			Console.main(new String[] { server.getRoot().getPath() });
		} finally {
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}

	private File file(String name) {
		return new File(server.getRoot(), "plugins/Backpack/" + name);
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void enableCreatesTheDataFolder() throws Exception {
		run();
		assertEquals(new String(getClass().getResourceAsStream("/defaultConfig.yml").readAllBytes(), StandardCharsets.UTF_8), read("config.yml"));
		assertEquals(new String(getClass().getResourceAsStream("/crafting.txt").readAllBytes(), StandardCharsets.UTF_8), read("crafting.txt"));
		assertEquals("", read("bannedWorlds.txt"));
		assertTrue(file("groups").isDirectory());
	}
}
