/*
 * Shows the sign-in choice screen over a looping background video and turns a tap into a login. A
 * QQ, Weibo or WeChat tap passes onClick's one-second gate and network check, then goes to
 * startLogin, which blocks overlapping attempts, and then to loginWithPlatform, which asks the
 * ShareSDK platform for the user's profile. This activity implements PlatformActionListener and is
 * handed to ShareCallback.create together with the platform. onComplete sends the profile to the
 * server with a type code and one extra field per platform, and loginCallback saves the returned
 * user and leaves for the main screen. The fields loginInProgress, loginType, platform and
 * platformName carry the state along this path.
 */
package com.bridavia.rebo.entry.loginselect;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import log.Logger;

import api.UserApi;

import session.UserSession;

import analytics.AnalyticsEvents;

import app.device.AppInfo;

import api.ActivityCallbackWrapper;

import tracking.AnalyticsManager;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bridavia.library.utils.network.NetworkUtils;
import com.bridavia.library.widget.FullScreenVideoView;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.UserNavigator;
import com.bridavia.rebo.utils.AuthBadgeUtils;
import com.bridavia.rebo.utils.JsonUtils;
import com.bridavia.rebo.web.WebViewActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import share.ShareCallback;

public class LiveLoginSelectActivity extends BaseActivity implements PlatformActionListener {


