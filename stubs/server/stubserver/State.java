// Stand-in server state: everything the stub server knows, kept in memory. Services lock on the
// State object (the HTTP dispatcher does so for every request; the chat and IM services should too).
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.IntConsumer;

public class State {

    public static class User {
        public int id;
        public String login;
        public String openid;
        public String token;
        public String nicename;
        public String avatar;
        public String signature = "";
        public String city = "";
        public String verifiedReason = "";
        public int sex;
        public int isAuthentication;
        public long coin;
        public long votes;
        public long votestotal;
        public long consumption;
        public long experience;

        public int level() {
            return (int) Math.min(30, 1 + experience / 1000);
        }
    }

    public static class Room {
        public int uid;
        public String title = "";
        public String city = "";
        public String vdoid;
        public String stream;
        public String play;
        public long start;
        public boolean live;
        public final Set<Integer> viewers = new LinkedHashSet<>();
        public final Set<Integer> shutUp = new LinkedHashSet<>();
        public int peak;
        public int light;
        public long votes;
    }

    public static class Gift {
        public int id;
        public int type;
        public int needcoin;
        public String giftname;
        public String gifticon;
        public String gifticon_mini;
        public String orderno;
        public String sid;
    }

    /** One sent gift: what the chat service broadcasts once it resolves the gift token. */
    public static class GiftSent {
        public String gifttoken;
        public int giftid;
        public String giftname;
        public String gifticon;
        public int giftcount;
        public long totalcoin;
        public int uid;
        public String nicename;
        public String avatar;
        public int touid;
    }

    public static class Record {
        public int recordId;
        public int uid;
        public String title;
        public String playback;
        public long starttime;
        public int peakNum;
        public int light;
        public long votes;
    }

    public static class Order {
        public String id;
        public int uid;
        public String kind;
        public String money;
        public long coin;
        public long time;
    }

    public static class Song {
        public String songid;
        public String songname;
        public String artistname;
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Integer> tokens = new HashMap<>();
    public final Map<String, String> codes = new HashMap<>();
    public final Map<Integer, Set<Integer>> follows = new HashMap<>();
    public final Map<Integer, Set<Integer>> blacklist = new HashMap<>();
    public final Map<Integer, Set<Integer>> admins = new HashMap<>();
    public final Map<Integer, Room> rooms = new LinkedHashMap<>();
    public final List<Gift> gifts = new ArrayList<>();
    public final List<GiftSent> giftsSent = new ArrayList<>();
    public final List<Record> records = new ArrayList<>();
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    public final List<Map<String, Object>> reports = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Map<String, Object>> exchanges = new ArrayList<>();
    public final List<Map<String, Object>> banners = new ArrayList<>();
    public final List<Song> songs = new ArrayList<>();
    public final Map<String, byte[]> uploads = new HashMap<>();
    public final Map<String, Object> splash = new LinkedHashMap<>();
    public final Map<String, Object> activeIcon = new LinkedHashMap<>();
    /** The live user the start popup features (0: none). */
    public int startPopup;
    /** The newest app version: versionCode, versionName, content. */
    public final Map<String, Object> version = new LinkedHashMap<>();
    /** Called with the anchor's uid when a room stops over HTTP (the chat service tells the room). */
    public IntConsumer onStop;
    /** The server's own address, e.g. http://127.0.0.1:PORT (no slash at the end). */
    public String url;
    /** The port the stream sink accepts RTMP on. */
    public int sinkPort = 1935;
    final Random random = new Random();
    private int nextUser = 10001;
    private int nextRecord = 1;

    public synchronized User user(int id) {
        return users.get(id);
    }

    public synchronized User userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public synchronized User newUser(String nicename, int sex, String city) {
        User u = new User();
        u.id = nextUser++;
        u.nicename = nicename;
        u.sex = sex;
        u.city = city;
        u.avatar = "/img/avatar/" + u.id + ".png";
        users.put(u.id, u);
        return u;
    }

    /** Gives the user a new token; the one before becomes unknown (code 700). */
    public synchronized String issueToken(User u) {
        if (u.token != null) {
            tokens.remove(u.token);
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.token, u.id);
        return u.token;
    }

    public String abs(String path) {
        return path.startsWith("/") ? url + path : path;
    }

