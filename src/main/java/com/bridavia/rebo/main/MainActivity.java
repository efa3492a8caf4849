/*
 * Hosts the home and my tabs and acts as a routing point: callers launch it with an action extra
 * that finishes it, sends the user to the login chooser, or just brings it forward. On a default
 * launch with a logged-in user it requests a promotional popup and, once per activity instance
 * (kept across recreation through saved state), an update check. The update dialog wins over the
 * popup, which is shown only after its image loads and at most once per formatted calendar day.
 * Radio buttons and pager mirror each other, two back presses within two seconds exit, and
 * onDestroy cancels the three tracked requests and dismisses open dialogs.
 */
package com.bridavia.rebo.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import api.ActivityCallbackWrapper;
import api.ResponseParser;
import api.UserApi;

import analytics.AnalyticsEvents;

import app.chat.ChatManager;

import image.ImageLoader;
import im.ImService;
import log.Logger;
import prefs.PreferenceManager;
import stack.ActivityStackManager;
import tracking.AnalyticsManager;
import session.UserSession;

import butterknife.InjectView;
import butterknife.OnClick;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bridavia.library.widget.ScrollableViewPager;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.app.update.UpdateInfo;
import com.bridavia.rebo.app.update.UpdateManager;
import com.bridavia.rebo.bean.ActivitiesBean;
import com.bridavia.rebo.entry.loginselect.LiveLoginSelectActivity;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.AuthBadgeUtils;
import com.bridavia.rebo.utils.DensityUtils;
import com.bridavia.rebo.utils.JsonUtils;
import com.bridavia.rebo.utils.StringUtils;
import com.bridavia.rebo.utils.UserNavigator;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Tab indices match the pager positions used in onCheckedChanged and onPageSelected: 0 is
     * home, 1 is my.
     */
    public static final int TAB_HOME = 0;

    public static final int TAB_MY = 1;

    public static final int TAB_LIVE = 2;

    /**
     * Bundle key under which versionChecked survives recreation, so a restored activity does not
     * repeat the update check.
     */
    private static final String KEY_VERSION_CHECKED = "keyVersionChecked";

    /**
     * 两次按返回键退出的间隔
     */
    private static final int EXIT_INTERVAL_MS = 2000;

    /**
     * Time in ms of the last back press that showed the exit hint. It starts at 0, so the first
     * press always only shows the hint.
     */
    private long lastBackPressTime;

    /**
     * Preference key holding the formatted date the popup was last shown. It is compared with
     * today's formatted date to limit the popup to once per day.
     */
    private static final String KEY_LAST_ACTIVITIES_TIME = "last_activities_time";

    private Dialog updateDialog;

    /**
     * Each request handle is kept so onDestroy can cancel it.
     */
    private RequestCall updateCall;

    private Dialog activitiesDialog;

    private RequestCall activitiesCall;

    @InjectView(R.id.vpMain)
    ScrollableViewPager mViewPager;

    @InjectView(R.id.rgMainTab)
    RadioGroup mTabRadioGroup;

    @InjectView(R.id.rbMainTabHome)
    RadioButton mTabHome;

    @InjectView(R.id.rbMainTabMy)
    RadioButton mTabMy;

    /**
     * Set after the first update check and restored from saved state in handleCreate.
     */
    private boolean versionChecked = false;

    private RequestCall userInfoCall;

    /**
     * Intent extra telling handleIntent what to do; when it is absent, ACTION_DEFAULT applies.
     */
    private static final String KEY_ACTION = "keyAction";

    private static final int ACTION_DEFAULT = 0;

    private static final int ACTION_EXIT = 0x1001;

    private static final int ACTION_RETRY_LOGIN = 0x1002;

    private static final int ACTION_BACK_TO_MAIN = 0x1003;

    /**
     * 启动这个activity，用于退出程序
     */
    public static void launchWithExit(Activity activity) {
        launch(activity, ACTION_EXIT);
    }

    public static void launchWithRetryLogin(Activity activity) {
        launch(activity, ACTION_RETRY_LOGIN);
    }

    /**
     * 返回主界面
     */
    public static void launchBackToMain(Activity activity) {
        launch(activity, ACTION_BACK_TO_MAIN);
    }

    /**
     * Starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes activities stacked above an
     * existing MainActivity in the task, and passes the action for handleIntent. A null activity
     * is ignored. The caller is finished unless it is MainActivity itself, since finishing it
     * would end the very activity meant to receive the action.
     */
    private static void launch(Activity activity, int action) {
        if (null != activity) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(KEY_ACTION, action);
            activity.startActivity(intent);
            Class<? extends Activity> cls = activity.getClass();
            if (MainActivity.class != cls) {
                activity.finish();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public String getPageName() {
        return "MainActivity";
    }

    @Override
    protected void handleCreate(Bundle savedInstanceState) {
        super.handleCreate(savedInstanceState);
        // savedInstanceState is null on a fresh start, which leaves versionChecked false so the
        // update check runs.
        if (null != savedInstanceState) {
            versionChecked = savedInstanceState.getBoolean(KEY_VERSION_CHECKED, false);
        }
        handleIntent(getIntent());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_VERSION_CHECKED, versionChecked);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.log("zhangsan", "onNewIntent executed");
        // handleIntent runs both here and from handleCreate, so the action is honoured by a new
        // instance and by an existing one that receives the intent again.
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * Branches are tested in order. Exit and retry login finish this activity whatever the login
     * state, back-to-main does nothing more, and only the default action checks the session. For
     * example, ACTION_EXIT with a logged-in user still finishes, while a default intent with no
     * session opens LiveLoginSelectActivity and finishes instead of showing the popup or update.
     */
    private void handleIntent(Intent intent) {
        if (null != intent) {
            int action = intent.getIntExtra(KEY_ACTION, ACTION_DEFAULT);
            if (ACTION_EXIT == action) {
                Logger.log("zhangsan", "exit executed");
                AnalyticsManager.getInstance().onExit();
                finish();
            } else if (ACTION_RETRY_LOGIN == action) {
                Logger.log("zhangsan", "retry login action");
                startActivity(new Intent(this, LiveLoginSelectActivity.class));
                finish();
            } else if (action == ACTION_BACK_TO_MAIN) {
                Logger.log("zhangsan", "back to main activity");
            } else if (!UserSession.getInstance().isLogin()) {
                Logger.log("zhangsan", "retry login no action");
                startActivity(new Intent(this, LiveLoginSelectActivity.class));
                finish();
            } else {
                Logger.log("zhangsan", "MainActivity default");
                // 检测弹窗活动窗口
                checkActivities();

                // 检测更新
                if (!versionChecked) {
                    checkUpdate();
                    versionChecked = true;
                }
            }
        }
    }

    /**
     * 检测弹窗活动窗口
     */
    private void checkActivities() {
        // onError is empty, so a failed request simply shows no popup.
        activitiesCall = UserApi.getStartPopup(ActivityCallbackWrapper.wrap(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                if (!isUiDestroyed() && response != null) {
                    ActivitiesBean bean = JsonUtils.parseJson(response, ActivitiesBean.class);
                    // A popup needs a non-empty touid, because the go button later opens that
                    // user's home page with it.
                    if (bean != null && !StringUtils.isEmpty(bean.getTouid())) {
                        // The popup is not built while the update dialog is showing, which keeps
                        // the update in front.
                        if (updateDialog == null || !updateDialog.isShowing()) {

                            // lastTime holds today's date formatted in the default locale. The
                            // popup proceeds only when it differs from the stored date; after it
                            // has been shown once today, a second launch today compares equal and
                            // skips it.
                            String lastTime = DateFormat.getDateInstance().format(new Date());
                            String actTime = PreferenceManager.getInstance().getString(KEY_LAST_ACTIVITIES_TIME, "");
                            if (!lastTime.equals(actTime)) {
                                // 计算此时的时间，如果为新的一天，则显示
                                showActivitiesDialog(bean);
                            }
                        }
                    }
                }
            }
        }));
    }

    @Override
    public void initView() {
        mTabRadioGroup.setOnCheckedChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // Starts on the home page without a scroll animation.
        mViewPager.setCurrentItem(0, false);
    }

    @Override
    public void initData() {
        // 用户登录超时验证
        checkLoginTimeout();
        ImService.getInstance().start();
    }

    /**
     * 用户登录超时验证
     */
    private void checkLoginTimeout() {
        // Cancels any earlier in-flight check so only one response can act.
        if (null != userInfoCall) {
            userInfoCall.cancel();
            userInfoCall = null;
        }
        userInfoCall = AuthBadgeUtils.requestWithAuth(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                // Responses that arrive after the activity is destroyed are ignored, and a null
                // error code leads to no action.
                if (!isUiDestroyed()) {
                    String errorCode = ResponseParser.getErrorCode(response, MainActivity.this);
                    if (errorCode != null) {
                        // 700 表示登录失效
                        if (errorCode.equals("700")) {
                            ToastUtils.showMessage(MainActivity.this, R.string.main_login_timeout);
                            UserNavigator.openLiveLoginSelect((Context) MainActivity.this);
                        }
                    }
                }
            }
        });
    }

    /**
     * 版本更新
     */
    private void checkUpdate() {
        // Requests a check only when the UpdateManager has not checked yet or is downloading.
        // Otherwise no request is made and updateCall keeps its previous value.
        if (UpdateManager.getInstance().isDownloading() || !UpdateManager.getInstance().hasChecked()) {
            updateCall = UpdateManager.getInstance().checkUpdate(1).execute(new UpdateManager.ICheckUpdateCallback() {
                @Override
                public void onSuccess(UpdateInfo updateInfo) {
                    if (!isUiDestroyed() && updateInfo != null && updateInfo.hasNewVersion()) {
                        // A new version takes priority: a visible popup is dismissed, and an older
                        // visible update dialog is replaced, before the new one is shown.
                        if (activitiesDialog != null && activitiesDialog.isShowing()) {
                            activitiesDialog.dismiss();
                        }
                        if (updateDialog != null && updateDialog.isShowing()) {
                            updateDialog.dismiss();
                            updateDialog = null;
                        }
                        updateDialog = UpdateManager.getInstance().showUpdateDialog(MainActivity.this, updateInfo);
                    }
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }

    }

    /**
     * 显示活动窗口
     */
    public void showActivitiesDialog(final ActivitiesBean bean) {
        // The event is logged when the dialog is built, even if the image later fails and the
        // dialog never appears.
        AnalyticsEvents.onEvent("HomePage_Adpic");
        View activitiesView = View.inflate(this, R.layout.dialog_boot, null);
        // The dialog is created but not shown here; onLoadingComplete shows it once the image has
        // loaded and its height is fitted.
        activitiesDialog = new Dialog(this, R.style.dialog_r1);
        activitiesDialog.setContentView(activitiesView);
        ImageView cancelButton = (ImageView) activitiesView.findViewById(R.id.dialog_boot_cancel_btn);
        Button gotoButton = (Button) activitiesView.findViewById(R.id.dialog_boot_goto_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activitiesDialog != null && activitiesDialog.isShowing()) {
                    activitiesDialog.dismiss();
                }
                AnalyticsEvents.onEvent("HomePage_Adpic_closed");
            }
        });
        gotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens only if the dialog was still showing, so a tap after
                // dismissal does nothing. touid is parsed as an int.
                if (activitiesDialog != null && activitiesDialog.isShowing()) {
                    activitiesDialog.dismiss();
                    UserNavigator.openHomePage(MainActivity.this, Integer.parseInt(bean.getTouid()));
                }
                AnalyticsEvents.onEvent("HomePage_Adpic_Btn");
            }
        });
        final ImageView centerView = (ImageView) activitiesView.findViewById(R.id.dialog_boot_center_view);
        DisplayImageOptions options = ImageLoader.getInstance().createRoundedOptions(-1,
                DensityUtils.dp2px(5.0f));
        // This listener decides visibility: a failure dismisses the dialog, and success sizes the
        // image and then shows the dialog if no update dialog is up.
        ImageLoader.getInstance().loadImage(centerView, bean.getSrc(), options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (!isUiDestroyed()) {
                    if (activitiesDialog != null && activitiesDialog.isShowing()) {
                        activitiesDialog.dismiss();
                    }
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (!isUiDestroyed()) {
                    if (centerView != null && loadedImage != null) {
                        try {
                            // Requires the center view's parent to use FrameLayout params. Any
                            // other type throws ClassCastException, which the catch below handles
                            // by dismissing the dialog.
                            FrameLayout.LayoutParams cp = (FrameLayout.LayoutParams) centerView.getLayoutParams();
                            float bmpW = loadedImage.getWidth() * 1.0f;
                            float bmpH = loadedImage.getHeight() * 1.0f;

                            // Scales the height to keep the bitmap's aspect ratio at the view's
                            // width: a 600x300 bitmap in a 900-wide view gives 300 / (600 / 900) =
                            // 450.
                            cp.height = (int) (bmpH / (bmpW / cp.width));
                            centerView.setLayoutParams(cp);

                            // Rechecked because the update dialog may have appeared while the
                            // image was loading. In that case the popup is not shown and the date
                            // is not saved, so it can still appear on a later launch today.
                            if (updateDialog == null || !updateDialog.isShowing()) {
                                if (activitiesDialog != null && !activitiesDialog.isShowing()) {
                                    activitiesDialog.show();

                                    // 保存本次的显示日期以备下次判断
                                    PreferenceManager.getInstance().putString(KEY_LAST_ACTIVITIES_TIME,
                                            DateFormat.getDateInstance().format(new Date()));
                                }
                            }
                        } catch (Exception e) {
                            if (activitiesDialog != null && activitiesDialog.isShowing()) {
                                activitiesDialog.dismiss();
                            }
                            e.printStackTrace();
                        }
                    } else {
                        if (activitiesDialog != null && activitiesDialog.isShowing()) {
                            activitiesDialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        }, null);
        // Touching outside cancels the popup, and the window animation applies once it is shown.
        activitiesDialog.setCanceledOnTouchOutside(true);
        activitiesDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so this listener receives messages only between
        // onStart and onStop.
        ChatManager.getInstance().addMessageListener(messageListener);

        // While an update download is running, the user is told and MainActivity sends an exit
        // action to itself. Because the caller is MainActivity, launch does not finish it
        // directly.
        if (UpdateManager.getInstance().isDownloading()) {
            Toast.makeText(AppContext.getInstance().getContext(), R.string.update_downloading, Toast.LENGTH_LONG).show();
            launchWithExit(this);
        }

    }

    @Override
    protected void onStop() {
        ChatManager.getInstance().removeMessageListener(messageListener);
        super.onStop();
    }

    @OnClick(R.id.ivMainTabLive)
    @Override
    public void onClick(View v) {
        // Only the live tab image is bound to this handler, and it opens the start-live screen.
        switch (v.getId()) {
        case R.id.ivMainTabLive:
            UserNavigator.openStartLive(this);

            AnalyticsEvents.onEvent("HomePage_Shoot");

            break;

        default:
            break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tab to page: home is page 0 and my is page 1, both switched without animation.
        switch (checkedId) {
        case R.id.rbMainTabHome:
            mViewPager.setCurrentItem(0, false);
            break;

        case R.id.rbMainTabMy:
            mViewPager.setCurrentItem(1, false);
            AnalyticsEvents.onEvent("HomePage_UserCenter");
            break;

        default:
            break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page to tab: when a swipe changes the page, the matching button is checked. That fires
        // onCheckedChanged, which sets the page that is already current.
        if (position == 0) {
            if (!mTabHome.isChecked()) {
                mTabHome.setChecked(true);
            }
        } else if (1 == position) {
            if (!mTabMy.isChecked()) {
                mTabMy.setChecked(true);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDestroy() {
        // Cancels the three tracked requests and dismisses dialogs before the base class tears
        // down, so late callbacks find nothing to act on; the callbacks also test isUiDestroyed.
        if (null != activitiesCall) {
            activitiesCall.cancel();
            activitiesCall = null;
        }
        if (updateCall != null) {
            updateCall.cancel();
            updateCall = null;
        }
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        if (activitiesDialog != null && activitiesDialog.isShowing()) {
            activitiesDialog.dismiss();
            activitiesDialog = null;
        }
        if (null != mViewPager) {
            mViewPager.removeOnPageChangeListener(this);
        }
        if (userInfoCall != null) {
            userInfoCall.cancel();
            userInfoCall = null;
        }
        // Removes this activity from ActivityStackManager before the base onDestroy runs.
        ActivityStackManager.remove(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and returns true; other keys go to the base class.
        boolean flag = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Two back presses within EXIT_INTERVAL_MS exit. A press at 10000 ms shows the hint; a
            // second at 11500 ms (1500 < 2000) exits, while one at 12500 ms shows the hint again
            // and restarts the window.
            if ((System.currentTimeMillis() - lastBackPressTime) < EXIT_INTERVAL_MS) {
                AnalyticsManager.getInstance().onExit();
                exitApp();
            } else {
                ToastUtils.show(this, getString(R.string.exit_cliclk_again));
                lastBackPressTime = System.currentTimeMillis();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Registered with ChatManager in onStart and removed in onStop; each callback ignores its
     * event.
     */
    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

}
