/*
 * Runs one MIDlet session across tests that share state, ordered by name through a_, b_ and c_.
 * Each test starts on the screen the previous one left. The first wins three hands and checks the
 * photo reward and the saved progress. The second continues from the map, rigs the bidding so seat
 * 2 becomes lord, and loses with 1 HP to reach the end card. The third writes a save at level 35
 * and walks from the map into the album and back.
 */
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One MIDlet run: three won hands, a lost one with no HP left, then the album at level 35. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RewardsTest {
    @BeforeClass
    public static void start() throws Exception {
        Handset.start();
        Handset.enterTable();
    }

    /** Bids 3 and leads a lone card: the lord is out before the others play. */
    private static void winHand() throws Exception {
        // The player leads, and the rig leaves seat 0 a single card of value 3. UP marks that card
        // and FIRE plays it, emptying the hand at once.
        Handset.bidToLead();
        Handset.rig(0, 3);
        Handset.press(Handset.UP, Handset.FIRE);
        Handset.await("the end of the hand", () -> Handset.card() == 13);
        Handset.press(Handset.FIRE);
    }

    @Test
    public void a_job11_threeWonHandsShowAnOpponentsPhoto() throws Exception {
        // Only hands 1 and 2 reach the result card 11, where battleCount counts the wins and
        // LEFT_SOFT continues. The third win goes straight to the photo card 34.
        for (int hand = 1; hand < 3; hand++) {
            winHand();
            Handset.await("the result", () -> Handset.card() == 11);
            assertEquals(hand, Handset.field("battleCount"));
            Handset.press(Handset.LEFT_SOFT);
        }
        winHand();
        Handset.await("the photo", () -> Handset.card() == 34);
        int photo = Handset.field("rewardPhoto");
        // The reward photo must be the index of one of the two opponents at this table.
        assertTrue(photo == ((Integer) Handset.get("CardGameCanvas", "leftOpponent")).intValue()
                || photo == ((Integer) Handset.get("CardGameCanvas", "rightOpponent")).intValue());
        // The photo resets the win count. Progress reaches 2, and slot 1 of the stored record
        // holds the same 2.
        assertEquals(0, Handset.field("battleCount"));
        assertEquals(2, Handset.field("progress"));
        assertEquals(2, Handset.savedProgress()[1]);
        Handset.press(Handset.FIRE);
        Handset.await("the map", () -> Handset.screen() == 28);
    }

    @Test
    public void b_job11_aLostHandWithNoHpLeftEndsTheGame() throws Exception {
        // The map was left with scene 1 selected; FIRE deals a new hand there.
        assertEquals(1, Handset.field("sceneIndex"));
        Handset.press(Handset.FIRE);
        // Card 34 can still be showing from the photo, so the wait also requires the card to
        // change before it accepts screen 3.
        Handset.await("a new deal", () -> Handset.screen() == 3 && Handset.card() != 34);
        Handset.awaitBidding();
        // The opponents' bids are preset before the player's choice. The asserts then require seat
        // 2's bid of 2 to win the lordship at level 2.
        Handset.set(Handset.seat(1), "bid", Integer.valueOf(1));
        Handset.set(Handset.seat(2), "bid", Integer.valueOf(2));
        Handset.bid(3);
        assertEquals("the highest bid makes the lord", 2, Handset.field("lordSeat"));
        assertEquals(2, Handset.field("bidLevel"));
        // Seat 2, the lord, gets a lone 3 and goes out. With HP set to 1, this lost hand leaves
        // the player none.
        Handset.rig(2, 3);
        Handset.set(Handset.seat(0), "hp", Integer.valueOf(1));
        Handset.await("the end of the hand", () -> Handset.card() == 13);
        Handset.press(Handset.FIRE);
        // Card 35 appears here in place of the result card, and FIRE from it returns to the main
        // menu.
        assertEquals(35, Handset.card());
        Handset.press(Handset.FIRE);
        Handset.await("the main menu", () -> Handset.screen() == 2);
    }

    @Test
    public void c_job11_level35OpensTheAlbumOfPhotos() throws Exception {
        int[] saved = Handset.savedProgress();
        // Called by reflection on the class Handset.type returns, so the running MIDlet reads the
        // write. Every saved value is kept except slot 1, the level, which becomes 35.
        Method save = Handset.type("RecordStorage").getDeclaredMethod("save", int.class, int.class, int.class, int.class,
                int[].class, int[].class, int.class, int.class);
        save.invoke(Handset.type("RecordStorage").newInstance(), saved[0], 35, saved[2], saved[3],
                new int[] { saved[4], saved[5], saved[6] }, new int[] { saved[7], saved[8], saved[9] }, saved[10], saved[11]);
        // Menu entry 0 loads the record just written, so the map opens at progress 35.
        Handset.choose(0);
        Handset.await("the map", () -> Handset.screen() == 28);
        assertEquals(35, Handset.field("progress"));
        // LEFT then FIRE opens the album (31), and FIRE opens a photo (33). Each RIGHT_SOFT steps
        // back one screen: 33 to 31, then 31 to the map (28).
        Handset.press(Handset.LEFT, Handset.FIRE);
        Handset.await("the album", () -> Handset.screen() == 31);
        Handset.press(Handset.FIRE);
        assertEquals(33, Handset.screen());
        Handset.press(Handset.RIGHT_SOFT);
        assertEquals(31, Handset.screen());
        Handset.press(Handset.RIGHT_SOFT);
        assertEquals(28, Handset.screen());
    }
}
