/*
 * Small replacement for the app's in-app key server, which is not served: an HTTP server on this machine
 * (127.0.0.1) answering GET /in_app_keys with the key list JSON read from a data file
 * (stubs/inapp_keys.json, or stubs/inapp_keys_empty.json for an empty list).
 */
package inappkeyserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class InAppKeyServer {

    /** The port of the app's in_app_key_base_url. */
    public static final int DEFAULT_PORT = 8765;

    private static HttpServer server;

    public static synchronized void start(int port, final String dataFile) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/in_app_keys", exchange -> {
            byte[] body = Files.readAllBytes(Paths.get(dataFile));
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Usage: InAppKeyServer [port] [dataFile]; defaults 8765 and stubs/inapp_keys.json. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String file = args.length > 1 ? args[1] : "stubs/inapp_keys.json";
        start(port, file);
        System.out.println("In-app key server on http://127.0.0.1:" + port + "/in_app_keys serving " + file);
    }
}
