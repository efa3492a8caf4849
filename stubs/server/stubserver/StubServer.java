// Stand-in for the app's server: one JDK HttpServer on port P answering `?service=Name.method`
// in the envelope the app reads, the H5 pages, the music search and the files it hands out;
// the live chat listens on P+1. All answers come from the State.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One service: answers `info`, or throws Fail for another code (info left out unless given). */
    public interface Service {
        Object handle(Req r) throws Fail;
    }

    public static class Fail extends Exception {
        final int code;
        final Object info;

        public Fail(int code, String msg) {
            this(code, msg, null);
        }

        public Fail(int code, String msg, Object info) {
            super(msg);
            this.code = code;
            this.info = info;
        }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static StubServer shared;

    public final State state;
    /** The IM service (private messages); tests send through it as another user's client would. */
    public final ImService im = new ImService();
    private final Map<String, Service> services = new HashMap<>();
    private HttpServer http;
    public ChatService chat;
    public final StreamSink sink = new StreamSink();

    public StubServer(State state) {
        this.state = state;
        UserServices.register(this);
        LiveServices.register(this);
        WalletServices.register(this);
        MiscServices.register(this);
    }

    /** Sets the handler of a service (tests swap one in); returns the one it replaces. */
    public Service put(String name, Service s) {
        return services.put(name.toLowerCase(), s);
    }

    /** The server of this JVM's tests, started once with the seed data; sets `rebo.server`. */
    public static synchronized StubServer shared() {
        if (shared == null) {
            shared = new StubServer(Seed.fill(new State()));
            shared.start(0);
            System.setProperty("rebo.server", shared.url());
        }
        return shared;
    }

    /** Starts on port (0: a free port P whose P+1 is free too, for the live chat). */
    public StubServer start(int port) {
        try {
            while (port == 0) {
                try (ServerSocket a = new ServerSocket(0)) {
                    port = a.getLocalPort();
                }
                try (ServerSocket b = new ServerSocket(port + 1)) {
                    b.getLocalPort();
                } catch (IOException e) {
                    port = 0;
                }
            }
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        state.url = "http://127.0.0.1:" + port;
        http.createContext("/", this::serve);
        im.mount(http);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        chat = new ChatService(state);
        try {
            chat.start(port + 1);
            sink.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        state.sinkPort = java.net.URI.create(sink.url("/")).getPort();
        return this;
    }

    public void stop() {
        http.stop(0);
        chat.stop();
        try {
            sink.stop();
        } catch (IOException ignored) {
            // the sink's sockets are closing anyway
        }
    }

    public String url() {
        return state.url;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(this, ex);
            String path = ex.getRequestURI().getPath();
            String service = r.param("service");
            byte[] body;
            String type = "application/json; charset=utf-8";
            synchronized (state) {
                if (service != null && (path.equals("/") || path.startsWith("/appapi"))) {
                    body = call(service, r).getBytes(StandardCharsets.UTF_8);
                } else {
                    Object[] file = Files.get(state, path, r);
                    if (file == null) {
                        ex.sendResponseHeaders(404, -1);
                        return;
                    }
                    type = (String) file[0];
                    body = (byte[]) file[1];
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    String call(String name, Req r) {
        Service s = services.get(name.toLowerCase());
        int code = 0;
        String msg = "";
        Object info;
        if (s == null) {
            code = 404;
            msg = "no service " + name;
            info = null;
        } else {
            try {
                info = s.handle(r);
            } catch (Fail f) {
                code = f.code;
                msg = f.getMessage();
                info = f.info;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", code);
        data.put("msg", msg);
        data.put("info", info);
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("ret", 200);
        env.put("data", data);
        env.put("msg", "");
        return GSON.toJson(env);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseQuery(String q, Map<String, String> into) throws IOException {
        if (q == null) {
            return;
        }
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    /** Starts the seeded server on the given port (default 8080) until the process ends. */
    public static void main(String[] args) {
        StubServer s = new StubServer(Seed.fill(new State())).start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + s.url() + " (live chat on port+1)");
    }
}
