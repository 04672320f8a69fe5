/*
 * Stand-in for the music server behind Constants' three service URLs (music-api.example), which
 * can't be had here. It serves, under /LKMusic/services/:
 *  - CheckDataUpdateController.php: the update sequence, update_seq.json beside this file;
 *  - MainServiceController.php: the catalogue, catalogue.json beside this file;
 *  - SongRequestServiceController.php: a POSTed JSON song request with a non-empty MC_REQ_TITLE and
 *    MC_REQ_DESCRIPTION is appended as one line to the request store and answered "submitted";
 *    anything else gets 400.
 * Run: java stubs/server/musicserver/MusicServer.java PORT [DATA_DIR [REQUEST_STORE]]
 */
package musicserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MusicServer {
    public static final String SERVICES = "/LKMusic/services/";

    private final HttpServer server;
    private final Path dataDir;
    private final Path requestStore;

    /** Listens on the loopback address; port 0 takes a free one. */
    public MusicServer(int port, Path dataDir, Path requestStore) throws IOException {
        this.dataDir = dataDir;
        this.requestStore = requestStore;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(SERVICES + "CheckDataUpdateController.php", exchange -> serveFile(exchange, "update_seq.json"));
        server.createContext(SERVICES + "MainServiceController.php", exchange -> serveFile(exchange, "catalogue.json"));
        server.createContext(SERVICES + "SongRequestServiceController.php", this::songRequest);
        server.start();
    }

    /** The base of the three service URLs, such as http://127.0.0.1:8080/LKMusic/services/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + SERVICES;
    }

    public void stop() {
        server.stop(0);
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        reply(exchange, 200, new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8));
    }

    private void songRequest(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody()).trim();
        if (!"POST".equals(exchange.getRequestMethod()) || !body.startsWith("{") || !body.endsWith("}")
                || field(body, "MC_REQ_TITLE").isEmpty() || field(body, "MC_REQ_DESCRIPTION").isEmpty()) {
            reply(exchange, 400, "rejected: a JSON object with MC_REQ_TITLE and MC_REQ_DESCRIPTION is needed");
            return;
        }
        synchronized (this) {
            Files.write(requestStore, (body.replaceAll("\\s*\\n\\s*", " ") + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        reply(exchange, 200, "submitted");
    }

    /** A string member of a flat JSON object, blank when it is missing or holds only spaces. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).trim() : "";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/server/musicserver");
        Path store = Paths.get(args.length > 2 ? args[2] : "target/song-requests.jsonl");
        Files.createDirectories(store.toAbsolutePath().getParent());
        MusicServer musicServer = new MusicServer(Integer.parseInt(args[0]), dataDir, store);
        System.out.println("music server at " + musicServer.baseUrl() + ", song requests to " + store);
    }
}
