/*
 * Shows the splash screen and then moves on to login or to the main screen. initData stamps the
 * start time and calls requestSplashData, which schedules a check for at least two seconds after
 * the start and fetches splash data in parallel; a usable response then loads the splash image.
 * When the check fires, CountdownHandler shows a countdown only if both the data and the image are
 * ready, and otherwise moves on at once. goToNextScreen is reached from the check, the countdown,
 * an image failure and the jump button, and its isFinishing guard lets only the first call take
 * effect. A fresh request replaces both the handler and the HTTP call.
 */
package com.bridavia.rebo.entry.splash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import log.Logger;

import api.ResponseParser;

import api.UserApi;

import app.chat.ChatManager;

import analytics.AnalyticsEvents;

import analytics.UmengManager;

import tracking.AnalyticsManager;

import prefs.PreferenceManager;

import image.ImageLoader;

import session.UserSession;

import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.app.update.UpdateManager;
import com.bridavia.rebo.bean.SplashBean;
import com.bridavia.rebo.entry.loginselect.LiveLoginSelectActivity;
import com.bridavia.rebo.event.AppEvent;
import com.bridavia.rebo.utils.UserNavigator;
import com.bridavia.rebo.utils.EventBusUtils;
import com.bridavia.rebo.utils.JsonUtils;
import com.bridavia.rebo.utils.StringUtils;
import com.bridavia.rebo.web.WebViewActivity;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.ivSplashBottomImage)
    ImageView mBottomImageView;
    @InjectView(R.id.app_start_view)
    RelativeLayout mStartView;
    @InjectView(R.id.img_splash)
    ImageView mImgSplash;
    @InjectView(R.id.tv_time_down)
    TextView mTvTimeDown;

    /**
     * MSG_COUNTDOWN ticks the visible countdown; MSG_NEXT_SCREEN is the one-time check after the
     * minimum splash time.
     */
    private static final int MSG_COUNTDOWN = 0;
    private static final int SPLASH_MIN_DURATION_MS = 2000;
    private static final int MSG_NEXT_SCREEN = 3;
    /**
     * Seconds left to show, parsed from the splash data and decremented on each tick.
     */
    private int countdownSeconds;
    private SplashBean splashData;
    private boolean imageLoaded;
    private RequestCall splashRequest;

    private long startTimeMillis = 0;
    /**
     * True once a non-empty response has been parsed without error; any request error or parse
     * failure clears it.
     */
    private boolean splashDataReady = false;
    private CountdownHandler countdownHandler = null;

    /**
     * Static, so it reaches the activity only through a field that detach clears; once detached,
     * every queued message is ignored. The countdown format string is read once, when the handler
     * is created.
     */
    private static class CountdownHandler extends Handler {
        private SplashActivity activity;
        private String countdownFormat = "";

        public CountdownHandler(SplashActivity target) {
            this.activity = target;
            countdownFormat = AppContext.getInstance().getString2(R.string.start_sec);
        }

        public void detach() {
            activity = null;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    // Each tick shows the current value and then decrements it. A show time of 3
                    // displays 3, 2, 1 and 0 at one-second steps and moves on at the 0 tick, about
                    // three seconds after the first tick.
                    if (activity != null && activity.imageLoaded) {
                        activity.mStartView.setVisibility(View.VISIBLE);
                        String countdownStr = String.format(countdownFormat, activity.countdownSeconds);
                        activity.mTvTimeDown.setText(countdownStr);
                        if (activity.countdownSeconds == 0) {
                            activity.goToNextScreen();
                        } else {
                            activity.countdownSeconds--;
                            sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                        }

                    } else {
                        // If the image has not finished loading by the first tick, no countdown is
                        // shown and the app moves on.
                        if (activity != null)
                            activity.goToNextScreen();
                    }
                    break;
                case MSG_NEXT_SCREEN:
                    if (activity != null) {
                        activity.startCountdownIfReady();
                    }
                    break;
            }
        }
    }

    /**
     * Runs once per handler, when MSG_NEXT_SCREEN fires. If the data is not ready at that moment,
     * the app moves on. Integer.parseInt also throws NumberFormatException on null, so a missing
     * show time skips the countdown as well.
     */
    private void startCountdownIfReady() {
        if (splashDataReady) {
            // If the show time is not an integer, the app moves on without the countdown.
            try {
                countdownSeconds = Integer.parseInt(splashData.getShowTime());
            } catch (NumberFormatException e) {
                goToNextScreen();
                return;
            }
            countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
        } else {
            goToNextScreen();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        ImageLoader.getInstance().displayResource(mBottomImageView, R.drawable.start_bg);
        // Registering with EventBus here pairs with the unregister in onDestroy.
        EventBusUtils.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppEvent appevent) {
        if (appevent != null) {
            switch (appevent.getType()) {
                // This event type makes the app request the splash data again and restart the
                // timer. The old handler is detached and its queued messages are removed first.
                case 4097:
                    requestSplashData();
                    break;
            }
        }
    }

    @Override
    public void initData() {

        // While an update is downloading, the app shows a toast and exits instead of going on.
        if (UpdateManager.getInstance().isDownloading()) {
            Toast.makeText(AppContext.getInstance().getContext(), R.string.update_downloading, Toast.LENGTH_LONG).show();
            exitApp();
        } else {
            PreferenceManager.getInstance().putBoolean("keyLiving", false);
            AnalyticsManager.getInstance().trackAppStart();
            // Taken before the first request, so the minimum splash time counts from this point.
            startTimeMillis = System.currentTimeMillis();
            requestSplashData();
        }
    }

    private void requestSplashData() {
        if (countdownHandler != null) {
            countdownHandler.detach();
            countdownHandler.removeCallbacksAndMessages(null);
        }
        countdownHandler = new CountdownHandler(this);
        // The delay is 2000 ms minus the time since the start, floored at 0. A request made 500 ms
        // after the start waits 1500 ms; one made 2600 ms after the start fires at once.
        long elapsedMillis = System.currentTimeMillis() - startTimeMillis;
        long nextScreenDelay = (SPLASH_MIN_DURATION_MS - elapsedMillis);
        if (nextScreenDelay < 0) {
            nextScreenDelay = 0;
        }

        countdownHandler.sendEmptyMessageDelayed(MSG_NEXT_SCREEN, nextScreenDelay);

        // Only the latest request may set the splash data, so any earlier call is cancelled.
        if (splashRequest != null) {
            splashRequest.cancel();
        }
        splashRequest = api.UserApi.getSplashScreen(new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleSplashResponse((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {
                splashDataReady = false;
            }

            public void handleSplashResponse(String response) {
                Logger.log(response);
                String parsedResponse = ResponseParser.parse(response, SplashActivity.this);
                if (!StringUtils.isEmpty(parsedResponse)) {
                    try {
                        // The flag is set before parsing, so an exception while parsing or while
                        // starting the image load is reported and resets it to false.
                        splashDataReady = true;
                        splashData = JsonUtils.parseJson(parsedResponse, SplashBean.class);
                        loadSplashImage();
                    } catch (Exception e) {
                        UmengManager.getInstance().reportException("exception bu not crash", e);
                        splashDataReady = false;
                    }
                } else {
                    splashDataReady = false;
                }
            }
        });
    }

    private void loadSplashImage() {
        ImageLoader.getInstance().loadImage(mImgSplash, splashData.getSrc(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // If the image fails to load, the app moves on at once without waiting for the
                // timer.
                goToNextScreen();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Only a successful load sets imageLoaded, and the countdown ticks require it.
                imageLoaded = true;
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                goToNextScreen();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public String getPageName() {
        return "PageStart";
    }

    /**
     * The isFinishing check makes repeated calls harmless: the first call starts the next screen
     * and finishes, and later calls return. A logged-in user gets groups and conversations loaded
     * before the main screen opens; anyone else goes to the login choice screen.
     */
    private void goToNextScreen() {
        if (isFinishing()) return;
        if (!UserSession.getInstance().isLogin()) {
            startActivity(new Intent(this, LiveLoginSelectActivity.class));
            finish();
            Logger.log("isLogin()" + !UserSession.getInstance().isLogin());
        } else {
            Logger.log("redirectToMainActivity");
            ChatManager.getInstance().loadAllGroups();
            ChatManager.getInstance().loadAllConversations();
            UserNavigator.openMain(this);
            finish();
        }
    }

    @OnClick({R.id.img_splash, R.id.tv_time_down, R.id.ll_jump_button})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_splash:
                openSplashUrl();
                break;
            case R.id.ll_jump_button:
                goToNextScreen();
                break;
        }
    }

    /**
     * Does nothing without splash data or a URL. Otherwise it opens the URL in a web view with the
     * share images and content, and finishes, so any later tick stops at goToNextScreen's guard.
     */
    private void openSplashUrl() {
        if (splashData != null && !StringUtils.isEmpty(splashData.getUrl())) {
            WebViewActivity.startWithUrl(this, splashData.getUrl(), splashData.getSimages(), splashData.getContent(), true, true);
            AnalyticsEvents.onEvent("splash");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The pending image display is cancelled only when a load could still be running: the data
        // has arrived but the image has not finished.
        if (mImgSplash != null && splashDataReady && !imageLoaded) {
            ImageLoader.getInstance().cancelDisplay(mImgSplash);
        }
        EventBusUtils.unregister(this);
        // Detaching and clearing the handler and cancelling the request keep a late tick or
        // response from running against a destroyed activity.
        if (countdownHandler != null) {
            countdownHandler.detach();
            countdownHandler.removeCallbacksAndMessages(null);
        }
        if (splashRequest != null) {
            splashRequest.cancel();
            splashRequest = null;
        }
        super.onDestroy();

    }
}
