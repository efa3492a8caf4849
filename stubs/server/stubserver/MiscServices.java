// Stand-in server: banners, splash, start popup, activity icon, version check, feedback.
package stubserver;

import stubserver.StubServer.Fail;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MiscServices {

    private MiscServices() {
    }

    static void register(StubServer s) {
        s.put("User.GetBanner", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> b : r.state.banners) {
                list.add(absolute(r.state, b));
            }
            return list;
        });
        s.put("User.GetSplashScreen", r -> absolute(r.state, r.state.splash));
        s.put("User.getActiveIcon", r -> absolute(r.state, r.state.activeIcon));
        s.put("User.getStartPopup", MiscServices::startPopup);
        s.put("User.VersionCheck", MiscServices::version);
        s.put("User.AddFeedback", MiscServices::feedback);
    }

    /** A copy whose src and url name this server when they are paths. */
    static Map<String, Object> absolute(State s, Map<String, Object> m) {
        Map<String, Object> copy = new LinkedHashMap<>(m);
        for (String key : new String[]{"src", "url"}) {
            if (copy.get(key) instanceof String) {
                copy.put(key, s.abs((String) copy.get(key)));
            }
        }
        return copy;
    }

    /** The featured live user (state.startPopup), or no popup when that user is not live. */
    private static Object startPopup(Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        boolean live = r.state.liveRoom(r.state.startPopup) != null;
        m.put("touid", live ? String.valueOf(r.state.startPopup) : "");
        m.put("src", live ? r.state.abs("/img/popup/" + r.state.startPopup + ".png") : "");
        return m;
    }

    private static Object version(Req r) {
        Map<String, Object> m = new LinkedHashMap<>(r.state.version);
        int newest = (Integer) m.get("versionCode");
        byte[] apk = Files.apk(r.state);
        m.put("needUpdate", r.i("versionCode") < newest ? 1 : 0);
        m.put("forceUpdate", 0);
        m.put("downloadUrl", r.state.abs("/download/app-" + m.get("versionName") + ".apk"));
        m.put("size", String.valueOf(apk.length));
        m.put("checkCode", Files.md5(apk));
        return m;
    }

    private static Object feedback(Req r) throws Fail {
        State.User u = r.me();
        if (r.str("content").trim().isEmpty()) {
            throw new Fail(1, "feedback is empty");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.id);
        m.put("title", r.str("title"));
        m.put("content", r.str("content"));
        m.put("type", r.str("type"));
        m.put("addtime", System.currentTimeMillis());
        r.state.feedback.add(m);
        return "";
    }
}
