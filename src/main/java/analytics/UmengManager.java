/*
 * Stand-in for the analytics service's page timing and error reports: no analytics SDK is
 * bundled, so pages and caught exceptions are only written to the log.
 */
package analytics;

import android.app.Activity;

import log.Logger;

public class UmengManager {

    private static final String TAG = "Analytics";

    private static final UmengManager INSTANCE = new UmengManager();

    public static UmengManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public void startPage(String pageName) {
        Logger.debug(TAG, "page start " + pageName);
    }

    public void endPage(String pageName) {
        Logger.debug(TAG, "page end " + pageName);
    }

    public void resumePage(Activity activity) {
    }

    public void pausePage(Activity activity) {
    }

    public void reportException(String msg, Exception e) {
        Logger.error(TAG, msg, e);
    }
}
