// Stand-in server part: the private-message (IM) service that the com.hyphenate stand-in talks to.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The IM service of the stub server (private messages), state in memory. Form POSTs under /im/,
 * JSON replies:
 * register(user, password) creates an account (409 if it exists); login(user, password) gives
 * {"token"} (401 on a wrong password); send(token, to, type, body, ext) holds the message for the
 * receiver and gives {"time"}; poll(token) hands over and clears the messages held for the account,
 * as [{from, to, type, body, time, ext}]. A bad token gives 401.
 */
public class ImService {

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, JsonArray> inboxes = new HashMap<>();

    public void mount(HttpServer server) {
        server.createContext("/im/", this::handle);
    }

    /** Holds a message for {@code to}; also the way the server itself sends (e.g. from "admin"). */
    public synchronized long send(String from, String to, String type, String body, JsonObject ext) {
        long time = System.currentTimeMillis();
        JsonObject m = new JsonObject();
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("type", type);
        m.addProperty("body", body);
        m.addProperty("time", time);
        m.add("ext", ext);
        inboxes.computeIfAbsent(to, k -> new JsonArray()).add(m);
        return time;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = form(exchange.getRequestBody());
        String op = exchange.getRequestURI().getPath().substring("/im/".length());
        String user = users.get(p.get("token"));
        JsonObject reply = new JsonObject();
        int status = 200;
        if (op.equals("register")) {
            if (passwords.containsKey(p.get("user"))) {
                status = 409;
            } else {
                passwords.put(p.get("user"), p.get("password"));
            }
        } else if (op.equals("login")) {
            if (p.get("password") == null || !p.get("password").equals(passwords.get(p.get("user")))) {
                status = 401;
            } else {
                String token = UUID.randomUUID().toString();
                users.put(token, p.get("user"));
                reply.addProperty("token", token);
            }
        } else if (user == null) {
            status = 401;
        } else if (op.equals("send")) {
            reply.addProperty("time", send(user, p.get("to"), p.get("type"), p.get("body"),
                    JsonParser.parseString(p.get("ext")).getAsJsonObject()));
        } else if (op.equals("poll")) {
            JsonArray held = inboxes.remove(user);
            answer(exchange, 200, held == null ? "[]" : held.toString());
            return;
        } else {
            status = 404;
        }
        answer(exchange, status, reply.toString());
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        Map<String, String> map = new HashMap<>();
        for (String pair : buf.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
