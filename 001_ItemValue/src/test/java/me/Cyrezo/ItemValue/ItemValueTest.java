/*
 * Drives the plug-in through StandInServer, typing lines as the player ("/cmd") or the console
 * ("cmd"), and compares the chat lines each call returns, reading data.yml from disk where storage
 * matters. Every test starts on a fresh temporary folder with a non-op player holding a diamond,
 * so commands needing permission are preceded by "op".
 */
package me.Cyrezo.ItemValue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.plugin.java.StandInServer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ItemValueTest{
    /**
     * First line of every usage reply; the lines after it differ by command.
     */
    private static final String USAGE = "[Player] §cError in usage! Correct use:";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void start() throws Exception{
        server = new StandInServer(getClass().getClassLoader(), folder.getRoot());
        server.run("hold DIAMOND");
    }

    /**
     * Reads what actually reached disk, not the plug-in's in-memory configuration.
     */
    private String data() throws Exception{
        return Files.readString(folder.getRoot().toPath().resolve(Path.of("plugins", "ItemValue", "data.yml")));
    }

    @Test
    public void pricesSavedInAnEarlierRunAreLoadedAgain() throws Exception{
        server.run("op");
        server.run("/setprice 10 5");
        server.run("stop");
        // A new server over the same folder can only learn the price from data.yml.
        start();
        assertEquals(List.of("[Player] §6This item has a value of §b5§6 diamond(s) for every §b10§6 item(s)"), server.run("/iv"));
    }

    @Test
    public void itemValueShowsItemsStacksOrNoPrice(){
        assertEquals(List.of("[Player] §c§oThis item doesn't have a set price"), server.run("/itemvalue"));
        server.run("op");
        server.run("/setprice 100 5");
        // /IV still matches because the server compares labels ignoring case; 100 is not a
        // multiple of 64, so the quantity stays in items.
        assertEquals(List.of("[Player] §6This item has a value of §b5§6 diamond(s) for every §b100§6 item(s)"), server.run("/IV"));
        // 128 = 2 × 64, so the reply switches to 2 stack(s), and the value 5.9 is shown as 5, cut
        // rather than rounded.
        server.run("/setprice 128 5.9");
        assertEquals(List.of("[Player] §6This item has a value of §b5§6 diamond(s) for every §b2§6 stack(s)"), server.run("/iv"));
    }

    @Test
    public void setPriceStoresAtOnceAndRemovesOnNonPositive() throws Exception{
        server.run("op");
        assertEquals(List.of("[Player] §a§oPrice of DIAMOND has been set to 10 item(s) for 5.0 diamond(s)"), server.run("/setprice 10 5"));
        assertTrue(data().contains("DIAMOND:\n    value: 5.0\n    quantity: 10.0"));
        // A value of 0 counts as removal and deletes the whole DIAMOND entry from the file.
        assertEquals(List.of("[Player] §a§oPrice of DIAMOND has been removed!"), server.run("/setprice 10 0"));
        assertFalse(data().contains("DIAMOND"));
        assertEquals("[Player] §c§oThis item doesn't have a set price", server.run("/iv").get(0));
    }

    @Test
    public void setPriceStackStoresStacksOf64() throws Exception{
        server.run("op");
        // 2 stacks are stored as 2 × 64 = 128 items, while the reply keeps speaking of stacks.
        assertEquals(List.of("[Player] §a§oPrice of DIAMOND has been set to 2 stack(s) for 3.0 diamond(s)"), server.run("/setpricestack 2 3"));
        assertTrue(data().contains("quantity: 128.0"));
    }

    @Test
    public void badArgumentsAndEmptyHandGiveUsage(){
        server.run("op");
        assertEquals(USAGE, server.run("/setprice 10").get(0));
        assertEquals(List.of(USAGE, "[Player] §cWhile holding the desired item, /setpricestack <Quantity of stacks> <Price>",
                "[Player] §cIf either Quantity or Price are set to -1 the price will be deleted."), server.run("/setpricestack x 1"));
        // AIR counts as an empty hand, so /iv and even a well-formed /setprice answer with usage.
        server.run("hold AIR");
        assertEquals(List.of(USAGE, "[Player] §cWhile holding the desired item, /itemvalue or /iv"), server.run("/iv"));
        assertEquals(USAGE, server.run("/setprice 10 5").get(0));
    }

    @Test
    public void consoleAndPlayersWithoutPermissionAreRefused(){
        assertEquals(List.of("[Player] §c§lYou do not have permission to use that command!"), server.run("/setprice 10 5"));
        // Console lines carry no slash; the console has every permission but holds no items, so
        // item commands refuse it.
        assertEquals(List.of("[CONSOLE] The console can't hold items! :P"), server.run("iv"));
        assertEquals(List.of("[CONSOLE] The console can't hold items! :P"), server.run("setpricestack 1 1"));
    }
}
