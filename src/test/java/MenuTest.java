/*
 * Walks the main menu in one MIDlet session, in name order: cursor wrapping, the quick-game map
 * and a locked scene, the shop behind a map scene, the sound page without a music player, the help
 * and about panels, and finally challenge mode up to the deal. Every job but the last ends by
 * awaiting the main menu, where the next one expects to start.
 */
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One MIDlet run: each test starts on the main menu and returns to it, but the last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    @BeforeClass
    public static void start() throws Exception {
        Handset.start();
    }

    private static void awaitMenu() throws Exception {
        Handset.await("the main menu", () -> Handset.screen() == 2);
    }

    @Test
    public void job02_upAndDownMoveOverTheSevenEntriesAndWrap() throws Exception {
        // UP from entry 0 wraps to 6, the last of seven, and DOWN from 6 wraps to 0.
        Handset.press(Handset.UP);
        assertEquals(6, Handset.field("menuIndex"));
        Handset.press(Handset.DOWN);
        assertEquals(0, Handset.field("menuIndex"));
        Handset.press(Handset.DOWN, Handset.DOWN);
        assertEquals(2, Handset.field("menuIndex"));
    }

    @Test
    public void job03_theMapMovesOverItsScenesAndOpensOnlyThoseOfTheLevel() throws Exception {
        // A fresh save starts at progress 1 with 100 coins, and the map cursor starts on scene 1.
        Handset.choose(0);
        Handset.await("the map", () -> Handset.screen() == 28);
        assertEquals(1, Handset.field("progress"));
        assertEquals(100, Handset.field("coins"));
        assertEquals(1, Handset.field("sceneIndex"));
        // Two LEFTs take scene 1 to 5, wrapping past the start.
        Handset.press(Handset.LEFT, Handset.LEFT);
        assertEquals(5, Handset.field("sceneIndex"));
        Handset.press(Handset.FIRE); // 决战平原 needs level 25
        // A scene above the player's level does not open, so the screen stays on the map.
        assertEquals(28, Handset.screen());
        Handset.press(Handset.RIGHT_SOFT);
        awaitMenu();
    }

    @Test
    public void job09_theShopSellsWithCoinsOnly() throws Exception {
        Handset.choose(0);
        Handset.await("the map", () -> Handset.screen() == 28);
        while (Handset.field("sceneIndex") != 2) {
            Handset.press(Handset.RIGHT);
        }
        Handset.press(Handset.FIRE);
        Handset.await("the shop", () -> Handset.screen() == 30);
        // The first shop entry is already held, so it is refused.
        Handset.press(Handset.UP, Handset.FIRE);
        assertEquals("已存在,无法购买", Handset.get("CardGameCanvas", "dialogText"));
        // hp is lowered to 40 so the refill has something to restore. It costs all 100 coins,
        // fills hp to 100 and raises its price to 110, so a second try lacks the coins.
        Handset.set(Handset.seat(0), "hp", Integer.valueOf(40));
        Handset.press(Handset.DOWN, Handset.FIRE);
        assertEquals("回复成功", Handset.get("CardGameCanvas", "dialogText"));
        assertEquals(100, ((Integer) Handset.get(Handset.seat(0), "hp")).intValue());
        assertEquals(0, Handset.field("coins"));
        assertEquals(110, Handset.field("hpRefillPrice"));
        Handset.press(Handset.FIRE);
        assertEquals("金币不够", Handset.get("CardGameCanvas", "dialogText"));
        // The store keeps the coins in slot 2 and the new refill price in slot 10.
        int[] saved = Handset.savedProgress();
        assertEquals(0, saved[2]);
        assertEquals(110, saved[10]);
        Handset.press(Handset.RIGHT_SOFT);
        Handset.await("the map", () -> Handset.screen() == 28);
        Handset.press(Handset.RIGHT_SOFT);
        awaitMenu();
    }

    @Test
    public void job14_soundTurnsOnAndOff() throws Exception {
        Handset.set("CardGameCanvas", "bgmPlayer", null); // a handset that could not make the music player
        Handset.choose(3);
        Handset.await("the sound page", () -> Handset.screen() == 37);
        // With the player null, FIRE still turns sound on and then off.
        Handset.press(Handset.FIRE);
        assertTrue((Boolean) Handset.get(Handset.canvas(), "soundOn"));
        Handset.press(Handset.FIRE);
        assertEquals(Boolean.FALSE, Handset.get(Handset.canvas(), "soundOn"));
        Handset.press(Handset.RIGHT_SOFT);
        awaitMenu();
    }

    @Test
    public void job15_helpScrollsWithinItsTextAndAboutShowsTheGame() throws Exception {
        Handset.choose(4);
        Handset.await("the help page", () -> Handset.screen() == 5);
        Object help = Handset.get(Handset.canvas(), "helpPanel");
        assertEquals("游戏帮助", ((String[]) Handset.get(help, "lines"))[0]);
        // UP at the top leaves scrollLine at 0; DOWN is then pressed until scrollLine stops
        // changing.
        Handset.press(Handset.UP);
        assertEquals(0, ((Integer) Handset.get(help, "scrollLine")).intValue());
        int last = -1;
        while (((Integer) Handset.get(help, "scrollLine")).intValue() != last) {
            last = ((Integer) Handset.get(help, "scrollLine")).intValue();
            Handset.press(Handset.DOWN);
        }
        int total = ((Integer) Handset.get(help, "totalLines")).intValue();
        int page = ((Integer) Handset.get(help, "maxLines")).intValue();
        assertTrue("the help is longer than a page", last > 0);
        // The last first line reached is totalLines - maxLines + 1: 40 lines with 12 per page stop
        // at 29.
        assertEquals(total - page + 1, last);
        Handset.press(Handset.RIGHT_SOFT);
        awaitMenu();
        Handset.choose(5);
        Handset.await("the about page", () -> Handset.screen() == 44);
        Object about = Handset.get(Handset.canvas(), "aboutPanel");
        assertEquals("极品MM珍藏斗地主", ((String[]) Handset.get(about, "lines"))[1]);
        Handset.press(Handset.RIGHT_SOFT);
        awaitMenu();
    }

    @Test
    public void last_job10_challengePicksTwoOpponentsAndAMapThenDeals() throws Exception {
        Handset.choose(1);
        Handset.await("the opponents", () -> Handset.screen() == 26);
        // FIRE picks the left opponent, RIGHT moves on, and FIRE picks the right one, giving
        // indices 0 and 1.
        Handset.press(Handset.FIRE, Handset.RIGHT, Handset.FIRE);
        assertEquals(0, ((Integer) Handset.get("CardGameCanvas", "leftOpponent")).intValue());
        assertEquals(1, ((Integer) Handset.get("CardGameCanvas", "rightOpponent")).intValue());
        Handset.press(Handset.LEFT_SOFT);
        Handset.await("the maps", () -> Handset.screen() == 32);
        Handset.press(Handset.FIRE);
        Handset.await("the card table", () -> Handset.screen() == 3);
        Handset.await("the deal", () -> Handset.hand(0).size() == 17);
        // A challenge deal leaves fastMode false.
        assertEquals(Boolean.FALSE, Handset.get(Handset.canvas(), "fastMode"));
    }
}
