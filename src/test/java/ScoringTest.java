/*
 * Drives the canvas's score step directly on a canvas built without a running MIDlet. The helper
 * sets the lord, the seat that went out, the bid and the multiplier, fills each seat with the
 * given number of cards, then reads the three scores and the player's result.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The scores after a hand: the stake is bid times the doublings; the lord wins or loses two shares. */
public class ScoringTest {
    private static CardGameCanvas table;

    @BeforeClass
    public static void boot() throws Exception {
        Handset.boot();
        // Built with null once the emulator is booted; the state set by score() lives partly in
        // static player slots.
        table = new CardGameCanvas(null);
    }

    /** The seats' scores once the seat given is out of cards, and whether the player won. */
    private static String score(int lord, int out, int bid, int multiplier, int... handSizes) throws Exception {
        table.lordSeat = lord;
        Handset.set(table, "emptyPlayer", Integer.valueOf(out));
        Handset.set(table, "bidLevel", Integer.valueOf(bid));
        Handset.set(table, "multiplier", Integer.valueOf(multiplier));
        for (int seat = 0; seat < 3; seat++) {
            // players is static, so every call clears all three hands and refills each to its
            // given size with cards of value 3.
            CardGameCanvas.players[seat].values.removeAllElements();
            for (int i = 0; i < handSizes[seat]; i++) {
                CardGameCanvas.players[seat].values.addElement(Integer.valueOf(3));
            }
        }
        Handset.call(table, "computeTurnScores");
        return CardGameCanvas.players[0].score + " " + CardGameCanvas.players[1].score + " "
                + CardGameCanvas.players[2].score + (Handset.get(table, "playerResult").equals(1) ? " won" : " lost");
    }

    @Test
    public void theLordWinsOrLosesTwoSharesOfTheStake() throws Exception {
        // Bid 2 × multiplier 1 = stake 2. Seat 2, the lord, went out, so it gains 4 and each other
        // seat loses 2; the player lost.
        assertEquals("-2 -2 4 lost", score(2, 2, 2, 1, 5, 3, 0));
        assertEquals("2 2 -4 won", score(2, 0, 2, 1, 0, 3, 6));
        assertEquals("6 -3 -3 won", score(0, 0, 3, 1, 0, 4, 9));
        assertEquals("-6 3 3 lost", score(0, 1, 3, 1, 8, 0, 2));
    }

    @Test
    public void aBombDoublesTheStakeAndASpringDoublesTheScores() throws Exception {
        assertEquals("-12 6 6 lost", score(0, 2, 3, 2, 8, 1, 0));
        // Both opponents still hold 17 cards, so the stake of 3 doubles: the lord gains 12, not 6.
        assertEquals("12 -6 -6 won", score(0, 0, 3, 1, 0, 17, 17));
        // Multiplier 2 and the doubling for untouched hands combine: 3 × 2 × 2 × 2 = 24.
        assertEquals("24 -12 -12 won", score(0, 0, 3, 2, 0, 17, 17));
    }
}
