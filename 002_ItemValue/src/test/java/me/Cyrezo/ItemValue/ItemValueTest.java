/*
 * Checks texts and the currency name read from config.yml, prices surviving a restart, and
 * /fileivreload rereading hand-edited files. Files are written straight into plugins/ItemValue
 * under a fresh temporary folder, and start leaves the player op and holding a diamond.
 */
package me.Cyrezo.ItemValue;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.plugin.java.StandInServer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ItemValueTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = new StandInServer(getClass().getClassLoader(), folder.getRoot());
		server.run("hold DIAMOND");
		server.run("op");
	}

	/**
	 * Creates plugins/ItemValue first, since the plug-in may not have made it yet.
	 */
	private void write(String name, String... lines) throws Exception {
		Path file = folder.getRoot().toPath().resolve(Path.of("plugins", "ItemValue", name));
		Files.createDirectories(file.getParent());
		Files.write(file, List.of(lines));
	}

	@Test
	public void pricesSavedInAnEarlierRunAreLoadedAgain() throws Exception {
		server.run("/setpricestack 2 3");
		server.run("stop");
		start();
		assertEquals(List.of("[Player] §6This item has a value of §b3§6 diamond(s) for every §b2§6 stack(s)"), server.run("/iv"));
	}

	@Test
	public void itemValueUsesCustomCurrencyAndTexts() throws Exception {
		// The texts mix placeholder case and add an undefined %unknown%; the replies below show
		// case is ignored, %unknown% disappears, and custom texts get raw doubles such as 5.0.
		write("config.yml", "config:", "  resource: emerald(s)", "  noprice: '&7No price for %Item%'",
				"  simpleprice: '&e%VALUE% %resource% per %quantity% %item%%unknown%'");
		assertEquals(List.of("[Player] §7No price for DIAMOND"), server.run("/iv"));
		server.run("/setprice 10 5");
		assertEquals(List.of("[Player] §e5.0 emerald(s) per 10.0 DIAMOND"), server.run("/iv"));
		// 64 items make one stack, so the stack reply is used; config.yml gives no text for it, so
		// the default wording appears with the custom currency.
		server.run("/setprice 64 5");
		assertEquals(List.of("[Player] §6This item has a value of §b5§6 emerald(s) for every §b1§6 stack(s)"), server.run("/iv"));
	}

	@Test
	public void setPriceUsesCustomTexts() throws Exception {
		write("config.yml", "config:", "  setprice: '&a%quantity% %item% for %value%'", "  setpricestack: '&a%quantity% stacks'",
				"  removeprice: '&7%item% removed'", "  permserror: '&4Denied %item%'");
		assertEquals(List.of("[Player] §a10.0 DIAMOND for 5.0"), server.run("/setprice 10 5"));
		// Here %quantity% is the stack count, 2.0, not the 128 items stored.
		assertEquals(List.of("[Player] §a2.0 stacks"), server.run("/setpricestack 2 3"));
		// A quantity of -1 removes the price.
		assertEquals(List.of("[Player] §7DIAMOND removed"), server.run("/setprice -1 3"));
		server.run("deop");
		assertEquals(List.of("[Player] §4Denied AIR"), server.run("/setprice 10 5"));
	}

	@Test
	public void fileIvReloadReadsHandEditsAndNeedsPermission() throws Exception {
		server.run("/setprice 10 5");
		// The file now says 7 while the running plug-in still holds 5 in memory.
		write("prices.yml", "items:", "  DIAMOND:", "    value: 7.0", "    quantity: 10.0");
		write("config.yml", "config:", "  resource: coins");
		server.run("deop");
		assertEquals(List.of("[Player] §c§lYou do not have permission to use that command!"), server.run("/fileivreload"));
		// The refused reload leaves both the old price and the old currency.
		assertEquals(List.of("[Player] §6This item has a value of §b5§6 diamond(s) for every §b10§6 item(s)"), server.run("/iv"));
		assertEquals(List.of("[CONSOLE] All files reloaded!"), server.run("fileivreload"));
		assertEquals(List.of("[Player] §6This item has a value of §b7§6 coins for every §b10§6 item(s)"), server.run("/iv"));
		write("config.yml", "config:", "  resource: gems");
		server.run("op");
		assertEquals(List.of("[Player] §a§oAll files reloaded!"), server.run("/fileivreload"));
		assertEquals("[Player] §6This item has a value of §b7§6 gems for every §b10§6 item(s)", server.run("/iv").get(0));
	}
}
