// Stand-in for the guide content server behind RetrofitClient (https://content.example/): answers on loopback from stubs/data/content.json.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET guide (the home list), categories/{group}, captions/{id} and links/{type}: each answers the
 * data file's entry under that section and key, or 404 when there is none.
 */
public final class ContentServer {
    private static String url;
    private static JsonObject data;
    /** Answers tests put in place of the data file's, by request path: {status, body}. */
    private static final Map<String, Object[]> answers = new ConcurrentHashMap<>();

    public static synchronized String start() throws IOException {
        if (url != null) return url;
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get("stubs/data/content.json")), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ContentServer::answer);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return url;
    }

    /** Makes path (e.g. "/guide") answer with status and body until reset(). */
    public static void answer(String path, int status, String body) {
        answers.put(path, new Object[]{status, body});
    }

    public static void reset() {
        answers.clear();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        JsonElement entry = null;
        if (parts.length == 2 && parts[1].equals("guide")) {
            entry = data.get("guide");
        } else if (parts.length == 3 && !parts[1].equals("guide") && data.get(parts[1]) instanceof JsonObject) {
            entry = data.getAsJsonObject(parts[1]).get(parts[2]);
        }
        Object[] answer = answers.getOrDefault(path,
                entry == null ? new Object[]{404, "{\"error\":\"not found\"}"} : new Object[]{200, entry.toString()});
        byte[] body = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders((Integer) answer[0], body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
