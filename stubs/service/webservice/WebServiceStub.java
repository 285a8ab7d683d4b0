/*
 * Stand-in for the app's web service (host api.example), which is not here: serves the files of a
 * data folder over HTTP on 127.0.0.1 by their path. The app reaches it as its HTTP proxy
 * (http.proxyHost and http.proxyPort), so the URLs in the code stay as they are.
 */
package webservice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class WebServiceStub {

    public static final Path SAMPLE_DATA = Paths.get("stubs/data").toAbsolutePath();

    /** Serves root on a free port and points the JVM's HTTP proxy at it. */
    public static HttpServer start(final Path root) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            final Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            final boolean found = file.startsWith(root) && Files.isRegularFile(file);
            final byte[] body = found ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }
}
