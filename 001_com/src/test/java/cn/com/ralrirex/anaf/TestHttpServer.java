package cn.com.ralrirex.anaf;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/** A small HTTP server on 127.0.0.1 for the framework tests: each reply is computed by a handler. */
public class TestHttpServer {

    public interface Reply {
        /** @return status and body; the body is sent as given */
        Object[] reply(String path, String body) throws IOException;
    }

    private final HttpServer server;
    public final AtomicInteger requests = new AtomicInteger();

    public TestHttpServer(final Reply reply) throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back later. A backlog of 0
        // takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", (HttpExchange ex) -> {
            requests.incrementAndGet();
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            Object[] r = reply.reply(ex.getRequestURI().getPath(), buf.toString("UTF-8"));
            // A byte[] body, such as an image, is sent unchanged. Anything else is converted to
            // text and encoded as UTF-8.
            byte[] body = r[1] instanceof byte[] ? (byte[]) r[1] : r[1].toString().getBytes("UTF-8");
            // An empty body gives a length of 0, which this API treats as a chunked reply of any
            // length.
            ex.sendResponseHeaders((Integer) r[0], body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for exchanges still in progress.
        server.stop(0);
    }
}
