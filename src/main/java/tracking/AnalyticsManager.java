/*
 * Stand-in for the analytics service's user-action tracking: no analytics SDK is bundled, so each
 * action is only written to the debug log under its name.
 */
package tracking;

import log.Logger;

/**
 * Every public method funnels into track, so changing the sink there changes it for all actions.
 */
public class AnalyticsManager {

    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Joins the action name and the value with one space and logs the result under the tag
     * Analytics. An empty value leaves a trailing space, for example "onLogin ".
     */
    private void track(String action, String value) {
        Logger.debug("Analytics", action + " " + value);
    }

    /**
     * String concatenation logs a null uid as the word null, so no action here throws on null
     * input.
     */
    public void onFollow(String uid) {
        track("onFollow", uid);
    }

    public void onUnfollow(String uid) {
        track("onUnfollow", uid);
    }

    public void onLogin() {
        track("onLogin", "");
    }

    public void onAuthenticationOpened() {
        track("onAuthenticationOpened", "");
    }

    public void onBufferStart(String uid) {
        track("onBufferStart", uid);
    }

    public void onPlayStart(String uid) {
        track("onPlayStart", uid);
    }

    public void onPlayStop(String uid) {
        track("onPlayStop", uid);
    }

    public void recordSearchKey(String key) {
        track("recordSearchKey", key);
    }

    public void trackAppStart() {
        track("trackAppStart", "");
    }

    public void trackLoginBack() {
        track("trackLoginBack", "");
    }

    public void trackQqLogin() {
        track("trackQqLogin", "");
    }

    public void trackWechatLogin() {
        track("trackWechatLogin", "");
    }

    public void trackWeiboLogin() {
        track("trackWeiboLogin", "");
    }

    public void onExit() {
        track("onExit", "");
    }

    /**
     * The uid and the gift id share one value separated by a space, for example "10005 7".
     */
    public void recordGift(String uid, String giftId) {
        track("recordGift", uid + " " + giftId);
    }

    public void recordLiveEnd() {
        track("recordLiveEnd", "");
    }

    public void recordLiveStart() {
        track("recordLiveStart", "");
    }

    /**
     * The platform code is logged as its decimal text, for example 3 becomes "3".
     */
    public void recordShare(int platform) {
        track("recordShare", String.valueOf(platform));
    }

    /**
     * ShareReporter.reportShare routes finished shares here, so they are logged separately from
     * recordShare.
     */
    public void recordShareResult(int platform) {
        track("recordShareResult", String.valueOf(platform));
    }

    public void recordShootLiveShare(int platform) {
        track("recordShootLiveShare", String.valueOf(platform));
    }

    public void recordWatchingShare(int platform) {
        track("recordWatchingShare", String.valueOf(platform));
    }

    public void recordWebShare(int platform) {
        track("recordWebShare", String.valueOf(platform));
    }

    public void logout() {
        track("logout", "");
    }
}
