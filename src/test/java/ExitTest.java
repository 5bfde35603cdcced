/*
 * Follows the main menu's entry 6: a first choice opens screen 200, which right soft cancels back
 * to the menu. A second choice confirmed with left soft shows screen 202 with its back image
 * loaded. Right soft there clears the MIDlet's instance, and the game thread must end within five
 * seconds.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class ExitTest {
    @Test
    public void exitAsksFirstThenShowsTheMoreGamesPageAndEndsTheMidlet() throws Exception {
        Handset.start();
        Handset.choose(6);
        assertEquals(200, Handset.screen());
        Handset.press(Handset.RIGHT_SOFT);
        assertEquals(2, Handset.screen());
        Handset.choose(6);
        Handset.press(Handset.LEFT_SOFT);
        assertEquals(202, Handset.screen());
        assertNotNull(Handset.get(Handset.canvas(), "backImage"));
        Thread thread = (Thread) Handset.get("CardGameCanvas", "gameThread");
        Handset.press(Handset.RIGHT_SOFT);
        Handset.await("the MIDlet's end", () -> Handset.get("Midlet", "instance") == null);
        thread.join(5000);
        assertEquals(false, thread.isAlive());
    }
}
