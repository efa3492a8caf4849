// Stand-in server: live rooms, gifts, barrage, likes, room admins, reports and playback records.
package stubserver;

import stubserver.State.Room;
import stubserver.State.User;
import stubserver.StubServer.Fail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class LiveServices {

    /** Coins one paid barrage line costs. */
    static final int BARRAGE_COST = 10;

    private LiveServices() {
    }

    static void register(StubServer s) {
        s.put("User.GetLiveAddress", LiveServices::address);
        s.put("User.createRoom", LiveServices::createRoom);
        s.put("User.reconnection", LiveServices::createRoom);
        s.put("User.stopRoom", LiveServices::stopRoom);
        s.put("User.setNodejsInfo", LiveServices::enter);
        s.put("User.getRedislist", r -> {
            Room room = r.state.rooms.get(r.i("showid"));
            return UserServices.beans(r.state, UserServices.users(r.state, room == null ? new ArrayList<Integer>() : room.viewers), 0);
        });
        s.put("User.getGifts", LiveServices::gifts);
        s.put("User.sendGift", LiveServices::sendGift);
        s.put("User.BulletScreen", LiveServices::barrage);
        s.put("User.setLight", LiveServices::light);
        s.put("User.getIsAdmin", r -> r.i("uid") == r.i("showid") || r.state.set(r.state.admins, r.i("showid")).contains(r.i("uid")) ? 40 : 30);
        s.put("User.setAdmin", LiveServices::setAdmin);
        s.put("User.setShutUp", LiveServices::shutUp);
        s.put("User.isShutUp", r -> {
            Room room = r.state.rooms.get(r.i("showid"));
            return room != null && room.shutUp.contains(r.i("uid")) ? 1 : 0;
        });
        s.put("User.AddReport", LiveServices::report);
        s.put("User.QueryPlaybackRecord", LiveServices::records);
        s.put("User.DelPlaybackRecord", LiveServices::deleteRecord);
    }

    private static Object address(Req r) throws Fail {
        User u = r.me();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("live", "rtmp://127.0.0.1:" + r.state.sinkPort + "/live/" + u.id);
        m.put("vdoid", u.id + "_" + System.currentTimeMillis());
        return m;
    }

    /** createRoom and reconnection: the room goes (or stays) live. */
    private static Object createRoom(Req r) throws Fail {
        User u = r.me();
        Room room = r.state.startRoom(u.id, r.str("title"), r.str("city"));
        if (!r.str("vdoid").isEmpty()) {
            room.vdoid = r.str("vdoid");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("showid", u.id);
        m.put("vdoid", room.vdoid);
        m.put("stream", room.stream);
        m.put("play", r.state.abs(room.play));
        return m;
    }

    private static Object stopRoom(Req r) throws Fail {
        State.Record rec = r.state.stopRoom(r.i("uid"), r.i("light"), r.i("votes"), r.i("peakNum"));
        if (rec == null) {
            throw new Fail(1, "not live");
        }
        return record(r.state, rec);
    }

    /** A viewer enters showid's room: the viewer's record and whether the room is live. */
    private static Object enter(Req r) throws Fail {
        User u = r.me();
        r.user("showid");
        r.state.join(r.i("showid"), u.id);
        Map<String, Object> m = UserServices.bean(r.state, u, 0);
        m.put("islive", r.state.liveRoom(r.i("showid")) == null ? 0 : 1);
        return m;
    }

    private static Object gifts(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Gift g : r.state.gifts) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", g.id);
            m.put("type", g.type);
            m.put("needcoin", g.needcoin);
            m.put("giftname", g.giftname);
            m.put("gifticon", r.state.abs(g.gifticon));
            m.put("gifticon_mini", r.state.abs(g.gifticon_mini));
            m.put("orderno", g.orderno);
            m.put("sid", g.sid);
            list.add(m);
        }
        return list;
    }

    /** Charges the sender, credits the receiver and hands back the token the chat resolves. */
    private static Object sendGift(Req r) throws Fail {
        User u = r.me();
        User to = r.user("touid");
        State.Gift gift = null;
        for (State.Gift g : r.state.gifts) {
            if (g.id == r.i("giftid")) {
                gift = g;
            }
        }
        if (gift == null) {
            throw new Fail(1, "no such gift");
        }
        int count = Math.max(1, r.i("giftcount"));
        long total = (long) gift.needcoin * count;
        if (u.coin < total) {
            throw new Fail(1001, "not enough coins");
        }
        u.coin -= total;
        u.consumption += total;
        u.experience += total;
        to.votes += total;
        to.votestotal += total;
        Room room = r.state.liveRoom(to.id);
        if (room != null) {
            room.votes += total;
        }
        State.GiftSent g = new State.GiftSent();
        g.gifttoken = UUID.randomUUID().toString();
        g.giftid = gift.id;
        g.giftname = gift.giftname;
        g.gifticon = r.state.abs(gift.gifticon);
        g.giftcount = count;
        g.totalcoin = total;
        g.uid = u.id;
        g.nicename = u.nicename;
        g.avatar = r.state.abs(u.avatar);
        g.touid = to.id;
        r.state.giftsSent.add(g);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("gifttoken", g.gifttoken);
        m.put("coin", u.coin);
        m.put("level", String.valueOf(u.level()));
        return m;
    }

    private static Object barrage(Req r) throws Fail {
        User u = r.me();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("coin", String.valueOf(u.coin));
        if (u.coin < BARRAGE_COST) {
            throw new Fail(1001, "not enough coins", m);
        }
        u.coin -= BARRAGE_COST;
        u.consumption += BARRAGE_COST;
        u.experience += BARRAGE_COST;
        m.put("coin", String.valueOf(u.coin));
        return m;
    }

    /** A like from uid: counts for the live room uid watches (or its own room). */
    private static Object light(Req r) {
        for (Room room : r.state.rooms.values()) {
            if (room.live && (room.uid == r.i("uid") || room.viewers.contains(r.i("uid")))) {
                room.light++;
            }
        }
        return "";
    }

    private static Object setAdmin(Req r) throws Fail {
        r.user("uid");
        if (r.state.set(r.state.admins, r.i("showid")).remove(r.i("uid"))) {
            return 0;
        }
        r.state.set(r.state.admins, r.i("showid")).add(r.i("uid"));
        return 1;
    }

    /** The owner or an admin of showid silences touid for the rest of the show. */
    private static Object shutUp(Req r) throws Fail {
        int showid = r.i("showid");
        if (r.i("uid") != showid && !r.state.set(r.state.admins, showid).contains(r.i("uid"))) {
            throw new Fail(1, "not an admin of this room");
        }
        Room room = r.state.liveRoom(showid);
        if (room == null) {
            throw new Fail(1, "not live");
        }
        room.shutUp.add(r.i("touid"));
        return 1;
    }

    private static Object report(Req r) throws Fail {
        if (r.state.user(r.i("uid")) == null) {
            throw new Fail(1, "invalid fromuid");
        }
        if (r.state.user(r.i("touid")) == null) {
            throw new Fail(2, "invalid touid");
        }
        if (r.i("uid") == r.i("touid")) {
            throw new Fail(3, "cannot report yourself");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", r.i("uid"));
        m.put("touid", r.i("touid"));
        m.put("addtime", System.currentTimeMillis());
        r.state.reports.add(m);
        return m;
    }

    static Map<String, Object> record(State s, State.Record rec) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("recordId", String.valueOf(rec.recordId));
        m.put("uid", rec.uid);
        m.put("title", rec.title);
        m.put("starttime", String.valueOf(rec.starttime));
        m.put("peakNum", String.valueOf(rec.peakNum));
        m.put("playback", s.abs(rec.playback));
        m.put("light", String.valueOf(rec.light));
        m.put("votes", String.valueOf(rec.votes));
        return m;
    }

    private static Object records(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Record rec : r.state.records) {
            if (rec.uid == r.i("uid")) {
                list.add(0, record(r.state, rec));
            }
        }
        return list;
    }

    private static Object deleteRecord(Req r) throws Fail {
        User u = r.me();
        for (Iterator<State.Record> it = r.state.records.iterator(); it.hasNext(); ) {
            State.Record rec = it.next();
            if (rec.uid == u.id && String.valueOf(rec.recordId).equals(r.str("recordId"))) {
                it.remove();
                return r.str("recordId");
            }
        }
        throw new Fail(1, "no such record");
    }
}
