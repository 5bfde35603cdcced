/*
 * Starts the MIDlet, checks the menu cursor begins at 0, enters the table, and waits until each of
 * the three seats has 17 cards.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest {
    @Test
    public void theMidletStartsOnTheMenuAndQuickGameReachesTheCardTable() throws Exception {
        Handset.start();
        assertEquals(0, Handset.field("menuIndex"));
        Handset.enterTable();
        Handset.await("the deal", () -> Handset.hand(0).size() == 17);
        assertEquals(17, Handset.hand(1).size());
        assertEquals(17, Handset.hand(2).size());
    }
}
