// Stand-in for the ShareSDK sign-in/share service: a platform whose account is a local one on this device.
// No network: showUser signs the local account in and share succeeds; both answer the listener on the
// main thread. Every platform's client counts as installed.
package cn.sharesdk.framework;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;
    private boolean authorized;

    protected Platform(String name) {
        this.name = name;
        // the same id for this platform on every sign-in on this device build
        String id = UUID.nameUUIDFromBytes((Build.FINGERPRINT + "/" + name).getBytes(Charset.forName("UTF-8")))
                .toString().replace("-", "");
        db = new PlatformDb(id, name + "_" + id.substring(0, 6), "");
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isClientValid() {
        return true;
    }

    /** Single sign-on through the platform's client; a local account has no client to go through. */
    public void SSOSetting(boolean disable) {
    }

    public boolean isAuthValid() {
        return authorized;
    }

    public void removeAccount(boolean removeCookie) {
        authorized = false;
    }

    /** Signs the local account in and reports its user info (account null: the signed-in user). */
    public void showUser(String account) {
        final HashMap<String, Object> info = new HashMap<>();
        info.put("unionid", db.getUserId());
        info.put("figureurl_qq_2", db.getUserIcon());
        info.put("verified_reason", "");
        post(new Runnable() {
            @Override
            public void run() {
                authorized = true;
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, info);
                }
            }
        });
    }

    /** Shares; the result map holds what was shared. */
    public void share(ShareParams params) {
        final HashMap<String, Object> shared = new HashMap<>(params.values);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, shared);
                }
            }
        });
    }

    private static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    public static class ShareParams {
        final HashMap<String, Object> values = new HashMap<>();

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setSite(String site) {
            values.put("site", site);
        }
    }
}
