/*
 * One MIDlet session at the table, with the player bidding to lead as lord, run in name order.
 * First comes pausing with right soft, then a MIDlet pause and restart that must keep the same
 * game thread, then the in-game menu's continue, sound, help and back-to-main-menu entries.
 */
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** One MIDlet run at the table: pausing, then the in-game menu back to the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InGameTest {
    @BeforeClass
    public static void start() throws Exception {
        Handset.start();
        Handset.enterTable();
        Handset.bidToLead();
    }

    private static boolean active() throws Exception {
        return ((Boolean) Handset.get(Handset.canvas(), "isActive")).booleanValue();
    }

    /** The in-game menu's last entry, 回主菜单, asks first. */
    private static void openMainMenuEntry() throws Exception {
        Handset.press(Handset.LEFT_SOFT);
        // UP is pressed until the cursor reaches entry 3, wherever the menu last left it.
        while (Handset.field("menuCursor") != 3) {
            Handset.press(Handset.UP);
        }
        Handset.press(Handset.FIRE);
        assertEquals(201, Handset.screen());
    }

    @Test
    public void a_job13_rightSoftPausesAndResumesAndAHiddenGameWaitsForAKey() throws Exception {
        Handset.press(Handset.RIGHT_SOFT);
        assertTrue(!active());
        // While paused, keys reach no cards: UP leaves seat 0 with nothing marked.
        Handset.press(Handset.UP);
        assertTrue(((java.util.Vector) Handset.get(Handset.seat(0), "marked")).isEmpty());
        Handset.press(Handset.RIGHT_SOFT);
        assertTrue(active());

        Thread thread = (Thread) Handset.get("CardGameCanvas", "gameThread");
        // A pause and restart through the emulator lands on screen 204 with the canvas back on the
        // display; FIRE then returns to the player's turn, with the same game thread still alive.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        Handset.await("the pause page", () -> Handset.screen() == 204);
        Handset.await("the game on the display again", () -> MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() == Handset.canvas());
        Handset.press(Handset.FIRE);
        assertEquals(3, Handset.screen());
        assertEquals(1, Handset.card());
        assertSame(thread, Handset.get("CardGameCanvas", "gameThread"));
        assertTrue(thread.isAlive());
    }

    @Test
    public void b_job12_theInGameMenuContinuesTogglesSoundShowsHelpAndLeadsToTheMainMenu() throws Exception {
        Handset.press(Handset.LEFT_SOFT);
        assertEquals(7, Handset.card());
        // Entry 1 leaves soundOn true, and entry 2 opens the help, screen 4.
        Handset.press(Handset.DOWN, Handset.FIRE);
        assertEquals(Boolean.TRUE, Handset.get(Handset.canvas(), "soundOn"));
        Handset.press(Handset.DOWN, Handset.FIRE);
        Handset.await("the help", () -> Handset.screen() == 4);
        assertEquals("游戏帮助", ((String[]) Handset.get(Handset.get(Handset.canvas(), "helpPanel"), "lines"))[0]);
        Handset.press(Handset.RIGHT_SOFT);
        Handset.await("the menu again", () -> Handset.screen() == 3 && Handset.card() == 7);
        // Two UPs bring the cursor back to entry 0, which resumes the turn in card state 1.
        Handset.press(Handset.UP, Handset.UP, Handset.FIRE);
        assertEquals(1, Handset.card());

        openMainMenuEntry();
        Handset.press(Handset.RIGHT_SOFT); // 否: back to the game
        assertEquals(3, Handset.screen());
        assertEquals(1, Handset.card());
        openMainMenuEntry();
        // Left soft confirms and the session ends on the main menu.
        Handset.press(Handset.LEFT_SOFT);
        Handset.await("the main menu", () -> Handset.screen() == 2);
    }
}
