/*
 * Runs the broadcaster's side of a live show in three stages: a setup screen with camera preview,
 * share choice and title, then the live stream with its chat room, then an end-of-show summary
 * with share buttons. Pressing start needs the push address that initData requests. startLive
 * optionally shares, then reveals the live views and calls streamer.startStream. The streamer's
 * success status then triggers requestLiveStart, which creates the room on the server and enters
 * the chat room. Stream errors and chat disconnects start background retry loops on two
 * single-thread executors; these stop once the UI is destroyed or the handler is nulled.
 * finishLive and onDestroy each report zan, redou and people totals to the server, carried across
 * chat reconnects in the saved counter fields.
 */
package com.bridavia.rebo.live.show;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ralviria.recordlib.service.core.KSYStreamer;
import com.ralviria.recordlib.service.core.KSYStreamerConfig;
import com.ralviria.recordlib.service.streamer.OnStatusListener;
import com.ralviria.recordlib.service.util.audio.KSYBgmPlayer;
import com.ralviria.recordlib.service.view.CameraGLSurfaceView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.bean.BarrageBean;
import com.bridavia.rebo.bean.ChatBean;
import com.bridavia.rebo.bean.LiveAddressBean;
import com.bridavia.rebo.bean.SendGiftBean;
import com.bridavia.rebo.bean.SplashBean;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.event.ChatClosedEvent;
import com.bridavia.rebo.event.MessageFragmentShowEvent;
import com.bridavia.rebo.live.ShowLiveActivityBase;
import com.bridavia.rebo.main.MainActivity;
import com.bridavia.rebo.message.MessageDetailFragment;
import com.bridavia.rebo.message.privatechat.PrivateChatCorePagerFragment;
import com.bridavia.rebo.remote.chatserver.ChatClient;
import com.bridavia.rebo.remote.chatserver.ChatServerInterface;
import com.bridavia.rebo.ui.dialog.DialogInface;
import com.bridavia.rebo.ui.dialog.DialogPOPInface;
import com.bridavia.rebo.ui.dialog.UserInfoDialogs;
import com.bridavia.rebo.ui.popupwindow.SharePopupWindow;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.UserNavigator;
import com.bridavia.rebo.utils.AppInfoUtils;
import com.bridavia.rebo.utils.AuthBadgeUtils;
import com.bridavia.rebo.utils.BlurHelper;
import com.bridavia.rebo.utils.EventBusUtils;
import com.bridavia.rebo.utils.JsonUtils;
import com.bridavia.rebo.utils.KeyboardUtils;
import com.bridavia.rebo.utils.ListenerRegistry;
import com.bridavia.rebo.utils.ShareUtils;
import com.bridavia.rebo.utils.StringUtils;
import com.bridavia.rebo.web.WebViewActivity;
import com.bridavia.rebo.widget.AnimationImageViewUtils;
import com.bridavia.rebo.widget.AvatarView;
import com.bridavia.rebo.widget.OverLayout;
import com.bridavia.rebo.widget.barrage.BarrageView;
import com.bridavia.rebo.widget.music.DefaultLrcBuilder;
import com.bridavia.rebo.widget.music.LrcRow;
import com.bridavia.rebo.widget.music.LrcView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import io.StreamUtils;
import log.Logger;
import tracking.AnalyticsManager;
import prefs.PreferenceManager;
import api.ActivityCallbackWrapper;
import api.ResponseParser;
import api.UserApi;
import json.GsonProvider;
import image.ImageLoader;
import analytics.AnalyticsEvents;
import session.UserSession;
import share.ShareCallback;

/**
 * Members such as handler, chatServer, currentUser, userList, wakeLock and the buffer-animation
 * views are not declared here and come from ShowLiveActivityBase. IScrollCallBack lets the preview
 * overlay report through onFlag once initView registers this activity with it.
 */
public class StartLiveActivity extends ShowLiveActivityBase implements OverLayout.IScrollCallBack {
    private static final String TAG = "StartLiveActivity";

    @InjectView(R.id.et_start_live_title)
    EditText mStartLiveTitle;
    @InjectView(R.id.lcv_live_start)
    LrcView mLrcView;
    @InjectView(R.id.tv_live_date)
    TextView text_date;
    @InjectView(R.id.tv_live_userid)
    TextView text_star_userid;
    @InjectView(R.id.start_star_nickname)
    TextView text_star_usernickname;

    /*主播弹出分享窗引用*/
    @InjectView(R.id.iv_live_share_weibo)
    ImageView iv_live_share_weibo;
    @InjectView(R.id.iv_live_share_timeline)
    ImageView iv_live_share_timeline;
    @InjectView(R.id.iv_live_share_wechat)
    ImageView iv_live_share_wechat;
    @InjectView(R.id.iv_live_share_qq)
    ImageView iv_live_share_qq;
    @InjectView(R.id.iv_live_share_qqzone)
    ImageView iv_live_share_qqzone;

    @InjectView(R.id.tv_tip_share_to_friends)
    TextView mShareTips;

    @InjectView(R.id.iv_live_more)
    ImageView iv_live_more;
    @InjectView(R.id.camera_preview_overLayout)
    OverLayout mCamera_preview_overLayout;
    private PrivateChatCorePagerFragment privateChatFragment;
    /**
     * This preference flag is written true in onPreInit and false in onDestroy, so it reads true
     * for as long as this activity instance is alive.
     */
    public static final String KEY_LIVING = "keyLiving";

    /**
     * 判断是否已经开启直播
     */
    private boolean isLiveStarted = false;

    /**
     * 美颜开启的标志
     */
    private boolean beautyOn = true;
    /**
     * Changes only when toggleTorch reports success, and is forced back to false on every camera
     * switch, so the flash icon follows the real torch state.
     */
    private boolean flashOn = false;
    /**
     * Starts true, matching the camera icon set in configureStreamer, and flips on each
     * switchCamera call from either the toolbar button or the more-menu popup.
     */
    private boolean frontCamera = true;
    /**
     * Defaults to WeChat Moments. Tapping the selected platform again changes it to SHARE_CANCEL,
     * and that value alone makes startLive skip the share step.
     */
    @ShareUtils.ShareType
    private int selectedShareType = ShareUtils.SHARE_WECHAT_MOMENTS; //701~705为各分享平台，706为不分享
    /**
     * At most one lyric timer exists. It is created in onPrepared only when this is null, and
     * stopLrcTimer cancels it and nulls it so the next track can create a fresh one.
     */
    private Timer lrcTimer;
    private TimerTask lrcTimerTask;
    /**
     * Period in milliseconds of LrcSyncTask, so lyrics are re-seeked once a second.
     */
    private int lrcRefreshInterval = 1000;
    private MediaPlayer mediaPlayer;


    //推流地址以及视频id
    private int liveType = 3;
    /**
     * Set true by the first address response that parses, even when both fields in it are null.
     * This is why the start button also checks that liveAddress is non-empty.
     */
    private boolean addressReady = false;
    /**
     * The push URL. It may be restored from saved state, is copied into the streamer config when
     * start is pressed, is handed back to updateUrl on stream errors, and is sent with
     * reconnectRoom.
     */
    private String liveAddress = null;
    private String shareUrl;
    /**
     * Saved under the bundle key "liveAddressName" and sent to createRoom as the last argument.
     */
    private String liveVdoId = null;
    private String screenshotName = "living-screenshot.png";

    /**
     * True until the first onConnectResult. Only a failure delivered while this is still true
     * enters the wait-for-live loop in that callback.
     */
    private boolean firstConnectPending = true; //第一次连接服务器
    /**
     * privateChatShown and messageDetailShown decide which panel the back key and onFlag close
     * first; private chat wins when both are set.
     */
    boolean privateChatShown = false;
    boolean messageDetailShown = false;
    /**
     * Built in configureStreamer during initData; paused and resumed with the activity and
     * destroyed in onDestroy.
     */
    private KSYStreamer streamer;

    @InjectView(R.id.start_live_live)
    RelativeLayout mStart_live_live;
    /*直播所需参数*/

    @InjectView(R.id.camera_preview)
    CameraGLSurfaceView mCameraPreview;// 摄像头模块
    @InjectView(R.id.btn_start_live)
    Button mStartLive;
    @InjectView(R.id.tv_start_live)
    TextView mTvStartLive;
    @InjectView(R.id.ll_top_menu)
    View mTopMenuView; //顶部的布局,用于判断键盘的监听

    @InjectView(R.id.fl_after_startlive)
    FrameLayout mViewAfterStartLive;
    @InjectView(R.id.rl_start_live_bg)
    RelativeLayout mStartLiveBg;
    @InjectView(R.id.ll_start_loading)
    FrameLayout mStartLoading;


    @InjectView(R.id.iv_live_beatuy)
    ImageView mIvLiveBeatuy;
    @InjectView(R.id.iv_live_switch_before)
    ImageView mIvLiveSwitchBefore;
    @InjectView(R.id.iv_live_flash)
    ImageView mIvLiveFlash;
    @InjectView(R.id.rl_livestop)
    RelativeLayout mViewLivestop;

    @InjectView(R.id.tv_live_end_people_num)
    TextView mLiveEndNum;
    @InjectView(R.id.tv_live_end_zan_num)
    TextView mLiveEndZanNum;
    @InjectView(R.id.tv_live_end_redou_num)
    TextView mEndRedouNumText;

    // 停止后人员信息
    @InjectView(R.id.tv_live_head)
    AvatarView mViewLiveEndHead;
    @InjectView(R.id.tv_live_user_name)
    TextView mViewLiveEndName;
    @InjectView(R.id.rl_live_music)
    LinearLayout mViewShowLiveMusicLrc;

