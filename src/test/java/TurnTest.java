/*
 * Runs one MIDlet session in which the player wins the bidding and leads, and tests share state in
 * name order. The first test moves the card cursor, marks cards, has an invalid pair refused and
 * four 9s accepted, then passes on a turn that must beat another seat. The second waits for a turn
 * to beat and uses each of the three items once. It checks the notice, the item count and how the
 * cards moved, and that using an item again is refused.
 */
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One MIDlet run: the player is the lord and plays, passes and uses the items. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TurnTest {
    @BeforeClass
    public static void start() throws Exception {
        Handset.start();
        Handset.enterTable();
        Handset.bidToLead();
    }

    private static int selected() throws Exception {
        // The cursor is counted from 1, unlike the 0-based indices in marked().
        return ((Integer) Handset.get(Handset.seat(0), "selected")).intValue();
    }

    private static Vector marked() throws Exception {
        return (Vector) Handset.get(Handset.seat(0), "marked");
    }

    /** Leads the lowest card whenever the table is the player's, up to a turn that must beat another's cards. */
    private static void awaitTurnToBeat() throws Exception {
        // While lastPlayer is 0 the table is the player's own, so the player leads a card to move
        // the turn on. The loop stops on a turn that follows another seat's play.
        Handset.await("the player's turn", () -> Handset.card() == 1);
        while (Handset.field("lastPlayer") == 0) {
            Handset.press(Handset.UP, Handset.FIRE);
            Handset.await("the player's turn", () -> Handset.card() == 1);
        }
    }

    @Test
    public void job05_theCursorMarksCardsAndOnlyACombinationThatBeatsTheTableIsPlayed() throws Exception {
        // After bidding the player holds 20 cards and the cursor begins at 17. It moves to 16, to
        // 20, then wraps from 20 round to 1.
        assertEquals(17, selected());
        Handset.press(Handset.LEFT);
        assertEquals(16, selected());
        Handset.press(Handset.RIGHT, Handset.RIGHT, Handset.RIGHT, Handset.RIGHT);
        assertEquals(20, selected());
        Handset.press(Handset.RIGHT);
        assertEquals(1, selected());
        Handset.press(Handset.UP);
        // UP at cursor 1 marks index 0, and DOWN unmarks it.
        assertEquals(Arrays.asList(0), marked());
        Handset.press(Handset.DOWN);
        assertTrue(marked().isEmpty());
        // Nothing is marked and the player leads, so FIRE neither plays nor passes, and the card
        // stays 1.
        Handset.press(Handset.FIRE); // leading: no pass
        assertEquals(1, Handset.card());
        Handset.rig(0, 14, 12, 10, 9, 9, 9, 9, 7, 5, 3);
        // 14 with 9 is not a combination, so nothing is played: ten cards remain and the marks are
        // cleared.
        Handset.press(Handset.UP, Handset.RIGHT, Handset.RIGHT, Handset.RIGHT, Handset.UP, Handset.FIRE); // 14 and 9
        assertEquals(1, Handset.card());
        assertEquals(10, Handset.hand(0).size());
        assertTrue(marked().isEmpty());
        Handset.press(Handset.RIGHT, Handset.RIGHT, Handset.RIGHT, Handset.RIGHT, Handset.UP);
        Handset.press(Handset.RIGHT, Handset.UP, Handset.RIGHT, Handset.UP, Handset.RIGHT, Handset.UP);
        Handset.press(Handset.FIRE);
        // The four 9s are accepted. The other six cards keep their high-to-low order, the
        // multiplier doubles to 2, and lastCombo records type 5.
        assertEquals(Arrays.asList(9, 9, 9, 9), Handset.get(Handset.seat(0), "playedValues"));
        assertEquals(Arrays.asList(14, 12, 10, 7, 5, 3), Handset.hand(0));
        assertEquals(2, Handset.field("multiplier"));
        assertEquals(5, ((Integer) Handset.get(Handset.get(Handset.canvas(), "lastCombo"), "type")).intValue());
        awaitTurnToBeat();
        int cards = Handset.hand(0).size();
        // With nothing marked on a turn that must beat the table, FIRE passes: card 10 shows and
        // the hand keeps its size.
        Handset.press(Handset.FIRE);
        assertEquals(10, Handset.card());
        assertEquals(cards, Handset.hand(0).size());
    }

    @Test
    public void job06_eachItemWorksWhileOneIsLeft() throws Exception {
        awaitTurnToBeat();
        // The canvas's own counts array, so the asserts see each use, and the write to counts[2]
        // below changes the game.
        int[] counts = (int[]) Handset.get("CardGameCanvas", "toolCounts");
        Vector mine = new Vector(Handset.hand(0));
        // Expected result of the first item: the player's hand without its last two cards, plus
        // the first card of each opponent, sorted high to low. Seat 1's count stays the same.
        List<Object> expected = new Vector<Object>(mine.subList(0, mine.size() - 2));
        expected.add(Handset.hand(1).get(0));
        expected.add(Handset.hand(2).get(0));
        // Raw List cast, since the elements are held as Object.
        Collections.sort((List) expected, Collections.reverseOrder());
        int[] sizes = { mine.size(), Handset.hand(1).size(), Handset.hand(2).size() };

        Handset.press(Handset.STAR);
        assertEquals(17, Handset.card());
        assertEquals("玩家使用的<偷牌>道具", Handset.get(Handset.canvas(), "notice"));
        assertEquals(0, counts[0]);
        assertEquals(expected, Handset.hand(0));
        assertEquals(sizes[1], Handset.hand(1).size());
        Handset.await("the same turn", () -> Handset.card() == 1);
        // With counts[0] now 0, the same key only shows the refusal notice.
        Handset.press(Handset.STAR);
        assertEquals("无法使用<偷牌>道具", Handset.get(Handset.canvas(), "notice"));
        Handset.await("the same turn", () -> Handset.card() == 1);

        List<Object> all = new Vector<Object>();
        for (int seat = 0; seat < 3; seat++) {
            all.addAll(Handset.hand(seat));
        }
        Collections.sort((List) all);
        // The second item moves cards between seats: each seat keeps its count, and the sorted
        // cards of all three hands are unchanged.
        Handset.press(Handset.ZERO);
        assertEquals("玩家使用的<换牌>道具", Handset.get(Handset.canvas(), "notice"));
        assertEquals(0, counts[1]);
        List<Object> after = new Vector<Object>();
        for (int seat = 0; seat < 3; seat++) {
            assertEquals(sizes[seat], Handset.hand(seat).size());
            after.addAll(Handset.hand(seat));
        }
        Collections.sort((List) after);
        assertEquals(all, after);
        Handset.await("the same turn", () -> Handset.card() == 1);

        // The third item clears every seat's played cards and gives the table to the player
        // (lastPlayer 0).
        Handset.press(Handset.POUND);
        assertEquals("玩家使用的<炸弹>道具", Handset.get(Handset.canvas(), "notice"));
        assertEquals(0, counts[2]);
        assertEquals(0, Handset.field("lastPlayer"));
        for (int seat = 0; seat < 3; seat++) {
            assertTrue(((Vector) Handset.get(Handset.seat(seat), "playedValues")).isEmpty());
        }
        Handset.await("the player's lead", () -> Handset.card() == 1);
        // Refilled so that the next refusal comes from the table being the player's own, not from
        // an empty count; the count stays at 1.
        counts[2] = 1;
        Handset.press(Handset.POUND); // no bomb on a table that is the player's own
        assertEquals("无法使用<炸弹>道具", Handset.get(Handset.canvas(), "notice"));
        assertEquals(1, counts[2]);
    }
}
