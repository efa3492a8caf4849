/*
 * Shows the login choice screen, with a full-screen looping video behind buttons for QQ, WeChat,
 * Weibo and phone login and a link to the service agreement. Butter Knife binds the views and
 * sends every button to onClick. onClick drops taps that come within a second of the last accepted
 * one and checks the network. It then passes third-party logins to the shared LoginPresenter
 * singleton, or opens the phone-login or agreement screens. The three video methods implement
 * ILoginSelectUI and are not called inside this class. releaseVideo nulls mVideoView, so the pause
 * and release null checks skip work after it.
 */
package com.bridavia.rebo.entry.loginselect;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import api.WebApi;

import device.PackageUtils;

import share.ShareReporter;

import analytics.Analytics;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bridavia.library.utils.network.NetworkUtils;
import com.bridavia.library.widget.FullScreenVideoView;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.mvp.BaseMVPActivity;
import com.bridavia.rebo.app.mvp.IPresenter;
import com.bridavia.rebo.app.mvp.IUI;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.PhoneLoginLauncher;
import com.bridavia.rebo.web.WebViewActivity;

public class LoginSelectActivity extends BaseMVPActivity implements ILoginSelectUI {
    /**
     * onClick indexes this array as 0, 1 and 2 for QQ, WeChat and Weibo, so the order must match
     * those cases.
     */
    private static final String[] platformNames = {QQ.NAME, Wechat.NAME, SinaWeibo.NAME};
    /**
     * A tap at most 1000 ms after lastClickTime is ignored, even the exact 1000 ms mark.
     */
    private static final long CLICK_INTERVAL_MS = 1000L;
    /**
     * Stays 0 until the first accepted click, so the first tap after launch always passes the
     * interval check.
     */
    private long lastClickTime = 0L;

    @InjectView(R.id.root)
    RelativeLayout root;

    @InjectView(R.id.login_video_view)
    FullScreenVideoView mVideoView;

    @Override
    protected IPresenter createPresenter() {
        // Returns the process-wide singleton, so every instance of this screen talks to the same
        // presenter.
        return createLoginPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_login_select;
    }

    @Override
    public String getPageName() {
        return "LiveLoginSelectActivity";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        root.setVisibility(View.VISIBLE);
    }

    protected LoginPresenter createLoginPresenter() {
        return LoginPresenter.getInstance();
    }

    @Override
    protected IUI getUI() {
        return this;
    }

    // 防止重复点击
    @OnClick({R.id.iv_qqlogin, R.id.iv_sllogin, R.id.iv_wxlogin, R.id.iv_mblogin, R.id.ll_rebo_service})
    @Override
    public void onClick(View view) {
        // Example: if the last click was accepted at 10,000 ms, a tap at 10,800 gives 800 ≤ 1000
        // and is dropped, while a tap at 11,001 passes.
        long curTime = System.currentTimeMillis();
        if (curTime - lastClickTime <= CLICK_INTERVAL_MS) {
            return;
        }
        // The network is checked before lastClickTime is stored, so a tap rejected while offline
        // does not start the one-second window.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getInstance().getContext())) {
            ToastUtils.show(this, R.string.network_disconnected);
            return;
        }
        // The time is recorded before dispatch, so a second tap during a slow login call is still
        // throttled.
        lastClickTime = curTime;
        switch (view.getId()) {
            // getPresenter() is cast to LoginPresenter, so createPresenter must keep returning one
            // or this cast fails.
            case R.id.iv_qqlogin:
                if (!NetworkUtils.isNetworkAvailable(AppContext.getInstance().getContext())) {
                    ToastUtils.show(this, R.string.network_disconnected);
                    return;
                }
                ((LoginPresenter) getPresenter()).login("qq", platformNames[0]);
                Analytics.onEvent("Login_QQ");
                break;

            case R.id.iv_wxlogin:

                if (!NetworkUtils.isNetworkAvailable(AppContext.getInstance().getContext())) {
                    ToastUtils.show(this, R.string.network_disconnected);
                    return;
                }
                Analytics.onEvent("Login_Wechat");
                ((LoginPresenter) getPresenter()).login("wx", platformNames[1]);
                break;

            case R.id.iv_sllogin:
                if (!NetworkUtils.isNetworkAvailable(AppContext.getInstance().getContext())) {
                    ToastUtils.show(this, R.string.network_disconnected);
                    return;
                }
                Analytics.onEvent("Login_Weibo");
                ((LoginPresenter) getPresenter()).login("wb", platformNames[2]);
                break;

            // Phone login starts another screen and finishes this one, so going back from the
            // phone screen does not return here.
            case R.id.iv_mblogin:
                PhoneLoginLauncher.startPhoneLogin((Context) this);
                Analytics.onEvent("logoin_Phonenumber");
                finish();
                break;

            case R.id.ll_rebo_service:
                if (!NetworkUtils.isNetworkAvailable(AppContext.getInstance().getContext())) {
                    ToastUtils.show(this, R.string.network_disconnected);
                    return;
                }
                // Opens WebApi.SERVICE_AGREEMENT_URL in WebViewActivity. The null and boolean
                // arguments are read by that class.
                WebViewActivity.start(this, WebApi.SERVICE_AGREEMENT_URL, null, null, false, true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back releases the ShareReporter singleton, finishes the activity and consumes the event
        // by returning true. Other keys get the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            ShareReporter.getInstance().release();
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void startVideo() {
        String uriPath = "android.resource://" + PackageUtils.getPackageName(AppContext.getInstance().getContext())
                + "/2131099648";
        mVideoView.setVideoURI(Uri.parse(uriPath));
        // Returning true marks the error as handled, so VideoView shows no error dialog and does
        // not call a completion listener.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
        if (mVideoView != null) {
            mVideoView.requestFocus();
            // Playback starts only after the media is prepared. Looping is switched on at that
            // point so the clip repeats until paused or stopped.
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mp.setLooping(true);
                }
            });
        }
    }

    @Override
    public void pauseVideo() {
        try {
            if (mVideoView != null) {
                // The error listener is removed before suspending, so startVideo must run again to
                // restore it.
                mVideoView.setOnErrorListener(null);
                mVideoView.suspend();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void releaseVideo() {
        try {
            if (mVideoView != null) {
                mVideoView.stopPlayback();
                mVideoView.setOnErrorListener(null);
                // After this, pauseVideo and a repeated releaseVideo do nothing because of their
                // null checks.
                mVideoView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
