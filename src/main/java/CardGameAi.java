/*
 * Computer-player logic for a three-seat card game, working on shared state in CardGameCanvas.
 * dealCards spreads a randomly drawn 54-card deck into three 17-card hands and three bottom cards.
 * scoreHand turns a hand plus those cards into a bid. Each hand (ScoreRow) keeps card values and
 * suits in parallel vectors sorted high to low. groupCards derives bucket and run tables from that
 * hand, and generateCandidates, chooseMove and suggestPlay read those tables, so groupCards must
 * run again after the hand changes. chooseMove answers a combo or passes, suggestPlay picks a
 * lead, classifyHand and beats name and compare combos, and extractCards moves played cards out of
 * a hand.
 */
import java.util.Random;
import java.util.Vector;

public final class CardGameAi {
  /**
   * Single generator shared through randomInRange, so the deal draws and every coin flip in the
   * play logic come from one sequence.
   */
  private static Random random = new Random();

  /**
   * Rebuilds all three hands and the bottom cards from a fresh deck; the hand vectors are emptied
   * first, while bottomCards is overwritten in place.
   */
  public static void dealCards() {
    for (int i = 0; i < 3; ++i) {
      CardGameCanvas.players[i].values.removeAllElements();
      CardGameCanvas.players[i].suits.removeAllElements();
    }

    Vector deck = new Vector();

    // Builds 52 cards as suit * 100 + value, with suits 0 to 3 and values 3 to 15, so suit 2 value
    // 11 becomes 211; addCardToHand splits them back with % 100 and / 100.
    for (int suit = 0; suit < 4; ++suit) {
      for (int rank = 3; rank < 16; ++rank)
        deck.addElement(new Integer(suit * 100 + rank));
    }

    // Two more cards that split into suit 4 with values 16 and 17, bringing the deck to 54; the
    // pair of 16 and 17 is treated as its own combo type elsewhere in this class.
    deck.addElement(new Integer(416));
    deck.addElement(new Integer(417));
    // Draws 51 cards without replacement, each from a random index over what remains. i / 17 sends
    // draws 0 to 16 to seat 0, 17 to 33 to seat 1 and 34 to 50 to seat 2, so each hand ends with
    // 17 cards.
    for (int i = 0; i < 51; ++i) {
      int index = randomInRange(0, deck.size() - 1);
      addCardToHand(CardGameCanvas.players[(i / 17)], ((Integer)deck.elementAt(index)).intValue());
      deck.removeElementAt(index);
    }

    // Exactly three cards remain after 51 draws; they become the bottom cards in leftover deck
    // order, still in full suit * 100 + value form.
    for (int i = 0; i < 3; ++i)
      CardGameCanvas.bottomCards[i] = ((Integer)deck.elementAt(i)).intValue();
  }

