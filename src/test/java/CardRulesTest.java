/*
 * Calls CardGameAi's static rules directly: classifyHand on sorted values, beats on pairs of
 * CardCombo, extractCards on a ScoreRow filled through addCardToHand, and BeatPattern's grouping
 * of a hand. Values run upward from 3. As the refused cases note, 15 is the 2, and 16 with 17
 * forms the rocket.
 */
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of the cards: which cards form a combination, which combination beats another. */
public class CardRulesTest {
    /**
     * Boxes each value into a raw Vector, the type the game code takes; callers pass values low to
     * high, as kind documents.
     */
    private static Vector cards(int... values) {
        Vector cards = new Vector();
        for (int value : values) {
            cards.addElement(Integer.valueOf(value));
        }
        return cards;
    }

    /** type, rank, length, kicker type and kickers of the combination the cards (low to high) form */
    private static String kind(int... values) {
        // A null from classifyHand prints as none, and a null kickers array prints as null.
        CardCombo combo = CardGameAi.classifyHand(cards(values));
        return combo == null ? "none" : combo.type + " " + combo.rank + " " + combo.length + " " + combo.kickerType
                + " " + Arrays.toString(combo.kickers);
    }

    @Test
    public void everyKindOfCombinationIsRecognised() {
        assertEquals("1 9 1 0 null", kind(9));
        assertEquals("2 9 2 0 null", kind(9, 9));
        assertEquals("6 16 2 0 null", kind(16, 17));
        assertEquals("3 9 3 0 null", kind(9, 9, 9));
        assertEquals("5 9 4 0 null", kind(9, 9, 9, 9));
        assertEquals("1 3 5 0 null", kind(3, 4, 5, 6, 7));
        assertEquals("1 3 12 0 null", kind(3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14));
        assertEquals("2 5 6 0 null", kind(5, 5, 6, 6, 7, 7));
        assertEquals("3 5 6 0 null", kind(5, 5, 5, 6, 6, 6));
        // A triple with a kicker keeps the triple's rank: 4,9,9,9 gives type 3, rank 9, kickerType
        // 1 and kickers [4], while the pair in 4,4,9,9,9 makes kickerType 2.
        assertEquals("3 9 3 1 [4]", kind(4, 9, 9, 9));
        assertEquals("3 9 3 2 [4, 4]", kind(4, 4, 9, 9, 9));
        // Four with two: two singles, or even a pair, count as kickerType 1 with two kickers; two
        // pairs give kickerType 2 and four kickers.
        assertEquals("4 9 4 1 [3, 5]", kind(3, 5, 9, 9, 9, 9));
        assertEquals("4 9 4 1 [3, 3]", kind(3, 3, 9, 9, 9, 9));
        assertEquals("4 9 4 2 [3, 3, 5, 5]", kind(3, 3, 5, 5, 9, 9, 9, 9));
        // For a plane, length counts all six triple cards, and there is one kicker, single or
        // pair, per triple.
        assertEquals("3 5 6 1 [3, 10]", kind(3, 5, 5, 5, 6, 6, 6, 10));
        assertEquals("3 5 6 2 [3, 3, 10, 10]", kind(3, 3, 5, 5, 5, 6, 6, 6, 10, 10));
    }

    @Test
    public void cardsThatFormNoCombinationAreRefused() {
        assertEquals("none", kind(9, 10));
        assertEquals("none", kind(9, 9, 10));
        assertEquals("none", kind(3, 4, 5, 6));
        assertEquals("none", kind(11, 12, 13, 14, 15)); // no 2 in a straight
        assertEquals("none", kind(3, 4, 5, 6, 8));
        assertEquals("none", kind(14, 14, 15, 15, 16, 16)); // nor in a run of pairs
        // A triple with two unlike singles is refused, and so are two triples that are not
        // adjacent.
        assertEquals("none", kind(4, 5, 9, 9, 9));
        assertEquals("none", kind(5, 5, 5, 7, 7, 7));
    }

