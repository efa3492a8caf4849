// Stand-in server: what a fresh server holds, so a first start shows live users, gifts and banners.
// Users 10001-10004 are live (phone logins 13800001001-13800001004), 10005 Tom (13800000001, 5000
// coins) and 10006 Amy (13800000002, 20 coins) watch.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class Seed {

    private Seed() {
    }

    static State fill(State s) {
        String[][] anchors = {
                {"Lily", "2", "Shanghai", "Singing every night", "Evening songs"},
                {"Momo", "2", "Beijing", "Dance and chat", "Dance practice"},
                {"Kai", "1", "Guangzhou", "Guitar and stories", "Guitar hour"},
                {"Nana", "2", "Chengdu", "Food from my kitchen", "Cooking live"},
        };
        int n = 0;
        for (String[] a : anchors) {
            State.User u = s.newUser(a[0], Integer.parseInt(a[1]), a[2]);
            u.login = "1380000100" + (n + 1);
            u.signature = a[3];
            u.experience = 1500 + 2500L * n;
            u.votes = 800 + 400L * n;
            u.votestotal = u.votes;
            u.coin = 100;
            State.Room r = s.startRoom(u.id, a[4], a[2]);
            r.start -= 60000L * (anchors.length - n++);
        }
        State.User tom = s.newUser("Tom", 1, "Hangzhou");
        tom.login = "13800000001";
        tom.signature = "Just watching";
        tom.coin = 5000;
        tom.experience = 300;
        State.User amy = s.newUser("Amy", 2, "Shenzhen");
        amy.login = "13800000002";
        amy.signature = "Hello";
        amy.coin = 20;
        s.set(s.follows, tom.id).add(10001);
        s.set(s.follows, tom.id).add(10003);
        s.set(s.follows, amy.id).add(10001);
        s.set(s.follows, 10001).add(amy.id);
        s.set(s.follows, 10002).add(10001);
        s.set(s.admins, 10001).add(10002);
        s.startPopup = 10001;

        String[] small = {"Rose", "Heart", "Kiss", "Clap", "Candy", "Beer", "Crown", "Ring"};
        for (int i = 0; i < small.length; i++) {
            s.addGift(i + 1, i < 4 ? 1 : 0, new int[]{1, 2, 5, 10, 20, 50, 100, 200}[i], small[i]);
        }
        s.addGift(9, 0, 500, "Sports car");
        s.addGift(19, 0, 1000, "Plane");
        s.addGift(21, 0, 2000, "Yacht");
        s.addGift(22, 0, 3000, "Fireworks");

        banner(s, 1, "/img/banner/1.png", "Welcome", "Live shows every night", "/H5/home.html", 0);
        banner(s, 2, "/img/banner/2.png", "Lily is live", "Come and listen", "", 10001);
        s.splash.put("name", "Welcome");
        s.splash.put("url", "/H5/home.html");
        s.splash.put("content", "Live shows every night");
        s.splash.put("src", "/img/splash.png");
        s.splash.put("showTime", "3");
        s.splash.put("addtime", String.valueOf(System.currentTimeMillis()));
        s.splash.put("simages", "");
        s.activeIcon.put("src", "/img/active.png");
        s.activeIcon.put("url", "/H5/dengji.html");
        s.activeIcon.put("simages", "");
        s.activeIcon.put("content", "Level up");
        s.version.put("versionCode", 41);
        s.version.put("versionName", "1.1.11");
        s.version.put("content", "Smoother live rooms.");

        s.addSong("Moonlight", "Lily");
        s.addSong("Summer Rain", "Kai");
        s.addSong("Blue Moon River", "Nana");
        s.addSong("Morning Light", "Momo");
        return s;
    }

    private static void banner(State s, int jumpType, String src, String name, String content, String url, int toUid) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("jumpType", jumpType);
        b.put("src", src);
        b.put("name", name);
        b.put("content", content);
        b.put("url", url);
        b.put("simages", "");
        b.put("toUid", toUid);
        s.banners.add(b);
    }
}
