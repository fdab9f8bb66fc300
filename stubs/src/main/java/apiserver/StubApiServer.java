// Stand-in for the more-apps API server: the server behind NetworkConfig.SERVER_ENDPOINT cannot be
// had, so this one answers the paths of ApiService on 127.0.0.1 from the catalog in
// apiserver/catalog.json on the class path.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Every answer is {"meta": {"success": ..., "message": ...}, "data": ...}, built from the query
 * and the catalog. A missing required query parameter gives meta success false; an unknown path
 * gives HTTP 404. Sticker and photo-frame lists are served at the paths that the catalog's
 * "lists" names.
 */
public class StubApiServer {
    private final JsonObject catalog;
    private HttpServer server;

    public StubApiServer() {
        try (Reader in = new InputStreamReader(
                StubApiServer.class.getResourceAsStream("catalog.json"), StandardCharsets.UTF_8)) {
            catalog = new Gson().fromJson(in, JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Listens on an ephemeral port of 127.0.0.1.
     */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The base URL for NetworkConfig.init, ending with "/".
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject answer;
        switch (path) {
            case "App/API/more_app.php":
                answer = listApps("app", query, true);
                break;
            case "Game/API/more_game.php":
                answer = listApps("game", query, false);
                break;
            case "App/API/more_app_suggestion.php":
                answer = firstApp("app", query, "icon");
                break;
            case "Game/API/more_game_suggestion.php":
                answer = firstApp("game", query, "icon");
                break;
            case "App/API/more_app_fullbanner.php":
                answer = firstApp("app", query, "banner");
                break;
            default:
                if (!catalog.getAsJsonObject("lists").has(path)) {
                    send(exchange, 404, "Not Found");
                    return;
                }
                answer = listItems(path, query);
        }
        send(exchange, 200, answer.toString());
    }

    /**
     * The apps of a kind, without the one whose package_name asks; when byLocale, only those of
     * the locale.
     */
    private JsonObject listApps(String kind, Map<String, String> query, boolean byLocale) {
        String asker = query.get("package_name");
        String locale = query.get("locale");
        if (asker == null || (byLocale && locale == null)) {
            return failure(asker == null ? "package_name is required" : "locale is required");
        }
        JsonArray apps = new JsonArray();
        for (JsonElement element : catalog.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            if (isOf(app, kind, byLocale ? locale : null)
                    && !asker.equals(app.get("package_name").getAsString())) {
                apps.add(pick(app, "icon"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("apps", apps);
        return success(data);
    }

    /**
     * The first app of a kind for the locale that has the field picture (its icon or banner).
     */
    private JsonObject firstApp(String kind, Map<String, String> query, String picture) {
        String locale = query.get("locale");
        if (locale == null) {
            return failure("locale is required");
        }
        for (JsonElement element : catalog.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            if (isOf(app, kind, locale) && app.has(picture)) {
                return success(pick(app, picture));
            }
        }
        return failure("no " + kind + " for locale " + locale);
    }

    /**
     * The URLs of the list at path for the locale.
     */
    private JsonObject listItems(String path, Map<String, String> query) {
        String locale = query.get("locale");
        if (locale == null) {
            return failure("locale is required");
        }
        JsonArray items = new JsonArray();
        for (JsonElement element : catalog.getAsJsonObject("lists").getAsJsonArray(path)) {
            JsonObject item = element.getAsJsonObject();
            if (locale.equals(item.get("locale").getAsString())) {
                items.add(item.get("url"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        return success(data);
    }

    private static boolean isOf(JsonObject app, String kind, String locale) {
        return kind.equals(app.get("kind").getAsString())
                && (locale == null
                || app.getAsJsonArray("locales").contains(new JsonPrimitive(locale)));
    }

    /**
     * What the server sends of an app: its package, its name and one picture field.
     */
    private static JsonObject pick(JsonObject app, String picture) {
        JsonObject sent = new JsonObject();
        sent.add("package_name", app.get("package_name"));
        sent.add("app_name", app.get("app_name"));
        sent.add(picture, app.get(picture));
        return sent;
    }

    private static JsonObject success(JsonElement data) {
        JsonObject meta = new JsonObject();
        meta.addProperty("success", true);
        JsonObject answer = new JsonObject();
        answer.add("meta", meta);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject failure(String message) {
        JsonObject meta = new JsonObject();
        meta.addProperty("success", false);
        meta.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("meta", meta);
        return answer;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
