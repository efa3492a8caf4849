/*
 * Static helpers that open the app's screens. Each builds an explicit Intent for its target, adds
 * extras under the string keys that screen reads, and starts it from the given Context, with some
 * also setting an open animation or a flag. Alongside navigation, the class renders a view to a
 * PNG in the cache directory, builds a WebViewClient that keeps the view on its current page, and
 * swaps a message detail fragment into a live screen before announcing it on the event bus. No
 * state is kept between calls.
 */
package com.bridavia.rebo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridavia.rebo.R;
import com.bridavia.rebo.bean.PlayBackRecordBean;
import com.bridavia.rebo.bean.PrivateChatUserBean;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.entry.login.LoginActivity;
import com.bridavia.rebo.entry.loginselect.LiveLoginSelectActivity;
import com.bridavia.rebo.entry.splash.SplashActivity;
import com.bridavia.rebo.event.MessageFragmentShowEvent;
import com.bridavia.rebo.live.ShowLiveActivityBase;
import com.bridavia.rebo.live.playback.play.VideoPlayBackActivity;
import com.bridavia.rebo.live.playback.record.PlayBackRecordActivity;
import com.bridavia.rebo.live.show.StartLiveActivity;
import com.bridavia.rebo.live.watch.VideoPlayerActivity;
import com.bridavia.rebo.main.MainActivity;
import com.bridavia.rebo.message.MessageDetailActivity;
import com.bridavia.rebo.message.MessageDetailFragment;
import com.bridavia.rebo.message.privatechat.PrivateChatActivity;
import com.bridavia.rebo.message.push.manager.PushManagerActivity;
import com.bridavia.rebo.music.search.SearchMusicActivity;
import com.bridavia.rebo.search.SearchActivity;
import com.bridavia.rebo.setting.SettingActivity;
import com.bridavia.rebo.setting.about.AboutActivity;
import com.bridavia.rebo.setting.feedback.FeedbackActivity;
import com.bridavia.rebo.user.attention.AttentionActivity;
import com.bridavia.rebo.user.blacklist.BlackListActivity;
import com.bridavia.rebo.user.asset.charge.ChargeActivity;
import com.bridavia.rebo.user.dedicate.DedicateOrderActivity;
import com.bridavia.rebo.user.relationship.fans.FansActivity;
import com.bridavia.rebo.user.hotbean.HotBeanExchangeHistoryActivity;
import com.bridavia.rebo.user.hotcoin.MyHotCoinActivity;
import com.bridavia.rebo.user.me.avater.SelectAvatarActivity;
import com.bridavia.rebo.user.me.detail.MyInfoDetailActivity;
import com.bridavia.rebo.user.me.edit.EditInfoActivity;
import com.bridavia.rebo.user.relationship.other.HomePageActivity;
import com.bridavia.rebo.user.relationship.other.SavePhotoActivity;
import com.bridavia.rebo.user.relationship.otherattention.OtherAttentionActivity;
import com.bridavia.rebo.user.profit.ProfitActivity;

import analytics.AnalyticsEvents;
import io.StreamUtils;
import log.Logger;
import storage.CacheDirProvider;
import edit.EditKeyType;

import java.io.File;
import java.io.FileOutputStream;

public class UserNavigator {

    public static void init(final Context context) {


    }

    /**
     * 打开登陆窗口
     */
    public static void openLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static void openLiveLoginSelect(Context context) {
        context.startActivity(new Intent(context, LiveLoginSelectActivity.class));
    }


