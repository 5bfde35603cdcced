/*
 * Runs activation against a local order service that is given no answer, and checks the failure
 * path: game screen 4 with status code 115 among its failure lines.
 */
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActivationUnpaidTest {
    @Test
    public void anUnpaidOrderShowsTheFailureWithItsStatus() throws Exception {
        OrderService service = new OrderService(0);
        try {
            Handset.activate("127.0.0.1:" + service.port());
            assertEquals(4, Handset.gameScreen());
            List<?> lines = Arrays.asList((Object[]) Handset.get("GameScreen", "failLines"));
            // The message is the list's text, so a failure shows every line.
            assertTrue(lines.toString(), lines.contains("状态码：115"));
        } finally {
            service.stop();
        }
    }
}
