/*
 * Splits a hand of card values into groups of equal values and into runs of consecutive singles,
 * pairs and triples, after first removing the cards of one combination described by a CardCombo
 * when one is given. The constructor stores the combo and the source hand. With no combo the hand
 * is copied straight into output; otherwise output stays empty until buildOutput runs. buildOutput
 * expands the combo into a sequence of values, takes those values out of the input, and calls
 * groupCards on what is left, which fills typeBuckets and the three run tables. groupCards appends
 * to those vectors and does not clear them first.
 */
import java.util.Vector;

public final class BeatPattern {
    /**
     * Indexed by how many times a value repeats in a row: slot 1 holds singles, 2 pairs, 3 triples
     * and 4 quads. Slot 5 also receives 16 when both 16 and 17 are present as singles, and slot 0
     * is never filled.
     */
    public Vector<Integer>[] typeBuckets = new Vector[6];
    /**
     * runs1[n] holds the starting value of every run of n + 5 consecutive values; runs2[n] does
     * the same for runs of n + 3 pairs and runs3[n] for runs of n + 2 triples.
     */
    public Vector<Integer>[] runs1 = new Vector[8];
    public Vector<Integer>[] runs2 = new Vector[8];
    public Vector<Integer>[] runs3 = new Vector[5];

    /**
     * Combination to strip from the input; null means the whole input is kept.
     */
    public CardCombo config = null;
    /**
     * Values of config expanded card by card; buildOutput appends to it and consumes it from its
     * end.
     */
    private Vector<Integer> sequence = new Vector<Integer>();
    private Vector<Integer> input = new Vector<Integer>();
    public Vector<Integer> output = new Vector<Integer>();

    public BeatPattern(CardCombo combo, Vector<Integer> source) {
        int index;
        for (index = 0; index < typeBuckets.length; ++index) {
            typeBuckets[index] = new Vector<Integer>();
        }
        for (index = 0; index < runs1.length; ++index) {
            runs1[index] = new Vector<Integer>();
        }
        for (index = 0; index < runs2.length; ++index) {
            runs2[index] = new Vector<Integer>();
        }
        for (index = 0; index < runs3.length; ++index) {
            runs3[index] = new Vector<Integer>();
        }
        this.sequence = new Vector<Integer>();
        this.input = new Vector<Integer>();
        this.output = new Vector<Integer>();
        this.config = combo;
        // The caller's vector is kept by reference, not copied.
        this.input = source;
        // Without a combo there is nothing to remove, so output is the whole source.
        if (this.config == null) {
            index = 0;
            while (index < source.size()) {
                this.output.addElement(source.elementAt(index));
                ++index;
            }
            return;
        }
    }

    public BeatPattern() {
        int index;
        for (index = 0; index < typeBuckets.length; ++index) {
            typeBuckets[index] = new Vector<Integer>();
        }
        for (index = 0; index < runs1.length; ++index) {
            runs1[index] = new Vector<Integer>();
        }
        for (index = 0; index < runs2.length; ++index) {
            runs2[index] = new Vector<Integer>();
        }
        for (index = 0; index < runs3.length; ++index) {
            runs3[index] = new Vector<Integer>();
        }
    }