  /**
   * Inserts one encoded card into a hand, keeping values and suits as parallel vectors sorted high
   * to low. The scan skips every value greater than or equal to the new one, so equal values keep
   * arrival order. With values [15, 10, 10, 3], card 310 lands at index 3, giving [15, 10, 10, 10,
   * 3], and suit 3 goes in at the same index. An exception is printed and swallowed, leaving the
   * card out.
   */
  public static void addCardToHand(ScoreRow row, int card)
  {
    try {
      int i = 0;
      while ((i < row.values.size()) && (card % 100 <= valueAt(row.values, i))) {
        ++i;
      }
      row.values.insertElementAt(new Integer(card % 100), i);
      row.suits.insertElementAt(new Integer(card / 100), i);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Decides whether candidate may be played over current, using combo types as numbers: 6 is the
   * 16 and 17 pair, 5 is four equal values, and every other type must match exactly. A null
   * candidate never wins.
   */
  public static boolean beats(CardCombo current, CardCombo candidate)
  {
    if (candidate == null) {
      return false;
    }
    // Nothing is played over a type 6 combo, and a type 6 candidate beats anything else. A current
    // type of 0 means there is nothing to beat, so any non-null candidate is accepted.
    if (current.type == 6) {
      return false;
    }
    if ((candidate.type == 6) || (current.type == 0))
    {
      return true;
    }
    // A four-of-a-kind candidate beats every lower type, regardless of length or rank. It beats
    // another four-of-a-kind only with a higher rank.
    if (candidate.type == 5) {
      if (current.type < 5) {
        return true;
      }
      if ((current.type == 5) && 
        (candidate.rank > current.rank) && (candidate.rank > current.rank))
      {
        return true;
      }
    }
    else if ((candidate.type == current.type) && (candidate.length == current.length) && (candidate.kickerType == current.kickerType))
    {
      // Every other candidate must match type, card count and kicker type, and then wins on rank
      // alone. For example, a five-card run from 6 beats a five-card run from 5, but does not beat
      // a six-card run from 3.
      if (candidate.rank > current.rank) {
        return true;
      }
    }
    return false;
  }

  /**
   * Names the combo formed by a list of card values, or returns null when the list forms none. The
   * list must be sorted low to high, because the run checks need value i to equal the first value
   * plus i, and the 16/17 test expects 16 first. Checks run from plain shapes (single, pair,
   * triple, four) through straights and pair or triple runs to shapes with kickers. The first
   * match is returned, with rank set to the lowest run value or to the main group's value.
   */
  public static CardCombo classifyHand(Vector cards) {
    CardCombo result = null;

    boolean isConsecutive = false;
    int value;
    int run;
    if (cards.size() == 1) {
      value = valueAt(cards, 0);
      // Combos are built as (type, rank, length) with an optional kicker type. A lone card is type
      // 1 with length 1, the same type a straight uses with length 5 or more.
      result = new CardCombo(1, value, 1);
    }
    else if (cards.size() == 2) {
      if (valueAt(cards, 0) == valueAt(cards, 1)) {
        value = valueAt(cards, 0);
        result = new CardCombo(2, value, 2);
      }
      // The 16 and 17 pair can never pass the equal-values test above, so this line builds the
      // only two-card type 6 combo, with rank 16.
      if ((valueAt(cards, 0) == 16) && 
        (valueAt(cards, 1) == 17)) {
        result = new CardCombo(6, 16, 2);
      }
    }
    else if (cards.size() == 3) {
      // Three equal values form a type 3 triple. A mismatch leaves result null, and none of the
      // later checks accepts a three-card list, so the method then returns null.
      isConsecutive = true;
      value = valueAt(cards, 0);
      for (int i = 0; i < 2; ++i) {
        if (valueAt(cards, i + 1) != value) {
          isConsecutive = false;
          break;
        }
      }
      if (isConsecutive) {
        result = new CardCombo(3, value, 3);
      }
    }
    else if (cards.size() == 4) {
      // Four equal values form type 5 with length 4. Four differing cards fall through to the
      // grouping checks below, which can still read them as a triple with a single.
      isConsecutive = true;
      value = valueAt(cards, 0);
      for (int i = 1; i < 4; ++i) {
        if (valueAt(cards, i) != value) {
          isConsecutive = false;
          break;
        }
      }
      if (isConsecutive) {
        result = new CardCombo(5, value, 4);
      }
    }

    if (result != null) {
      return result;
    }

    // A straight is 5 to 12 values, each one above the previous, with the top below 15, so 15, 16
    // and 17 never join one. Example: [3, 4, 5, 6, 7] passes because value i minus 3 equals i at
    // every index, giving type 1, rank 3, length 5.
    if ((cards.size() >= 5) && (cards.size() <= 12) && 
      (valueAt(cards, cards.size() - 1) < 15)) {
      isConsecutive = true;
      value = valueAt(cards, 0);
      for (int i = 1; i < cards.size(); ++i) {
        if (valueAt(cards, i) - value != i) {
          isConsecutive = false;
          break;
        }
      }
      if (isConsecutive) {
        result = new CardCombo(1, value, cards.size());
      }
    }

    if (result != null) {
      return result;
    }

    // From here the list is split into groups of equal values. singles, pairs, triples and bombs
    // each collect the value of every group of that size, in ascending order because the input is
    // ascending.
    if (cards.size() >= 4)
    {
      Vector singles = new Vector();
      Vector pairs = new Vector();
      Vector triples = new Vector();
      Vector bombs = new Vector();

      // run counts how many neighbours equal the value at i, stopping at the end of the list, and
      // the for update jumps i past the whole group. Example: [5, 5, 5, 8] gives run 3 at index 0,
      // so triples gets 5, then run 1 at index 3, so singles gets 8.
      for (int i = 0; i < cards.size(); i += run) {
        value = valueAt(cards, i);

        run = 1;
        if (i + 1 < cards.size()) {
          while (value == valueAt(cards, i + run)) {
            ++run;
            if (i + run >= cards.size()) {
              break;
            }
          }
        }
        if (run == 1) {
          singles.addElement(new Integer(value));
        } else if (run == 2) {
          pairs.addElement(new Integer(value));
        } else if (run == 3) {
          triples.addElement(new Integer(value));
        } else if (run == 4) {
          bombs.addElement(new Integer(value));
        }
      }

      // When the list holds only pairs, it is a pair run if the pair values are consecutive and
      // the highest is below 15. This block needs at least four cards, so two consecutive pairs
      // such as [3, 3, 4, 4] already qualify as type 2 with length 4.
      if (pairs.size() << 1 == cards.size())
      {

        if (valueAt(pairs, pairs.size() - 1) < 15) {
          isConsecutive = true;
          value = valueAt(pairs, 0);
          for (int i = 1; i < pairs.size(); ++i) {
            if (valueAt(pairs, i) - value != i) {
              isConsecutive = false;
              break;
            }
          }
          if (isConsecutive) {
            result = new CardCombo(2, value, pairs.size() << 1);
          }
        }

      }
      else if (triples.size() * 3 == cards.size()) {
        // Same test for a list made only of triples: consecutive triple values with the top below
        // 15 give a type 3 combo whose length is the card count.
        if (valueAt(triples, triples.size() - 1) < 15) {
          isConsecutive = true;
          value = valueAt(triples, 0);
          for (int i = 1; i < triples.size(); ++i) {
            if (valueAt(triples, i) - value != i) {
              isConsecutive = false;
              break;
            }
          }
          if (isConsecutive) {
            result = new CardCombo(3, value, triples.size() * 3);
          }

        }

      }

      if (result != null) {
        return result;
      }
      // A single triple with exactly one leftover card, or one leftover pair, becomes a triple
      // with kicker type 1 (one card) or 2 (a pair). The kickers array holds the leftover values.
      if ((triples.size() == 1) && (bombs.size() == 0))
      {
        if ((singles.size() == 1) && (pairs.size() == 0)) {
          result = new CardCombo(3, valueAt(triples, 0), 3, 1);
          result.kickers = new int[1];
          result.kickers[0] = valueAt(singles, 0);
        }

        if ((pairs.size() == 1) && (singles.size() == 0)) {
          result = new CardCombo(3, valueAt(triples, 0), 3, 2);
          result.kickers = new int[2];
          result.kickers[0] = valueAt(pairs, 0);
          result.kickers[1] = valueAt(pairs, 0);
        }
      }
      if (result != null) {
        return result;
      }
      // One four-of-a-kind plus either two single cards or one pair is type 4 with kicker type 1
      // and two kickers. Plus two pairs, it is kicker type 2 with four kickers.
      if ((bombs.size() == 1) && (triples.size() == 0))
      {
        value = valueAt(bombs, 0);
        if (((singles.size() == 2) && (pairs.size() == 0)) || ((pairs.size() == 1) && (singles.size() == 0)))
        {
          result = new CardCombo(4, value, 4, 1);
          result.kickers = new int[2];

          if (singles.size() == 2) {
            result.kickers[0] = valueAt(singles, 0);
            result.kickers[1] = valueAt(singles, 1);
          } else if (pairs.size() == 1) {
            result.kickers[0] = valueAt(pairs, 0);
            result.kickers[1] = valueAt(pairs, 0);
          }
        } else if ((pairs.size() == 2) && (singles.size() == 0))
        {
          result = new CardCombo(4, value, 4, 2);
          result.kickers = new int[4];

          result.kickers[0] = valueAt(pairs, 0);
          result.kickers[1] = valueAt(pairs, 0);
          result.kickers[2] = valueAt(pairs, 1);
          result.kickers[3] = valueAt(pairs, 1);
        }

      }

      // Eight cards made of two four-of-a-kinds are read as the higher one, with the lower one's
      // four cards as kickers. bombs is ascending, so index 1 holds the higher value.
      if ((bombs.size() == 2) && (bombs.size() << 2 == cards.size()))
      {
        result = new CardCombo(4, valueAt(bombs, 1), 4, 2);
        result.kickers = new int[4];
        for (int i = 0; i < 4; ++i) {
          result.kickers[i] = valueAt(bombs, 0);
        }
      }

      if (result != null) {
        return result;
      }

      // Two or more triples with no four-of-a-kind are tested as a run of triples with kickers.
      // When singles are present, pairs count as two single kickers. Example: [4, 4, 4, 5, 5, 5,
      // 9, 11] gives triples 4 and 5 and singles 9 and 11. Then 2 + 0 equals 2, so the result is
      // type 3, rank 4, length 6, with kickers [9, 11].
      if ((triples.size() >= 2) && (bombs.size() == 0)) {
        isConsecutive = true;
        value = valueAt(triples, 0);
        for (int i = 1; i < triples.size(); ++i) {
          if (valueAt(triples, i) - value != i) {
            isConsecutive = false;
            break;
          }
        }
        if (isConsecutive) {
          if (valueAt(triples, triples.size() - 1) < 15) {
            if (singles.size() != 0) {
              if (singles.size() + (pairs.size() << 1) == triples.size()) {
                result = new CardCombo(3, value, triples.size() * 3, 1);
                result.kickers = new int[triples.size()];
                int ki = 0;
                for (int i = 0; i < singles.size(); ++i) {
                  result.kickers[(ki++)] = valueAt(singles, i);
                }
                for (int i = 0; i < pairs.size(); ++i) {
                  result.kickers[(ki++)] = valueAt(pairs, i);
                  result.kickers[(ki++)] = valueAt(pairs, i);
                }
              }
            }
            else {
              // With no singles, n triples take either n/2 pairs split into n single kickers, or n
              // pairs used as kicker pairs. The loop below fills either array with each pair value
              // twice.
              if (pairs.size() << 1 == triples.size()) {
                result = new CardCombo(3, value, triples.size() * 3, 1);
                result.kickers = new int[triples.size()];
              }

              if (pairs.size() == triples.size()) {
                result = new CardCombo(3, value, triples.size() * 3, 2);
                result.kickers = new int[triples.size() << 1];
              }

              if (result != null) {
                int ki = 0;
                for (int i = 0; i < pairs.size(); ++i) {
                  result.kickers[(ki++)] = valueAt(pairs, i);
                  result.kickers[(ki++)] = valueAt(pairs, i);
                }
              }

            }

          }
          else if ((valueAt(triples, triples.size() - 1) == 15) && 
            (triples.size() >= 4) && 
            (singles.size() + (pairs.size() << 1) + 3 == triples.size() - 1))
          {
            // A run whose top triple is 15 may instead use those three 15s as single kickers, so
            // the run shrinks by one triple and needs three fewer other kickers. Example: triples
            // 11 to 15 plus one single give 1 + 0 + 3 = 4 kickers for a run of four triples from
            // 11, length 12.
            result = new CardCombo(3, valueAt(triples, 0), (triples.size() - 1) * 3, 1);
            result.kickers = new int[triples.size() - 1];
            int ki = 0;
            for (int i = 0; i < singles.size(); ++i) {
              result.kickers[(ki++)] = valueAt(singles, i);
            }
            for (int i = 0; i < pairs.size(); ++i) {
              result.kickers[(ki++)] = valueAt(pairs, i);
              result.kickers[(ki++)] = valueAt(pairs, i);
            }
            for (int i = 0; i < 3; ++i) {
              result.kickers[(ki++)] = 15;
            }
          }

        }

        // Four triples where three consecutive ones sit below 15 and the fourth is spare: the
        // spare triple becomes three single kickers for a 9-card run. When both the lower three
        // and the upper three qualify, the second test overwrites the first, so the upper run is
        // kept.
        if (triples.size() == 4) {
          if (valueAt(triples, 2) - valueAt(triples, 1) == 1) {
            if ((valueAt(triples, 1) - valueAt(triples, 0) == 1) && 
              (valueAt(triples, 2) < 15)) {
              result = new CardCombo(3, valueAt(triples, 0), 9, 1);
              result.kickers = new int[3];
              for (int i = 0; i < 3; ++i) {
                result.kickers[i] = valueAt(triples, 3);
              }
            }
            if ((valueAt(triples, 3) - valueAt(triples, 2) == 1) && 
              (valueAt(triples, 3) < 15)) {
              result = new CardCombo(3, valueAt(triples, 1), 9, 1);
              result.kickers = new int[3];
              for (int i = 0; i < 3; ++i) {
                result.kickers[i] = valueAt(triples, 0);
              }
            }
          }
        }
      }

      if (result != null) {
        return result;
      }

      // One four-of-a-kind, one triple and one single, with the four's value adjacent to the
      // triple's. Three of the four join the triple as a two-triple run, and the fourth card plus
      // the single become its kickers. Example: 7, 7, 7 with 8, 8, 8, 8 and a 3 gives rank 7,
      // length 6, kickers [8, 3].
      if ((bombs.size() == 1) && (triples.size() == 1) && (singles.size() == 1) && (pairs.size() == 0))
      {
        if (valueAt(bombs, 0) - valueAt(triples, 0) == 1)
          result = new CardCombo(3, valueAt(triples, 0), 6, 1);
        else if (valueAt(bombs, 0) - valueAt(triples, 0) == -1) {
          result = new CardCombo(3, valueAt(bombs, 0), 6, 1);
        }

        if (result != null) {
          result.kickers = new int[2];
          result.kickers[0] = valueAt(bombs, 0);
          result.kickers[1] = valueAt(singles, 0);
        }

      }

      // One four-of-a-kind and two consecutive triples below 15, with no singles: the two-triple
      // run takes the four-of-a-kind as two kicker pairs. This gives kicker type 2, with every
      // kicker equal to the four's value.
      if ((bombs.size() == 1) && (triples.size() == 2) && 
        (singles.size() == 0) && (valueAt(triples, 1) - valueAt(triples, 0) == 1) && 
        (valueAt(triples, 1) < 15))
      {
        result = new CardCombo(3, valueAt(triples, 0), 6, 2);
        result.kickers = new int[4];
        for (int i = 0; i < 4; ++i) {
          result.kickers[i] = valueAt(bombs, 0);
        }

      }

      // One four-of-a-kind, two triples and two singles: the three values are sorted into h < m <
      // l, so the four can sit at either end or in the middle of a three-triple run. Example:
      // triples 6 and 8 with four 7s give h 6, m 7, l 8 after the second swap. The spare 7 and
      // both singles become the kickers of a 9-card run from 6.
      if ((bombs.size() == 1) && (triples.size() == 2) && 
        (singles.size() == 2) && (pairs.size() == 0))
      {
        int h = valueAt(triples, 0);
        int m = valueAt(triples, 1);
        int l = valueAt(bombs, 0);

        if (l < h) {
          value = h;
          h = l;
          l = m;
          m = value;
        } else if (l < m) {
          value = m;
          m = l;
          l = value;
        }

        if ((m - h == 1) && (l - m == 1) && (l < 15)) {
          result = new CardCombo(3, h, 9, 1);
          result.kickers = new int[3];
          result.kickers[0] = valueAt(bombs, 0);
          result.kickers[1] = valueAt(singles, 0);
          result.kickers[2] = valueAt(singles, 1);
        }
      }

      if (result != null) {
        return result;
      }

      return result;
    }

    return result;
  }

  /**
   * Rebuilds the row's grouping tables from its descending values. typeBuckets[n] lists values
   * held exactly n times (1 to 4), and typeBuckets[5] holds 16 when both 16 and 17 are present.
   * runs1, runs2 and runs3 list the start values of straights, pair runs and triple runs, indexed
   * by length. Every table is cleared first, so this must run again after the hand changes and
   * before anything reads the tables.
   */
  public static void groupCards(ScoreRow row)
  {
    for (int i = 0; i < row.typeBuckets.length; ++i) {
      row.typeBuckets[i].removeAllElements();
    }
    for (int i = 0; i < row.runs1.length; ++i) {
      row.runs1[i].removeAllElements();
    }
    for (int i = 0; i < row.runs2.length; ++i) {
      row.runs2[i].removeAllElements();
    }
    for (int i = 0; i < row.runs3.length; ++i) {
      row.runs3[i].removeAllElements();
    }

    boolean isConsecutive = false;
    int value;

    // Counts each group of equal values; i += run - 1 plus the for update moves i to the next new
    // value. Buckets fill in the hand's descending order, so the last entry of each bucket is its
    // lowest value.
    for (int i = 0; i < row.values.size(); ++i) {
      value = valueAt(row.values, i);
      int run = 1;
      while ((i + 1 < row.values.size()) && (value == valueAt(row.values, i + run))) {
        ++run; if (i + run >= row.values.size())
        {
          break; } }
      i += run - 1;
      row.typeBuckets[run].addElement(new Integer(value));
    }

    // 16 and 17 can each appear only once, so both show up as singles; finding both puts the
    // marker 16 in typeBuckets[5].
    int jokers = 0;
    for (int i = 0; i < row.typeBuckets[1].size(); ++i) {
      value = valueAt(row.typeBuckets[1], i);
      if ((value == 16) || (value == 17)) {
        ++jokers;
      }
    }
    if (jokers == 2) {
      row.typeBuckets[5].addElement(new Integer(16));
    }

    // leftOver[i] collects, in ascending order, every value held at least i + 1 times but fewer
    // than four times. It skips 15, 16 and 17, so they never start or extend a run. leftOver[0]
    // feeds straights, leftOver[1] pair runs and leftOver[2] triple runs.
    Vector[] leftOver = new Vector[3];

    for (int i = 0; i < 3; ++i) {
      leftOver[i] = new Vector();
      for (int j = i + 1; j < 4; ++j) {
        if (row.typeBuckets[j].size() > 0) {
          for (int k = 0; k < row.typeBuckets[j].size(); ++k) {
            value = valueAt(row.typeBuckets[j], k);
            if ((value == 15) || (value == 16) || (value == 17)) {
              continue;
            }

            int m = 0;
            // Finds the insert point after every entry less than or equal to value, keeping each
            // list ascending. Each value appears once, because it sits in only one bucket.
            while ((m < leftOver[i].size()) && (value >= valueAt(leftOver[i], m)))
            {
              ++m;
            }
            leftOver[i].insertElementAt(row.typeBuckets[j].elementAt(k), m);
          }
        }
      }
    }

    // runs1[i] gets every start value of i + 5 consecutive values in leftOver[0]. Overlapping runs
    // are all recorded, so values 3 to 8 give runs1[0] = [3, 4] and runs1[1] = [3]. The inner
    // bound stops j where fewer than i + 5 values remain.
    if (leftOver[0].size() > 0) {
      for (int i = 0; i < row.runs1.length; ++i) {
        for (int j = 0; j < leftOver[0].size() - 4 - i; ++j) {
          int h = valueAt(leftOver[0], j);
          isConsecutive = true;
          for (int k = 1; k < i + 5; ++k) {
            if (valueAt(leftOver[0], j + k) - h != k) {
              isConsecutive = false;
              // A gap at offset k lies inside every span starting from j to j + k - 1, so j skips
              // ahead and the scan resumes at j + k after the loop increment.
              j += k - 1;
              break;
            }
          }
          if (isConsecutive) {
            row.runs1[i].addElement(new Integer(h));
          }
        }
        // With no run of this length, none longer can exist, so the scan stops and the remaining
        // runs1 entries stay empty.
        if (row.runs1[i].size() == 0) {
          break;
        }
      }
    }

    // Same scan over leftOver[1] for pair runs of at least three pairs; runs2[i] holds the starts
    // of i + 3 consecutive pair values.
    if (leftOver[1].size() > 0) {
      for (int i = 0; i < row.runs2.length; ++i) {
        for (int j = 0; j < leftOver[1].size() - 2 - i; ++j) {
          int h = valueAt(leftOver[1], j);
          isConsecutive = true;
          for (int k = 1; k < i + 3; ++k) {
            if (valueAt(leftOver[1], j + k) - h != k) {
              isConsecutive = false;
              j += k - 1;
              break;
            }
          }
          if (isConsecutive) {
            row.runs2[i].addElement(new Integer(h));
          }
        }
        if (row.runs2[i].size() == 0) {
          break;
        }
      }
    }

    // Triple runs start at two triples; runs3[i] holds the starts of i + 2 consecutive triple
    // values from leftOver[2].
    if (leftOver[2].size() > 0) {
      for (int i = 0; i < row.runs3.length; ++i) {
        for (int j = 0; j < leftOver[2].size() - 1 - i; ++j) {
          int h = valueAt(leftOver[2], j);
          isConsecutive = true;
          for (int k = 1; k < i + 2; ++k) {
            if (valueAt(leftOver[2], j + k) - h != k) {
              isConsecutive = false;
              j += k - 1;
              break;
            }
          }
          if (isConsecutive) {
            row.runs3[i].addElement(new Integer(h));
          }
        }
        if (row.runs3[i].size() == 0)
          break;
      }
    }
  }

  /**
   * Fills row.pending with BeatPattern wrappers around combos from this row that could go over
   * current. It reads the tables groupCards built, so groupCards must run first, and the caller
   * empties pending. Same-shape answers must outrank current. Four-of-a-kinds are offered when
   * current is not already a four-of-a-kind or the 16/17 pair. Kicker answers use the lowest spare
   * singles or pairs. An index past the end of a runs array or bucket throws, and chooseMove
   * catches it.
   */
  private static void generateCandidates(CardCombo current, ScoreRow row)
  {
    Vector values = new Vector();
    Vector suits = new Vector();

    BeatPattern m = null;
    int i;
    int k;
    int value;

    for (i = 0; i < row.values.size(); ++i) {
      values.addElement(row.values.elementAt(i));
      suits.addElement(row.suits.elementAt(i));
    }

    // The 16/17 pair is offered whatever current is; pickBest turns to it only when no ordinary
    // combo or four-of-a-kind is pending.
    if (row.typeBuckets[5].size() > 0)
    {
      CardCombo temp = new CardCombo(6, 16, 2);
      m = new BeatPattern(temp, row.values);
      row.pending.addElement(m);
    }
    // When current is neither a four-of-a-kind nor the 16/17 pair, every four-of-a-kind in hand is
    // offered at any rank, since beats lets it top all lower types.
    if ((current.type != 5) && (current.type != 6))
    {
      for (i = 0; i < row.typeBuckets[4].size(); ++i) {
        value = valueAt(row.typeBuckets[4], i);
        CardCombo temp = new CardCombo(5, value, 4);
        m = new BeatPattern(temp, row.values);
        row.pending.addElement(m);
      }
      if (row.typeBuckets[5].size() > 0)
      {
        CardCombo temp = new CardCombo(6, 16, 2);
        m = new BeatPattern(temp, row.values);
        row.pending.addElement(m);
      }
    }

    // Against a single, a 15 held in a pair or triple is offered whenever current ranks below 15.
    // After that comes every real single above current's rank.
    if (current.type == 1) {
      if (current.length == 1) {
        if (current.rank < 15) {
          for (i = 0; i < 2; ++i)
            for (k = 0; k < row.typeBuckets[(i + 2)].size(); ++k) {
              value = valueAt(row.typeBuckets[(i + 2)], k);
              if (value == 15) {
                CardCombo temp = new CardCombo(1, 15, 1);
                m = new BeatPattern(temp, row.values);
                row.pending.addElement(m);
              }
            }
        }
        for (i = 0; i < row.typeBuckets[1].size(); ++i) {
          value = valueAt(row.typeBuckets[1], i);
          if (value > current.rank) {
            CardCombo temp = new CardCombo(1, value, 1);
            m = new BeatPattern(temp, row.values);
            row.pending.addElement(m);
          }
        }
      } else {
        // Straights must match length exactly, and the runs1 index is length - 5. Any start above
        // current's start answers; for current 7 to 11 (rank 7, length 5), runs1[0] starts 8 or 9
        // qualify.
        for (i = 0; i < row.runs1[(current.length - 5)].size(); ++i) {
          value = valueAt(row.runs1[(current.length - 5)], i);
          if (value > current.rank) {
            CardCombo temp = new CardCombo(1, value, current.length);
            m = new BeatPattern(temp, row.values);
            row.pending.addElement(m);
          }
        }
      }
    } else if (current.type == 2) {
      // A pair can also be answered by splitting a triple, so typeBuckets[3] values are offered as
      // type 2 as well.
      if (current.length == 2) {
        for (i = 0; i < row.typeBuckets[2].size(); ++i) {
          value = valueAt(row.typeBuckets[2], i);
          if (value > current.rank) {
            CardCombo temp = new CardCombo(2, value, 2);
            m = new BeatPattern(temp, row.values);
            row.pending.addElement(m);
          }
        }
        for (i = 0; i < row.typeBuckets[3].size(); ++i) {
          value = valueAt(row.typeBuckets[3], i);
          if (value > current.rank) {
            CardCombo temp = new CardCombo(2, value, 2);
            m = new BeatPattern(temp, row.values);
            row.pending.addElement(m);
          }
        }
      } else {
        // Pair runs: length / 2 - 3 maps six cards (three pairs) to runs2[0].
        for (i = 0; i < row.runs2[(current.length / 2 - 3)].size(); ++i) {
          value = valueAt(row.runs2[(current.length / 2 - 3)], i);
          if (value > current.rank) {
            CardCombo temp = new CardCombo(2, value, current.length);
            m = new BeatPattern(temp, row.values);
            row.pending.addElement(m);
          }
        }
      }
    } else if ((current.type == 3) && (current.kickerType == 0)) {
      // Triples and triple runs without kickers: length / 3 - 2 maps six cards (two triples) to
      // runs3[0].
      if (current.length == 3) {
        for (i = 0; i < row.typeBuckets[3].size(); ++i) {
          value = valueAt(row.typeBuckets[3], i);
          if (value > current.rank) {
            CardCombo temp = new CardCombo(3, value, 3);
            m = new BeatPattern(temp, row.values);
            row.pending.addElement(m);
          }
        }
      } else {
        for (i = 0; i < row.runs3[(current.length / 3 - 2)].size(); ++i) {
          value = valueAt(row.runs3[(current.length / 3 - 2)], i);
          if (value > current.rank) {
            CardCombo temp = new CardCombo(3, value, current.length);
            m = new BeatPattern(temp, row.values);
            row.pending.addElement(m);
          }
        }
      }
    } else if (current.type == 5) {
      // Against a four-of-a-kind, only higher four-of-a-kinds are added here; the 16/17 pair was
      // offered above.
      for (i = 0; i < row.typeBuckets[4].size(); ++i) {
        value = valueAt(row.typeBuckets[4], i);
        if (value > current.rank) {
          CardCombo temp = new CardCombo(5, value, 4);
          m = new BeatPattern(temp, row.values);
          row.pending.addElement(m);
        }
      }
    }

    // Triple with kicker: each higher triple takes a low card as kicker. For kicker type 1 the
    // lowest single is used, unless it is 15 or higher and a pair or triple exists. In that case
    // one card of the lowest pair, or else of the lowest triple, is used. Kicker type 2 needs a
    // pair and takes the lowest.
    if ((current.type == 3) && (current.length == 3) && (current.kickerType != 0))
    {
      for (i = 0; i < row.typeBuckets[3].size(); ++i) {
        value = valueAt(row.typeBuckets[3], i);
        if (value <= current.rank) continue; if (current.kickerType == 1)
        {
          if (row.typeBuckets[1].size() > 0) {
            // Buckets are descending, so size() - 1 indexes the lowest value.
            k = valueAt(row.typeBuckets[1], row.typeBuckets[1].size() - 1);
            if ((k >= 15) && ((row.typeBuckets[2].size() != 0) || (row.typeBuckets[3].size() != 0)))
            {
              int kick = -1;
              if (row.typeBuckets[2].size() != 0) {
                kick = valueAt(row.typeBuckets[2], row.typeBuckets[2].size() - 1);
              }
              else if (row.typeBuckets[3].size() != 0) {
                kick = valueAt(row.typeBuckets[3], row.typeBuckets[3].size() - 1);
              }

              if (kick != -1) {
                CardCombo temp = new CardCombo(3, value, 3, 1);
                temp.kickers = new int[1];
                temp.kickers[0] = kick;
                m = new BeatPattern(temp, row.values);
                row.pending.addElement(m);
              }
            } else {
              CardCombo temp = new CardCombo(3, value, 3, 1);
              temp.kickers = new int[1];
              temp.kickers[0] = k;
              m = new BeatPattern(temp, row.values);
              row.pending.addElement(m);
            }
          }
          else if (row.typeBuckets[2].size() > 0) {
            // With no singles at all, one card from the lowest pair, or else from the lowest
            // triple, becomes the kicker.
            k = valueAt(row.typeBuckets[2], row.typeBuckets[2].size() - 1);
            CardCombo temp = new CardCombo(3, value, 3, 1);
            temp.kickers = new int[1];
            temp.kickers[0] = k;
            m = new BeatPattern(temp, row.values);
            row.pending.addElement(m);
          }
          else if (row.typeBuckets[3].size() > 0) {
            k = valueAt(row.typeBuckets[3], row.typeBuckets[3].size() - 1);
            CardCombo temp = new CardCombo(3, value, 3, 1);
            temp.kickers = new int[1];
            temp.kickers[0] = k;
            m = new BeatPattern(temp, row.values);
            row.pending.addElement(m);
          }
        }
        else if (current.kickerType == 2) {
          int kick = -1;
          if (row.typeBuckets[2].size() > 0) {
            kick = valueAt(row.typeBuckets[2], row.typeBuckets[2].size() - 1);
          }
          if (kick != -1) {
            CardCombo temp = new CardCombo(3, value, 3, 2);
            temp.kickers = new int[2];
            temp.kickers[0] = kick;
            temp.kickers[1] = kick;
            m = new BeatPattern(temp, row.values);
            row.pending.addElement(m);
          }
        }
      }
    }
    else if ((current.type == 4) && (current.length == 4) && (current.kickerType != 0))
    {
      // Four with kickers: kicker type 1 takes the two lowest singles, and only when the higher of
      // the two is below 15. Kicker type 2 takes the two lowest pairs, listing each value twice.
      for (i = 0; i < row.typeBuckets[4].size(); ++i) {
        value = valueAt(row.typeBuckets[4], i);
        if (value <= current.rank) continue; if (current.kickerType == 1) {
          if ((row.typeBuckets[1].size() >= 2) && 
            (valueAt(row.typeBuckets[1], row.typeBuckets[1].size() - 2) < 15)) {
            CardCombo temp = new CardCombo(4, value, 4, 1);
            temp.kickers = new int[2];
            temp.kickers[0] = valueAt(row.typeBuckets[1], row.typeBuckets[1].size() - 1);
            temp.kickers[1] = valueAt(row.typeBuckets[1], row.typeBuckets[1].size() - 2);
            m = new BeatPattern(temp, row.values);
            row.pending.addElement(m);
          }
        } else if ((current.kickerType == 2) && (row.typeBuckets[2].size() >= 2)) {
          CardCombo temp = new CardCombo(4, value, 4, 2);
          temp.kickers = new int[4];
          temp.kickers[0] = valueAt(row.typeBuckets[2], row.typeBuckets[2].size() - 1);
          temp.kickers[1] = valueAt(row.typeBuckets[2], row.typeBuckets[2].size() - 1);
          temp.kickers[2] = valueAt(row.typeBuckets[2], row.typeBuckets[2].size() - 2);
          temp.kickers[3] = valueAt(row.typeBuckets[2], row.typeBuckets[2].size() - 2);
          m = new BeatPattern(temp, row.values);
          row.pending.addElement(m);
        }
      }
    } else if ((current.type == 3) && (current.length >= 6) && (current.kickerType != 0))
    {
      // Triple runs with kickers: each higher start of the same length takes n kickers for n
      // triples. Type 1 uses the n lowest singles, all below 15, judged by the highest of them.
      // Type 2 uses the n lowest pairs. Kickers are filled from the lowest value upward.
      for (i = 0; i < row.runs3[(current.length / 3 - 2)].size(); ++i) {
        value = valueAt(row.runs3[(current.length / 3 - 2)], i);
        if (value <= current.rank) continue; if (current.kickerType == 1) {
          if ((row.typeBuckets[1].size() >= current.length / 3) && 
            (valueAt(row.typeBuckets[1], row.typeBuckets[1].size() - current.length / 3) < 15))
          {
            CardCombo temp = new CardCombo(3, value, current.length, 1);
            temp.kickers = new int[current.length / 3];
            int ki = 0;
            for (int q = 1; q <= current.length / 3; ++q) {
              temp.kickers[(ki++)] = valueAt(row.typeBuckets[1], row.typeBuckets[1].size() - q);
            }
            m = new BeatPattern(temp, row.values);
            row.pending.addElement(m);
          }
        }
        else if ((current.kickerType == 2) && (row.typeBuckets[2].size() >= current.length / 3))
        {
          CardCombo temp = new CardCombo(3, value, current.length, 2);
          temp.kickers = new int[(current.length << 1) / 3];
          int ki = 0;
          for (int q = 1; q <= current.length / 3; ++q) {
            temp.kickers[(ki++)] = valueAt(row.typeBuckets[2], row.typeBuckets[2].size() - q);
            temp.kickers[(ki++)] = valueAt(row.typeBuckets[2], row.typeBuckets[2].size() - q);
          }
          m = new BeatPattern(temp, row.values);
          row.pending.addElement(m);
        }
      }
    }

    if ((current.type != 1) || (current.length != 1)) {
      return;
    }
    if (row.runs1[0].size() == 0) {
      return;
    }

    Vector values2 = new Vector();

    for (i = 0; i < row.values.size(); ++i) {
      values2.addElement(row.values.elementAt(i));
    }

    BeatPattern t = new BeatPattern(null, values2);
    t.buildOutput();

    m = new BeatPattern();
    m.groupCards(values2);
    {  for (i = 0; i < m.typeBuckets[4].size(); ++i) {
        CardCombo temp = new CardCombo(5, valueAt(m.typeBuckets[4], i), 4);
        t = new BeatPattern(temp, values2);
        t.buildOutput();
        values2 = t.output;
      }
      if (m.typeBuckets[5].size() > 0) {
        CardCombo temp = new CardCombo(6, 16, 2);
        t = new BeatPattern(temp, values2);
        t.buildOutput();
      }
    }
    Vector singles = new Vector();
    for (i = 0; i < t.output.size(); ++i) {
      singles.addElement(t.output.elementAt(i));
    }
    BeatPattern m2 = new BeatPattern(null, singles);
    m2.buildOutput();
    for (i = 0; i < t.typeBuckets[3].size(); ++i) {
      CardCombo temp = new CardCombo(3, valueAt(t.typeBuckets[3], i), 3);
      BeatPattern temp2 = new BeatPattern(temp, singles);
      temp2.buildOutput();
      singles = temp2.output;
    }

    Vector triples = new Vector();
    for (i = 0; i < row.runs1.length; ++i) {
      for (int j = 0; j < row.runs1[i].size(); ++j) {
        for (int p = 0; p < i + 5; ++p)
        {
          triples.addElement(new Integer(valueAt(row.runs1[i], j) + p));
        }
      }
    }
    values2 = new Vector();
    values2.addElement(triples.elementAt(0));
    for (i = 0; i < triples.size(); ++i) {
      value = valueAt(triples, i);
      int j = 0;
      while (j < values2.size()) {
        if (value == valueAt(values2, j))
        {
          break;
        }
        ++j;
      }
      if (j != values2.size()) continue; values2.addElement(triples.elementAt(i));
    }
  }

  /**
   * Picks this seat's answer to current, played by lastPlayer, or returns null to pass. Candidates
   * come from generateCandidates for this seat and, when it has one, for its teammate (m2), with
   * pickBest taking the lowest of each. The rest weighs that choice against the teammate's answer,
   * lastPlayer's card count and coin flips. Some branches return a BeatPattern with only config
   * set, naming a single or pair split from a larger group. Both rows are regrouped and both
   * pending lists overwritten.
   */
  public static BeatPattern chooseMove(CardCombo current, ScoreRow row, int lastPlayer)
  {
    BeatPattern m = null; BeatPattern pat = null; BeatPattern m2 = null;

    // A hand of exactly 17 and 16 (descending order puts 17 first) plays that pair at once, which
    // empties the hand.
    if ((row.values.size() == 2) && (valueAt(row.values, 0) == 17) && 
      (valueAt(row.values, 1) == 16))
    {
      CardCombo temp = new CardCombo(6, 16, 2);
      pat = new BeatPattern(temp, row.values);
      return pat;
    }

    // A seat other than the lord pairs with seat 0 whenever the lord is not seat 0, and with the
    // other of seats 1 and 2 when the lord is seat 0. The lord keeps -1, meaning no teammate.
    int teammate = -1;
    if (row.seat != CardGameCanvas.instance.lordSeat) {
      if (CardGameCanvas.instance.lordSeat != 0) {
        teammate = 0;
      }
      else if (row.seat == 1) {
        teammate = 2;
      }
      else if (row.seat == 2) {
        teammate = 1;
      }
    }

    // groupCards must come before generateCandidates, which reads its tables. Any exception while
    // generating empties pending, so the seat is treated as having no answer.
    groupCards(row);
    row.pending.removeAllElements();
    try {
      generateCandidates(current, row);
    } catch (Exception ex) {
      row.pending.removeAllElements();
    }

    // The teammate's best answer is worked out the same way but used only for comparison; it is
    // never returned from here.
    if (teammate != -1)
    {
      groupCards(CardGameCanvas.players[teammate]);
      CardGameCanvas.players[teammate].pending.removeAllElements();
      try {
        generateCandidates(current, CardGameCanvas.players[teammate]);
      } catch (Exception ex) {
        CardGameCanvas.players[teammate].pending.removeAllElements();
      }
      if (CardGameCanvas.players[teammate].pending.size() > 0)
      {
        m2 = pickBest(CardGameCanvas.players[teammate]);
      }

    }

    if (row.pending.size() > 0)
    {
      m = pickBest(row);

      // The seat passes when all of these hold: the best answer is a 15 or a type 5 or 6 combo, it
      // is 2 to 5 cards long, the seat still has more than two singles or more than two pairs, and
      // seat 0 holds more than three cards.
      if ((m.config.rank == 15) || (m.config.type >= 5)) {
        if ((m.config.length == 2) || (m.config.length == 3) || (m.config.length == 4) || (m.config.length == 5))
        {
          if ((row.typeBuckets[1].size() > 2) || (row.typeBuckets[2].size() > 2))
          {
            if (CardGameCanvas.players[0].values.size() > 3) {
              return null;
            }
          }
        }
      }
      // When the teammate played last, larger answers lead to a pass. These are four-of-a-kinds,
      // the 16/17 pair, triple or pair runs of six or more cards, straights, triples above 10,
      // pairs of 14 or more, and singles above 14.
      if (lastPlayer == teammate)
      {
        if (m.config.type >= 5)
          return null;
        if ((m.config.type == 3) && (m.config.length >= 6))
          return null;
        if ((m.config.type == 3) && (m.config.length == 3) && (m.config.rank > 10))
          return null;
        if ((m.config.type == 2) && (m.config.length == 2) && (m.config.rank >= 14))
          return null;
        if ((m.config.type == 2) && (m.config.length >= 6))
          return null;
        if ((m.config.type == 1) && (m.config.length >= 5))
          return null;
        if ((m.config.type == 1) && (m.config.length == 1) && (m.config.rank > 14))
        {
          return null;
        }return m;
      }
      int i;
      if (m.config.kickerType != 0)
      {
        int roll;
        if (m.config.type >= 5)
        {
          if (m2 == null) {
            if (CardGameCanvas.players[lastPlayer].values.size() > 13) {
              return null;
            }
            if (CardGameCanvas.players[lastPlayer].values.size() > 10) {
              roll = randomInRange(1, 3);
              if (roll == 1) {
                return m;
              }
              return null;
            }
            if (CardGameCanvas.players[lastPlayer].values.size() > 5) {
              roll = randomInRange(1, 2);
              if (roll == 1) {
                return m;
              }
              return null;
            }
            return m;

          }

          if (m2.config.type < 5) {
            return null;
          }
          if (m2.config.type == 5)
          {
            if (m2.config.rank > m.config.rank) {
              if (CardGameCanvas.players[lastPlayer].values.size() > 13) {
                return null;
              }
              if (CardGameCanvas.players[lastPlayer].values.size() > 10) {
                roll = randomInRange(1, 3);
                if (roll == 1) {
                  return m;
                }
                return null;
              }
              if (CardGameCanvas.players[lastPlayer].values.size() > 5) {
                roll = randomInRange(1, 2);
                if (roll == 1) {
                  return m;
                }
                return null;
              }
              return m;
            }

            return null;
          }
        }
        else {
          // A kicker answer is dropped when the teammate has an ordinary answer of lower rank, and
          // played when the teammate has none. If the teammate's answer is a four-of-a-kind or the
          // 16/17 pair, the shape checks below decide.
          if ((m2 != null) && (m2.config.type < 5))
          {
            if (m.config.rank > m2.config.rank) {
              return null;
            }
            return m;
          }
          if (m2 == null) {
            return m;
          }
        }
      }

      // Singles above 14 are held back only when the teammate could answer with a lower single.
      // This seat's 16 passes against the teammate's 12, but plays against the teammate's 16 or
      // 17. Lower singles are played.
      if ((m.config.type == 1) && (m.config.length == 1)) {
        if ((m.config.rank > 14) && (m2 != null))
        {
          if ((m2.config.type != 1) || (m2.config.length != 1) || (m2.config.rank >= m.config.rank)) {
            return m;
          }

          return null;
        }return m;

      }
      // Pairs, and triples below, follow the same rule with a threshold of 14 or higher.
      if ((m.config.type == 2) && (m.config.length == 2)) {
        if ((m.config.rank >= 14) && (m2 != null))
        {
          if ((m2.config.type != 2) || (m2.config.length != 2) || (m2.config.rank >= m.config.rank)) {
            return m;
          }

          return null;
        }return m;

      }
      if ((m.config.type == 3) && (m.config.length == 3)) {
        if ((m.config.rank >= 14) && (m2 != null))
        {
          if ((m2.config.type != 3) || (m2.config.length != 3) || (m2.config.rank >= m.config.rank)) {
            return m;
          }

          return null;
        }return m;

      }
      // Pair and triple runs use a threshold of 10. They hold back only when the teammate has the
      // same kind of run at a rank no higher than this one, and a teammate triple run counts only
      // with nine or more cards.
      if ((m.config.type == 2) && (m.config.length >= 6)) {
        if ((m.config.rank >= 10) && (m2 != null))
        {
          if ((m2.config.type != 2) || (m2.config.length < 6) || (m2.config.rank > m.config.rank)) {
            return m;
          }

          return null;
        }return m;

      }
      if ((m.config.type == 3) && (m.config.length >= 6)) {
        if ((m.config.rank >= 10) && (m2 != null))
        {
          if ((m2.config.type != 3) || (m2.config.length < 9) || (m2.config.rank > m.config.rank)) {
            return m;
          }

          return null;
        }return m;

      }
      // A four-of-a-kind with no teammate answer, facing a four-of-a-kind, the 16/17 pair or a
      // long run: it plays with chance 1/3 if lastPlayer holds 6 to 9 cards, 1/2 for 3 to 5, and
      // always under 3. At 10 or more cards it falls through and ends in a pass.
      if ((m.config.type == 5) && (m2 == null))
      {
        if ((current.type >= 5) || ((current.type == 3) && (current.length >= 6)) || ((current.type == 2) && (current.length >= 6)) || ((current.type == 1) && (current.length >= 5)))
        {
          int roll;
          if ((CardGameCanvas.players[lastPlayer].values.size() >= 6) && (CardGameCanvas.players[lastPlayer].values.size() < 10)) {
            roll = randomInRange(1, 3);
            if (roll == 1) {
              return m;
            }
            return null;
          }if ((CardGameCanvas.players[lastPlayer].values.size() >= 3) && (CardGameCanvas.players[lastPlayer].values.size() < 6)) {
            roll = randomInRange(1, 2);
            if (roll == 1) {
              return m;
            }
            return null;
          }
          if (CardGameCanvas.players[lastPlayer].values.size() < 3) {
            return m;
          }
        }
        else
        {
          // Against a single, lastPlayer's card count decides. Over 14 cards the seat passes. Over
          // 10 it answers with one card split from the highest pair, if that outranks current.
          // Over 4 it does the same from the highest triple or pair. Otherwise it plays the
          // four-of-a-kind.
          if ((current.type == 1) && (current.length == 1)) {
            if (CardGameCanvas.players[lastPlayer].values.size() > 14) {
              return null;
            }
            if (CardGameCanvas.players[lastPlayer].values.size() > 10)
            {
              int bestRank = 0;
              for (i = 0; i < row.typeBuckets[2].size(); ++i) {
                if (valueAt(row.typeBuckets[2], i) > bestRank) {
                  bestRank = valueAt(row.typeBuckets[2], i);
                }
              }
              // Example: current single 9 with pairs 12 and 7 in hand gives bestRank 12, and a
              // single 12 is returned in a BeatPattern holding only config.
              if (bestRank > current.rank) {
                pat = new BeatPattern();
                pat.config = new CardCombo(1, bestRank, 1);
                return pat;
              }
              return null;
            }
            if (CardGameCanvas.players[lastPlayer].values.size() > 4)
            {
              int bestRank = 0;
              for (i = 0; i < row.typeBuckets[3].size(); ++i) {
                if (valueAt(row.typeBuckets[3], i) > bestRank) {
                  bestRank = valueAt(row.typeBuckets[3], i);
                }
              }
              for (i = 0; i < row.typeBuckets[2].size(); ++i) {
                if (valueAt(row.typeBuckets[2], i) > bestRank) {
                  bestRank = valueAt(row.typeBuckets[2], i);
                }
              }
              if (bestRank > current.rank) {
                pat = new BeatPattern();
                pat.config = new CardCombo(1, bestRank, 1);
                return pat;
              }
              return null;
            }
            return m;

          }
          // Against a pair: pass when lastPlayer holds over 10 cards, split the highest triple
          // into a pair when over 3, otherwise play the four-of-a-kind.
          if ((current.type == 2) && (current.length == 2)) {
            if (CardGameCanvas.players[lastPlayer].values.size() > 10) {
              return null;
            }
            if (CardGameCanvas.players[lastPlayer].values.size() > 3)
            {
              int bestRank = 0;
              for (i = 0; i < row.typeBuckets[3].size(); ++i) {
                if (valueAt(row.typeBuckets[3], i) > bestRank) {
                  bestRank = valueAt(row.typeBuckets[3], i);
                }
              }
              if (bestRank > current.rank) {
                pat = new BeatPattern();
                pat.config = new CardCombo(2, bestRank, 2);
                return pat;
              }
              return null;
            }
            return m;

          }
          // Against a triple, the four-of-a-kind plays if lastPlayer holds 13 or fewer cards or
          // its rank is 14 or less. Other current shapes fall through to a pass.
          if ((current.type == 3) && (current.length == 3)) {
            if ((CardGameCanvas.players[lastPlayer].values.size() <= 13) || 
              (m.config.rank <= 14))
            {
              return m;
            }
            return null;
          }
        }
      }

      // A four-of-a-kind when the teammate also has an answer: the seat passes if the teammate's
      // answer is an ordinary combo. If the teammate's answer is also type 5 or 6 and current is
      // type 4 or higher or a long run, the seat passes when the teammate's answer is shorter.
      // Otherwise it plays 1/3 of the time with lastPlayer at 5 to 8 cards, 1/2 at 4, and always
      // under 4.
      if ((m.config.type >= 5) && (m2 != null)) {
        if (m2.config.type < 5) {
          return null;
        }
        if (m2.config.type >= 5)
        {
          if ((current.type >= 4) || ((current.type == 3) && (current.length >= 6)) || ((current.type == 2) && (current.length >= 6)) || ((current.type == 1) && (current.length >= 5)))
          {
            int roll;
            if ((CardGameCanvas.players[lastPlayer].values.size() >= 5) && (CardGameCanvas.players[lastPlayer].values.size() < 9)) {
              if (m2.config.length < m.config.length) {
                return null;
              }
              roll = randomInRange(1, 3);
              if (roll == 1) {
                return m;
              }
              return null;
            }if ((CardGameCanvas.players[lastPlayer].values.size() >= 4) && (CardGameCanvas.players[lastPlayer].values.size() < 5)) {
              if (m2.config.length < m.config.length) {
                return null;
              }
              roll = randomInRange(1, 2);
              if (roll == 1) {
                return m;
              }
              return null;
            }
            if (CardGameCanvas.players[lastPlayer].values.size() < 4) {
              return m;
            }
          }
          else
          {
            // Same split-or-pass ladder as above, with single thresholds of 14, 9 and 7 and pair
            // thresholds of 13 and 6.
            if ((current.type == 1) && (current.length == 1)) {
              if (CardGameCanvas.players[lastPlayer].values.size() > 14) {
                return null;
              }
              if (CardGameCanvas.players[lastPlayer].values.size() > 9)
              {
                int bestRank = 0;
                for (i = 0; i < row.typeBuckets[2].size(); ++i) {
                  if (valueAt(row.typeBuckets[2], i) > bestRank) {
                    bestRank = valueAt(row.typeBuckets[2], i);
                  }
                }
                if (bestRank > current.rank) {
                  pat = new BeatPattern();
                  pat.config = new CardCombo(1, bestRank, 1);
                  return pat;
                }
                return null;
              }
              if (CardGameCanvas.players[lastPlayer].values.size() > 7)
              {
                int bestRank = 0;
                for (i = 0; i < row.typeBuckets[3].size(); ++i) {
                  if (valueAt(row.typeBuckets[3], i) > bestRank) {
                    bestRank = valueAt(row.typeBuckets[3], i);
                  }
                }
                for (i = 0; i < row.typeBuckets[2].size(); ++i) {
                  if (valueAt(row.typeBuckets[2], i) > bestRank) {
                    bestRank = valueAt(row.typeBuckets[2], i);
                  }
                }
                if (bestRank > current.rank) {
                  pat = new BeatPattern();
                  pat.config = new CardCombo(1, bestRank, 1);
                  return pat;
                }
                return null;
              }
              return m;

            }
            if ((current.type == 2) && (current.length == 2)) {
              if (CardGameCanvas.players[lastPlayer].values.size() > 13) {
                return null;
              }
              if (CardGameCanvas.players[lastPlayer].values.size() > 6)
              {
                int bestRank = 0;
                for (i = 0; i < row.typeBuckets[3].size(); ++i) {
                  if (valueAt(row.typeBuckets[3], i) > bestRank) {
                    bestRank = valueAt(row.typeBuckets[3], i);
                  }
                }
                if (bestRank > current.rank) {
                  pat = new BeatPattern();
                  pat.config = new CardCombo(2, bestRank, 2);
                  return pat;
                }
                return null;
              }
              return m;

            }
            if ((current.type == 3) && (current.length == 3)) {
              if ((CardGameCanvas.players[lastPlayer].values.size() <= 13) || 
                (m.config.rank <= 14))
              {
                return m;
              }
              return null;
            }
          }
        }

      }

      // Any answer not returned by a rule above becomes a pass.
      return null;
    }

    // With no answer of its own, the seat passes behind its teammate. Otherwise fallbackMove may
    // split a group, except when the teammate has an ordinary answer, which leads to a pass.
    if (lastPlayer == teammate) {
      return null;
    }

    if (m2 == null) {
      pat = fallbackMove(current, row, lastPlayer);
      return pat;

    }
    if (m2.config.type <= 4) {
      return null;
    }
    if (m2.config.type >= 5)
    {
      pat = fallbackMove(current, row, lastPlayer);
      return pat;
    }
    return null;
  }

  /**
   * Last resort when the seat has no direct answer: it only splits a group, returning a
   * config-only BeatPattern, and returns null in every other case. Against a single it uses the
   * highest pair when lastPlayer holds 10 to 14 cards, or the highest triple or pair at 5 to 9.
   * Against a pair it uses the highest triple at 7 to 13. Example: current pair 8, lastPlayer at 9
   * cards, triples 11 and 5 gives a pair of 11.
   */
  private static BeatPattern fallbackMove(CardCombo current, ScoreRow row, int lastPlayer)
  {
    BeatPattern pat = null;

    if ((current.type == 1) && (current.length == 1)) {
      if (CardGameCanvas.players[lastPlayer].values.size() > 14) {
        return null;
      }
      if (CardGameCanvas.players[lastPlayer].values.size() > 9)
      {
        int bestRank = 0;
        for (int i = 0; i < row.typeBuckets[2].size(); ++i) {
          if (valueAt(row.typeBuckets[2], i) > bestRank) {
            bestRank = valueAt(row.typeBuckets[2], i);
          }
        }
        if (bestRank > current.rank) {
          pat = new BeatPattern();
          pat.config = new CardCombo(1, bestRank, 1);
          return pat;
        }
        return null;
      }
      if (CardGameCanvas.players[lastPlayer].values.size() > 4)
      {
        int bestRank = 0;
        for (int i = 0; i < row.typeBuckets[3].size(); ++i) {
          if (valueAt(row.typeBuckets[3], i) > bestRank) {
            bestRank = valueAt(row.typeBuckets[3], i);
          }
        }
        for (int i = 0; i < row.typeBuckets[2].size(); ++i) {
          if (valueAt(row.typeBuckets[2], i) > bestRank) {
            bestRank = valueAt(row.typeBuckets[2], i);
          }
        }
        if (bestRank > current.rank) {
          pat = new BeatPattern();
          pat.config = new CardCombo(1, bestRank, 1);
          return pat;
        }
        return null;
      }
      return null;
    }

    if ((current.type == 2) && (current.length == 2)) {
      if (CardGameCanvas.players[lastPlayer].values.size() > 13) {
        return null;
      }
      if (CardGameCanvas.players[lastPlayer].values.size() > 6)
      {
        int bestRank = 0;
        for (int i = 0; i < row.typeBuckets[3].size(); ++i) {
          if (valueAt(row.typeBuckets[3], i) > bestRank) {
            bestRank = valueAt(row.typeBuckets[3], i);
          }
        }
        if (bestRank > current.rank) {
          pat = new BeatPattern();
          pat.config = new CardCombo(2, bestRank, 2);
          return pat;
        }
        return null;
      }
      return null;
    }

    if ((current.type == 3) && (current.length == 3)) {
      if (CardGameCanvas.players[lastPlayer].values.size() > 13) {
        return null;
      }
      return null;
    }
    return null;
  }

  /**
   * Chooses the pending candidate with the lowest rank among types below 5. Failing that it takes
   * the lowest four-of-a-kind, and then the first 16/17 pair. Ties keep the earlier entry because
   * the test is strictly less. pending must hold at least one such entry, or elementAt(-1) throws;
   * chooseMove calls this only when pending has entries.
   */
  private static BeatPattern pickBest(ScoreRow row)
  {
    int bestRank = 100;
    int index = -1;
    for (int i = 0; i < row.pending.size(); ++i) {
      BeatPattern m = (BeatPattern)row.pending.elementAt(i);
      if ((m.config.rank < bestRank) && (m.config.type < 5)) {
        bestRank = m.config.rank;
        index = i;
      }
    }
    if (index == -1) {
      for (int i = 0; i < row.pending.size(); ++i) {
        BeatPattern m = (BeatPattern)row.pending.elementAt(i);
        if ((m.config.rank < bestRank) && (m.config.type == 5)) {
          bestRank = m.config.rank;
          index = i;
        }
      }
    }
    if (index == -1) {
      for (int i = 0; i < row.pending.size(); ++i) {
        BeatPattern m = (BeatPattern)row.pending.elementAt(i);
        if (m.config.type == 6) {
          index = i;
          break;
        }
      }
    }
    return (BeatPattern)row.pending.elementAt(index);
  }

  /**
   * Chooses what this seat leads when nothing is pending, returning null only for an empty hand.
   * It regroups the row and finds the lowest start of each shape. Then it tries, in order:
   * finishing shortcuts, blocking an opponent with at most two cards, feeding a teammate with one
   * or two cards, runs, triples with kickers, singles and pairs by coin flip, and finally whatever
   * is left.
   */
  public static CardCombo suggestPlay(ScoreRow row) {
    BeatPattern m = null; BeatPattern m2 = null; CardCombo candidate = null;
    Vector values2 = new Vector();
    Vector flags2 = new Vector();

    int[] opponents = null;
    // Seat 0 and the other of seats 1 and 2 are the lord's opponents; any other seat counts only
    // seat 0 as an opponent.
    if (row.seat == CardGameCanvas.instance.lordSeat) {
      opponents = new int[2];
      opponents[0] = 0;
      if (row.seat == 1)
        opponents[1] = 2;
      else
        opponents[1] = 1;
    }
    else {
      opponents = new int[1];
      opponents[0] = 0;
    }

    int k = 0;

    int i = 0; int j = 0; int q = 0;
    int best = 0;
    int value;

    groupCards(row);
    for (i = 0; i < row.values.size(); ++i) {
      values2.addElement(row.values.elementAt(i));
      flags2.addElement(row.suits.elementAt(i));
    }
    // Shape groupings come from BeatPattern copies of the hand. Each four-of-a-kind value, then
    // the 16/17 pair, is passed through in turn, with each step's output list feeding the next.
    // The resulting m supplies triples, pairs, singles and triple runs, while row itself supplies
    // four-of-a-kinds and the 16/17 pair.
    m = new BeatPattern(null, values2);
    m.buildOutput();

    m2 = new BeatPattern();
    m2.groupCards(values2);
    {
      // Four cards made of two singles and one pair, where the higher single is above 15 and the
      // lower is 15 or less: the lower single is led. Example: values 17, 9, 9, 4 lead 4.
      if (row.values.size() == 4)
        if ((row.typeBuckets[1].size() == 2) && (row.typeBuckets[2].size() == 1) && (valueAt(row.typeBuckets[1], 0) > 15) && (valueAt(row.typeBuckets[1], 1) <= 15))
        {
          candidate = new CardCombo(1, valueAt(row.typeBuckets[1], 1), 1);
          return candidate;
        }

      // Holding both 16 and 17, the seat leads that pair when what remains is one card, one pair
      // (four cards in all) or one triple (five cards).
      if (row.typeBuckets[5].size() > 0) {
        k = 0;
        if (row.values.size() == 3)
          k = 1;
        if (row.values.size() == 4) {
          if (row.typeBuckets[2].size() == 1) {
            k = 1;
          }
        }
        if (row.values.size() == 5)
          if (row.typeBuckets[3].size() == 1) {
            k = 1;
          }
        if (k != 0) {
          candidate = new CardCombo(6, 16, 2);
          return candidate;
        }

      }

      for (i = 0; i < m2.typeBuckets[4].size(); ++i) {
        CardCombo temp = new CardCombo(5, valueAt(m2.typeBuckets[4], i), 4);
        m = new BeatPattern(temp, values2);
        m.buildOutput();
        values2 = m.output;
      }
      if (m2.typeBuckets[5].size() > 0) {
        CardCombo temp = new CardCombo(6, 16, 2);
        m = new BeatPattern(temp, values2);
        m.buildOutput();
      }
    }

    // Straights and pair runs are read from m2, built after each triple value of m has been passed
    // through BeatPattern in turn, so they come from a different grouping than the triples.
    Vector singles = new Vector();
    for (i = 0; i < m.output.size(); ++i) {
      singles.addElement(m.output.elementAt(i));
    }
    m2 = new BeatPattern(null, singles);
    m2.buildOutput();
    for (i = 0; i < m.typeBuckets[3].size(); ++i) {
      CardCombo temp = new CardCombo(3, valueAt(m.typeBuckets[3], i), 3);
      m2 = new BeatPattern(temp, singles);
      m2.buildOutput();
      singles = m2.output;
    }

    // Each lowest search keeps the smallest start value; ties replace the earlier pick. So among
    // equal starts lowest8 takes the longest straight: straights 3 to 7 and 3 to 8 give length 6
    // from 3.
    int lowest = 20;
    CardCombo lowest8 = null;
    for (j = 0; j < m2.runs1.length; ++j) {
      for (i = 0; i < m2.runs1[j].size(); ++i) {
        value = valueAt(m2.runs1[j], i);
        if (value > lowest)
          continue;
        lowest8 = new CardCombo(1, value, j + 5);
        lowest = value;
      }
    }

    lowest = 20;
    CardCombo lowest6 = null;
    for (j = 0; j < m2.runs2.length; ++j) {
      for (i = 0; i < m2.runs2[j].size(); ++i) {
        value = valueAt(m2.runs2[j], i);
        if (value > lowest)
          continue;
        // j + 3 << 1 parses as (j + 3) << 1, so runs2[0] gives length 6, three pairs.
        lowest6 = new CardCombo(2, value, j + 3 << 1);
        lowest = value;
      }
    }

    lowest = 20;
    CardCombo lowest5 = null;
    for (j = 0; j < m.runs3.length; ++j) {
      for (i = 0; i < m.runs3[j].size(); ++i) {
        value = valueAt(m.runs3[j], i);
        if (value > lowest)
          continue;
        lowest5 = new CardCombo(3, value, (j + 2) * 3);
        lowest = value;
      }
    }

    lowest = 20;
    CardCombo lowest4 = null;
    for (i = 0; i < m.typeBuckets[3].size(); ++i) {
      value = valueAt(m.typeBuckets[3], i);
      if (value > lowest)
        continue;
      lowest4 = new CardCombo(3, value, 3);
      lowest = value;
    }

    lowest = 20;
    CardCombo lowest2 = null;
    for (i = 0; i < m.typeBuckets[2].size(); ++i) {
      value = valueAt(m.typeBuckets[2], i);
      if (value > lowest)
        continue;
      lowest2 = new CardCombo(2, value, 2);
      lowest = value;
    }

    lowest = 20;
    CardCombo lowest1 = null;
    for (i = 0; i < m.typeBuckets[1].size(); ++i) {
      value = valueAt(m.typeBuckets[1], i);
      if (value > lowest)
        continue;
      lowest1 = new CardCombo(1, value, 1);
      lowest = value;
    }

    // The lowest four-of-a-kind and the 16/17 pair below come from row's own tables rather than
    // the BeatPattern groupings.
    lowest = 20;
    CardCombo lowestBomb = null;
    for (i = 0; i < row.typeBuckets[4].size(); ++i) {
      value = valueAt(row.typeBuckets[4], i);
      if (value > lowest)
        continue;
      lowestBomb = new CardCombo(5, value, 4);
      lowest = value;
    }

    // Counts 16 and 17 among the singles; both present makes the 16/17 pair available as a late
    // fallback.
    k = 0;
    CardCombo rocket = null;
    for (i = 0; i < row.typeBuckets[1].size(); ++i) {
      value = valueAt(row.typeBuckets[1], i);
      if ((value == 16) || (value == 17)) {
        ++k;
      }
    }

    if (k == 2) {
      rocket = new CardCombo(6, 16, 2);
    }

    lowest = 100;

    k = -1;

    // k becomes an opponent holding at most two cards. With one opponent, that opponent qualifies
    // if it has two or fewer. With two, the one holding fewer cards is taken (the first on ties)
    // and kept only if it holds at most two.
    if (opponents.length == 1) {
      if (CardGameCanvas.players[opponents[0]].values.size() <= 2)
        k = opponents[0];
    }
    else if (opponents.length == 2) {
      for (j = 0; j < 2; ++j) {
        if (CardGameCanvas.players[opponents[j]].values.size() < lowest) {
          k = opponents[j];
          lowest = CardGameCanvas.players[opponents[j]].values.size();
        }
      }
    }
    if ((k != -1) && 
      (CardGameCanvas.players[k].values.size() > 2))
      k = -1;

    if (k != -1) {
      // The opponent's tables are rebuilt here, overwriting whatever its row held.
      groupCards(CardGameCanvas.players[k]);

      // Opponent with singles but no pairs: the lowest single is led when it already outranks the
      // opponent's highest single (index 0, since buckets are descending). Otherwise the lowest
      // pair is led.
      if ((CardGameCanvas.players[k].typeBuckets[2].size() == 0) && (CardGameCanvas.players[k].typeBuckets[1].size() != 0))
      {
        if (lowest1 != null) {
          if (lowest1.rank > valueAt(CardGameCanvas.players[k].typeBuckets[1], 0)) {
            return lowest1;
          }

          for (j = 0; j < m.typeBuckets[1].size(); ++j) {
            value = valueAt(m.typeBuckets[1], m.typeBuckets[1].size() - 1);
            if (value < valueAt(CardGameCanvas.players[k].typeBuckets[1], 0)) {
              continue;
            }

            candidate = new CardCombo(1, value, 1);
            if (candidate.rank <= 14) {
              return candidate;
            }
            if (lowest2 != null) {
              if (lowest2.rank < candidate.rank) {
                return lowest2;
              }
              return candidate;
            }
          }

        }

        if (lowest2 != null)
          return lowest2;
      }
      else if ((CardGameCanvas.players[k].typeBuckets[1].size() == 0) && (CardGameCanvas.players[k].typeBuckets[2].size() != 0))
      {
        for (j = 0; j < m.typeBuckets[2].size(); ++j) {
          value = valueAt(m.typeBuckets[2], m.typeBuckets[2].size() - 1);
          if (value < valueAt(CardGameCanvas.players[k].typeBuckets[2], 0)) {
            continue;
          }
          candidate = new CardCombo(2, value, 2);
          if (candidate.rank <= 14) {
            return candidate;
          }
          if (lowest1 != null) {
            if (lowest1.rank < candidate.rank) {
              return lowest1;
            }
            return candidate;
          }
        }

        // Against an opponent holding only pairs, the lowest single is led if the seat has one.
        if (lowest1 != null) {
          return lowest1;
        }
      }
    }
    // A seat that is not the lord checks its teammate, found by the same rule as in chooseMove.
    // With one card left, it leads the highest single below that card, scanning its descending
    // hand: teammate 9 and hand 14, 12, 8, 5 leads 8. With a pair left, it leads the highest pair
    // below it, or a pair split from a triple.
    if (row.seat != CardGameCanvas.instance.lordSeat) {
      k = -1;
      if (CardGameCanvas.instance.lordSeat != 0) {
        k = 0;
      }
      else if (row.seat == 1) {
        k = 2;
      }
      else if (row.seat == 2) {
        k = 1;
      }
      if (CardGameCanvas.players[k].values.size() == 1) {
        best = valueAt(CardGameCanvas.players[k].values, 0);

        for (j = 0; j < row.values.size(); ++j) {
          value = valueAt(row.values, j);
          if (value < best) {
            candidate = new CardCombo(1, value, 1);
            return candidate;
          }
        }
      }
      else if (CardGameCanvas.players[k].values.size() == 2) {
        int v = valueAt(CardGameCanvas.players[k].values, 0);
        if (v == valueAt(CardGameCanvas.players[k].values, 1))
        {
          for (int u = 0; u < row.typeBuckets[2].size(); ++u) {
            if (valueAt(row.typeBuckets[2], u) < v) {
              candidate = new CardCombo(2, valueAt(row.typeBuckets[2], u), 2);
              return candidate;
            }
          }
          for (int u = 0; u < row.typeBuckets[3].size(); ++u) {
            if (valueAt(row.typeBuckets[3], u) < v) {
              candidate = new CardCombo(2, valueAt(row.typeBuckets[3], u), 2);
              return candidate;
            }
          }
        }
      }
    }

    // A coin flip decides whether straights or pair runs come first. A pair run is led only when
    // the hand holds fewer cards than the run's length plus 3, the run starts below 9, or the
    // lowest single is above 14.
    int flip = randomInRange(1, 2);

    if (flip == 1) {
      if (lowest8 != null)
        return lowest8;
      if ((lowest6 != null) && (
        (row.values.size() < lowest6.length + 3) || 
        (lowest6.rank < 9) || ((lowest1 != null) && 
        (lowest1.rank > 14))))
      {
        return lowest6;
      }
    }
    else if (flip == 2)
    {
      if ((lowest6 != null) && (
        (row.values.size() < lowest6.length + 3) || 
        (lowest6.rank < 9) || ((lowest1 != null) && 
        (lowest1.rank > 14))))
      {
        return lowest6;
      }

      if (lowest8 != null) {
        return lowest8;
      }

    }

    // A triple run takes one kicker per triple: the lowest singles if the highest one used is
    // below 14, otherwise the lowest pairs under the same limit. It is led at once when it starts
    // below 10. It is also led when the hand has 10 or fewer cards or the lowest single is above
    // 14. Kickers set here stay on lowest5 for the fallback below.
    if (lowest5 != null)
    {
      int tripleCount = lowest5.length / 3;
      if ((m.typeBuckets[1].size() >= tripleCount) && 
        (valueAt(m.typeBuckets[1], m.typeBuckets[1].size() - tripleCount) < 14)) {
        lowest5.kickerType = 1;
        lowest5.kickers = new int[tripleCount];
        for (int u = 0; u < tripleCount; ++u) {
          lowest5.kickers[u] = valueAt(m.typeBuckets[1], m.typeBuckets[1].size() - (u + 1));
        }
        if (lowest5.rank < 10) {
          return lowest5;
        }
      }
      else if ((m.typeBuckets[2].size() >= tripleCount) && 
        (valueAt(m.typeBuckets[2], m.typeBuckets[2].size() - tripleCount) < 14)) {
        lowest5.kickerType = 2;
        lowest5.kickers = new int[tripleCount << 1];
        int ki = 0;
        for (int u = 0; u < tripleCount; ++u) {
          lowest5.kickers[(ki++)] = valueAt(m.typeBuckets[2], m.typeBuckets[2].size() - (u + 1));
          lowest5.kickers[(ki++)] = valueAt(m.typeBuckets[2], m.typeBuckets[2].size() - (u + 1));
        }
        if (lowest5.rank < 10) {
          return lowest5;
        }
      }

      if (row.values.size() <= 10) {
        return lowest5;
      }

      if ((lowest1 != null) && (lowest1.rank > 14)) {
        return lowest5;
      }
    }

    // A lone triple takes the lower of the lowest single and the lowest pair as its kicker; a
    // single wins only when strictly lower. With neither, the triple has no kicker.
    if (lowest4 != null)
    {
      if ((m.typeBuckets[2].size() == 0) && (m.typeBuckets[1].size() != 0)) {
        lowest4.kickerType = 1;
        lowest4.kickers = new int[1];
        lowest4.kickers[0] = valueAt(m.typeBuckets[1], m.typeBuckets[1].size() - 1);
      }
      else if ((m.typeBuckets[1].size() == 0) && (m.typeBuckets[2].size() != 0)) {
        lowest4.kickerType = 2;
        lowest4.kickers = new int[2];
        lowest4.kickers[0] = valueAt(m.typeBuckets[2], m.typeBuckets[2].size() - 1);
        lowest4.kickers[1] = valueAt(m.typeBuckets[2], m.typeBuckets[2].size() - 1);
      }
      else if ((m.typeBuckets[1].size() != 0) && (m.typeBuckets[2].size() != 0))
      {
        int p = valueAt(m.typeBuckets[1], m.typeBuckets[1].size() - 1);
        q = valueAt(m.typeBuckets[2], m.typeBuckets[2].size() - 1);
        if (p < q) {
          lowest4.kickerType = 1;
          lowest4.kickers = new int[1];
          lowest4.kickers[0] = p;
        }
        else {
          lowest4.kickerType = 2;
          lowest4.kickers = new int[2];
          lowest4.kickers[0] = q;
          lowest4.kickers[1] = q;
        }
      }
      // For a triple above 13, k is the number of cards left after playing it with its kickers. It
      // is led when one card would remain and the row holds exactly one single, or when two would
      // remain and the row holds exactly one pair.
      if (lowest4.rank > 13)
      {
        if (lowest4.kickerType == 0)
          k = row.values.size() - lowest4.length;
        else {
          k = row.values.size() - lowest4.length - lowest4.kickers.length;
        }
        if (k == 1) {
          if (row.typeBuckets[1].size() == 1)
            return lowest4;
        }
        else if ((k == 2) && (row.typeBuckets[2].size() == 1)) {
          return lowest4;
        }
      }
      // Otherwise the triple is led if it is below 10, leaves fewer than 7 other cards, or the
      // lowest single is above 14.
      if (lowest4.rank < 10) {
        return lowest4;
      }
      if (row.values.size() - lowest4.length < 7) {
        return lowest4;
      }
      if ((lowest1 != null) && (lowest1.rank > 14)) {
        return lowest4;
      }
    }

    // A second coin flip chooses between the lowest single and the lowest pair. A pair is led only
    // if it is below 14, or when no single exists or the lowest single is 15 or more.
    flip = randomInRange(1, 2);

    if (flip == 1) {
      if (lowest1 != null)
        return lowest1;
      if (lowest2 != null) {
        if ((lowest2.rank < 14) || ((lowest1 == null) || 
          (lowest1.rank >= 15)))
        {
          return lowest2;
        }
      }
    }
    else if (flip == 2)
    {
      if (lowest2 != null) {
        if ((lowest2.rank < 14) || ((lowest1 == null) || 
          (lowest1.rank >= 15)))
        {
          return lowest2;
        }
      }
      if (lowest1 != null) {
        return lowest1;
      }
    }

    // Anything still unplayed is led in this fixed order. The last option is the lowest card,
    // which is the hand's final value since the hand is kept high to low.
    if (lowestBomb != null) {
      return lowestBomb;
    }
    if (rocket != null) {
      return rocket;
    }
    if (lowest8 != null) {
      return lowest8;
    }
    if (lowest6 != null) {
      return lowest6;
    }
    if (lowest5 != null) {
      return lowest5;
    }
    if (lowest4 != null) {
      return lowest4;
    }
    if (lowest2 != null) {
      return lowest2;
    }

    if (row.values.size() > 0) {
      value = valueAt(row.values, row.values.size() - 1);
      candidate = new CardCombo(1, value, 1);
      return candidate;
    }

    return null;
  }

  /**
   * Moves combo's cards from row.values and row.suits into playedValues and playedSuits, clearing
   * the played vectors first; a null combo changes nothing. The needed values are rebuilt from
   * type, rank, length and kickers: runs add rank, rank + 1 and so on, and type 6 adds 16 and 17.
   * Only values are matched, so which suit leaves the hand depends on its position.
   */
  public static void extractCards(CardCombo combo, ScoreRow row) {
    if (combo == null) {
      return;
    }

    Vector cards = new Vector();
    int value;

    if (combo.type == 1) {
      for (int i = 0; i < combo.length; ++i) {
        cards.addElement(new Integer(combo.rank + i));
      }
    }
    else if (combo.type == 2) {
      if (combo.length != 2) {
        for (int i = 0; i < combo.length / 2; ++i) {
          cards.addElement(new Integer(combo.rank + i));
          cards.addElement(new Integer(combo.rank + i));
        }
      }
      else {
        cards.addElement(new Integer(combo.rank));
        cards.addElement(new Integer(combo.rank));
      }
    }
    else if (combo.type == 3) {
      if (combo.length != 3) {
        for (int i = 0; i < combo.length / 3; ++i) {
          cards.addElement(new Integer(combo.rank + i));
          cards.addElement(new Integer(combo.rank + i));
          cards.addElement(new Integer(combo.rank + i));
        }
      }
      else {
        cards.addElement(new Integer(combo.rank));
        cards.addElement(new Integer(combo.rank));
        cards.addElement(new Integer(combo.rank));
      }

      if (combo.kickerType != 0)
        for (int i = 0; i < combo.kickers.length; ++i)
          cards.addElement(new Integer(combo.kickers[i]));
    }
    else if ((combo.type == 5) || (combo.type == 4)) {
      for (int i = 0; i < 4; ++i) {
        cards.addElement(new Integer(combo.rank));
      }
      if (combo.type == 4)
        for (int i = 0; i < combo.kickers.length; ++i)
          cards.addElement(new Integer(combo.kickers[i]));
    }
    else if (combo.type == 6) {
      cards.addElement(new Integer(16));
      cards.addElement(new Integer(17));
    }

    row.playedValues.removeAllElements();
    row.playedSuits.removeAllElements();
    // Without kickers, the needed list is ascending and the hand descending, so one pass removes
    // each hand value that equals the last needed value. Example: run 5 to 9 against hand 10, 9,
    // 9, 8, 7, 6, 5, 3 takes the first 9, then 8, 7, 6 and 5, skipping 10, the second 9 and 3.
    if (combo.kickerType == 0)
    {
      for (int i = 0; i < row.values.size(); ++i) {
        value = valueAt(row.values, i);
        if ((cards.size() > 0) && 
          (value == valueAt(cards, cards.size() - 1))) {
          row.playedValues.addElement(row.values.elementAt(i));
          row.playedSuits.addElement(row.suits.elementAt(i));
          cards.removeElementAt(cards.size() - 1);
          row.values.removeElementAt(i);
          row.suits.removeElementAt(i);
          // i steps back because removing an entry shifts the next hand entry into index i.
          --i;
        }
      }
    }
    else
    {
      // With kickers the needed list is not sorted, so each value removes the first matching hand
      // entry found by a fresh scan.
      for (int i = 0; i < cards.size(); ++i) {
        value = valueAt(cards, i);
        int j = 0;
        while (j < row.values.size()) {
          if (valueAt(row.values, j) != value) {
            ++j;
          } else {
            row.playedValues.addElement(row.values.elementAt(j));
            row.playedSuits.addElement(row.suits.elementAt(j));
            row.values.removeElementAt(j);
            row.suits.removeElementAt(j);
            break;
          }
        }
      }
    }
  }

  /**
   * Sets seat's bid from its hand merged with the three bottom cards. The merged copy is kept high
   * to low and scored from the top: 14 is worth 1, 15 worth 2, 16 worth 3 and 17 worth 4, stopping
   * at the first value below 14. The hand itself is not changed.
   */
  public static void scoreHand(int seat)
  {
    Vector temp = new Vector();
    int sum = 0;

    for (int i = 0; i < CardGameCanvas.players[seat].values.size(); ++i) {
      temp.addElement(CardGameCanvas.players[seat].values.elementAt(i));
    }
    // Same descending insertion as addCardToHand, using only the value part of each bottom card.
    for (int i = 0; i < 3; ++i) {
      int j = 0;
      while ((j < temp.size()) && (CardGameCanvas.bottomCards[i] % 100 <= valueAt(temp, j)))
      {
        ++j;
      }
      temp.insertElementAt(new Integer(CardGameCanvas.bottomCards[i] % 100), j);
    }

    int j = 0;
    for (int i = 0; i < temp.size(); ++i) {
      j = valueAt(temp, i);
      if (j == 14) {
        ++sum; } else {
        if (j == 15) {
          sum += 2; } else {
          if (j == 16) {
            sum += 3; } else {
            if (j == 17)
              sum += 4;
            else if (j < 14)
              break;
          }
        }
      }
    }
    // A sum of 13 or more bids 3, 11 or 12 bids 2, 8 to 10 bids 1, and anything less gives -1.
    // Example: 17, 16, 15, 15, 14, 12 scores 4 + 3 + 2 + 2 + 1 = 12 and stops at 12, so the bid is
    // 2.
    if (sum >= 13) {
      CardGameCanvas.players[seat].bid = 3;
    } else if (sum >= 11) {
      CardGameCanvas.players[seat].bid = 2;
    } else if (sum >= 8) {
      CardGameCanvas.players[seat].bid = 1;
    }else
      CardGameCanvas.players[seat].bid = -1;
  }

  /**
   * Reads an Integer from a vector as an int. An out-of-range index prints a message, and
   * elementAt then throws ArrayIndexOutOfBoundsException, so the message does not replace the
   * failure.
   */
  public static int valueAt(Vector list, int index) {
    if ((index >= list.size()) || (index < 0)) {
      System.out.println("error!!!");
    }
    return ((Integer)list.elementAt(index)).intValue();
  }

  /**
   * Returns an integer from min to max inclusive. It returns min when the two are equal and -1
   * when max is below min.
   */
  public static int randomInRange(int min, int max)
  {
    int rand;
    if (max == min)
      return min;
    if (max < min)
    {
      return -1;
    }try
    {
      // For min 1 and max 3, nextInt() % 3 lies in -2 to 2, Math.abs folds it to 0 to 2, and
      // adding min gives 1 to 3.
      rand = Math.abs(random.nextInt() % (max - min + 1));

      return min + rand;
    } catch (Exception ex) {
      ex.printStackTrace();
      return -1;
    }
  }
}
