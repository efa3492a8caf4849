/*
 * Stand-in for the share statistics report: no analytics SDK is bundled, so a finished share is
 * only handed to the analytics log (platform codes 1 QQ, 2 Weibo, 3 WeChat, 4 Moments, 5 QZone).
 */
package share;

import tracking.AnalyticsManager;

public class ShareReporter {

    private static ShareReporter instance;

    public static synchronized ShareReporter getInstance() {
        if (instance == null) {
            instance = new ShareReporter();
        }
        return instance;
    }

    public void reportShare(int platform) {
        AnalyticsManager.getInstance().recordShareResult(platform);
    }

    /**
     * Drops the reporter; the next getInstance makes a new one.
     */
    public void release() {
        synchronized (ShareReporter.class) {
            instance = null;
        }
    }
}