    public static void openMain(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * Called as a screen finishes: when it is the last one of the task, the main screen opens in
     * its place.
     */
    public static void onActivityFinish(Activity activity) {
        if (AppSettings.getRunningActivityCount() == 1) {
            openMain(activity);
        }
    }

    public static void openSplash(Context context) {
        context.startActivity(new Intent(context, SplashActivity.class));
    }


    public static void openMyInfoDetail(Context context) {
        context.startActivity(new Intent(context, MyInfoDetailActivity.class));
    }

    /**
     * 修改信息
     */
    public static void openEditInfo(Activity context, String editPrompt, String editDefault, EditKeyType keyString) {
        // The prompt, default text and edit key travel as three string extras; the key is reduced
        // to its action string, so a null keyString throws before anything starts.
        Intent it = new Intent(context, EditInfoActivity.class);
        it.putExtra("EDITDEFAULT", editDefault);//默认显示字符串
        it.putExtra("EDITPROMP", editPrompt);//提示字符串
        it.putExtra("EDITKEY", keyString.getAction());
        context.startActivity(it);
        // overridePendingTransition takes effect only when called right after startActivity; the
        // new screen slides in with activity_open_start, and 0 gives the screen being left no exit
        // animation.
        context.overridePendingTransition(R.anim.activity_open_start, 0);
    }

    public static void openSavePhoto(Activity context, String path) {
        Intent it = new Intent(context, SavePhotoActivity.class);
        // Both photo screens read the path from the same "uhead" key.
        it.putExtra("uhead", path);
        context.startActivity(it);
        context.overridePendingTransition(R.anim.activity_open_start, 0);
    }

    public static void openSelectAvatar(Activity context, String path) {
        Intent it = new Intent(context, SelectAvatarActivity.class);
        it.putExtra("uhead", path);
        context.startActivity(it);
        context.overridePendingTransition(R.anim.activity_open_start, 0);
    }

    public static WebViewClient createUrlBlockingClient() {
        return new WebViewClient() {

            // Returning true tells the WebView the host handled the URL, so tapped links load
            // nothing and the page stays put.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        };
    }

    /**
     * Returns the absolute path of the written PNG, or null if there is no cache directory, an
     * existing file of that name can't be deleted, or any step throws (the stack trace is
     * printed).
     */
    public static String saveViewAsPng(View view, String fileName) {
        String savePath = null;
        String path = CacheDirProvider.getInstance().getCacheDir();
        if (path != null) {
            FileOutputStream fOut = null;
            try {
                File mFile = new File(path, fileName);
                if (mFile.exists() && !mFile.delete()) {
                    return null;
                }
                // The bitmap matches the view's current size, so a view not yet laid out (width 0)
                // makes createBitmap throw, which is caught and yields null. At 4 bytes per pixel,
                // a 1080x1920 view needs about 8.3 MB.
                Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                view.draw(canvas);

                fOut = new FileOutputStream(mFile);
                // PNG is lossless, so the quality argument of 100 has no effect.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                // The path is set only after compress and flush succeed, so any failure before
                // this point returns null.
                savePath = mFile.getAbsolutePath();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure, so the stream is closed on both paths.
                StreamUtils.closeQuietly(fOut);
            }
        }
        return savePath;

    }

    public static void openProfit(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ProfitActivity.class);
        // The whole bundle is nested as one extra, so the receiver must read it with
        // getBundleExtra("USERINFO") rather than from the top-level extras.
        intent.putExtra("USERINFO", bundle);
        context.startActivity(intent);
    }


    public static void openSettings(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    public static void openVideoPlayBack(Context context, PlayBackRecordBean userBean, UserBean me) {
        Intent intent = new Intent(context, VideoPlayBackActivity.class);
        Bundle bundle = new Bundle();
        // Both beans go in as top-level serializable extras, the played-back user under
        // PLAYBACK_USER_INFO and the viewer under USER_INFO.
        bundle.putSerializable("PLAYBACK_USER_INFO", userBean);
        bundle.putSerializable("USER_INFO", me);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openVideoPlayer(Context context, Bundle bundle) {
        // Without a bundle holding USER_INFO, the player is never opened and the call returns
        // silently.
        if (null == bundle || !bundle.containsKey("USER_INFO")) {
            return;
        }

        Intent intent = new Intent(context, VideoPlayerActivity.class);
        // The bundle is nested under USER_INFO as one extra, and that same key inside it holds the
        // bean.
        intent.putExtra("USER_INFO", bundle);
        // The player fetches the room by this id when the bean carries no play URL.
        intent.putExtra("uid", String.valueOf(((UserBean) bundle.getSerializable("USER_INFO")).getId()));
        context.startActivity(intent);

    }

    public static void openStartLive(Context context) {
        context.startActivity(new Intent(context, StartLiveActivity.class));
    }

    public static void openHomePage(Context context, int uid) {
        // The visit is logged to analytics before the screen opens.
        AnalyticsEvents.onEvent("VisitUserCenter");
        Intent intent = new Intent(context, HomePageActivity.class);
        // Here and in openAttention and openDedicateOrder, uid is an int extra, while openFans and
        // openOtherAttention send it as a String (42 becomes "42"). Each receiver must use the
        // matching getter, since getStringExtra on an int extra returns null.
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    public static void openFans(Context context, int uid) {
        Intent intent = new Intent(context, FansActivity.class);
        intent.putExtra("uid", String.valueOf(uid));
        context.startActivity(intent);
    }

    public static void openOtherAttention(Context context, int uid) {
        Intent intent = new Intent(context, OtherAttentionActivity.class);
        intent.putExtra("uid", String.valueOf(uid));
        context.startActivity(intent);
    }

    public static void openAttention(Context context, int uid) {
        Intent intent = new Intent(context, AttentionActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    public static void openDedicateOrder(Context context, int uid, int fansCount) {
        Intent intent = new Intent(context, DedicateOrderActivity.class);
        intent.putExtra("uid", uid);
        // The fans count goes under "who_fans" next to the int uid.
        intent.putExtra("who_fans", fansCount);
        context.startActivity(intent);
    }

    public static void openPrivateChat(Context context) {
        context.startActivity(new Intent(context, PrivateChatActivity.class));
    }

    public static void openMessageDetail(Context context, PrivateChatUserBean userBean, boolean isShow, int keyFrom) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        // Uses the same "user", "isShow" and "keyFrom" keys as showMessageFragment, so the detail
        // view reads its inputs the same way whether opened as a screen or as a fragment.
        intent.putExtra("user", userBean);
        intent.putExtra("isShow", isShow);
        intent.putExtra("keyFrom", keyFrom);
        context.startActivity(intent);
    }

    /**
     * Builds a new MessageDetailFragment on each call instead of reusing one.
     */
    public static void showMessageFragment(ShowLiveActivityBase activity, PrivateChatUserBean userBean, boolean isShow, int keyFrom) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ftTransaction = fm.beginTransaction();
        MessageDetailFragment detaiFragment = new MessageDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("user", userBean);
        args.putBoolean("isShow", isShow);
        args.putInt("keyFrom", keyFrom);
        detaiFragment.setArguments(args);
        Logger.log("StartL", "showMessageFragment");
        // replace removes whatever fragment currently sits in the flagment_layout_head container,
        // so the activity's layout must contain that container.
        ftTransaction.replace(R.id.flagment_layout_head, detaiFragment);
        ftTransaction.setCustomAnimations(R.anim.fragment_show_enter,
                R.anim.fragment_show_exit);
        Logger.log("StartL", "======showMessageFragment");
        // commitAllowingStateLoss also works after the activity has saved its state, at the cost
        // that the change can be dropped if that state is later restored. The commit runs
        // asynchronously, so the fragment may not be attached yet when the event below is
        // delivered.
        ftTransaction.show(detaiFragment).commitAllowingStateLoss();
        // Subscribers learn from this event that the message panel is now shown.
        EventBusUtils.post(new MessageFragmentShowEvent());
    }

    public static void openCharge(Context context) {
        Intent intent = new Intent(context, ChargeActivity.class);
        // With CLEAR_TOP, if a ChargeActivity is already in the task, the screens above it are
        // closed and it comes to the front instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openPlayBackRecord(Context context, UserBean playback_user) {
        Intent intent = new Intent(context, PlayBackRecordActivity.class);
        Bundle bundle = new Bundle();
        // The user is passed under the lowercase key "playback_user", unlike the uppercase keys
        // the playback screen itself uses.
        bundle.putSerializable("playback_user", playback_user);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }


    public static void openMyHotCoin(Context context) {
        context.startActivity(new Intent(context, MyHotCoinActivity.class));
    }

    public static void openHotBeanExchangeHistory(Context context) {
        context.startActivity(new Intent(context, HotBeanExchangeHistoryActivity.class));
    }

    public static void openSearch(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    public static void openBlackList(Context context) {

        context.startActivity(new Intent(context, BlackListActivity.class));
    }

    public static void openPushManager(Context context) {
        context.startActivity(new Intent(context, PushManagerActivity.class));
    }

    public static void openSearchMusic(Activity context) {
        // The result is returned to the calling activity's onActivityResult with request code 1,
        // which that activity must check to pick up the chosen music.
        context.startActivityForResult(new Intent(context, SearchMusicActivity.class), 1);
    }

    public static void openAbout(Activity context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    public static void openFeedback(Activity context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }
}
