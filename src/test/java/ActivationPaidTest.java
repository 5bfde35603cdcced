/*
 * Runs activation against a local order service primed with the answer 1300 and checks the paid
 * path: game screen 3, a left soft press that leads to a fresh deal of 17 cards to the player, and
 * a shiwan store whose first record now reads true.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActivationPaidTest {
    @Test
    public void aPaidOrderActivatesTheGameAndDealsANewHand() throws Exception {
        OrderService service = new OrderService(0);
        try {
            service.answer("1300");
            Handset.activate("127.0.0.1:" + service.port());
            assertEquals(3, Handset.gameScreen());
            Handset.press(Handset.LEFT_SOFT);
            // Any of these three card states counts as the new deal having begun.
            Handset.await("a new deal", () -> Handset.card() == 8 || Handset.card() == 9 || Handset.card() == 2);
            assertEquals(17, Handset.hand(0).size());
            // Opened without create: the store must exist already, as Handset.activate wrote false
            // into it before starting.
            RecordStore store = RecordStore.openRecordStore("shiwan", false);
            assertTrue(new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readBoolean());
            store.closeRecordStore();
        } finally {
            // The service is stopped even when an assertion fails.
            service.stop();
        }
    }
}
