// Stand-in server: one request's parameters (query, form body, multipart fields and files).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Req {

    public final State state;
    final HttpExchange ex;
    final Map<String, String> params = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();

    Req(StubServer server, HttpExchange ex) throws IOException {
        this.state = server.state;
        this.ex = ex;
        StubServer.parseQuery(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = StubServer.readAll(ex.getRequestBody());
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1));
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            StubServer.parseQuery(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private void multipart(byte[] body, byte[] boundary) {
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0) {
                break;
            }
            String part = new String(body, start, Math.max(0, next - start), StandardCharsets.ISO_8859_1);
            int split = part.indexOf("\r\n\r\n");
            if (split > 0) {
                String head = part.substring(0, split);
                String name = attr(head, "name");
                String filename = attr(head, "filename");
                byte[] value = new byte[Math.max(0, next - 2 - (start + split + 4))];
                System.arraycopy(body, start + split + 4, value, 0, value.length);
                if (filename != null) {
                    files.put(name, value);
                } else if (name != null) {
                    params.put(name, new String(value, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String str(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public int i(String name) {
        try {
            return Integer.parseInt(str(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The user of the request's token (the `token` parameter, else the header); 700 when unknown. */
    public State.User me() throws StubServer.Fail {
        String token = param("token");
        if (token == null || token.isEmpty()) {
            token = ex.getRequestHeaders().getFirst("token");
        }
        State.User u = state.userByToken(token);
        if (u == null || (param("uid") != null && i("uid") != u.id)) {
            throw new StubServer.Fail(700, "login expired");
        }
        return u;
    }

    /** The user named by the parameter; code 1 when there is none. */
    public State.User user(String name) throws StubServer.Fail {
        State.User u = state.user(i(name));
        if (u == null) {
            throw new StubServer.Fail(1, "no such user");
        }
        return u;
    }
}