    @InjectView(R.id.login_video_view)
    FullScreenVideoView mVideoView;
    @InjectView(R.id.root)
    RelativeLayout root;
    /**
     * Runs the login start and the five-second reset of loginInProgress on the main thread;
     * onDestroy removes anything still queued on it.
     */
    private Handler handler = new Handler();
    private static final long CLICK_INTERVAL_MS = 1000;
    /**
     * Time of the last accepted tap. It is updated only after the network check passes, so a tap
     * made while offline does not start the one-second gate.
     */
    private long lastClickTime = 0;
    /**
     * True from the moment a third-party login starts until a ShareSDK result arrives, setup bails
     * out, or five seconds pass. While it is true, startLogin only shows a toast.
     */
    private boolean loginInProgress = false;
    private Platform platform = null;
    private String platformName = null;
    /**
     * Index 0 is QQ, 1 is WeChat and 2 is Weibo. onClick and loginWithPlatform pick entries by
     * position, so the order matters.
     */
    private static final String[] PLATFORM_NAMES = {QQ.NAME, Wechat.NAME, SinaWeibo.NAME};
    /**
     * Type code sent to the server with the profile: "qq", "wb" or "wx". startLogin sets it from
     * the button that was pressed.
     */
    private String loginType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_login_select;
    }

    @Override
    public String getPageName() {
        return "LiveLoginSelectActivity";
    }

    @Override
    public void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        root.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {

    }

    @Override
    @OnClick({R.id.iv_qqlogin, R.id.iv_sllogin, R.id.iv_wxlogin, R.id.iv_mblogin, R.id.ll_rebo_service})
    public void onClick(View v) {
        // All five targets share one gate: a tap within 1000 ms of the last accepted one is
        // dropped. For example, with lastClickTime at 10000 a tap at 10800 is ignored and a tap at
        // 11001 goes through.
        long now = System.currentTimeMillis();
        if ((now - lastClickTime > CLICK_INTERVAL_MS)) {
            if (!NetworkUtils.isConnected(AppContext.getInstance().getContext())) {
                ToastUtils.showMessage(this, R.string.network_disconnected);
            } else {
                lastClickTime = now;
                switch (v.getId()) {
                    case R.id.iv_qqlogin: //qq登录
                        if (!NetworkUtils.isConnected(AppContext.getInstance().getContext())) {
                            ToastUtils.showMessage(this, R.string.network_disconnected);
                        } else {
                            startLogin("qq", PLATFORM_NAMES[0]);
                            AnalyticsEvents.onEvent("Login_QQ");
                        }
                        break;
                    case R.id.iv_sllogin: //微博登录
                        if (!NetworkUtils.isConnected(AppContext.getInstance().getContext())) {
                            ToastUtils.showMessage(this, R.string.network_disconnected);
                        } else {
                            AnalyticsEvents.onEvent("Login_Weibo");
                            startLogin("wb", PLATFORM_NAMES[2]);
                        }
                        break;
                    case R.id.iv_wxlogin: //微信登陆
                        if (!NetworkUtils.isConnected(AppContext.getInstance().getContext())) {
                            ToastUtils.showMessage(this, R.string.network_disconnected);
                        } else {
                            AnalyticsEvents.onEvent("Login_Wechat");
                            startLogin("wx", PLATFORM_NAMES[1]);
                        }
                        break;
                    // Phone login hands off to the phone login screen and closes this one, with no
                    // further network check.
                    case R.id.iv_mblogin: //手机登陆
                        UserNavigator.openLogin((Context) this);
                        AnalyticsEvents.onEvent("logoin_Phonenumber");
                        finish();
                        break;
                    case R.id.ll_rebo_service:
                        if (!NetworkUtils.isConnected(AppContext.getInstance().getContext())) {
                            ToastUtils.showMessage(this, R.string.network_disconnected);
                        } else {
                            // Unlike the phone option, opening the protocol page keeps this screen
                            // open behind the web view.
                            WebViewActivity.startWithUrl(this, UserApi.PROTOCOL_URL, null, null, false, false);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Rejects a second third-party login while one is running; otherwise it posts the start to the
     * handler. The runnable sets the flag and the type, calls loginWithPlatform, and schedules
     * loginInProgress back to false after 5000 ms, so a result that never arrives cannot block
     * later taps for good. The flag is set only when the runnable runs, not at post time.
     */
    private void startLogin(final String type, final String platformName) {
        if (loginInProgress) {
            ToastUtils.showMessage(this, R.string.login_select_click_to_quick);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loginInProgress = true;
                    loginType = type;
                    loginWithPlatform(platformName);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loginInProgress = false;
                        }
                    }, 5000);
                }
            });
        }
    }

    /**
     * 引入第三方分享登录
     *
     * @param name 第三方平台名
     */
    private void loginWithPlatform(String name) {
        // Detaches the listener from the platform of an earlier attempt, so a late result from
        // that attempt no longer reaches this screen.
        if (platform != null)
            platform.setPlatformActionListener(null);
        // Recorded before any check, so loginCallback's analytics use the platform of the latest
        // attempt.
        platformName = name;
        Platform selectedPlatform = ShareSDK.getPlatform(name);
        // A null platform ends the attempt at once and clears the flag, so the user can try again.
        if (selectedPlatform == null) { //用于第三方未接入的情况
            loginInProgress = false;
            return;
        }
        // Only WeChat is checked for an installed client; QQ and Weibo go ahead either way.
        if (name.equals(PLATFORM_NAMES[1]) && !selectedPlatform.isClientValid()) { //未安装微信客户端
            ToastUtils.showMessage(this, R.string.login_wx_uninstall);
            loginInProgress = false;
        } else {
            selectedPlatform.SSOSetting(false);
            selectedPlatform.setPlatformActionListener(ShareCallback.create(selectedPlatform, this));
            platform = selectedPlatform;
            // Any stored authorization is removed first, so each attempt asks the user to
            // authorize again instead of reusing an old account.
            if (selectedPlatform.isAuthValid())
                selectedPlatform.removeAccount(true);
            dismissLoginProgress();
            // Requests the authorized user's profile. The result is expected in onComplete, which
            // acts only on ACTION_USER_INFOR.
            selectedPlatform.showUser(null);
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // The flag is cleared for every completed action. Only a user-info result goes on to the
        // server login; any other action is just logged.
        dismissLoginProgress();
        loginInProgress = false;
        if (i == Platform.ACTION_USER_INFOR) { //本类中仅在第三方登录从服务器获取用户资料时此token才有用
            PlatformDb db = platform.getDb();
            showMessageRes(R.string.login_dialog_waiting);
            // Each platform sends one extra profile value, or an empty string when its key is
            // missing: Weibo sends verified_reason, WeChat sends unionid and QQ sends
            // figureurl_qq_2. All three also pass the platform's token store and the same wrapped
            // callback.
            if (SinaWeibo.NAME.equals(platform.getName())) {
                UserApi.loginByThirdVerified(loginType, db, hashMap.get("verified_reason") == null ? "" : hashMap.get("verified_reason").toString(), ActivityCallbackWrapper.wrap(this, loginCallback));
            } else if (Wechat.NAME.equals(platform.getName())) {
                UserApi.loginByThirdUnion(loginType, db, hashMap.get("unionid") == null ? "" : hashMap.get("unionid").toString(), ActivityCallbackWrapper.wrap(this, loginCallback));
            } else {
                UserApi.loginByThird(loginType, db, hashMap.get("figureurl_qq_2") == null ? "" : hashMap.get("figureurl_qq_2").toString(), ActivityCallbackWrapper.wrap(this, loginCallback));
            }
        } else {
            Logger.log("onComplete--------------" + platform.getName() + "i=" + i);
        }
    }

    private void dismissLoginProgress() {
    }

    /**
     * Handles the server's login reply. A response that yields a UserBean saves the session, opens
     * the main screen, starts the chat login, records an analytics event for the platform in
     * platformName, and finishes. A null response, or one that yields no bean, leaves this screen
     * open. On error the loading view is hidden, and only while the UI still exists.
     */
    StringCallback loginCallback = new StringCallback() {
        @Override
        public void onResponse(Object response) {
            handleLoginResponse((String) response);
        }

        @Override
        public void onError(Call call, Exception e) {
            if (!isUiDestroyed())
                hideLoading();
        }

        public void handleLoginResponse(String response) {
            if (!isUiDestroyed())
                hideLoading();
            if (response != null) {
                UserBean userBean = JsonUtils.parseJson(response, UserBean.class);
                if (userBean != null) {
                    UserSession.getInstance().saveUser(userBean);
                    UserNavigator.openMain(LiveLoginSelectActivity.this);
                    AuthBadgeUtils.getInstance().loginChat(LiveLoginSelectActivity.this);
                    Logger.log("tester", "login platform name :" + platformName);
                    if (SinaWeibo.NAME.equals(platformName)) {
                        AnalyticsManager.getInstance().trackWeiboLogin();
                    } else if (Wechat.NAME.equals(platformName)) {
                        AnalyticsManager.getInstance().trackWechatLogin();
                    } else if (QQ.NAME.equals(platformName)) {
                        AnalyticsManager.getInstance().trackQqLogin();
                    }
                    finish();
                }
            }
        }
    };

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        dismissLoginProgress();
        loginInProgress = false;
    }

    @Override
    public void onCancel(Platform platform, int i) {
        dismissLoginProgress();
        loginInProgress = false;
    }

    @Override
    protected void onStart() {
        // The video is set up on every start and suspended in onStop, so returning to the screen
        // loads it and plays it again.
        setupVideo();
        super.onStart();
    }

    @Override
    protected void onStop() {
        pauseVideo();
        super.onStop();
    }

    private void setupVideo() {
        StringBuilder sb = new StringBuilder();
        // Builds an android.resource URI made of the scheme, the app's package name and the raw
        // resource id, so the clip is read from the app's own resources.
        sb.append(ContentResolver.SCHEME_ANDROID_RESOURCE);
        sb.append("://");
        sb.append(AppInfo.getPackageName(AppContext.getInstance().getContext()));
        sb.append("/");
        sb.append(R.raw.login_video);

        mVideoView.setVideoURI(Uri.parse(sb.toString()));

        // Returning true reports the error as handled, so the player's default error handling is
        // skipped and the screen carries on without the video.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });

        if (mVideoView != null) {
            mVideoView.requestFocus();
            // Playback starts once the player is prepared and then loops for as long as the screen
            // is shown.
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mp.setLooping(true);
                }
            });
        }
    }

    /**
     * Clears the error listener and suspends playback. Any exception is printed rather than
     * thrown, so stopping the activity is not interrupted.
     */
    private void pauseVideo() {
        try {
            if (mVideoView != null) {
                mVideoView.setOnErrorListener(null);
                mVideoView.suspend();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops playback and drops the reference. Because of the null checks, calling pauseVideo or
     * releaseVideo again afterwards does nothing.
     */
    private void releaseVideo() {
        try {
            if (mVideoView != null) {
                mVideoView.stopPlayback();
                mVideoView.setOnErrorListener(null);
                mVideoView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        releaseVideo();
        // Detaching the platform listener and clearing the handler keep a late ShareSDK result or
        // the pending five-second reset from reaching a destroyed activity.
        if (platform != null)
            platform.setPlatformActionListener(null);
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        switch (keyCode) {
            // Back records an analytics event, closes the screen and consumes the key; every other
            // key goes to the default handling.
            case KeyEvent.KEYCODE_BACK:
                AnalyticsManager.getInstance().trackLoginBack();
                finish();
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }
}