    /**
     * Both icon arrays use the same index order as updateShareIcons: weibo, timeline, wechat, qq
     * and qqzone views. Index 1 therefore draws the WeChat icon on the timeline view, and index 2
     * the moments icon on the wechat view.
     */
    private int[] pressedShareIcons = {
            R.drawable.before_live_pressed_sina_icon,
            R.drawable.before_live_pressed_wechat_icon,
            R.drawable.before_live_pressed_pyq_icon,
            R.drawable.before_live_pressed_qq_icon,
            R.drawable.before_live_pressed_zone_icon,
    };
    private int[] normalShareIcons = {
            R.drawable.before_live_normal_sina_icon,
            R.drawable.before_live_normal_wechat_icon,
            R.drawable.live_normal_pyq_icon,
            R.drawable.before_live_normal_qq_icon,
            R.drawable.live_normal_zone_icon,
    };

    /**
     * Screen y of the top menu on its first layout pass; 0 means no baseline yet. onStop does not
     * reset it, so the baseline from the first start is kept.
     */
    private int topMenuTop = 0;
    /**
     * Kept in a field so onStop removes the same instance that onStart added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;

    /**
     * Response side of the push-address request started in initData; both callbacks check
     * isUiDestroyed before touching state.
     */
    private final StringCallback addressCallback = new StringCallback() {

        @Override
        public void onResponse(String response) {
            handleAddressResponse(response);
        }

        @Override
        public void onError(Call call, Exception e) {
            if (isUiDestroyed()) {
                return;
            }
            // On failure the request is reissued right away with this same callback, with no delay
            // between attempts. Requests keep repeating until one gets a response or the UI is
            // destroyed.
            if (!addressReady) {
                UserApi.getLiveAddress(currentUser.getId(), UserSession.getInstance().getToken(),
                        ActivityCallbackWrapper.wrap(StartLiveActivity.this, addressCallback));
            }
        }

        public void handleAddressResponse(String response) {
            Log.i("qlr_show", "response is  " + response);
            if (response == null || isUiDestroyed()) {
                return;
            }
            // Each field is overwritten only when the response carries it. A response missing the
            // live URL keeps the earlier value, such as one restored in onPreInit.
            LiveAddressBean b = JsonUtils.parseJson(response, LiveAddressBean.class);
            if (b.getLive() != null) {
                liveAddress = b.getLive();
            }
            if (b.getVdoid() != null) {
                liveVdoId = b.getVdoid();
            }
            addressReady = true;

        }
    };

