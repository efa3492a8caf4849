// Stand-in server: login, user info, follows, fans, blacklist, user lists and search.
package stubserver;

import stubserver.State.User;
import stubserver.StubServer.Fail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UserServices {

    private static final String[] SENSITIVE = {"admin", "official"};

    private UserServices() {
    }

    static void register(StubServer s) {
        s.put("User.getCode", UserServices::getCode);
        s.put("user.userlogin", UserServices::login);
        s.put("User.userLoginByThird", UserServices::loginByThird);
        s.put("User.getBaseInfo", r -> mine(r.state, r.me(), false));
        s.put("User.iftoken", r -> {
            r.me();
            return "";
        });
        s.put("User.userUpdate", UserServices::update);
        s.put("User.upload", UserServices::upload);
        s.put("User.isAttention", r -> String.valueOf(attention(r.state, r.i("uid"), r.i("touid"))));
        s.put("User.setAttention", UserServices::setAttention);
        s.put("User.getAttention", r -> beans(r.state, followsOf(r.state, owner(r)), r.i("uid")));
        s.put("User.getFans", r -> beans(r.state, r.state.fans(owner(r)), r.i("uid")));
        s.put("User.GetOtherAttention", UserServices::otherAttention);
        s.put("User.getBlackList", r -> beans(r.state, users(r.state, r.state.set(r.state.blacklist, r.i("uid"))), r.i("uid")));
        s.put("User.setBlackList", UserServices::setBlackList);
        s.put("User.isBlack", r -> r.state.blocks(r.i("uid"), r.i("touid")) ? "1" : "0");
        s.put("User.getUserHome", UserServices::home);
        s.put("User.getPmUserInfo", r -> pm(r.state, r.user("ucuid"), r.i("uid")));
        s.put("User.getMultiBaseInfo", UserServices::multi);
        s.put("User.getPopup", UserServices::popup);
        s.put("User.searchArea", UserServices::searchArea);
        s.put("User.getNew", UserServices::newest);
        s.put("User.attentionLive", UserServices::attentionLive);
        s.put("User.Search", UserServices::search);
    }

    /** The user as the app's UserBean, seen by viewer (0: nobody). */
    static Map<String, Object> bean(State s, User u, int viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        State.Room room = s.liveRoom(u.id);
        m.put("id", u.id);
        m.put("user_nicename", u.nicename);
        m.put("avatar", s.abs(u.avatar));
        m.put("sex", u.sex);
        m.put("signature", u.signature);
        m.put("city", u.city);
        m.put("level", String.valueOf(u.level()));
        m.put("coin", String.valueOf(u.coin));
        m.put("votes", String.valueOf(u.votes));
        m.put("votestotal", String.valueOf(u.votestotal));
        m.put("consumption", u.consumption);
        m.put("experience", String.valueOf(u.experience));
        m.put("verified_reason", u.verifiedReason);
        m.put("isAuthentication", u.isAuthentication);
        m.put("attentionnum", s.set(s.follows, u.id).size());
        m.put("fansnum", s.fans(u.id).size());
        m.put("isattention", attention(s, viewer, u.id));
        m.put("islive", room == null ? 0 : 1);
        m.put("play", room == null ? "" : s.abs(room.play));
        m.put("nums", room == null ? 0 : room.viewers.size());
        m.put("corner", "");
        return m;
    }

    /** The logged-in user's own record: the bean, its token and top 3 contributors. */
    static Map<String, Object> mine(State s, User u, boolean first) {
        Map<String, Object> m = bean(s, u, 0);
        m.put("token", u.token);
        m.put("coinrecord3", top3(s, u.id));
        m.put("loginType", first ? 1 : 0);
        return m;
    }

    static List<Map<String, Object>> top3(State s, int uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : s.contributors(uid)) {
            if (list.size() < 3) {
                User u = s.user(e.getKey());
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("uid", u.id);
                m.put("avatar", s.abs(u.avatar));
                m.put("verified_reason", u.verifiedReason);
                m.put("isAuthentication", u.isAuthentication);
                list.add(m);
            }
        }
        return list;
    }

    /** 0 when uid does not follow touid; 1 when uid does, 3 when both follow each other. */
    static int attention(State s, int uid, int touid) {
        return s.follows(uid, touid) ? (s.follows(touid, uid) ? 3 : 1) : 0;
    }

    static List<Map<String, Object>> beans(State s, Collection<User> users, int viewer) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (User u : users) {
            list.add(bean(s, u, viewer));
        }
        return list;
    }

    static List<User> users(State s, Collection<Integer> ids) {
        List<User> list = new ArrayList<>();
        for (Integer id : ids) {
            list.add(s.user(id));
        }
        return list;
    }

    private static List<User> followsOf(State s, int uid) {
        return users(s, s.set(s.follows, uid));
    }

    /** Whose list: ucuid, or the asking uid when ucuid is not given. */
    private static int owner(Req r) {
        return r.i("ucuid") > 0 ? r.i("ucuid") : r.i("uid");
    }

    private static Object getCode(Req r) throws Fail {
        String mobile = r.str("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail(2, "invalid mobile number");
        }
        String code = String.format("%04d", r.state.random.nextInt(10000));
        r.state.codes.put(mobile, code);
        System.out.println("[stub server] SMS to " + mobile + ": login code " + code);
        return "";
    }

    private static Object login(Req r) throws Fail {
        String login = r.str("user_login");
        String code = r.str("code");
        User found = null;
        for (User u : r.state.users.values()) {
            if (login.equals(u.login) || login.equals(String.valueOf(u.id))) {
                found = u;
            }
        }
        if (found != null && !code.isEmpty() && code.equals(found.token)) {
            return mine(r.state, found, false);
        }
        if (code.isEmpty() || !code.equals(r.state.codes.get(login))) {
            throw new Fail(1, "wrong code");
        }
        r.state.codes.remove(login);
        boolean first = found == null;
        if (first) {
            found = r.state.newUser("user" + login.substring(login.length() - 4), 1, "");
            found.login = login;
        }
        r.state.issueToken(found);
        return mine(r.state, found, first);
    }

    private static Object loginByThird(Req r) throws Fail {
        String id = r.str("unionid").isEmpty() ? r.str("openid") : r.str("unionid");
        if (id.isEmpty()) {
            throw new Fail(1, "no openid");
        }
        String openid = r.str("type") + ":" + id;
        User found = null;
        for (User u : r.state.users.values()) {
            if (openid.equals(u.openid)) {
                found = u;
            }
        }
        boolean first = found == null;
        if (first) {
            found = r.state.newUser(r.str("nicename").isEmpty() ? r.str("type") + id : r.str("nicename"), 1, "");
            found.openid = openid;
            if (!r.str("avatar").isEmpty()) {
                found.avatar = r.str("avatar");
            }
            found.verifiedReason = r.str("verified_reason");
            found.isAuthentication = found.verifiedReason.isEmpty() ? 0 : 1;
        }
        r.state.issueToken(found);
        return mine(r.state, found, first);
    }

    private static Object update(Req r) throws Fail {
        User u = r.me();
        String value = r.str("value").trim();
        for (String word : SENSITIVE) {
            if (value.toLowerCase().contains(word)) {
                throw new Fail(2, "contains a sensitive word");
            }
        }
        switch (r.str("field")) {
            case "user_nicename":
                if (value.isEmpty()) {
                    throw new Fail(2, "nickname is empty");
                }
                u.nicename = value;
                break;
            case "signature":
                u.signature = value;
                break;
            case "sex":
                u.sex = r.i("value");
                break;
            case "city":
                u.city = value;
                break;
            default:
                throw new Fail(1, "unknown field " + r.str("field"));
        }
        return mine(r.state, u, false);
    }

    private static Object upload(Req r) throws Fail {
        User u = r.me();
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) {
            throw new Fail(1, "no file");
        }
        u.avatar = "/upload/" + u.id + "_" + r.state.uploads.size() + ".png";
        r.state.uploads.put(u.avatar, file);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("avatar", r.state.abs(u.avatar));
        return m;
    }

    private static Object setAttention(Req r) throws Fail {
        int uid = r.i("uid");
        int to = r.i("showid");
        State s = r.state;
        if (uid == to || s.user(to) == null) {
            throw new Fail(1, "cannot follow this user", 0);
        }
        if (s.blocks(uid, to) || s.blocks(to, uid)) {
            throw new Fail(2, "blacklisted", 2);
        }
        if (s.set(s.follows, uid).remove(to)) {
            return 0;
        }
        s.set(s.follows, uid).add(to);
        return 1;
    }

    private static Object otherAttention(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        int me = r.i("uid");
        for (User u : followsOf(r.state, owner(r))) {
            Map<String, Object> m = bean(r.state, u, me);
            m.put("common", r.state.follows(me, u.id) ? 2 : 0);
            m.put("attentionStatus", attention(r.state, me, u.id));
            list.add(m);
        }
        // Follows in common first: the app puts its "in common" header above them.
        list.sort((a, b) -> (Integer) b.get("common") - (Integer) a.get("common"));
        return list;
    }

    private static Object setBlackList(Req r) throws Fail {
        int uid = r.i("uid");
        int to = r.i("showid");
        State s = r.state;
        r.user("showid");
        if (s.set(s.blacklist, uid).remove(to)) {
            return 0;
        }
        s.set(s.blacklist, uid).add(to);
        s.set(s.follows, uid).remove(to);
        s.set(s.follows, to).remove(uid);
        return 1;
    }

    private static Object home(Req r) throws Fail {
        User u = r.user("ucuid");
        Map<String, Object> m = bean(r.state, u, r.i("uid"));
        m.put("isrecommend", 0);
        m.put("isblack", r.state.blocks(r.i("uid"), u.id) ? 1 : 0);
        m.put("coinrecord3", top3(r.state, u.id));
        return m;
    }

    static Map<String, Object> pm(State s, User u, int viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("user_nicename", u.nicename);
        m.put("avatar", s.abs(u.avatar));
        m.put("sex", u.sex);
        m.put("level", String.valueOf(u.level()));
        m.put("signature", u.signature);
        m.put("verified_reason", u.verifiedReason);
        m.put("isAuthentication", u.isAuthentication);
        m.put("isattention", attention(s, viewer, u.id));
        m.put("adminName", String.valueOf(u.id));
        return m;
    }

    private static Object multi(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : r.str("uids").split(",")) {
            User u = id.trim().matches("\\d+") ? r.state.user(Integer.parseInt(id.trim())) : null;
            if (u != null) {
                list.add(pm(r.state, u, r.i("uid")));
            }
        }
        return list;
    }

    private static Object popup(Req r) throws Fail {
        User u = r.user("touid");
        int me = r.i("uid");
        Map<String, Object> m = bean(r.state, u, me);
        m.put("attention", r.state.set(r.state.follows, u.id).size());
        m.put("fans", r.state.fans(u.id).size());
        m.put("attentionStatus", me == u.id ? -1 : r.state.blocks(u.id, me) ? 2 : r.state.follows(me, u.id) ? 1 : 0);
        return m;
    }

    /** Live users, most viewers first; sex 1/2 and an area key narrow the list. */
    private static Object searchArea(Req r) {
        List<State.Room> rooms = liveRooms(r.state);
        rooms.sort((a, b) -> b.viewers.size() != a.viewers.size() ? b.viewers.size() - a.viewers.size() : Long.compare(b.start, a.start));
        List<User> list = new ArrayList<>();
        for (State.Room room : rooms) {
            User u = r.state.user(room.uid);
            boolean sex = r.i("sex") != 1 && r.i("sex") != 2 || u.sex == r.i("sex");
            if (sex && (r.str("key").isEmpty() || room.city.contains(r.str("key")) || u.city.contains(r.str("key")))) {
                list.add(u);
            }
        }
        return beans(r.state, list, r.i("uid"));
    }

    /** Live users, the latest started first. */
    private static Object newest(Req r) {
        List<State.Room> rooms = liveRooms(r.state);
        rooms.sort((a, b) -> Long.compare(b.start, a.start));
        List<User> list = new ArrayList<>();
        for (State.Room room : rooms) {
            list.add(r.state.user(room.uid));
        }
        return beans(r.state, list, r.i("uid"));
    }

    private static Object attentionLive(Req r) {
        List<User> list = new ArrayList<>();
        for (State.Room room : liveRooms(r.state)) {
            if (r.state.follows(r.i("uid"), room.uid)) {
                list.add(r.state.user(room.uid));
            }
        }
        return beans(r.state, list, r.i("uid"));
    }

    static List<State.Room> liveRooms(State s) {
        List<State.Room> list = new ArrayList<>();
        for (State.Room room : s.rooms.values()) {
            if (room.live) {
                list.add(room);
            }
        }
        return list;
    }

    /** Users whose name holds the key (or whose id is the key); pages from 1 when isPaging. */
    private static Object search(Req r) {
        String key = r.str("key").trim().toLowerCase();
        List<Map<String, Object>> list = new ArrayList<>();
        if (key.isEmpty()) {
            return list;
        }
        for (User u : r.state.users.values()) {
            if (u.nicename.toLowerCase().contains(key) || key.equals(String.valueOf(u.id))) {
                Map<String, Object> m = bean(r.state, u, r.i("uid"));
                m.put("uid", String.valueOf(u.id));
                list.add(m);
            }
        }
        if (!"true".equals(r.str("isPaging")) || r.i("pageSize") <= 0) {
            return list;
        }
        int from = Math.max(0, r.i("pageIndex") - 1) * r.i("pageSize");
        return list.subList(Math.min(from, list.size()), Math.min(from + r.i("pageSize"), list.size()));
    }
}
