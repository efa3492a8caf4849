// Stand-in for the Hyphenate IM SDK (com.hyphenate): the client entry. It talks to the IM service
// of the app's stub server (plain HTTP under <rebo.server>/im/, JSON replies): register and log in
// an account, send messages, and fetch the messages held for this account by a polling loop that
// runs while logged in. Without the system property rebo.server there is no IM server and every
// operation fails.
package com.hyphenate.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.EMCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();
    private static final long POLL_INTERVAL_MS = 300;

    private final OkHttpClient http = new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS).build();
    private final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "im-io");
        t.setDaemon(true);
        return t;
    });
    private final EMChatManager chatManager = new EMChatManager(this);
    private volatile String user;
    private volatile String token;
    private Thread receiver;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public String getCurrentUser() {
        return user;
    }

    /** Creates the account; fails when it exists or there is no server. */
    public void createAccount(String username, String password) throws IOException {
        call("register", "user", username, "password", password);
    }

    public void login(final String username, final String password, final EMCallBack callback) {
        io.execute(() -> {
            try {
                String t = call("login", "user", username, "password", password)
                        .getAsJsonObject().get("token").getAsString();
                user = username;
                token = t;
                connect();
                callback.onSuccess();
            } catch (IOException | RuntimeException e) {
                callback.onError(-1, String.valueOf(e.getMessage()));
            }
        });
    }

    /** Starts the receive loop once an account is logged in; it polls for the current account. */
    public synchronized void connect() {
        if (token != null && receiver == null) {
            receiver = new Thread(this::receive, "im-receive");
            receiver.setDaemon(true);
            receiver.start();
        }
    }

    /** Fetches at once the messages held for this account. */
    void fetch() {
        final String t = token;
        if (t != null) {
            io.execute(() -> {
                try {
                    chatManager.received(poll(t));
                } catch (IOException | RuntimeException e) {
                    // the receive loop fetches them later
                }
            });
        }
    }

    void send(final EMMessage message) {
        final String t = token;
        io.execute(() -> {
            try {
                call("send", "token", t, "to", message.to, "type", message.type.name(),
                        "body", message.body.getMessage(), "ext", toJson(message.attributes).toString());
            } catch (IOException | RuntimeException e) {
                // the message stays in its conversation, unsent
            }
        });
    }

    private void receive() {
        while (true) {
            long pause = POLL_INTERVAL_MS;
            try {
                chatManager.received(poll(token));
            } catch (IOException | RuntimeException e) {
                pause = 2000;
            }
            try {
                Thread.sleep(pause);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private List<EMMessage> poll(String t) throws IOException {
        List<EMMessage> list = new ArrayList<>();
        JsonArray array = call("poll", "token", t).getAsJsonArray();
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            EMMessage m = new EMMessage();
            m.from = o.get("from").getAsString();
            m.to = o.get("to").getAsString();
            m.type = EMMessage.Type.valueOf(o.get("type").getAsString());
            m.body = new EMTextMessageBody(o.get("body").getAsString());
            m.msgTime = o.get("time").getAsLong();
            m.direct = EMMessage.Direct.RECEIVE;
            for (Map.Entry<String, JsonElement> a : o.getAsJsonObject("ext").entrySet()) {
                m.attributes.put(a.getKey(), a.getValue().isJsonNull() ? null : a.getValue().getAsString());
            }
            list.add(m);
        }
        return list;
    }

    private static JsonObject toJson(Map<String, String> map) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : map.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        return o;
    }

    /** POSTs the form pairs to /im/{path}; the reply is JSON, or an error status. */
    private JsonElement call(String path, String... pairs) throws IOException {
        String host = System.getProperty("rebo.server");
        if (host == null) {
            throw new IOException("no IM server");
        }
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        Request request = new Request.Builder().url(host + "/im/" + path).post(form.build()).build();
        try (Response response = http.newCall(request).execute()) {
            String body = response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException(response.code() + " " + body);
            }
            return JsonParser.parseString(body);
        }
    }
}
