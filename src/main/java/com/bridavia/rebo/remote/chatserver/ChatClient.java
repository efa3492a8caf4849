package com.bridavia.rebo.remote.chatserver;

import android.app.Activity;

import com.bridavia.rebo.bean.ChatBean;
import com.bridavia.rebo.bean.SendGiftBean;
import com.bridavia.rebo.bean.UserBean;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The chat connection of one live room: a TCP socket to the host and port of the chat server url,
 * one JSON object per line (UTF-8) each way, {"event": ...}. It connects on its own thread and
 * sends what was queued before the socket came up. Every server line carries the room's counters
 * (online, people, zan, redou), which it keeps; the events become ChatServerInterface calls on the
 * socket thread, the user list on the UI thread. A drop it did not cause is reported once through
 * onDisconnected; a new client is built to reconnect.
 */
public class ChatClient {

    private static final int CONNECT_TIMEOUT = 10000;

    private final String host;
    private final int port;
    private final ChatServerInterface listener;
    private final Activity activity;
    private final int roomId;
    private final Gson gson = new Gson();
    private final LinkedBlockingQueue<String> outgoing = new LinkedBlockingQueue<>();
    private Socket socket;
    private Thread sender;
    private boolean closed;
    private volatile boolean connected;
    private volatile int onlineCount;
    private volatile int peopleCount;
    private volatile int zanCount;
    private volatile int redouCount;

    public ChatClient(String url, ChatServerInterface listener, Activity activity, int roomId, boolean isFirst)
            throws URISyntaxException {
        URI uri = new URI(url);
        if (uri.getHost() == null) {
            throw new URISyntaxException(url, "no host");
        }
        host = uri.getHost();
        port = uri.getPort() == -1 ? 80 : uri.getPort();
        this.listener = listener;
        this.activity = activity;
        this.roomId = roomId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        }, "ChatClient-" + roomId).start();
    }

    private void connect() {
        listener.onConnecting();
        final Socket s = new Socket();
        BufferedReader in;
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            final Writer out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
            synchronized (this) {
                if (closed) {
                    s.close();
                    return;
                }
                socket = s;
                sender = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            while (true) {
                                out.write(outgoing.take());
                                out.write('\n');
                                out.flush();
                            }
                        } catch (InterruptedException | IOException e) {
                            // closed, or the reader sees the drop
                        }
                    }
                }, "ChatClient-send-" + roomId);
                sender.start();
                connected = true;
            }
        } catch (IOException e) {
            closeQuietly(s);
            if (!isClosed()) {
                listener.onConnectResult(false);
            }
            return;
        }
        listener.onConnectResult(true);
        try {
            String line;
            while ((line = in.readLine()) != null) {
                try {
                    dispatch(new JSONObject(line));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            // dropped or closed
        }
        connected = false;
        if (!isClosed()) {
            close();
            listener.onDisconnected();
        }
    }

    private void dispatch(JSONObject msg) throws JSONException {
        onlineCount = msg.optInt("online", onlineCount);
        peopleCount = msg.optInt("people", peopleCount);
        zanCount = msg.optInt("zan", zanCount);
        redouCount = msg.optInt("redou", redouCount);
        switch (msg.getString("event")) {
            case "users":
                final List<UserBean> users = new ArrayList<>(Arrays.asList(
                        gson.fromJson(msg.getJSONArray("list").toString(), UserBean[].class)));
                final String yp = msg.getString("yp");
                final String online = String.valueOf(onlineCount);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUserListUpdated(users, yp, online);
                    }
                });
                break;
            case "join":
                listener.onUserChanged(gson.fromJson(msg.getJSONObject("user").toString(), UserBean.class), true);
                break;
            case "leave":
                listener.onUserChanged(gson.fromJson(msg.getJSONObject("user").toString(), UserBean.class), false);
                break;
            case "chat":
                listener.onChatMessage(chat(msg));
                break;
            case "gift":
                listener.onGiftReceived(gson.fromJson(msg.getJSONObject("gift").toString(), SendGiftBean.class), chat(msg));
                break;
            case "like":
                listener.onLike();
                break;
            case "admin":
                listener.onAdminSet(msg, chat(msg));
                break;
            case "shutup":
                listener.onShutUp(chat(msg), msg);
                break;
            case "close":
                listener.onLiveClosed(msg.getInt("reason"));
                break;
            default:
                break;
        }
    }

    private ChatBean chat(JSONObject msg) throws JSONException {
        return gson.fromJson(msg.getJSONObject("chat").toString(), ChatBean.class);
    }

    private void send(String event, Object... pairs) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("event", event);
        for (int i = 0; i < pairs.length; i += 2) {
            msg.put((String) pairs[i], pairs[i + 1]);
        }
        outgoing.add(gson.toJson(msg));
    }

    /**
     * Enters room roomId as user; the server answers with the user list and tells the others.
     */
    public void enterRoom(UserBean user, String token, int roomId) {
        send("enter", "room", roomId, "token", token, "user", user);
    }

    /**
     * A chat line to the whole room; touid 0 is public, another id an @-reply to that user, and
     * isBarrage 1 a paid barrage.
     */
    public void sendMessage(String text, UserBean sender, int touid, int isBarrage) {
        send("chat", "message", text, "touid", touid, "isBarrage", isBarrage, "user", sender);
    }

    /**
     * Tells the room about a paid gift; the server looks the gift up by the token that User.sendGift
     * returned. evensend is "y" when it continues a combo.
     */
    public void sendGift(String giftToken, UserBean sender, String evensend) {
        send("gift", "gifttoken", giftToken, "evensend", evensend, "user", sender);
    }

    public void sendLike() {
        send("like");
    }

    public void sendSystemMessage(String text, UserBean sender) {
        send("system", "message", text, "user", sender);
    }

    public void sendSetAdmin(UserBean target) {
        send("admin", "touser", target);
    }

    public void sendShutUp(UserBean target) {
        send("shutup", "touser", target);
    }

    public int getRoomId() {
        return roomId;
    }

    public boolean isConnected() {
        return connected;
    }

    private synchronized boolean isClosed() {
        return closed;
    }

    /**
     * Ends the connection without an onDisconnected call; later calls do nothing.
     */
    public void close() {
        Socket s;
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            s = socket;
            if (sender != null) {
                sender.interrupt();
            }
        }
        connected = false;
        closeQuietly(s);
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public int getZanCount() {
        return zanCount;
    }

    public void setZanCount(int zanCount) {
        this.zanCount = zanCount;
    }

    public int getRedouCount() {
        return redouCount;
    }

    public void setRedouCount(int redouCount) {
        this.redouCount = redouCount;
    }
}
