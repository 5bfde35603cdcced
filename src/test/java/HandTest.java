/*
 * One continuous MIDlet session, run in name order because each job leaves the table where the
 * next one begins: a 3分 bid played out, items bought after the result, then the next deal. Scores,
 * hp and coins are read from the game's own fields and checked against what its record store
 * saved.
 */
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One MIDlet run: a hand played to its result, items bought there, and the next deal. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HandTest {
    @BeforeClass
    public static void start() throws Exception {
        Handset.start();
        Handset.enterTable();
    }

    private static int score(int seat) throws Exception {
        return ((Integer) Handset.get(Handset.seat(seat), "score")).intValue();
    }

    @Test
    public void job04_theLordTakesTheBottomCardsAndTheHandEndsInScoresThatAreSaved() throws Exception {
        // Option 0 bids 3分, which makes the player the lord at bid level 3, holding 20 cards with
        // the bottom three.
        Handset.bid(0);
        assertEquals(0, Handset.field("lordSeat"));
        assertEquals(3, Handset.field("bidLevel"));
        assertEquals(20, Handset.hand(0).size());
        Handset.playOut();
        // The stake is the final multiplier times 3, the bid level. Each farmer scores the stake
        // or twice it, and the lord scores minus twice a farmer's.
        int stake = Handset.field("multiplier") * 3;
        boolean won = Handset.hand(0).isEmpty();
        assertEquals(won, score(0) > 0);
        assertEquals(score(1), score(2));
        assertEquals(-2 * score(1), score(0));
        assertTrue(Math.abs(score(1)) == stake || Math.abs(score(1)) == 2 * stake);
        Handset.press(Handset.FIRE);
        Handset.await("the result", () -> Handset.card() == 11);
        int hp = ((Integer) Handset.get(Handset.seat(0), "hp")).intValue();
        // A win keeps hp at 100, and a loss costs 3 hp per point, so a score of -6 leaves 82.
        // After a win, coins are 150 plus 5 per progress level plus 10 per point, e.g. 150 + 5 +
        // 60 = 215; after a loss they stay at 100.
        assertEquals(won ? 100 : 100 + 3 * score(0), hp);
        assertEquals(won ? 150 + 5 * Handset.field("progress") + 10 * score(0) : 100, Handset.field("coins"));
        // Slots 0 to 2 of the saved progress hold hp, progress and coins.
        int[] saved = Handset.savedProgress();
        assertEquals(hp, saved[0]);
        assertEquals(Handset.field("progress"), saved[1]);
        assertEquals(Handset.field("coins"), saved[2]);
    }

    @Test
    public void job07_itemsAreBoughtAfterTheHandWhileCoinsLastAndNoneIsHeld() throws Exception {
        // toolCounts is the game's live static array: zeroing slot 1 makes that item buyable, and
        // later checks see the game's own writes.
        int[] counts = (int[]) Handset.get("CardGameCanvas", "toolCounts");
        counts[1] = 0;
        // 400 coins leave 100 after the purchase, so item 1 cost 300; its price then reads 330.
        Handset.set(Handset.canvas(), "coins", Integer.valueOf(400));
        Handset.press(Handset.RIGHT_SOFT);
        Handset.await("the items", () -> Handset.card() == 14);
        Handset.press(Handset.DOWN);
        assertEquals(1, ((Integer) Handset.get("CardGameCanvas", "buyChoice")).intValue());
        String[] tips = (String[]) Handset.get(Handset.canvas(), "tipTexts");
        assertEquals(tips[1], Handset.get(Handset.get(Handset.canvas(), "popup"), "text"));
        Handset.press(Handset.FIRE, Handset.RIGHT, Handset.FIRE); // 否: back to the items
        assertEquals(Boolean.TRUE, Handset.get(Handset.canvas(), "popupShown"));
        Handset.press(Handset.FIRE, Handset.FIRE); // 是
        assertEquals("购买成功", Handset.get("CardGameCanvas", "dialogText"));
        assertEquals(1, counts[1]);
        assertEquals(100, Handset.field("coins"));
        assertEquals(330, ((int[]) Handset.get(Handset.canvas(), "itemPrices"))[1]);
        assertEquals(1, Handset.savedProgress()[5]);
        // Item 1 is refused a second time while one is held, whatever the coins.
        Handset.press(Handset.FIRE, Handset.FIRE, Handset.FIRE);
        assertEquals("已存在,无法购买", Handset.get("CardGameCanvas", "dialogText"));
        counts[2] = 0;
        // Item 2, now zeroed, costs more than the 100 coins left, so it stays at 0.
        Handset.press(Handset.FIRE, Handset.DOWN, Handset.FIRE, Handset.FIRE);
        assertEquals("金币不够", Handset.get("CardGameCanvas", "dialogText"));
        assertEquals(0, counts[2]);
        Handset.press(Handset.RIGHT_SOFT);
        Handset.await("the result", () -> Handset.card() == 11);
    }

    @Test
    public void job08_leftSoftDealsTheNextHand() throws Exception {
        // Left soft from the result deals again: 17 cards per seat, no lord (-1) and the
        // multiplier back at 1.
        Handset.press(Handset.LEFT_SOFT);
        Handset.await("the shuffle", () -> Handset.card() == 8 || Handset.card() == 9);
        for (int seat = 0; seat < 3; seat++) {
            assertEquals(17, Handset.hand(seat).size());
        }
        assertEquals(-1, Handset.field("lordSeat"));
        assertEquals(1, Handset.field("multiplier"));
    }
}