    /**
     * Expects cards ordered so that equal values sit next to each other, since only adjacent
     * repeats are counted. For example, [3,3,3,5] puts 3 into typeBuckets[3] and 5 into
     * typeBuckets[1].
     */
    public final void groupCards(Vector<Integer> cards) {
        int cursor;
        int runStart;
        int runLength;
        cursor = 0;
        while (cursor < cards.size()) {
            runStart = CardGameAi.valueAt(cards, cursor);
            runLength = 1;
            if (cursor + 1 < cards.size()) {
                // Extends runLength while the next card has the same value, stopping at the end of
                // the vector, so runLength ends as the count of equal adjacent values.
                while (runStart == CardGameAi.valueAt(cards, cursor + runLength)) {
                    if (cursor + ++runLength < cards.size()) continue;
                    break;
                }
            }
            typeBuckets[runLength].addElement(new Integer(runStart));
            cursor += runLength;
        }
        // Both jokers appear among the singles when present, so counting 16 and 17 there detects
        // the pair, which is recorded as 16 in slot 5.
        int jokerCount = 0;
        for (cursor = 0; cursor < typeBuckets[1].size(); ++cursor) {
            runStart = CardGameAi.valueAt(typeBuckets[1], cursor);
            if (runStart != 16 && runStart != 17) continue;
            ++jokerCount;
        }
        if (jokerCount == 2) {
            typeBuckets[5].addElement(new Integer(16));
        }
        // lengthBuckets[k] collects, in ascending order, every value held at least k + 1 and at
        // most three times. It leaves out 15, 16 and 17, and quads in typeBuckets[4] are never
        // included.
        Vector[] lengthBuckets = new Vector[3];
        for (int k = 0; k < 3; ++k) {
            lengthBuckets[k] = new Vector<Integer>();
            for (int j = k + 1; j < 4; ++j) {
                if (typeBuckets[j].size() <= 0) continue;
                for (int i = 0; i < typeBuckets[j].size(); ++i) {
                    runStart = CardGameAi.valueAt(typeBuckets[j], i);
                    if (runStart == 15 || runStart == 16 || runStart == 17) continue;
                    runLength = 0;
                    // Insertion sort: the new value goes after every entry less than or equal to
                    // it.
                    while (runLength < lengthBuckets[k].size() && runStart >= CardGameAi.valueAt(lengthBuckets[k], runLength)) {
                        ++runLength;
                    }
                    lengthBuckets[k].insertElementAt(typeBuckets[j].elementAt(i), runLength);
                }
            }
        }
        // For each run length starting at five, slide over the sorted values; the outer loop stops
        // at the first length that yields no run, since any longer run would contain a shorter
        // one.
        if (lengthBuckets[0].size() > 0) {
            for (runStart = 0; runStart < runs1.length; ++runStart) {
                // The bound keeps runLength + runStart + 4 inside the vector. On a gap at offset
                // j, the scan resumes at the value that broke the run, because no run can start
                // before it. For [3,4,5,6,7,9]: length 5 records 3, the check starting at 4 fails
                // at 9 and jumps there, length 6 finds nothing, and the loop ends.
                for (runLength = 0; runLength < lengthBuckets[0].size() - 4 - runStart; ++runLength) {
                    cursor = CardGameAi.valueAt(lengthBuckets[0], runLength);
                    int ok = 1;
                    for (int j = 1; j < runStart + 5; ++j) {
                        if (CardGameAi.valueAt(lengthBuckets[0], runLength + j) - cursor == j) continue;
                        ok = 0;
                        runLength += j - 1;
                        break;
                    }
                    if (ok == 0) continue;
                    runs1[runStart].addElement(new Integer(cursor));
                }
                if (runs1[runStart].size() != 0) continue;
                break;
            }
        }
        // Same scan over values held at least twice, looking for runs of runStart + 3 pairs.
        if (lengthBuckets[1].size() > 0) {
            for (runStart = 0; runStart < runs2.length; ++runStart) {
                for (runLength = 0; runLength < lengthBuckets[1].size() - 2 - runStart; ++runLength) {
                    cursor = CardGameAi.valueAt(lengthBuckets[1], runLength);
                    int ok = 1;
                    for (int j = 1; j < runStart + 3; ++j) {
                        if (CardGameAi.valueAt(lengthBuckets[1], runLength + j) - cursor == j) continue;
                        ok = 0;
                        runLength += j - 1;
                        break;
                    }
                    if (ok == 0) continue;
                    runs2[runStart].addElement(new Integer(cursor));
                }
                if (runs2[runStart].size() != 0) continue;
                break;
            }
        }
        // Same scan over triples, looking for runs of runStart + 2; an empty triple list returns
        // at once.
        if (lengthBuckets[2].size() <= 0) {
            return;
        }
        for (runStart = 0; runStart < runs3.length; ++runStart) {
            for (runLength = 0; runLength < lengthBuckets[2].size() - 1 - runStart; ++runLength) {
                cursor = CardGameAi.valueAt(lengthBuckets[2], runLength);
                int ok = 1;
                for (int j = 1; j < runStart + 2; ++j) {
                    if (CardGameAi.valueAt(lengthBuckets[2], runLength + j) - cursor == j) continue;
                    ok = 0;
                    runLength += j - 1;
                    break;
                }
                if (ok == 0) continue;
                runs3[runStart].addElement(new Integer(cursor));
            }
            if (runs3[runStart].size() != 0) continue;
            break;
        }
    }

