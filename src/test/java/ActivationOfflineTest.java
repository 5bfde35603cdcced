import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ActivationOfflineTest {
    @Test
    public void withNothingListeningTheFailureAsksToCheckTheNetwork() throws Exception {
        // Binding port 0 takes a free port, and closing it at once leaves that port unbound.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        Handset.activate("127.0.0.1:" + port);
        assertEquals(4, Handset.gameScreen());
        List<?> lines = Arrays.asList((Object[]) Handset.get("GameScreen", "failLines"));
        assertEquals(Arrays.asList("请确认您已经", "正确地配置了", "手机的上网方式"), lines.subList(6, 9));
    }
}
