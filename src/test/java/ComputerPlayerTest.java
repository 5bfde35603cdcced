/*
 * Drives CardGameAi's computer-player logic over many deals: bids from fixed hands, whole lead
 * sequences and single answers to a lead. All seats and bottom cards are static on CardGameCanvas,
 * shared by every test, so each deal or bid resets what it uses first. Every combination played is
 * checked by taking it out of the hand and classifying the cards that left.
 */
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The computer players' choices, over many deals: always cards they hold, always a legal play. */
public class ComputerPlayerTest {
    /**
     * Used here for its lordSeat field; the hands themselves live in the static players array.
     */
    private static CardGameCanvas table;

    @BeforeClass
    public static void boot() throws Exception {
        // Readies the emulated device and in-memory record stores without starting the MIDlet.
        Handset.boot();
        table = new CardGameCanvas(null);
    }

    private static void deal(int lord) {
        // Deals and groups every seat's hand before any AI call, then sets the lord for the round.
        CardGameAi.dealCards();
        for (int seat = 0; seat < 3; seat++) {
            CardGameAi.groupCards(CardGameCanvas.players[seat]);
        }
        table.lordSeat = lord;
    }

    /** Takes the combination out of the seat's hand; asserts it held exactly those cards and that they form it. */
    private static void assertHeldAndPlayed(CardCombo combo, int seat) {
        ScoreRow row = CardGameCanvas.players[seat];
        int before = row.values.size();
        CardGameAi.extractCards(combo, row);
        // The played count must match how much the hand shrank, so extractCards may neither drop
        // nor duplicate cards.
        assertEquals(before - row.playedValues.size(), row.values.size());
        Vector played = new Vector();
        // playedValues arrive high to low; walking them backwards and inserting each value after
        // all values not greater builds a low-to-high Vector, the order classifyHand takes.
        for (int i = row.playedValues.size() - 1; i >= 0; i--) {
            int value = CardGameAi.valueAt(row.playedValues, i);
            int at = 0;
            while (at < played.size() && CardGameAi.valueAt(played, at) <= value) {
                at++;
            }
            played.insertElementAt(Integer.valueOf(value), at);
        }
        CardCombo formed = CardGameAi.classifyHand(played);
        assertNotNull("the cards played " + played + " form no combination", formed);
        // Only type, rank and length are compared, not which kickers were chosen.
        assertEquals(played.toString(), combo.type, formed.type);
        assertEquals(played.toString(), combo.rank, formed.rank);
        assertEquals(played.toString(), combo.length, formed.length);
    }

    /** The bid a computer player makes with the hand given and the bottom cards 3, 4, 5 or those given. */
    private static int bid(int[] hand, int... bottom) {
        CardGameCanvas.players[1].values.removeAllElements();
        for (int value : hand) {
            CardGameCanvas.players[1].values.addElement(Integer.valueOf(value));
        }
        // With no bottom cards given, 103, 204 and 305 are used: values 3, 4 and 5 in suits 1 to
        // 3.
        int[] cards = bottom.length == 0 ? new int[] { 103, 204, 305 } : bottom;
        System.arraycopy(cards, 0, CardGameCanvas.bottomCards, 0, 3);
        // scoreHand reads seat 1's hand and the bottom cards and leaves its result in that seat's
        // bid.
        CardGameAi.scoreHand(1);
        return CardGameCanvas.players[1].bid;
    }

    @Test
    public void aComputerPlayerBidsByItsAcesTwosAndJokersCountingTheBottomCards() {
        // The hands at 311 and 312 differ only in a 14 against a 13 (bid 1 against -1), and adding
        // 114 to the bottom cards lifts the weaker hand back to 1.
        assertEquals(3, bid(new int[] { 17, 16, 15, 15, 15, 9 }));
        assertEquals(2, bid(new int[] { 17, 16, 15, 15, 13 }));
        assertEquals(1, bid(new int[] { 16, 15, 15, 14, 10 }));
        assertEquals(-1, bid(new int[] { 16, 15, 15, 13, 10 }));
        assertEquals(1, bid(new int[] { 16, 15, 15, 13, 10 }, 114, 3, 4));
    }

    @Test
    public void everyLeadIsACombinationTheHandStillHoldsUntilItIsOut() {
        for (int round = 0; round < 200; round++) {
            // Alternates between the two computer seats while rotating the lord over all three.
            int seat = 1 + round % 2;
            deal(round % 3);
            while (!CardGameCanvas.players[seat].values.isEmpty()) { // the others pass each time
                // A null lead fails at once, which also keeps the loop from running on.
                CardCombo lead = CardGameAi.suggestPlay(CardGameCanvas.players[seat]);
                assertNotNull(lead);
                assertHeldAndPlayed(lead, seat);
            }
        }
    }

    @Test
    public void anAnswerBeatsTheTableWithCardsTheHandHoldsOrPasses() {
        int answers = 0;
        for (int round = 0; round < 300; round++) {
            int leader = round % 3;
            // Picks a computer seat other than the leader: round 1 gives leader 1 and seat 2,
            // kept, while round 4 gives leader 1 and candidate 1, so 3 - 1 = 2 is used.
            int seat = (1 + round % 2 == leader) ? 3 - leader : 1 + round % 2;
            deal(round % 3);
            CardCombo onTable = CardGameAi.suggestPlay(CardGameCanvas.players[leader]);
            // The lead is really taken out of the leader's hand and the hand regrouped, so
            // chooseMove sees the table as it is after a real play.
            CardGameAi.extractCards(onTable, CardGameCanvas.players[leader]);
            CardGameAi.groupCards(CardGameCanvas.players[leader]);
            BeatPattern move = CardGameAi.chooseMove(onTable, CardGameCanvas.players[seat], leader);
            // A null move is a pass and is allowed; only real answers are checked, and the count
            // makes sure there were some.
            if (move != null) {
                answers++;
                assertTrue(CardGameAi.beats(onTable, move.config));
                assertHeldAndPlayed(move.config, seat);
            }
        }
        assertTrue("the computer players answer some of the time", answers > 0);
    }
}