    // 断开聊天服务器前保存的统计数据
    private int savedPeopleCount = 0;
    /**
     * These four counters carry the chat client's totals across reconnects. reconnectChat and
     * onDestroy copy them out before closing the client, and connectChatServer seeds each new
     * ChatClient with them. Without this, a reconnect would restart the online, redou, zan and
     * people counts at 0.
     */
    private int savedZanCount = 0;
    private int savedRedouCount = 0;
    private int savedOnlineCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_show;
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        // Marks the app as broadcasting before anything else initialises; onDestroy clears the
        // flag.
        PreferenceManager.getInstance().putBoolean(KEY_LIVING, true);
        if (savedInstanceState != null) {
            // Keys must match onSaveInstanceState. Note that "liveAddressName" holds the vdo id,
            // not a name.
            if (savedInstanceState.containsKey("liveAddress")) {
                liveAddress = savedInstanceState.getString("liveAddress", "");
            }
            if (savedInstanceState.containsKey("liveAddressName")) {
                liveVdoId = savedInstanceState.getString("liveAddressName", "");
            }
        }
        // Needed for the two @Subscribe methods below; onDestroy unregisters it first.
        EventBusUtils.register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The address and vdo id survive recreation so a restored activity can start without
        // waiting for a new address response.
        outState.putString("liveAddressName", liveVdoId);
        outState.putString("liveAddress", liveAddress);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void initView() {
        //头像uri通过ImageLoad获取
        loadAnchorAvatar();
        // From here on the overlay's scroll flags arrive in onFlag.
        mCamera_preview_overLayout.setonFlag(this);
        // The bottom menu stays hidden until requestLiveStart gets a successful create-room
        // response.
        mButtonMenu.setVisibility(View.GONE);
        live_barrage_view.setOnClickActionListener(new BarrageView.OnClickActionListener() {

            @Override
            public void onBarrageItemClick(ChatBean b) {
                // Tapping one's own barrage opens the own-info dialog. Other users' dialogs need
                // chatServer, so without it the tap does nothing.
                if (b.getId() == currentUser.getId()) {
                    UserInfoDialogs.showOwnInfoDialog(StartLiveActivity.this, b, currentUser.getId());
                } else if (currentUser != null && chatServer != null) {

                    UserInfoDialogs.showUserDetailDialog(StartLiveActivity.this, currentUser, b, currentUser.getId(),chatServer);
                }
            }
        });

        live_barrage_view.init();
        AuthBadgeUtils.setVerifiedVisibility(UserSession.getInstance().getUser(), mIvLiveAuthenticationView);
        // The share tip hides after SHARE_TIP_HIDE_DELAY (4000 ms). The null check covers the view
        // being gone by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mShareTips != null) {
                    mShareTips.setVisibility(View.INVISIBLE);
                }
            }
        }, SHARE_TIP_HIDE_DELAY);
        // Paints the default selection, WeChat Moments, before any tap.
        updateShareIcons(selectedShareType);
        loadActionBanner();
    }

    /**
     * Errors are ignored. The banner stays hidden unless the response parses and has a non-empty
     * src. A tap opens WebViewActivity with that bean's url, images and content.
     */
    private void loadActionBanner() {
        UserApi.getActiveIcon(ActivityCallbackWrapper.wrap(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                handleBannerResponse(response);
            }

            public void handleBannerResponse(String response) {
                if (!isUiDestroyed() && response != null) {
                    final SplashBean b = JsonUtils.parseJson(response, SplashBean.class);
                    if (b != null && !StringUtils.isEmpty(b.getSrc())) {
                        if (mIvAction != null) {

                            ImageLoader.getInstance().loadImage(mIvAction, b.getSrc());
                            mIvAction.setVisibility(View.VISIBLE);
                            mIvAction.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    WebViewActivity.startWithUrl(StartLiveActivity.this, b.getUrl(), b.getSimages(),
                                            b.getContent(), true, false);
                                }
                            });
                        }
                    }
                }
            }
        }));
    }


    /**
     * The blurred background source is stored only when loading succeeds; loadBitmapTask is
     * registered only then, so on failure nothing is registered.
     */
    private void loadAnchorAvatar() {
        blurHelper = new BlurHelper();
        String uri = UserSession.getInstance().getUser().getAvatar();
        ImageLoader.getInstance().loadImage(uri, null, new ImageLoadingListener() {
            //设置头像uri通过ImageLoader获取Bitmap
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                sourceBitmap = bitmap;
                ListenerRegistry.getInstance().register(loadBitmapTask);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    @Override
    protected void onStart() {
        // Registered on every start so the unread-message dot is rechecked whenever the screen
        // returns.
        ListenerRegistry.getInstance().register(checkMessageDotTask);
        if (mTopMenuView != null) {
            ViewTreeObserver viewTreeObserver = mTopMenuView.getViewTreeObserver();
            if (viewTreeObserver != null) {
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mTopMenuView == null) {
                            return;
                        }
                        int[] location = new int[2];
                        mTopMenuView.getLocationOnScreen(location);
                        // The first layout pass only records the baseline. Later passes compare
                        // against it.
                        if (topMenuTop == 0) {
                            topMenuTop = location[1];
                        }
                        // If the menu is later found above its baseline, as when the window pans
                        // up (for example from 60 to -400), a relayout of the menu is requested.
                        if (location[1] < topMenuTop) {
                            mTopMenuView.requestLayout();
                        }
                    }
                };
                viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
            }
        }
        super.onStart();
    }

    @Override
    protected void onStop() {

        if (mTopMenuView != null) {
            ViewTreeObserver viewTreeObserver = mTopMenuView.getViewTreeObserver();
            // Removing and nulling the listener keeps onStart from stacking a second listener on
            // the next start.
            if (viewTreeObserver != null && layoutListener != null) {
                viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
                layoutListener = null;
            }
        }

        super.onStop();
    }

    /**
     * Resets all five icons to normal, then highlights only the view whose tap selects that type.
     * SHARE_WECHAT lights the timeline view and SHARE_WECHAT_MOMENTS the wechat view, the same
     * pairing sharebefore uses. SHARE_CANCEL or any other value leaves all five normal.
     */
    private void updateShareIcons(@ShareUtils.ShareType int selectedShareType) {

        //先全部恢复成normal的icon
        iv_live_share_weibo.setImageResource(normalShareIcons[0]);
        iv_live_share_timeline.setImageResource(normalShareIcons[1]);
        iv_live_share_wechat.setImageResource(normalShareIcons[2]);
        iv_live_share_qq.setImageResource(normalShareIcons[3]);
        iv_live_share_qqzone.setImageResource(normalShareIcons[4]);

        //选中的ShareType变为高亮
        switch (selectedShareType) {
            case ShareUtils.SHARE_WEIBO:
                iv_live_share_weibo.setImageResource(pressedShareIcons[0]);
                break;
            case ShareUtils.SHARE_WECHAT:
                iv_live_share_timeline.setImageResource(pressedShareIcons[1]);
                break;
            case ShareUtils.SHARE_WECHAT_MOMENTS:
                iv_live_share_wechat.setImageResource(pressedShareIcons[2]);
                break;
            case ShareUtils.SHARE_QQ:
                iv_live_share_qq.setImageResource(pressedShareIcons[3]);
                break;
            case ShareUtils.SHARE_QZONE:
                iv_live_share_qqzone.setImageResource(pressedShareIcons[4]);
                break;
        }
    }

    /**
     * Each icon toggles its platform. Starting from the default SHARE_WECHAT_MOMENTS, tapping the
     * wechat view gives SHARE_CANCEL, and tapping it again restores SHARE_WECHAT_MOMENTS. Tapping
     * a different icon switches straight to that platform. Every tap is logged to analytics before
     * the choice changes.
     */
    @OnClick({R.id.iv_live_share_weibo,
            R.id.iv_live_share_timeline,
            R.id.iv_live_share_wechat,
            R.id.iv_live_share_qq,
            R.id.iv_live_share_qqzone})
    public void sharebefore(View v) {

        switch (v.getId()) {
            case R.id.iv_live_share_weibo:
                AnalyticsEvents.onEvent("ShootLiveSetting_weibo_share");
                selectedShareType = selectedShareType == ShareUtils.SHARE_WEIBO ? ShareUtils.SHARE_CANCEL : ShareUtils.SHARE_WEIBO;
                //share sina weibo
                break;
            case R.id.iv_live_share_timeline:
                AnalyticsEvents.onEvent("ShootLiveSetting_WeChat_share");
                selectedShareType = selectedShareType == ShareUtils.SHARE_WECHAT ? ShareUtils.SHARE_CANCEL : ShareUtils.SHARE_WECHAT;
                break;
            case R.id.iv_live_share_wechat:
                AnalyticsEvents.onEvent("ShootLiveSetting_WeChatFriends_share");
                selectedShareType = selectedShareType == ShareUtils.SHARE_WECHAT_MOMENTS ? ShareUtils.SHARE_CANCEL : ShareUtils.SHARE_WECHAT_MOMENTS;
                break;
            case R.id.iv_live_share_qq:
                AnalyticsEvents.onEvent("ShootLiveSetting_QQ_share");
                selectedShareType = selectedShareType == ShareUtils.SHARE_QQ ? ShareUtils.SHARE_CANCEL : ShareUtils.SHARE_QQ;
                //share to qq friend
                break;
            case R.id.iv_live_share_qqzone:
                AnalyticsEvents.onEvent("ShootLiveSetting_Qzone_share");
                selectedShareType = selectedShareType == ShareUtils.SHARE_QZONE ? ShareUtils.SHARE_CANCEL : ShareUtils.SHARE_QZONE;
                //share to zone
                break;
        }
        updateShareIcons(selectedShareType);
    }

    /**
     * Starts the push itself; its later success status 0 is what drives requestLiveStart. It also
     * enables reverb, shows the buffer animation, and hides both loading views after
     * LOADING_HIDE_DELAY (3000 ms). The views are null-checked because the activity may have gone
     * by then.
     */
    private void showStartLoading(int animationType) {
        liveType = animationType;
        mLoadingImageView.setVisibility(View.VISIBLE);
        if (streamer != null) {
            streamer.startStream();
            streamer.setEnableReverb(true);
        }
        showBufferPrompt(AppContext.getInstance().getString2(R.string.start_load_text));
        mLoadingImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLoadingImageView != null) {
                    mLoadingImageView.setVisibility(View.GONE);
                }
                if (mAnimation_buffer_Layout != null && mAnimation_buffer_View != null) {
                    mAnimation_buffer_View.stop();
                    mAnimation_buffer_Layout.setVisibility(View.GONE);
                }
            }
        }, LOADING_HIDE_DELAY);
    }

    private void showBufferPrompt(String message) {
        // Stops any running animation before resetting the frames and restarting it, so repeated
        // calls such as status 3001 restart cleanly. Does nothing when either view is null.
        if (mAnimation_buffer_Layout != null && mAnimation_buffer_View != null) {
            mAnimation_buffer_View.stop();
            mAnimation_buffer_Layout.setVisibility(View.VISIBLE);
            mAnimation_buffer_View.setFrameList(AnimationImageViewUtils.createLoadingFrameList());
            mAnimation_buffer_View.start();
            mAnimation_buffer_Text.setText(message);

        }
    }

    @Override
    public void initData() {
        AnalyticsEvents.onEvent("ShootLivesetting");
        // currentUser must be set first, because getLiveAddress, configureStreamer (avatar) and
        // connectChatServer (user id) all read it.
        currentUser = UserSession.getInstance().getUser();
        UserApi.getLiveAddress(currentUser.getId(), UserSession.getInstance().getToken(),
                ActivityCallbackWrapper.wrap(StartLiveActivity.this, addressCallback));


        //初始化休眠锁
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Only created here. onResume acquires it and onPause releases it, so the screen stays
        // bright while the activity is in the foreground.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyTag");

        configureStreamer();

        // The chat client is created now, before going live. Entering the room waits for
        // requestLiveStart.
        connectChatServer(true);
        text_star_usernickname.setText(currentUser.getUser_nicename());
        text_star_userid.setText(String.valueOf(currentUser.getId()));

    }

    /**
     * Reads the whole file, dropping lines that are empty or only whitespace and ending each kept
     * line with CRLF. For example "[00:01]a", "", "[00:02]b" becomes "[00:01]a\r\n[00:02]b\r\n".
     * Any failure, including a missing lyric file, returns "", so the caller builds an empty lyric
     * list. All three readers are closed quietly either way.
     */
    public String readFileLines(String strFilePath) {
        String path = strFilePath;

        InputStreamReader isr = null;
        FileInputStream fis = null;
        BufferedReader br = null;

        String strLine = "";
        StringBuffer strBuf = new StringBuffer();
        try {
            fis = new FileInputStream(path);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            while ((strLine = br.readLine()) != null) {
                if (!strLine.trim().equals("")) {
                    strBuf.append(strLine).append("\r\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            StreamUtils.closeQuietly(isr);
            StreamUtils.closeQuietly(br);
            StreamUtils.closeQuietly(fis);
        }
        return strBuf.toString();
    }

    /**
     * Builds a new ChatClient on every call and seeds its counters from the saved fields so totals
     * continue. If the URI is rejected, the exception is only printed and chatServer keeps
     * whatever it held before. isFirst is passed straight to the client.
     */
    private void connectChatServer(boolean isFirst) {
        Logger.debug(TAG, "初始化连接socket服务器" + UserApi.MSG_BASE_URL);
        try {
            ChatServerInterface chatServerInterface = new ChatServerListener();
            chatServer = new ChatClient(UserApi.MSG_BASE_URL, chatServerInterface, this, currentUser.getId(), isFirst);
            chatServer.setOnlineCount(savedOnlineCount);
            chatServer.setRedouCount(savedRedouCount);
            chatServer.setZanCount(savedZanCount);
            chatServer.setPeopleCount(savedPeopleCount);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    // 尝试重连的倒计时
    private int countdown = 90;
    // 检测是到推流服务器
    private boolean streamOk = true;
    /**
     * streamOk false marks an outage whose countdown is already running, so further errors during
     * it do not start a second one. needReconnect is cleared by status 0, which makes the running
     * countdown stop reposting at its next tick.
     */
    private boolean needReconnect = true;
    /**
     * The config holds no URL yet, since the address request from initData is asynchronous;
     * btn_start_live sets it later from liveAddress. The status listener is attached before any
     * stream starts. Beauty filter 19 and the selected camera icon match the initial beautyOn and
     * frontCamera values.
     */
    private void configureStreamer() {
        KSYStreamerConfig.Builder builder = new KSYStreamerConfig.Builder();
        //采集帧率
        builder.setFrameRate(15);
        //最高码率
        builder.setMaxAverageVideoBitrate(700);
        //最低码率
        builder.setMinAverageVideoBitrate(400);
        //初始码率
        builder.setInitAverageVideoBitrate(300);
        //音频码率
        builder.setAudioBitrate(48);
        //关键帧间隔
        builder.setIFrameIntervalSec(3);
        //采集分辨率
        builder.setVideoResolution(1);
        //编码模式
        builder.setEncodeMethod(KSYStreamerConfig.ENCODE_METHOD.SOFTWARE);
        //设置声音采样率
        builder.setSampleAudioRateInHz(44100);
        builder.setFrontCameraMirror(false); // setting front camera mirror or not
        builder.setDefaultLandscape(false); // setting the default orientation
        //传入config对象进行参数设置
        streamer = new KSYStreamer(this);
        streamer.setConfig(builder.build());
        //设置预览显示View
        streamer.setDisplayPreview(mCameraPreview);
        streamer.setOnStatusListener(statusListener);
        streamer.setBgmPlayer(new KSYBgmPlayer());
        streamer.enableDebugLog(false);//关闭 debug log
        streamer.setBeautyFilter(19);
        mIvLiveBeatuy.setImageResource(R.drawable.btn_before_live_beatuy_selected);
        mIvLiveSwitchBefore.setImageResource(R.drawable.btn_before_live_camera_selected);
        if (currentUser != null) {
            ImageLoader.getInstance().loadImage(mEmceeHead, currentUser.getAvatar(), R.drawable.avater_load_icon);
        }
        Logger.info("直播推流地址：" + liveAddress);
    }

    /**
     * 直播状态的变化回调函数
     */
    public OnStatusListener statusListener = new OnStatusListener() {
        @Override
        public void onStatus(int what, int msg1, int msg2, String message) {
            Logger.debug("====mOnErrorListener======", "----" + what);
            // Codes with their own case are only logged, except 0, 1000 and 3001. Any other code
            // counts as a stream failure only when message is non-null, and every default code is
            // forwarded to the handler whether or not it is.
            switch (what) {
                case -2003:
                    Logger.debug(TAG, "无音频");
                    break;
                case -2002:
                    Logger.debug(TAG, "无相机");
                    break;
                case -2001:
                    Logger.debug(TAG, "打开失败");
                    break;
                case -1008:
                    Log.d(TAG, "音频录制初始化失败回调");
                    break;
                case -1003://编码失败
                    Log.e(TAG, "编码失败");
                    break;
                case 0://connect success
                    // 表示推流连接成功
                    Log.d(TAG, "推流成功");
                    // The first connect creates the room through requestLiveStart. Once
                    // isLiveStarted is true, a later connect after a retry only tells the server
                    // the show resumed.
                    if (isLiveStarted) {
                        notifyRestartLive();
                    } else {
                        requestLiveStart();
                    }
                    // Resetting both flags stops the running countdown at its next tick and lets
                    // the next failure start a fresh one.
                    streamOk = true;
                    needReconnect = false;
                    break;
                // 第一次开启预览完成初始化的通知
                // 表示可以进行推流，默认整个KSYStreamer生命周期只会回调一次
                case 1000:
                    Log.d(TAG, "首次开启预览完成初始化的通知,表示可以进行推流，默认整个KSYStreamer生命周期只会回调一次");
                    if (handler != null) {
                        // Forwarded as a message whose what is the status code, for the handler to
                        // act on.
                        handler.obtainMessage(what, "init done").sendToTarget();
                    }
                    break;
                case 3001:
                    // 表示网络状况不佳，显示缓冲提示
                    Log.d(TAG, "网络状况不佳");
                    if (handler != null && !isUiDestroyed()) {
                        // The prompt is shown on the handler and hidden again 2000 ms later, so a
                        // burst of 3001 statuses restarts the same two-second prompt.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showBufferPrompt(AppContext.getInstance().getString2(R.string.default_buffer_prompt));
                                if (handler != null) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mAnimation_buffer_View.stop();
                                            mAnimation_buffer_Layout.setVisibility(View.GONE);
                                        }
                                    }, 2000);
                                }
                            }
                        });
                    }
                    break;
                case 3002:
                    Log.d(TAG, "码率开始上调的通知");
                    break;
                case 3003:
                    Log.d(TAG, "码率开始下调的通知");
                    break;
                default:
                    if (message != null) {
                        Log.d(TAG, "====断网llllllll====" + what);
                        needReconnect = true;
                        // 如果推流中途发生了其它错误，则推流服务已被关闭，需要进行重新连接的处理
                        if (streamOk) {
                            streamOk = false;
                            // 开启定时器,每隔1s刷新一次
                            countdown = 90;
                            if (handler == null) {
                                break;
                            }
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    if (countdown == 1) {
                                        finishLive();
                                        if (handler != null) {
                                            handler.removeCallbacks(this);
                                        }
                                        Logger.debug(TAG, "*********************开启定时器，定时器走完了==========================" + countdown);
                                    } else if (needReconnect && isLiveStarted) {
                                        if (handler != null) {
                                            handler.postDelayed(this, 1000);
                                        }
                                        countdown--;
                                        Logger.debug(TAG, "*********************开启定时器==========================" + countdown);
                                    }
                                }
                            }, 0);
                        }
                        // The stored liveAddress is pushed to the streamer before retrying, so
                        // retries use the latest fetched URL.
                        if(TextUtils.isEmpty(liveAddress)){
                            if(currentUser!=null) {
                                streamer.updateUrl(liveAddress);
                                Log.d(TAG, "推流地址为null,重新赋值");
                            }
                        }else {
                            streamer.updateUrl(liveAddress);
                        }
                        // 进行重连，如果连接成功，会回调推流成功事件
                        if (!streamExecutor.isShutdown()) {
                            streamExecutor.submit(new Runnable() {
                                @Override
                                public void run() {
                                    // 连接失败,进行重试，每次重连需等待3s钟
                                    boolean retry = true;
                                    try {
                                        while (retry &&!isUiDestroyed() && handler != null) {
                                            Thread.sleep(3000);
                                            if(!isUiDestroyed() && handler != null) {
                                                if (streamer.startStream()) {
                                                    retry = false;
                                                    Log.d(TAG, "重新开始推流===哈哈哈哈哈====" + chatConnected);
                                                }
                                            }
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                    if (handler != null) {
                        handler.obtainMessage(what, message).sendToTarget();
                    }
                    break;

            }

        }
    };
    /**
     * Delays in milliseconds: the share tip hides after 4000, the start loading views after 3000,
     * and camera switches must be at least 2000 apart.
     */
    private static final int SHARE_TIP_HIDE_DELAY = 4 * 1000;
    private static final int LOADING_HIDE_DELAY = 3 * 1000;
    private static final int SWITCH_CAMERA_INTERVAL = 2 * 1000;
    /**
     * Starts at 0, so the first camera switch always passes the interval check.
     */
    private long lastSwitchCameraTime;
    // 聊天服务器是否已经连接成功过
    protected boolean hasConnectedOnce = false;
    /**
     * One thread for stream retry loops and one for chat reconnect loops, so each kind runs one
     * task at a time. Both are shut down with shutdownNow in onDestroy.
     */
    ExecutorService streamExecutor = Executors.newSingleThreadExecutor();
    ExecutorService chatExecutor = Executors.newSingleThreadExecutor();
    /**
     * Runs on the Timer thread. It reads the player position there and posts only the lyric seek
     * to the handler. Nothing is posted while the player is null, or once the handler is nulled or
     * the UI destroyed.
     */
    class LrcSyncTask extends TimerTask {
        long startTime = -1;


        @Override
        public void run() {
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            }
            if (mediaPlayer != null) {
                final long position = mediaPlayer.getCurrentPosition();
                if (handler == null || isUiDestroyed()) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLrcView.seekLrcToTime(position);
                    }
                });
            }
        }
    }

    @Override
    @OnClick({R.id.camera_preview,
            R.id.camera_preview_overLayout,
            R.id.ll_live_room_info,
            R.id.iv_live_back,
            R.id.ll_yp_labe,
            R.id.iv_live_beatuy,
            R.id.iv_live_flash,
            R.id.iv_live_switch_before,
            R.id.iv_live_exit,
            R.id.btn_start_live,
            R.id.btn_back_index,
            R.id.et_live_chat_for_barrage,
            R.id.bt_send_chat,
            R.id.btn_live_end_music,
            R.id.iv_live_chat,
            R.id.iv_live_privatechat,
            R.id.iv_live_music,
            R.id.iv_start_live_share,
            R.id.iv_live_meiyan,
            R.id.iv_live_more
    })
    public void onClick(View view) {
        switch (view.getId()) {
            /***************************启动直播前控制――始*************************/
            case R.id.camera_preview:
                hideChatInput();
                break;
            case R.id.camera_preview_overLayout:
                // Tapping the overlay hides the mStart_live_live layout; the preview tap only
                // hides the chat input.
                mStart_live_live.setVisibility(View.GONE);
                break;
            case R.id.ll_live_room_info:
                AnalyticsEvents.onEvent("ShootLive_Zhubo");
                UserInfoDialogs.showOwnInfoDialog(StartLiveActivity.this, currentUser, currentUser.getId());
                break;
            case R.id.iv_live_back:

                confirmCloseLive();
                break;
            case R.id.ll_yp_labe:
                AnalyticsEvents.onEvent("ShootLive_RedouRankBtn");
                UserNavigator.openDedicateOrder(this, currentUser.getId(), 1);
                break;
            case R.id.iv_live_beatuy:
                // Beauty toggles between filter 19 and 0 and redraws the toolbar icon. The
                // iv_live_meiyan case and the more-menu popup toggle the same flag, so all three
                // stay in step.
                if (!beautyOn) {
                    beautyOn = true;
                    streamer.setBeautyFilter(19);
                } else {
                    beautyOn = false;
                    //美颜模式关闭
                    streamer.setBeautyFilter(0);
                }

                mIvLiveBeatuy.setImageResource(beautyOn ? R.drawable.btn_before_live_beatuy_selected : R.drawable.btn_before_live_beatuy);
                break;

            case R.id.iv_live_flash:
                // The state flips only if the torch call succeeds, so a camera without a torch
                // leaves flashOn and the icon unchanged.
                if (streamer.toggleTorch(!flashOn)) {
                    flashOn = !flashOn;
                    mIvLiveFlash.setImageResource(flashOn ? R.drawable.btn_before_live_flash_selected : R.drawable.btn_before_live_flash);
                }
                break;
            case R.id.iv_live_switch_before:
                // Throttle example: a switch at 10.0 s followed by a tap at 11.5 s gives 1500 <
                // 2000, so a toast is shown and nothing switches.
                if (System.currentTimeMillis() - lastSwitchCameraTime < SWITCH_CAMERA_INTERVAL) {
                    ToastUtils.show(this, getString(R.string.switch_camera_time_space));
                    break;

                }
                streamer.switchCamera();
                frontCamera = !frontCamera;
                // A switch turns the torch state back to off, and the flash icon is redrawn to
                // match.
                flashOn = false;
                mIvLiveSwitchBefore.setImageResource(frontCamera ? R.drawable.btn_before_live_camera_selected : R.drawable.btn_before_live_camera);
                mIvLiveFlash.setImageResource(flashOn ? R.drawable.btn_before_live_flash_selected : R.drawable.btn_before_live_flash);
                lastSwitchCameraTime = System.currentTimeMillis();
                break;
            case R.id.iv_live_exit:
                AnalyticsEvents.onEvent("ShootLiveSetting_ClosedBtn");
                finish();
                break;
            case R.id.btn_start_live:
                AnalyticsEvents.onEvent("ShootLiveSetting_startBtn");
                // Start is refused, with a weak-network toast, until an address response has
                // arrived with a non-empty live URL.
                if (!addressReady || StringUtils.isEmpty(liveAddress)) {
                    ToastUtils.show(StartLiveActivity.this, getString(R.string.toast_for_weak_net));
                    return;
                }
                // The URL goes into the streamer config just before startLive, whose path leads to
                // startStream in showStartLoading.
                streamer.getConfig().setUrl(liveAddress);
                startLive();
                break;
            /***************************启动直播前控制――止*************************/

            /**
             * 直播结束后的控制――始
             */
            case R.id.btn_back_index:
                AnalyticsEvents.onEvent("ShootEnd_HomePageBtn");
                MainActivity.launchBackToMain(this);
                break;
            /**
             * 直播结束后的控制――止
             */

            /**
             * 房间器件操作――始
             *
             */
            case R.id.et_live_chat_for_barrage:
                AnalyticsEvents.onEvent("ShootLive_danmuBtn");
                // flag chooses between barrage and plain chat. It sets the icon and input hint,
                // and sendChatInput receives it when sending.
                flag = !flag;
                if (flag) {
                    ImageView im = (ImageView) findViewById(R.id.et_live_chat_for_barrage);
                    im.setImageResource(R.drawable.live_barrage_open);
                    mChatInput.setHint(getString(R.string.send_barrage_hint));
                } else {
                    ImageView im = (ImageView) findViewById(R.id.et_live_chat_for_barrage);
                    im.setImageResource(R.drawable.live_barrage_close);
                    mChatInput.setHint(getString(R.string.send_chat_hint));
                }
                break;
            case R.id.bt_send_chat:
                Logger.debug(TAG, "====" + chatConnected);
                sendChatInput(flag);

                break;
            case R.id.btn_live_end_music:
                stopMusic();
                break;
            case R.id.iv_live_chat:
                AnalyticsEvents.onEvent("ShootLive_gongliaoBtn");
                showChatInput();
                break;
            case R.id.iv_live_privatechat:
                AnalyticsEvents.onEvent("ShootLive_MessageBtn");
                openPrivateChat();
                break;
            case R.id.iv_live_music:
                UserNavigator.openSearchMusic(this);
                break;
            case R.id.iv_start_live_share:
                showSharePopup(view);
                break;
            /***********************房间器件操作――止**********************/
            case R.id.iv_live_meiyan:
                // Same toggle as iv_live_beatuy but without redrawing an icon.
                if (!beautyOn) {
                    beautyOn = true;
                    streamer.setBeautyFilter(19);
                } else {
                    beautyOn = false;
                    //美颜模式关闭
                    streamer.setBeautyFilter(0);
                }
                break;
            case R.id.iv_live_more:
                // The popup's three callbacks are reused as actions: onConfirm switches the camera
                // under the same 2000 ms throttle, onCancel toggles the torch, and onDismiss
                // toggles beauty. The current beauty, camera and flash states are passed in so the
                // popup can draw its icons, and view is the icon that was tapped.
                AppInfoUtils.showPopMenu(this, new DialogPOPInface() {
                    @Override
                    public void onConfirm(View view, Dialog dialog) {
                        if (System.currentTimeMillis() - lastSwitchCameraTime < SWITCH_CAMERA_INTERVAL) {
                            ToastUtils.show(StartLiveActivity.this, getString(R.string.switch_camera_time_space));
                        } else {
                            AnalyticsEvents.onEvent("ShootLive_cameraBtn");
                            streamer.switchCamera();
                            flashOn = false;
                            frontCamera = !frontCamera;
                            final ImageView ivFlash = (ImageView) dialog.findViewById(R.id.btn_flash_camera);
                            if (view != null) {
                                ((ImageView) view).setImageResource(frontCamera ? R.drawable.btn_before_live_camera_selected : R.drawable.btn_before_live_camera);
                            }
                            if (ivFlash != null) {
                                ivFlash.setImageResource(flashOn ? R.drawable.btn_before_live_flash_selected : R.drawable.btn_before_live_flash);
                            }
                            lastSwitchCameraTime = System.currentTimeMillis();
                        }
                    }

                    @Override
                    public void onCancel(View view, Dialog dialog) {
                        AnalyticsEvents.onEvent("ShootLive_LightsBtn");
                        if (streamer.toggleTorch(!flashOn)) {
                            flashOn = !flashOn;
                            if (view != null) {
                                ((ImageView) view).setImageResource(flashOn ? R.drawable.btn_before_live_flash_selected : R.drawable.btn_before_live_flash);
                            }
                        }
                    }

                    @Override
                    public void onDismiss(View view, Dialog dialog) {
                        AnalyticsEvents.onEvent("ShootLive_MeiyanBtn");
                        if (!beautyOn) {
                            beautyOn = true;
                            streamer.setBeautyFilter(19);
                        } else {
                            beautyOn = false;
                            //美颜模式关闭
                            streamer.setBeautyFilter(0);
                        }
                        if (view != null) {
                            ((ImageView) view).setImageResource(beautyOn ? R.drawable.btn_before_live_beatuy_selected : R.drawable.btn_before_live_beatuy);
                        }
                    }
                }, beautyOn, frontCamera, flashOn);
                break;
        }
    }

    /**
     * A new fragment replaces the container's content on each open, with isBundleFlag false.
     * commitAllowingStateLoss lets the commit go through even after state has been saved. Setting
     * privateChatShown routes the back key and onFlag to closePrivateChat.
     */
    private void openPrivateChat() {

        FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
        privateChatFragment = new PrivateChatCorePagerFragment();
        Bundle reBundle = new Bundle();
        reBundle.putBoolean("isBundleFlag", false);
        privateChatFragment.setArguments(reBundle);
        fts.replace(R.id.flagment_layout, privateChatFragment);
        fts.setCustomAnimations(R.anim.fragment_show_enter, R.anim.fragment_show_exit);
        fts.show(privateChatFragment).commitAllowingStateLoss();
        privateChatShown = true;
    }

    /**
     * Hides rather than removes the fragment found in the container; the cast expects the private
     * chat fragment there. Re-registering checkMessageDotTask rechecks the unread dot after
     * reading.
     */
    public void closePrivateChat() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        privateChatFragment = (PrivateChatCorePagerFragment) manager.findFragmentById(R.id.flagment_layout);
        fragmentTransaction.replace(R.id.flagment_layout, privateChatFragment);
        fragmentTransaction.setCustomAnimations(R.anim.fragment_show_enter, R.anim.fragment_show_exit);
        fragmentTransaction.hide(privateChatFragment).commitAllowingStateLoss();
        privateChatShown = false;
        ListenerRegistry.getInstance().register(checkMessageDotTask);
    }

    public void share(View v) {
    }

    private SharePopupWindow sharePopupWindow;

    /**
     * A popup left open is dismissed and replaced, so each tap builds a fresh one. The URL gets
     * uid and osType appended with "&" when the base already has a query, otherwise with "?". For
     * example a base without "?" and uid 42 becomes base + "?uid=42&osType=1".
     */
    private void showSharePopup(View v) {
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
            sharePopupWindow = null;
        }
        if (sharePopupWindow == null) {
            sharePopupWindow = new SharePopupWindow();
        }
        String url = UserApi.HOME_URL;
        String keyValue = "uid=" + UserSession.getInstance().getUid();
        keyValue = keyValue + "&osType=" + "1";
        url = url.contains("?") ? (url + "&" + keyValue) : (url + "?" + keyValue);
        String content = String.format(AppContext.getInstance().getString2(R.string.share_living_content),
                UserSession.getInstance().getUser().getUser_nicename());
        sharePopupWindow.setActivity(this).setPageFrom(2)
                .setTitle(AppContext.getInstance().getString2(R.string.share_living_title))
                .setWechatText(AppContext.getInstance().getString2(R.string.share_living_title_wechat))
                .setContent(content).setWeiboText(content + url)
                .setTargetUrl(url).setImageUrl(UserSession.getInstance().getUser().getAvatar());
        sharePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * With a platform selected, the share runs first. Each of its three outcomes (complete, error,
     * cancel) posts enterLiveStatus to the handler, so the show starts whatever the share result,
     * unless the handler has been nulled. With SHARE_CANCEL it starts at once.
     */
    private void startLive() {
        KeyboardUtils.hideKeyboard(this);
        //点击开始后进行分享
        if (selectedShareType != ShareUtils.SHARE_CANCEL) {

            String url = UserApi.HOME_URL;
            String keyValue = "uid=" + UserSession.getInstance().getUid();
            keyValue = keyValue + "&osType=" + "1";
            url = url.contains("?") ? (url + "&" + keyValue) : (url + "?" + keyValue);
            ShareUtils.share(this,
                    url,
                    getString(R.string.before_share_title),
                    String.format(getString(R.string.before_share_content), UserSession.getInstance().getUser().getUser_nicename()),
                    selectedShareType, false,
                    UserSession.getInstance().getUser().getAvatar(),
                    new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            Logger.warn("开播分享成功");
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        enterLiveStatus();
                                        // Analytics share codes: weibo 2, QQ 1, Qzone 5, WeChat 3,
                                        // Moments 4, and 2 when none match. ShareResultListener
                                        // uses the same codes on the end screen.
                                        int shareType = 2;
                                        if (selectedShareType == ShareUtils.SHARE_WEIBO) {
                                            shareType = 2;
                                        } else if (selectedShareType == ShareUtils.SHARE_QQ) {
                                            shareType = 1;
                                        } else if (selectedShareType == ShareUtils.SHARE_QZONE) {
                                            shareType = 5;
                                        } else if (selectedShareType == ShareUtils.SHARE_WECHAT) {
                                            shareType = 3;
                                        } else if (selectedShareType == ShareUtils.SHARE_WECHAT_MOMENTS) {
                                            shareType = 4;
                                        }

                                        AnalyticsManager.getInstance().recordShare(shareType);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            Logger.warn("开播分享失败" + throwable.getMessage());
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        enterLiveStatus();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            Logger.warn("开播分享取消");
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        enterLiveStatus();
                                    }
                                });
                            }
                        }
                    });
        } else {
            enterLiveStatus();
        }

    }

    /**
     * Disabling the start button stops a second tap from starting again. Only requestLiveStart
     * re-enables it, when the server rejects room creation. Exceptions here are printed and
     * swallowed.
     */
    private void enterLiveStatus() {
        if (isUiDestroyed()) {
            return;

        }
        try {
            hideStartBackground();
            KeyboardUtils.hideKeyboard(this);
            mStartLive.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the setup background, then shows the live views and starts the stream through
     * showAfterStart.
     */
    private void hideStartBackground() {
        if (isUiDestroyed()) {
            return;
        }
        if (mStartLiveBg != null) {
            mStartLiveBg.setVisibility(View.GONE);
        }
        showAfterStart();
    }

    @Override
    protected void sendMessage(final String msg, final UserBean targetUser, final int isBarrage, final boolean possess) {
        // The server charges for the message first. Only ret 200 with data code 0 forwards it to
        // the chat server, with 1 as the last argument. Code 1001 shows the not-enough toast, code
        // 1 or another ret shows the error toast, and other codes do nothing. Parse failures are
        // printed and swallowed.
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (isUiDestroyed()) {
                    return;
                }
                Toast.makeText(AppContext.getInstance().getContext(), AppContext.getInstance().getString2(R.string.hot_coin_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                handleSendResponse(response);
            }


            public void handleSendResponse(String response) {
                if (!isUiDestroyed()) {
                    try {
                        BarrageBean b = GsonProvider.getInstance().getGson().fromJson(response, BarrageBean.class);
                        if (b != null) {
                            if (b.getRet() == 200) {
                                int code = b.getData().getCode();
                                switch (code) {
                                    case 1001://不足
                                        Toast.makeText(AppContext.getInstance().getContext(), AppContext.getInstance().getString2(R.string.hot_not_enough), Toast.LENGTH_SHORT).show();
                                        break;
                                    case 1:
                                        Toast.makeText(AppContext.getInstance().getContext(), AppContext.getInstance().getString2(R.string.hot_coin_error), Toast.LENGTH_SHORT).show();
                                        break;
                                    case 0:
                                        if (chatServer != null) {
                                            chatServer.sendMessage(msg, targetUser, isBarrage, 1);
                                        }
                                        break;
                                }

                            } else {
                                Toast.makeText(AppContext.getInstance().getContext(), AppContext.getInstance().getString2(R.string.hot_coin_error), Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        UserApi.sendBulletScreen(currentUser, callback);
    }

    @Override
    protected void onChatConnected() {
    }

    @Override
    public void onUserSelected(final UserBean user) {
        // The short 300 ms delay lets the calling dialog close before the input is opened. The
        // prefilled text ends in two spaces, and the cursor is placed at its end.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendTargetId = user.getId();
                showChatInput();
                mChatInput.setText(String.format(AppContext.getInstance().getString2(R.string.to_someone), user.getUser_nicename(), "  "));
                mChatInput.setSelection(mChatInput.getText().length());
            }
        }, 300);
    }

    @Override
    public void onFlag(String hide) {
        // "true" and "false" are only logged. Any other value, null included, hides the chat input
        // and closes the open panel, private chat before message detail.
        if ("true".equals(hide)) {
            Logger.warn("true");
        } else if ("false".equals(hide)) {
            Logger.warn("false");
        } else {
            hideChatInput();
            if (privateChatShown) {
                closePrivateChat();
            } else if (messageDetailShown) {
                closeMessageDetail();
            }
        }

    }

    /**
     * Same pattern as closePrivateChat for the message detail container; the cast expects a
     * MessageDetailFragment there. Callers reach it only while messageDetailShown is set.
     */
    void closeMessageDetail() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        MessageDetailFragment messageDetailFragment = (MessageDetailFragment) manager.findFragmentById(R.id.flagment_layout_head);
        fragmentTransaction.replace(R.id.flagment_layout_head, messageDetailFragment);
        fragmentTransaction.setCustomAnimations(R.anim.fragment_show_enter, R.anim.fragment_show_exit);
        fragmentTransaction.hide(messageDetailFragment).commitAllowingStateLoss();
        messageDetailShown = false;
        ListenerRegistry.getInstance().register(checkMessageDotTask);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageFragmentShowEvent event) {
        messageDetailShown = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatClosedEvent event) {
        // After a chat closes, the unread-dot check is registered again so the dot reflects the
        // read messages.
        if (isUiDestroyed()) {
            return;
        }
        ListenerRegistry.getInstance().register(checkMessageDotTask);

    }

    /**
     * Keeps the first occurrence of each user as judged by UserBean equals and hashCode, in the
     * original order. For example [A, B, A] gives [A, B], and an empty list gives an empty list.
     */
    private List<UserBean> removeDuplicateUsers(List<UserBean> list) {
        List<UserBean> beans = new ArrayList<>();
        Set<UserBean> bs = new HashSet<>();

        for (UserBean u : list) {
            if (bs.add(u)) {
                beans.add(u);
            }
        }
        return beans;
    }

    /**
     * Matches by id, not equals, with a linear scan of userList.
     */
    private boolean containsViewer(UserBean u) {
        for (UserBean loadUser : userList) {
            if (loadUser.getId() == u.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Receives ChatClient callbacks. Most post their UI work to the handler and return early when
     * the handler is null or the UI destroyed.
     */
    private class ChatServerListener implements ChatServerInterface {
        @Override
        public void onConnecting() {
        }

        @Override
        public void onDisconnected() {

            // Disconnects before the show starts only clear the flag. Reconnect loops are started
            // only once isLiveStarted is true.
            chatConnected = false;
            Logger.debug(TAG, "===disconnect");

            if (isLiveStarted) {


                try {
                    //开启线程检测聊天服务器的断连情况
                    if (!chatExecutor.isShutdown()) {
                        chatExecutor.submit(new Runnable() {
                            @Override
                            public void run() {

                                // 连接断开,进行重试，每次检测需等待1s钟
                                boolean retry = true;
                                try {
                                    // Each pass sleeps 1000 ms, then reconnects if still
                                    // disconnected. Since reconnectChat itself sleeps 15000 ms,
                                    // one pass takes at least 16 s. The loop ends once
                                    // chatConnected turns true or the UI is destroyed.
                                    while (retry && !isUiDestroyed()) {
                                        Thread.sleep(1000);
                                        if (!isUiDestroyed() && !chatConnected) {
                                            Logger.debug(TAG, "=断了==主播端准备重新连接聊天服务器");
                                            // After one successful connect, reconnects pass
                                            // isFirst false; before that they pass true.
                                            if (hasConnectedOnce) {
                                                reconnectChat(false);
                                                Logger.debug(TAG, "不是第一次连接成功，这是重连行为");
                                            } else {
                                                reconnectChat(true);
                                                Logger.debug(TAG, "是否是第一次连接成功");
                                            }

                                        } else {
                                            retry = false;
                                        }
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }

        }

        @Override
        public void onChatMessage(final ChatBean chat) {
            if (handler != null && !isUiDestroyed()) {
                // Barrage items are added directly on the callback's thread, while the chat list
                // line is posted to the handler.
                if (chat.getIsBarrage() == 1) {
                    addBarrage(chat);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        addChatMessage(chat);
                    }
                });
            }
        }

        @Override
        public void onConnectResult(boolean isSuccess) {
            if (isUiDestroyed()) {
                return;
            }
            if (handler != null) {
                if (isSuccess) {
                    chatConnected = true;
                    hasConnectedOnce = true;
                    Logger.debug(TAG, "连接成功" + chatConnected + "==mChatServer.getIsConnect()==" + (chatServer != null && chatServer.isConnected()));
                } else {
                    chatConnected = false;
                    Logger.debug(TAG, "连接失败" + chatConnected + "==mChatServer.getIsConnect()==" + (chatServer != null && chatServer.isConnected()));
                    //第一次直播连接断开尝试重连
                    if(firstConnectPending) {
                        Logger.debug(TAG, "第一次正常连接失败，进来一次");
                        // Waits for the show to start. This loop blocks the thread that delivered
                        // the callback for 5000 ms per pass. onDisconnected does nothing until
                        // isLiveStarted is true, so the pass in which it turns true submits the
                        // reconnect loop and then this loop exits.
                        while (!isLiveStarted && !isUiDestroyed() && !chatConnected && !hasConnectedOnce) {
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (chatServer != null) {
                                onDisconnected();
                            }
                            Logger.debug(TAG, "第一次正常连接失败，尝试去触发断链重连");
                        }
                    }
                }
                // Cleared after any result, success or failure, so only the first result can enter
                // the waiting loop.
                firstConnectPending = false;
            }
        }

        @Override
        public void onUserListUpdated(List<UserBean> userListServer, String blocksNumTol, String blocksNumber) {
            if (isUiDestroyed()) {
                return;
            }
            userList = userListServer;
            if (mUserList != null) {
                // mLiveNum shows blocksNumber as the online count and mYpNum shows blocksNumTol.
                // The list reference is replaced before both are drawn.
                mLiveNum.setText(blocksNumber);//在线人数
                mYpNum.setText(blocksNumTol);
                mUserList.setAdapter(userAdapter);
                mUserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        AnalyticsEvents.onEvent("ShootLive_userPicBtn");
                        if (userList.get(position).getId() == currentUser.getId()) {
                            UserInfoDialogs.showOwnInfoDialog(StartLiveActivity.this, userList.get(position), currentUser.getId());
                        } else if (currentUser != null && userList != null && chatServer != null) {
                            UserInfoDialogs.showUserDetailDialog(StartLiveActivity.this, currentUser, userList.get(position), currentUser.getId(), chatServer);
                        }
                    }
                });
            }
        }

        @Override
        public void onUserChanged(final UserBean u, final boolean isAdd) {
            if (handler == null || u == null || isUiDestroyed()) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "一位观众波动");
                    if (u.getId() == currentUser.getId()) {
                        if (chatServer != null) {
                            chatServer.setOnlineCount(chatServer.getOnlineCount() - 1);
                            Logger.debug(TAG, "人数：" + chatServer.getOnlineCount());
                            if (mLiveNum != null) {
                                mLiveNum.setText(String.valueOf(chatServer.getOnlineCount()));//在线人数
                            }
                        }
                    } else {
                        //更新人数
                        if (chatServer != null) {
                            Logger.debug(TAG, "禁止主播当观众,不是主播：：" + String.valueOf(chatServer.getOnlineCount()));
                            if (mLiveNum != null) {
                                mLiveNum.setText(String.valueOf(chatServer.getOnlineCount()));//在线人数
                            }
                        }
                    }
                    if (isAdd) {
                        //观众进来，添加相应的头像View
                        if (userList.size() <= 50)
                            if (u.getId() != currentUser.getId())
                                if (!containsViewer(u)) {
                                    userList.add(u);
                                    userAdapter.notifyDataSetChanged();
                                    Logger.debug(TAG, "一位观众头像增加" + "---" + userList.toString());
                                }
                    } else {
                        // Removes only the first entry with the same id, then stops scanning.
                        for (int i = 0; i < userList.size(); i++) {
                            if (u.getId() == (userList.get(i).getId())) {
                                userList.remove(i);
                                userAdapter.notifyDataSetChanged();
                                Logger.debug(TAG, "一位观众离开，去除它的头像");
                                break;
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onLiveClosed(int status) {
            if (handler == null || isUiDestroyed()) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only status 1 ends the show, with a toast; other statuses are ignored.
                    if (status == 1) {
                        Logger.debug(TAG, "直播内容涉嫌违规");
                        ToastUtils.show(StartLiveActivity.this, AppContext.getInstance().getString2(R.string.live_should_stop));
                        finishLive();
                    }
                }
            });
        }

        @Override
        public void onGiftReceived(SendGiftBean sendGiftBean, final ChatBean chat) {
            if (handler == null || isUiDestroyed()) {
                return;
            }
            if (sendGiftBean != null) {

                // Analytics is recorded on the callback's thread before posting. The gift
                // animation and its chat line are shown on the handler.
                AnalyticsManager.getInstance().recordGift("" + sendGiftBean.getUid(), "" + sendGiftBean.getGiftid());
            }
            final SendGiftBean gift = sendGiftBean;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchGift(gift);
                    addChatMessage(chat);
                }
            });

        }

        @Override
        public void onAdminSet(final JSONObject s, final ChatBean chat) {
            if (handler == null || isUiDestroyed()) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Toasts only when the new admin is the broadcaster. A JSON error skips
                        // the chat line as well.
                        if (s.getInt("touid") == currentUser.getId()) {
                            ToastUtils.show(StartLiveActivity.this, AppContext.getInstance().getString2(R.string.live_be_adimistor));
                        }
                        addChatMessage(chat);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        }

        @Override
        public void onShutUp(final ChatBean chat, JSONObject extra) {
            if (handler == null || isUiDestroyed()) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    addChatMessage(chat);
                }
            });

        }

        @Override
        public void onLike() {
            // Called directly on the callback's thread, not posted to the handler.
            showPraiseHearts();
        }

        @Override
        public void onUserListRefresh(final String s) {
            if (handler == null || isUiDestroyed()) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadUserList(s);
                }
            });
        }
    }

    /**
     * Called from showAfterStart, so the chat list binds its adapter when the live views appear.
     */
    private void bindChatAdapter() {
        if (mLvChatList != null) {
            mLvChatList.setAdapter(chatAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        /** 激活休眠锁 */
        if (wakeLock != null) {
            // Pairs with the release in onPause, so the screen stays on only while the activity is
            // in the foreground.
            wakeLock.acquire();
        }
        if (streamer != null) {
            streamer.onResume();
        }
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onPause() {
        super.onPause();
        /** 关闭休眠锁 */
        if (wakeLock != null) {
            wakeLock.release();
        }
        if (streamer != null) {
            streamer.onPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //搜索音乐的返回结果码为1
        switch (resultCode) {
            // Only resultCode 1 is handled, and requestCode is not checked.
            case 1:
                playMixMusic(data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stops any previous track and its lyric timer first, then mixes the new file into the stream
     * with looping on. A local looping MediaPlayer plays the same file only to time the lyrics.
     * data must carry "filepath", since a null path would fail at substring.
     */
    private void playMixMusic(Intent data) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            stopLrcTimer();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        streamer.stopMixMusic();
        mViewShowLiveMusicLrc.setVisibility(View.VISIBLE);
        String musicFullPath = data.getStringExtra("filepath");
        streamer.startMixMusic(musicFullPath, true);
        streamer.setHeadsetPlugged(true);
        // The lyric file sits beside the track with its last three characters replaced, so
        // "song.mp3" reads "song.lrc". A missing file gives "" and no lyrics.
        final String content = readFileLines(musicFullPath.substring(0, musicFullPath.length() - 3) + "lrc");
        List<LrcRow> lrcRowList = new DefaultLrcBuilder().getLrcRows(content);
        mLrcView.setLrc(lrcRowList);
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(musicFullPath);
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d(TAG, "onPrepared");
                    mp.start();
                    // Only one lyric timer runs; the previous track's timer was stopped with its
                    // player.
                    if (lrcTimer == null) {
                        lrcTimer = new Timer();
                        lrcTimerTask = new LrcSyncTask();
                        lrcTimer.scheduleAtFixedRate(lrcTimerTask, 0, lrcRefreshInterval);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopLrcTimer();
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulling the timer lets the next onPrepared start a fresh one; a cancelled Timer cannot be
     * rescheduled.
     */
    public void stopLrcTimer() {
        if (lrcTimer != null) {
            lrcTimer.cancel();
            lrcTimer = null;
        }
    }

    private void stopMusic() {
        // Does nothing unless a track is playing. Otherwise it releases the player, stops the
        // stream mix and hides the lyric panel.
        if (mediaPlayer != null && streamer != null) {
            stopLrcTimer();
            mediaPlayer.release();
            mediaPlayer = null;
            streamer.stopMixMusic();
            mViewShowLiveMusicLrc.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // View.VISIBLE is 0, so "+ 7 == 7" holds only while the setup background is visible;
            // GONE (8) gives 15. Before going live or while setup shows, back takes the default
            // action. Otherwise it closes the open panel or asks to end the show.
            if (!isLiveStarted || mStartLiveBg.getVisibility() + 7 == 7) {
                return super.onKeyDown(keyCode, event);
            }
            if (privateChatShown) {
                closePrivateChat();
            } else if (messageDetailShown) {
                closeMessageDetail();
            } else {
                confirmCloseLive();
            }
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }


    /**
     * Cancel only dismisses the dialog. Confirm dismisses it and ends the show through finishLive.
     */
    private void confirmCloseLive() {
        AppInfoUtils.showConfirmDialog(getLayoutInflater(),
                this,
                getString(R.string.isclosetitle),
                getString(R.string.iscloselive),
                new DialogInface() {
                    @Override
                    public void onCancel(View v, Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(View v, Dialog dialog) {
                        dialog.dismiss();
                        finishLive();
                    }
                });
    }

    /**
     * Ends the show but keeps the activity: it tears down popups and animations, tells the server,
     * stops pushing and music, then switches to the end screen with its share buttons. Clearing
     * isLiveStarted stops countdown reposts and makes later chat disconnects skip reconnecting.
     */
    private void finishLive() {
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
            sharePopupWindow = null;
        }
        if (mAnimation_buffer_Layout != null && mAnimation_buffer_View != null) {
            mAnimation_buffer_View.stop();
            mAnimation_buffer_Layout.setVisibility(View.GONE);
        }
        clearGiftAnimations();
        isLiveStarted = false;
        mLvChatList.setVisibility(View.GONE);
        AuthBadgeUtils.setVerifiedVisibility(UserSession.getInstance().getUser(), mTvLiveAuthenticationView);
        //通知后台关闭直播，并跳转至直播结束界面，显示直播结果
        int zan = 0;
        // All three totals stay 0 when there is no chat client.
        int redouNum = 0;
        int people_num = 0;
        if (chatServer != null) {
            zan = chatServer.getZanCount();
            redouNum = chatServer.getRedouCount();
            people_num = chatServer.getPeopleCount();
        }
        //直播结束
        UserApi.stopRoom(currentUser.getId(), zan, redouNum, people_num, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                handleStopResponse(response);
            }

            // The chat socket is closed only once the server answers the stop request, and only
            // while the UI is alive. Errors are ignored.
            public void handleStopResponse(String response) {
                if (!isUiDestroyed()) {
                    AnalyticsManager.getInstance().recordLiveEnd();
                    //结束直播以后关闭socket服务器
                    if (chatServer != null)
                        chatServer.close();
                }
            }
        });
        try {
            streamer.stopStream();
            streamer.stopMixMusic();
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With the handler nulled, every callback that checks it becomes a no-op, and the stream
        // retry loop exits at its next condition check.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        mLayoutLiveStop.setVisibility(View.VISIBLE);
        // Consuming every touch keeps controls under the end screen from reacting.
        mLayoutLiveStop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mLiveChatEdit.setVisibility(View.VISIBLE);
        if (chatServer != null) {
            mLiveEndNum.setText(String.valueOf(chatServer.getPeopleCount()));//人数
            mLiveEndZanNum.setText(String.valueOf(chatServer.getZanCount()));//赞
            mEndRedouNumText.setText(String.valueOf(chatServer.getRedouCount()));//红豆
        } else {
            mLiveEndNum.setText("0");
            mLiveEndZanNum.setText("0");
            mEndRedouNumText.setText("0");
        }
        mButtonMenuFrame.setVisibility(View.GONE);

        if (currentUser != null) {
            if (!StringUtils.isEmpty(currentUser.getAvatar())) {
                ImageLoader.getInstance().loadImage(mViewLiveEndHead, currentUser.getAvatar(),
                        R.drawable.avater_load_icon);
            }
            if (!StringUtils.isEmpty(currentUser.getUser_nicename())) {
                mViewLiveEndName.setText(currentUser.getUser_nicename());
            }
        }
        mIvStopShow.setVisibility(View.VISIBLE);
        if (loadingBitmap != null) {
            mIvStopShow.setImageBitmap(loadingBitmap);
        }
        mViewLivestop.setBackgroundResource(R.color.white75);
        shareUrl = UserApi.HOME_URL;
        String id = "uid=" + UserSession.getInstance().getUid();
        id = id + "&osType=" + "1";
        // Built the same way as in showSharePopup, with "&" or "?" chosen by whether the base
        // already has a query.
        shareUrl = shareUrl.contains("?") ? shareUrl + "&" + id : shareUrl + "?" + id;
        final String endTitle = getString(R.string.end_share_title);

        // Each end-screen button shares with its own platform and a ShareResultListener code:
        // weibo 2, WeChat 3, Moments 4, QQ 1, Qzone 5, matching startLive.
        findViewById(R.id.iv_live_share_weibo_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsEvents.onEvent("ShootEnd_weibo_share");
                ShareUtils.share(StartLiveActivity.this,
                        shareUrl,
                        endTitle,
                        String.format(getString(R.string.end_share_content), UserSession.getInstance().getUser().getUser_nicename()),
                        ShareUtils.SHARE_WEIBO, false,
                        UserSession.getInstance().getUser().getAvatar(),
                        ShareCallback.create(ShareSDK.getPlatform(SinaWeibo.NAME), new ShareResultListener(2))
                )
                ;
            }
        });
        findViewById(R.id.iv_live_share_wechat_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.onEvent("ShootEnd_WeChat_share");
                ShareUtils.share(StartLiveActivity.this,
                        shareUrl,
                        endTitle,
                        String.format(getString(R.string.end_share_content), UserSession.getInstance().getUser().getUser_nicename()),
                        ShareUtils.SHARE_WECHAT, false,
                        UserSession.getInstance().getUser().getAvatar(),
                        ShareCallback.create(ShareSDK.getPlatform(Wechat.NAME), new ShareResultListener(3))
                )
                ;
            }
        });
        findViewById(R.id.iv_live_share_timeline_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsEvents.onEvent("ShootEnd_WeChatFriends_share");
                ShareUtils.share(StartLiveActivity.this,
                        shareUrl,
                        endTitle,
                        String.format(getString(R.string.end_share_content), UserSession.getInstance().getUser().getUser_nicename()),
                        ShareUtils.SHARE_WECHAT_MOMENTS, false,
                        UserSession.getInstance().getUser().getAvatar(),
                        ShareCallback.create(ShareSDK.getPlatform(WechatMoments.NAME), new ShareResultListener(4))
                )
                ;
            }
        });
        findViewById(R.id.iv_live_share_qq_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsEvents.onEvent("ShootEnd_QQ_share");
                ShareUtils.share(StartLiveActivity.this,
                        shareUrl, endTitle,
                        String.format(getString(R.string.end_share_content), UserSession.getInstance().getUser().getUser_nicename()),
                        ShareUtils.SHARE_QQ, false,
                        UserSession.getInstance().getUser().getAvatar(),
                        ShareCallback.create(ShareSDK.getPlatform(QQ.NAME), new ShareResultListener(1))
                )
                ;
            }
        });
        findViewById(R.id.iv_live_share_qqzone_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsEvents.onEvent("ShootEnd_Qzone_share");
                ShareUtils.share(StartLiveActivity.this,
                        shareUrl,
                        endTitle,
                        String.format(getString(R.string.end_share_content), UserSession.getInstance().getUser().getUser_nicename()),
                        ShareUtils.SHARE_QZONE, false,
                        UserSession.getInstance().getUser().getAvatar(),
                        ShareCallback.create(ShareSDK.getPlatform(QZone.NAME), new ShareResultListener(5))
                )
                ;
            }
        });
    }


    private void showAfterStart() {
        mViewAfterStartLive.setVisibility(View.VISIBLE);
        showStartLoading(20);
        bindChatAdapter();
    }

    /**
     * 离开页面时通知后台结束直播并释放推流和聊天资源
     */
    @Override
    protected void onDestroy() {
        // Unregistering first keeps events from arriving during teardown.
        EventBusUtils.unregister(this);
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
            sharePopupWindow = null;
        }
        isLiveStarted = false;
        PreferenceManager.getInstance().putBoolean(KEY_LIVING, false);
        int zan = 0;
        int redouNum = 0;
        int people_num = 0;
        if (chatServer != null) {
            zan = chatServer.getZanCount();
            redouNum = chatServer.getRedouCount();
            people_num = chatServer.getPeopleCount();
        }
        //直播结束
        UserApi.stopRoom(currentUser.getId(), zan, redouNum, people_num, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                handleStopResponse(response);
            }

            public void handleStopResponse(String response) {
                if (!isUiDestroyed() && chatServer != null) {
                    //结束直播以后关闭socket服务器
                    chatServer.close();
                }
            }
        });
        // The counters are copied out before closing, in the same way as reconnectChat.
        if (chatServer != null) {
            savedOnlineCount = chatServer.getOnlineCount();
            savedRedouCount = chatServer.getRedouCount();
            savedZanCount = chatServer.getZanCount();
            savedPeopleCount = chatServer.getPeopleCount();

            chatServer.close();
        }
        stopMusic();
        try {
            streamer.stopStream();
            streamer.stopMixMusic();
            // Detaching the status listener before onDestroy keeps late statuses from starting new
            // retry work.
            streamer.setOnStatusListener(null);
            streamer.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // shutdownNow interrupts the sleeping retry loops. Those loops also stop through
        // isUiDestroyed.
        chatExecutor.shutdownNow();
        streamExecutor.shutdownNow();

        // Both registry tasks are unregistered here; onStart and the panel-close methods register
        // the dot check again while the activity lives.
        ListenerRegistry.getInstance().unregister(loadBitmapTask);
        ListenerRegistry.getInstance().unregister(checkMessageDotTask);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Records analytics only for a completed share; errors and cancels are ignored.
     */
    private static class ShareResultListener implements PlatformActionListener {

        int shareType;

        public ShareResultListener(int shareType) {
            this.shareType = shareType;
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            AnalyticsManager.getInstance().recordShareResult(shareType);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    }

    void requestLiveStart() {

        // Creates the room with the typed title, token and vdo id. A network error toasts and
        // closes the activity. The response handler runs only while the UI is alive.
        UserApi.createRoom(currentUser.getId(), mStartLiveTitle.getText().toString(), new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                if (isUiDestroyed()) {
                    return;
                }
                Logger.debug(TAG, "通知后台开启直播状态,开启直播失败,请退出重试- -!");
                Toast.makeText(StartLiveActivity.this, AppContext.getInstance().getString2(R.string.live_open_failed), Toast.LENGTH_SHORT).show();

                StartLiveActivity.this.finish();
            }

            @Override
            public void onResponse(String response) {
                handleStartResponse(response);
            }

            public void handleStartResponse(String response) {
                if (!isUiDestroyed()) {
                    // The live-start event is recorded before the response is checked, so a
                    // rejected creation is recorded too.
                    AnalyticsManager.getInstance().recordLiveStart();
                    if (ResponseParser.parse(response, StartLiveActivity.this) != null) {
                        if (chatServer != null) {
                            Logger.debug(TAG, "通知后台开启直播状态,开启直播成功,连接到socket服务端- -!");
                            chatServer.enterRoom(currentUser, currentUser.getToken(), currentUser.getId());
                        }
                        // The only place isLiveStarted turns true. It enables stream countdowns,
                        // chat reconnects and the in-live back key handling.
                        isLiveStarted = true;
                        if (mStartLiveBg != null) {
                            mStartLiveBg.setVisibility(View.GONE);
                        }
                        if (mButtonMenu != null) {

                            mButtonMenu.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A rejected creation re-enables the start button that enterLiveStatus
                        // disabled, so the user can try again.
                        if (mStartLive != null) {
                            mStartLive.setEnabled(true);
                        }
                    }
                }
            }
        }, currentUser.getToken(), liveVdoId);
    }
    /**
     * Runs on the chat executor thread. It saves the counters, closes the old client, waits 15000
     * ms, tells the server the show resumed, then builds a new client and enters the room again.
     */
    private void reconnectChat(boolean firstConnect) {
        if (chatServer != null) {
            savedOnlineCount = chatServer.getOnlineCount();
            savedRedouCount = chatServer.getRedouCount();
            savedZanCount = chatServer.getZanCount();
            savedPeopleCount = chatServer.getPeopleCount();

            chatServer.close();
        }
        try {
            Thread.sleep(15000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        notifyRestartLive();
        connectChatServer(firstConnect);
        Log.d(TAG, "重新初始化后尝试连接聊天服务器===" + chatConnected + "=参数：");
        if (chatServer != null) {
            chatServer.enterRoom(currentUser, currentUser.getToken(), currentUser.getId());
        }
    }


    /**
     * Sends the current title, token and liveAddress. Errors are ignored, and a successful parse
     * is only logged.
     */
    private void notifyRestartLive() {
        if (mStartLiveTitle != null) {

            UserApi.reconnectRoom(currentUser.getId(), mStartLiveTitle.getText().toString(),
                    new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            handleReconnectResponse(response);
                        }

                        public void handleReconnectResponse(String response) {
                            if (!isUiDestroyed()) {
                                if (ResponseParser.parse(response, StartLiveActivity.this) != null) {
                                    Log.d(TAG, "通知php服务器重新开播,传递token");
                                }
                            }
                        }
                    }, currentUser.getToken(),
                    liveAddress);
        }
    }


}
