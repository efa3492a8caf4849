// Stand-in server: the small H5 pages the app opens (agreement, level, share pages, verification).
package stubserver;

final class Pages {

    private Pages() {
    }

    static String page(State s, String name, Req r) {
        State.User u = s.user(r.i("uid"));
        switch (name) {
            case "protocol":
                return html("User agreement", "<p>By using this app you agree to behave in the live rooms, to send"
                        + " no unlawful content and to pay for the coins you buy.</p>");
            case "dengji":
                return html("My level", u == null ? "<p>Log in to see your level.</p>"
                        : "<p>" + esc(u.nicename) + ": level " + u.level() + ", experience " + u.experience
                        + ", next level at " + u.level() * 1000 + ".</p>");
            case "home":
                return html(u == null ? "Live shows" : esc(u.nicename), u == null ? "<p>Watch the live shows in the app.</p>"
                        : "<img src=\"" + s.abs(u.avatar) + "\"><p>" + esc(u.signature) + "</p><p>"
                        + (s.liveRoom(u.id) != null ? "Live now: " + esc(s.liveRoom(u.id).title) : "Not live now.") + "</p>");
            case "play":
                for (State.Record rec : s.records) {
                    if (rec.recordId == r.i("uid")) {
                        return html(esc(rec.title), "<video src=\"" + s.abs(rec.playback) + "\" controls></video>");
                    }
                }
                return html("Playback", "<p>This show is no longer available.</p>");
            case "tijiao":
                return html("Verification", u == null ? "<p>Log in to apply.</p>"
                        : u.isAuthentication == 1 ? "<p>Verified: " + esc(u.verifiedReason) + "</p>"
                        : "<form method=\"post\"><input name=\"reason\"><button>Apply</button></form>");
            default:
                return null;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
