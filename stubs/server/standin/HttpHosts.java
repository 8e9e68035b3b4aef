/*
 * The stand-ins' HTTP server on 127.0.0.1:80, where stubs/hosts points every host name the code
 * uses; each request goes to the stand-in registered for its Host header.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HttpHosts {

    public static final int PORT = 80;

    private static HttpHosts instance;
    private final Map<String, HttpHandler> hosts = new ConcurrentHashMap<String, HttpHandler>();

    private HttpHosts() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::dispatch);
        server.start();
    }

    public static synchronized HttpHosts start() throws IOException {
        if (instance == null) {
            instance = new HttpHosts();
        }
        return instance;
    }

    /** Requests for this host name go to the handler. */
    public void serve(String host, HttpHandler handler) {
        hosts.put(host, handler);
    }

    /** Answers the request with this status, content type and body. */
    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        HttpHandler handler = hosts.get(host);
        if (handler == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        } else {
            handler.handle(ex);
        }
    }
}