    @Test
    public void aCombinationBeatsTheSameKindOfHigherRankOrAnyBombOrTheRocketBeatsIt() {
        // The first argument is what lies on the table and the second is the answer; an empty type
        // 0 combo is beaten by any combination.
        CardCombo empty = new CardCombo(0, 0, 0);
        CardCombo pair9 = new CardCombo(2, 9, 2);
        CardCombo bomb9 = new CardCombo(5, 9, 4);
        CardCombo rocket = new CardCombo(6, 16, 2);
        assertTrue(CardGameAi.beats(empty, new CardCombo(1, 3, 1)));
        assertTrue(CardGameAi.beats(pair9, new CardCombo(2, 10, 2)));
        assertFalse(CardGameAi.beats(pair9, new CardCombo(2, 9, 2)));
        assertFalse(CardGameAi.beats(pair9, new CardCombo(1, 15, 1)));
        // Same type but a different length or kicker type never beats: a six-card straight does
        // not top a five-card one, nor does a triple with a pair top a triple with a single.
        assertFalse(CardGameAi.beats(new CardCombo(1, 3, 5), new CardCombo(1, 4, 6)));
        assertFalse(CardGameAi.beats(new CardCombo(3, 9, 3, 1), new CardCombo(3, 10, 3, 2)));
        assertTrue(CardGameAi.beats(new CardCombo(3, 9, 3, 1), new CardCombo(3, 10, 3, 1)));
        // Any bomb beats a non-bomb whatever its rank, and bombs compare by rank. The rocket beats
        // a bomb, no bomb beats the rocket, and a null answer never beats.
        assertTrue(CardGameAi.beats(new CardCombo(1, 3, 12), new CardCombo(5, 3, 4)));
        assertTrue(CardGameAi.beats(bomb9, new CardCombo(5, 10, 4)));
        assertFalse(CardGameAi.beats(bomb9, new CardCombo(5, 8, 4)));
        assertTrue(CardGameAi.beats(bomb9, rocket));
        assertFalse(CardGameAi.beats(rocket, new CardCombo(5, 15, 4)));
        assertFalse(CardGameAi.beats(pair9, null));
    }

    @Test
    public void extractCardsMovesExactlyTheCombinationsCardsToTheTable() {
        ScoreRow row = new ScoreRow(1);
        // Each card is its suit times 100 plus its value: 417 is value 17 in suit 4, 114 is 14 in
        // suit 1 and 15 is 15 in suit 0, as the suits asserted below confirm.
        int[] hand = { 417, 15, 114, 13, 209, 109, 9, 8, 107, 6, 305, 4 };
        for (int card : hand) {
            CardGameAi.addCardToHand(row, card);
        }
        CardCombo straight = CardGameAi.classifyHand(cards(4, 5, 6, 7, 8));
        CardGameAi.extractCards(straight, row);
        // Played cards come out high to low with their suits alongside, and the rest of the hand
        // stays sorted high to low.
        assertEquals(Arrays.asList(8, 7, 6, 5, 4), row.playedValues);
        assertEquals(Arrays.asList(0, 1, 0, 3, 0), row.playedSuits);
        assertEquals(Arrays.asList(17, 15, 14, 13, 9, 9, 9), row.values);
        assertEquals(Arrays.asList(4, 0, 1, 0, 2, 1, 0), row.suits);

        // Kickers leave the hand too: the three 9s and the 13 all go, leaving 17, 15 and 14.
        CardGameAi.extractCards(CardGameAi.classifyHand(cards(9, 9, 9, 13)), row);
        assertEquals(Arrays.asList(9, 9, 9, 13), row.playedValues);
        assertEquals(Arrays.asList(17, 15, 14), row.values);
    }

    @Test
    public void beatPatternTakesACombinationOutOfAHandAndGroupsTheRest() {
        // The hand is given high to low. buildOutput buckets values by how often they occur (1, 2,
        // 3), and runs1 and runs2 hold the start values of five-card straights and of three-pair
        // runs.
        BeatPattern whole = new BeatPattern(null, cards(14, 13, 12, 11, 10, 9, 9, 8, 8, 7, 7, 7, 3));
        whole.buildOutput();
        assertEquals(Arrays.asList(14, 13, 12, 11, 10, 3), whole.typeBuckets[1]);
        assertEquals(Arrays.asList(9, 8), whole.typeBuckets[2]);
        assertEquals(Arrays.asList(7), whole.typeBuckets[3]);
        assertEquals(Arrays.asList(7, 8, 9, 10), whole.runs1[0]); // straights of five from 7 to 10
        assertEquals(Arrays.asList(7), whole.runs2[0]); // 77 88 99

        CardCombo tripleWithOne = new CardCombo(3, 7, 3, 1);
        tripleWithOne.kickers = new int[] { 3 };
        // With a combo to play, its cards come out first: the three 7s and the kicker 3 go,
        // leaving 14,9,9, with 9 now the only pair.
        BeatPattern rest = new BeatPattern(tripleWithOne, cards(14, 9, 9, 7, 7, 7, 3));
        rest.buildOutput();
        assertEquals(Arrays.asList(14, 9, 9), rest.output);
        assertEquals(Arrays.asList(9), rest.typeBuckets[2]);

        // The rocket takes both jokers, so only the 5 is left.
        BeatPattern rocket = new BeatPattern(new CardCombo(6, 16, 2), cards(17, 16, 5));
        rocket.buildOutput();
        assertEquals(Arrays.asList(5), rocket.output);
    }
}
