/*
 * Checks the player record's round trip: a fresh store loads twelve default values, and every save
 * overwrites the previous record.
 */
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RecordStorageTest {
    @BeforeClass
    public static void boot() throws Exception {
        Handset.boot();
    }

    @Test
    public void aNewPlayerStartsFromTheDefaultsAndEachSaveReplacesTheLast() {
        RecordStorage storage = new RecordStorage();
        // The load array flattens the save arguments in order: four ints, the first array, the
        // second array, then two ints.
        assertEquals("[100, 1, 100, 0, 1, 1, 1, 300, 300, 300, 100, 0]", Arrays.toString(storage.load()));
        storage.close();

        new RecordStorage().save(64, 7, 1234, 2, new int[] { 0, 3, 1 }, new int[] { 330, 360, 1000 }, 120, 987654321);
        // Written through a new instance, so loading [-8, 8, 70000, …] shows the second save
        // replaced the first rather than adding to it.
        new RecordStorage().save(-8, 8, 70000, 0, new int[] { 2, 0, 0 }, new int[] { 360, 360, 1000 }, 130, 987654321);
        assertEquals("[-8, 8, 70000, 0, 2, 0, 0, 360, 360, 1000, 130, 987654321]",
                Arrays.toString(new RecordStorage().load()));
    }
}