    public synchronized Set<Integer> set(Map<Integer, Set<Integer>> m, int uid) {
        Set<Integer> s = m.get(uid);
        if (s == null) {
            s = new LinkedHashSet<>();
            m.put(uid, s);
        }
        return s;
    }

    public synchronized boolean follows(int uid, int touid) {
        return set(follows, uid).contains(touid);
    }

    public synchronized boolean blocks(int uid, int touid) {
        return set(blacklist, uid).contains(touid);
    }

    /** 0 none, 1 I follow them, 2 they follow me, 3 both. */
    public synchronized int relation(int uid, int touid) {
        return (follows(uid, touid) ? 1 : 0) + (follows(touid, uid) ? 2 : 0);
    }

    public synchronized List<User> fans(int uid) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (follows(u.id, uid)) {
                list.add(u);
            }
        }
        return list;
    }

    public synchronized Room liveRoom(int uid) {
        Room r = rooms.get(uid);
        return r != null && r.live ? r : null;
    }

    /** The chat service calls this when a user enters a room. */
    public synchronized void join(int room, int uid) {
        Room r = rooms.get(room);
        if (r != null && uid != room) {
            r.viewers.add(uid);
            r.peak = Math.max(r.peak, r.viewers.size());
        }
    }

    public synchronized void leave(int room, int uid) {
        Room r = rooms.get(room);
        if (r != null) {
            r.viewers.remove(uid);
        }
    }

    /** The gift a gift token stands for (null when unknown); the chat service broadcasts it. */
    public synchronized GiftSent giftByToken(String gifttoken) {
        for (GiftSent g : giftsSent) {
            if (g.gifttoken.equals(gifttoken)) {
                return g;
            }
        }
        return null;
    }

    /** Coins each sender gave touid, most first: uid -> total. */
    public synchronized List<Map.Entry<Integer, Long>> contributors(int touid) {
        Map<Integer, Long> totals = new HashMap<>();
        for (GiftSent g : giftsSent) {
            if (g.touid == touid) {
                Long t = totals.get(g.uid);
                totals.put(g.uid, (t == null ? 0 : t) + g.totalcoin);
            }
        }
        List<Map.Entry<Integer, Long>> list = new ArrayList<>(totals.entrySet());
        list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        return list;
    }

    public synchronized Room startRoom(int uid, String title, String city) {
        Room r = rooms.get(uid);
        if (r == null || !r.live) {
            r = new Room();
            r.uid = uid;
            r.start = System.currentTimeMillis();
            r.vdoid = uid + "_" + r.start;
            rooms.put(uid, r);
        }
        r.title = title == null ? "" : title;
        r.city = city == null ? "" : city;
        r.stream = "rtmp://127.0.0.1:" + sinkPort + "/live/" + uid;
        r.play = "/live/" + uid + ".flv";
        r.live = true;
        return r;
    }

    /** Ends the room and keeps a playback record of it. */
    public synchronized Record stopRoom(int uid, int light, long votes, int peak) {
        Room r = rooms.get(uid);
        if (r == null || !r.live) {
            return null;
        }
        r.live = false;
        Record rec = new Record();
        rec.recordId = nextRecord++;
        rec.uid = uid;
        rec.title = r.title;
        rec.starttime = r.start;
        rec.peakNum = Math.max(peak, r.peak);
        rec.light = Math.max(light, r.light);
        rec.votes = Math.max(votes, r.votes);
        rec.playback = "/video/" + rec.recordId + ".flv";
        records.add(rec);
        r.viewers.clear();
        r.shutUp.clear();
        if (onStop != null) {
            onStop.accept(uid);
        }
        return rec;
    }

    public Gift addGift(int id, int type, int needcoin, String name) {
        Gift g = new Gift();
        g.id = id;
        g.type = type;
        g.needcoin = needcoin;
        g.giftname = name;
        g.gifticon = "/img/gift/" + id + ".png";
        g.gifticon_mini = "/img/gift/" + id + "_mini.png";
        g.orderno = String.valueOf(gifts.size() + 1);
        g.sid = String.valueOf(id);
        gifts.add(g);
        return g;
    }

    public Song addSong(String name, String artist) {
        Song s = new Song();
        s.songid = String.valueOf(100 + songs.size());
        s.songname = name;
        s.artistname = artist;
        songs.add(s);
        return s;
    }
}
