package share;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * Wraps the listener of a share or sign-in: the outcome reaches it on the UI thread, and once the
 * action has ended the wrapper lets go of the platform (or one-key share) it was set on, so the
 * shared platform object no longer holds the screen.
 */
public class ShareCallback implements PlatformActionListener {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final PlatformActionListener listener;
    private Platform platform;
    private OnekeyShare onekeyShare;

    private ShareCallback(PlatformActionListener listener) {
        this.listener = listener;
    }

    public static ShareCallback create(Platform platform, PlatformActionListener listener) {
        ShareCallback callback = new ShareCallback(listener);
        callback.platform = platform;
        return callback;
    }

    public static ShareCallback createForOnekeyShare(OnekeyShare onekeyShare, PlatformActionListener listener) {
        ShareCallback callback = new ShareCallback(listener);
        callback.onekeyShare = onekeyShare;
        return callback;
    }

    private void release() {
        if (platform != null) {
            platform.setPlatformActionListener(null);
            platform = null;
        }
        if (onekeyShare != null) {
            onekeyShare.setCallback(null);
            onekeyShare = null;
        }
    }

    @Override
    public void onComplete(final Platform p, final int action, final HashMap<String, Object> result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                release();
                listener.onComplete(p, action, result);
            }
        });
    }

    @Override
    public void onError(final Platform p, final int action, final Throwable t) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                release();
                listener.onError(p, action, t);
            }
        });
    }

    @Override
    public void onCancel(final Platform p, final int action) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                release();
                listener.onCancel(p, action);
            }
        });
    }
}
