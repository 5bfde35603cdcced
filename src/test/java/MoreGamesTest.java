/*
 * Checks that menu entry 2 sends the handset to the games portal and then ends the MIDlet. A
 * listener records every message text the emulator shows. The test starts the MIDlet, keeps a
 * reference to the current MIDlet and picks the entry. It then waits first for the portal address
 * to appear among the texts, then for the bridge to report a different MIDlet.
 */
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class MoreGamesTest {
    @Test
    public void moreGamesHandsThePortalToTheHandsetAndEndsTheMidlet() throws Exception {
        // Vector's methods are synchronized, so the listener's adds and the toString in the await
        // check cannot interleave.
        final List<String> messages = new Vector<String>();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.add(text);
            }
        });
        Handset.start();
        // Taken before the choice so the last await can tell when this instance is no longer
        // current.
        final Object midlet = MIDletBridge.getCurrentMIDlet();
        Handset.choose(2);
        Handset.await("the portal request", () -> messages.toString().contains("http://portal.example/gamecms/go/jpgd"));
        Handset.await("the MIDlet's end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
