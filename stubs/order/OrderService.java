/*
 * Stand-in for the operator's WAP proxy (10.0.0.172:80 on a handset) and the order service behind it
 * (billing.example, POST /bizcontrol/OrderSingleGame). Neither can be had here. It listens on 127.0.0.1,
 * takes the order request as GameScreen sends it (the real host in X-Online-Host) and answers in the form
 * GameScreen reads: "hRet=" and "status=" lines, each ended by \r, the body sized by Content-Length.
 * It answers unpaid: status 115 (not ordered). Only a test's own call to answer(...) changes that.
 *
 * Start:  java stubs/order/OrderService.java [port]      (port 8080 when none is given)
 * Point the game at it with the system property order.proxy=127.0.0.1:PORT.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public final class OrderService {
    private final HttpServer server;
    private volatile String status = "115";

    public OrderService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/bizcontrol/OrderSingleGame", this::order);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The status the service answers from now on (for tests). */
    public void answer(String status) {
        this.status = status;
    }

    public void stop() {
        server.stop(0);
    }

    private void order(HttpExchange exchange) throws IOException {
        int code = 200;
        String body = "hRet=0\r\nstatus=" + status + "\r\n";
        if (!"billing.example".equals(exchange.getRequestHeaders().getFirst("X-Online-Host"))) {
            code = 502; // the proxy knows no other host
            body = "";
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            code = 405;
            body = "";
        }
        byte[] bytes = body.getBytes("US-ASCII");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        OrderService service = new OrderService(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("order service stand-in on 127.0.0.1:" + service.port());
    }
}
