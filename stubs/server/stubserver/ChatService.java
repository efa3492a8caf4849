// Stand-in for the app's live chat server, part of the stub server (see StubServer): a TCP
// service, one JSON object per line (UTF-8) each way, {"event": ...}.
//   client -> server: enter {room, token, user}, chat {message, touid, isBarrage, user},
//     system {message, user}, gift {gifttoken, evensend, user}, like {}, admin {touser},
//     shutup {touser}
//   server -> client: users {list, yp} (to the one who entered), join {user} / leave {user},
//     chat {chat}, gift {gift, chat}, like {}, admin {touid, chat}, shutup {touid, chat},
//     close {reason}; every line also carries the room's online, people, zan and redou counts.
// A room is keyed by its emcee's uid; the emcee is not counted or listed as a viewer. Gifts come
// from the State (the tokens User.sendGift issued); a muted viewer's chat lines are dropped; when
// User.stopRoom ends a live (State.onStop) the room hears close. It locks on the State.
package stubserver;

import com.bridavia.rebo.bean.SendGiftBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntConsumer;

public class ChatService {

    private static class Room {
        final int id;
        final List<Member> members = new ArrayList<>();
        final Set<Integer> visitors = new HashSet<>();
        int zan;
        int redou;

        Room(int id) {
            this.id = id;
        }
    }

    private static class Member {
        final Socket socket;
        final Writer out;
        Room room;
        JsonObject user;
        int uid;

        Member(Socket socket) throws IOException {
            this.socket = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
        }