    /**
     * Types 4 and 5 both expand to four copies of rank, and type 6 to the two jokers; any other
     * type adds nothing except its kickers.
     */
    public final void buildOutput() {
        if (this.config != null) {
            this.output.removeAllElements();
            if (this.config.type == 1) {
                // Type 1 yields length consecutive ranks starting at rank. Types 2 and 3 yield
                // length/2 or length/3 consecutive ranks, each repeated two or three times; for
                // example, rank 5, length 6, type 2 gives 5,5,6,6,7,7.
                for (int i = 0; i < this.config.length; ++i) {
                    this.sequence.addElement(new Integer(this.config.rank + i));
                }
            } else if (this.config.type == 2) {
                for (int i = 0; i < this.config.length / 2; ++i) {
                    for (int j = 0; j < 2; ++j) {
                        this.sequence.addElement(new Integer(this.config.rank + i));
                    }
                }
            } else if (this.config.type == 3) {
                for (int i = 0; i < this.config.length / 3; ++i) {
                    for (int j = 0; j < 3; ++j) {
                        this.sequence.addElement(new Integer(this.config.rank + i));
                    }
                }
            } else if (this.config.type == 4) {
                for (int i = 0; i < 4; ++i) {
                    this.sequence.addElement(new Integer(this.config.rank));
                }
            } else if (this.config.type == 5) {
                for (int i = 0; i < 4; ++i) {
                    this.sequence.addElement(new Integer(this.config.rank));
                }
            } else if (this.config.type == 6) {
                this.sequence.addElement(new Integer(16));
                this.sequence.addElement(new Integer(17));
            }
            // Kickers are appended only when kickerType is non-zero and the array exists.
            if (this.config.kickerType != 0 && this.config.kickers != null) {
                for (int i = 0; i < this.config.kickers.length; ++i) {
                    this.sequence.addElement(new Integer(this.config.kickers[i]));
                }
            }
        }
        // sequence only gets entries when config is set, so config is non-null inside this block.
        if (this.sequence.size() > 0) {
            // With kickers mixed in, the sequence is sorted ascending so that its last element is
            // its largest, as in the plain sequences built above.
            if (this.config.kickerType != 0) {
                Vector<Integer> sorted = new Vector<Integer>();
                for (int i = 0; i < this.sequence.size(); ++i) {
                    int value = CardGameAi.valueAt(this.sequence, i);
                    int pos = 0;
                    while (pos < sorted.size() && value >= CardGameAi.valueAt(sorted, pos)) {
                        ++pos;
                    }
                    sorted.insertElementAt(new Integer(value), pos);
                }
                this.sequence = sorted;
            }
            // Each input value is compared only with the last remaining sequence value: a match
            // consumes that entry and the card is left out, and anything else goes to output.
            // Input [7,6,5,4,3,3] with sequence [3,4,5,6,7] leaves output [3]; values match only
            // when input reaches them in the order the sequence is read from its end.
            for (int i = 0; i < this.input.size(); ++i) {
                int value = CardGameAi.valueAt(this.input, i);
                // -1 once the sequence is used up, so no value matches and the rest of the input
                // passes through.
                int last = -1;
                if (this.sequence.size() > 0) {
                    last = CardGameAi.valueAt(this.sequence, this.sequence.size() - 1);
                }
                if (value != last) {
                    this.output.addElement(new Integer(value));
                    continue;
                }
                this.sequence.removeElementAt(this.sequence.size() - 1);
            }
        }
        // Runs whether or not config is set; with no combo it groups the copied source.
        this.groupCards(this.output);
    }
}