        void send(String line) {
            try {
                out.write(line);
                out.write('\n');
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private final State state;
    private final Gson gson = new Gson();
    private final Map<Integer, Room> rooms = new HashMap<>();
    private final List<Member> connections = new ArrayList<>();
    private final Set<String> usedGiftTokens = new HashSet<>();
    private ServerSocket server;

    public ChatService(State state) {
        this.state = state;
        state.onStop = new IntConsumer() {
            @Override
            public void accept(int uid) {
                closeRoom(uid);
            }
        };
    }

    /**
     * Listens on port (0: any free one) and returns the port it got.
     */
    public int start(int port) throws IOException {
        server = new ServerSocket(port);
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        serve(new Member(server.accept()));
                    }
                } catch (IOException e) {
                    // stopped
                }
            }
        }, "ChatService");
        acceptor.setDaemon(true);
        acceptor.start();
        return server.getLocalPort();
    }

    public void stop() {
        synchronized (state) {
            try {
                server.close();
            } catch (IOException e) {
                // already closed
            }
            for (Member m : connections) {
                m.close();
            }
        }
    }

    /**
     * Cuts uid's connections, as a network drop does (tests use it).
     */
    public void drop(int uid) {
        synchronized (state) {
            for (Member m : connections) {
                if (m.uid == uid) {
                    m.close();
                }
            }
        }
    }

    /**
     * The emcee's live ended: the room hears close {reason 0} and its counts start again with the
     * next live.
     */
    private void closeRoom(int roomId) {
        synchronized (state) {
            Room room = rooms.remove(roomId);
            if (room != null) {
                JsonObject close = event("close");
                close.addProperty("reason", 0);
                broadcast(room, null, close);
            }
        }
    }

    private void serve(final Member m) {
        synchronized (state) {
            connections.add(m);
        }
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(m.socket.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = in.readLine()) != null) {
                        try {
                            synchronized (state) {
                                handle(m, JsonParser.parseString(line).getAsJsonObject());
                            }
                        } catch (RuntimeException e) {
                            // a malformed line is dropped
                        }
                    }
                } catch (IOException e) {
                    // dropped
                }
                m.close();
                left(m);
            }
        }, "ChatService-member");
        reader.setDaemon(true);
        reader.start();
    }

    private void handle(Member m, JsonObject msg) {
        String event = msg.get("event").getAsString();
        if ("enter".equals(event)) {
            enter(m, msg);
            return;
        }
        Room room = m.room;
        if (room == null) {
            return;
        }
        JsonObject user = msg.has("user") ? publicUser(msg.getAsJsonObject("user")) : m.user;
        switch (event) {
            case "chat": {
                State.Room live = state.liveRoom(room.id);
                if (live != null && live.shutUp.contains(user.get("id").getAsInt())) {
                    return;
                }
                JsonObject out = event("chat");
                out.add("chat", chatLine(user, msg.get("message").getAsString(),
                        msg.get("isBarrage").getAsInt(), msg.get("touid").getAsString()));
                broadcast(room, null, out);
                break;
            }
            case "system": {
                JsonObject out = event("chat");
                out.add("chat", chatLine(user, msg.get("message").getAsString(), 3, "0"));
                broadcast(room, null, out);
                break;
            }
            case "like":
                room.zan++;
                broadcast(room, m, event("like"));
                break;
            case "gift": {
                String token = msg.get("gifttoken").getAsString();
                State.GiftSent sent = state.giftByToken(token);
                if (sent == null || !usedGiftTokens.add(token)) {
                    return;
                }
                SendGiftBean gift = new SendGiftBean();
                gift.setUid(sent.uid);
                gift.setTouid(sent.touid);
                gift.setGiftid(sent.giftid);
                gift.setGiftname(sent.giftname);
                gift.setGifticon(sent.gifticon);
                gift.setGiftcount(sent.giftcount);
                gift.setTotalcoin((int) sent.totalcoin);
                gift.setNicename(sent.nicename);
                gift.setAvatar(sent.avatar);
                gift.setEvensend(msg.get("evensend").getAsString());
                room.redou += gift.getTotalcoin();
                JsonObject out = event("gift");
                out.add("gift", gson.toJsonTree(gift));
                out.add("chat", chatLine(user, "送了" + gift.getGiftcount() + "个" + gift.getGiftname(), 10, "0"));
                broadcast(room, null, out);
                break;
            }
            case "admin":
            case "shutup": {
                JsonObject target = publicUser(msg.getAsJsonObject("touser"));
                JsonObject out = event(event);
                out.addProperty("touid", target.get("id").getAsInt());
                out.add("chat", chatLine(target, "admin".equals(event) ? "被设为管理员" : "被禁言", 3, "0"));
                broadcast(room, null, out);
                break;
            }
            default:
                break;
        }
    }

    private void enter(Member m, JsonObject msg) {
        int roomId = msg.get("room").getAsInt();
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room(roomId);
            rooms.put(roomId, room);
        }
        m.user = publicUser(msg.getAsJsonObject("user"));
        m.uid = m.user.get("id").getAsInt();
        boolean isNew = m.uid != roomId && !viewers(room).containsKey(m.uid);
        m.room = room;
        room.members.add(m);
        if (m.uid != roomId) {
            room.visitors.add(m.uid);
            state.join(roomId, m.uid);
        }
        JsonObject users = event("users");
        JsonArray list = new JsonArray();
        for (JsonObject viewer : viewers(room).values()) {
            list.add(viewer);
        }
        users.add("list", list);
        users.addProperty("yp", String.valueOf(room.redou));
        addCounts(room, users);
        m.send(users.toString());
        if (isNew) {
            JsonObject join = event("join");
            join.add("user", m.user);
            broadcast(room, m, join);
        }
    }

    private void left(Member m) {
        synchronized (state) {
            connections.remove(m);
            Room room = m.room;
            if (room != null && room.members.remove(m) && m.uid != room.id && !viewers(room).containsKey(m.uid)) {
                state.leave(room.id, m.uid);
                JsonObject leave = event("leave");
                leave.add("user", m.user);
                broadcast(room, null, leave);
            }
        }
    }

    /**
     * The viewers in the room by uid (one entry per user, however many connections it has).
     */
    private static Map<Integer, JsonObject> viewers(Room room) {
        Map<Integer, JsonObject> viewers = new LinkedHashMap<>();
        for (Member m : room.members) {
            if (m.uid != room.id) {
                viewers.put(m.uid, m.user);
            }
        }
        return viewers;
    }

    private void broadcast(Room room, Member except, JsonObject msg) {
        addCounts(room, msg);
        String line = msg.toString();
        for (Member m : new ArrayList<>(room.members)) {
            if (m != except) {
                m.send(line);
            }
        }
    }

    private static void addCounts(Room room, JsonObject msg) {
        msg.addProperty("online", viewers(room).size());
        msg.addProperty("people", room.visitors.size());
        msg.addProperty("zan", room.zan);
        msg.addProperty("redou", room.redou);
    }

    private static JsonObject event(String name) {
        JsonObject msg = new JsonObject();
        msg.addProperty("event", name);
        return msg;
    }

    /**
     * The user as others in the room may see it: without its login token.
     */
    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("token");
        return copy;
    }

    private static JsonObject chatLine(JsonObject user, String message, int isBarrage, String touid) {
        JsonObject chat = user.deepCopy();
        chat.addProperty("message", message);
        chat.addProperty("isBarrage", isBarrage);
        chat.addProperty("touid", touid);
        return chat;
    }
}
