/*
 * Plays a live stream for a viewer and runs the chat, gift, follow and share features around it.
 * initData finds the streamer (emceeInfo) from the intent bundle or by fetching it by uid, and
 * startLive then starts the media player, builds the chat client and fetches room info, gifts,
 * follow state and an activity icon. Chat listener callbacks post their UI work to handler2. A
 * chat disconnect or the end of the stream starts retry loops on two single-thread executors, and
 * the end of the stream also starts a countdown that ends in the end-of-live view.
 * releaseResources is the one teardown path, shared by the back key, the end view, the home button
 * and onDestroy; flags such as isClosed and isStartLook let it run more than once.
 */
package com.bridavia.rebo.live.watch;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaMeta;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.misc.KSYQosInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bridavia.rebo.R;
import com.bridavia.rebo.bean.BarrageBean;
import com.bridavia.rebo.bean.ChatBean;
import com.bridavia.rebo.bean.FollowBean;
import com.bridavia.rebo.bean.GiftBean;
import com.bridavia.rebo.bean.PayBean;
import com.bridavia.rebo.bean.SendGiftBean;
import com.bridavia.rebo.bean.SplashBean;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.live.ShowLiveActivityBase;
import com.bridavia.rebo.main.MainActivity;
import com.bridavia.rebo.message.MessageDetailFragment;
import com.bridavia.rebo.message.privatechat.PrivateChatCorePagerFragment;
import com.bridavia.rebo.remote.chatserver.ChatServerInterface;
import com.bridavia.rebo.ui.popupwindow.SharePopupWindow;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.UserNavigator;
import com.bridavia.rebo.utils.AuthBadgeUtils;
import com.bridavia.rebo.utils.BlurHelper;
import com.bridavia.rebo.utils.DensityUtils;
import com.bridavia.rebo.utils.EventBusUtils;
import com.bridavia.rebo.utils.JsonUtils;
import com.bridavia.rebo.utils.ListenerRegistry;
import com.bridavia.rebo.utils.PerformanceInfo;
import com.bridavia.rebo.utils.PerformanceMonitor;
import com.bridavia.rebo.utils.StringUtils;
import com.bridavia.rebo.utils.TimeFormatter;
import com.bridavia.rebo.web.WebViewActivity;
import com.bridavia.rebo.widget.AnimationImageViewUtils;
import com.bridavia.rebo.widget.AvatarView;
import com.bridavia.rebo.widget.BottomView;
import com.bridavia.rebo.widget.VideoSurfaceView;
import com.bridavia.rebo.widget.barrage.BarrageView;
import com.zhy.http.okhttp.callback.StringCallback;

import log.Logger;
import tracking.AnalyticsManager;
import device.DeviceManager;
import json.GsonProvider;
import image.ImageLoader;
import session.UserSession;
import api.ActivityCallbackWrapper;
import api.ResponseParser;
import api.UserApi;
import analytics.AnalyticsEvents;
import analytics.UmengManager;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.event.EventPair;
import com.bridavia.rebo.event.ChatClosedEvent;
import com.bridavia.rebo.event.MessageFragmentShowEvent;
import com.bridavia.rebo.live.GiftAdapter;
import com.bridavia.rebo.live.GiftPagerAdapter;
import com.bridavia.rebo.remote.chatserver.ChatClient;
import com.bridavia.rebo.ui.dialog.UserInfoDialogs;
import com.bridavia.rebo.ui.popupwindow.FollowPopupWindow;
import com.bridavia.rebo.utils.AppSettings;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerActivity extends ShowLiveActivityBase implements
        BottomView.OnDismissListener {
    /**
     * Used twice: as the intent extra name of the bundle and as the key of the UserBean inside
     * that bundle.
     */
    public static final String USER_INFO = "USER_INFO";
    /**
     * Delay in milliseconds after the first rendered video frame before the follow prompt may
     * appear: 30 * 1000 = 30000, i.e. 30 seconds.
     */
    public static final int FOLLOW_PROMPT_DELAY = 30 * 1000;
    public static final int LIVE_STATE_NONE = 0;
    public static final int LIVE_STATE_PLAYING = 1;
    public static final int LIVE_STATE_ENDED = 2;
    /**
     * Bundle key under which onSaveInstanceState stores emceeInfo and handleCreate reads it back.
     */
    private static final String KEY_EMCEE_INFO = "keyEmceeInfo";
    private static final String TAG = "VideoPlayerActivity";
    /**
     * The stream is drawn here. startPlayer attaches surfaceCallback and touchListener to it, and
     * videoSizeListener passes it the video dimensions.
     */
    @InjectView(R.id.video_view)
    VideoSurfaceView mVideoSurfaceView = null;
    @InjectView(R.id.tv_live_end_people_num)
    TextView mLiveEndNum;
    @InjectView(R.id.tv_live_end_zan_num)
    TextView mLiveEndZanNum;
    @InjectView(R.id.rl_livestop)
    RelativeLayout mViewLivestop;
    @InjectView(R.id.tv_live_end_redou_num)
    TextView mEndRedouNumText;
    @InjectView(R.id.tv_live_user_name)
    TextView mViewLiveEndName;
    @InjectView(R.id.tv_live_head)
    AvatarView mViewLiveEndHead;
    @InjectView(R.id.iv_live_shar)
    ImageView sharView;
    @InjectView(R.id.btn_follow)
    Button mFollowEmcee;
    @InjectView(R.id.ll_top_menu)
    View mTopMenuView;
    @InjectView(R.id.tv_live_userid)
    TextView text_star_userid;
    /**
     * Hidden once the player is prepared. While it shows, a tap on it closes the chat input and
     * one open overlay, as the rl_loading case of onClick does.
     */
    @InjectView(R.id.rl_loading)
    RelativeLayout mLayoutLoading;
    @InjectView(R.id.tv_live_date)
    TextView text_date;
    @InjectView(R.id.video_live_live)
    RelativeLayout mLayoutVideo_live_live;
    @InjectView(R.id.tv_look_nickname)
    TextView tv_look_nickname;
    /**
     * Follow button shown during the live. loadFollowState shows it only when the follow state is
     * "0", and onEventMainThread(EventPair) hides it for states 1 or 3.
     */
    @InjectView(R.id.look_live_follow)
    TextView look_live_follow;
    // 初次连接
    private boolean isFirstConnect = true;
    /**
     * Seconds left on the repeat-send countdown for type 1 gifts. It starts at 5, each repeat tap
     * resets it to 5, and the runnable in onSendGiftClick lowers it once a second.
     */
    private int countdownSeconds = 5;
    /**
     * Gift that sendGift charges for. onGiftSelected sets it on selection and sets it to null on
     * deselection; sendGift does nothing while it is null.
     */
    private GiftBean selectedGift;
    private GiftPagerAdapter giftPagerAdapter;
    /**
     * Filled from giftJson only while empty, so later openings of the gift panel reuse the parsed
     * list and do not parse again.
     */
    private List<GiftBean> giftList = new ArrayList<GiftBean>();
    /**
     * Raw gift list body stored by loadGiftConfig. Until it arrives, initGiftPages builds no pages
     * and the pager gets a null adapter.
     */
    private String giftJson;
    /**
     * Number of pager pages, eight gifts per page, rounded up.
     */
    private int giftPageCount;
    private SharePopupWindow sharePopup;
    private FollowPopupWindow followPopup;

    /**
     * Makes sure performanceMonitor.start is called only once for the monitor built in
     * startPlayer; releaseResources clears it.
     */
    private boolean isPerformanceStarted = false;
    private KSYMediaPlayer mediaPlayer;
    /**
     * VideoPlayerHandler created in startPlayer. Until then it is null, and callbacks that check
     * it for null skip their work.
     */
    private Handler handler2;
    /**
     * Last Surface handed to the player. surfaceChanged compares against it by identity so
     * setSurface is only called for a new surface.
     */
    private Surface surface = null;
    private SurfaceHolder surfaceHolder = null;
    private PerformanceMonitor performanceMonitor;
    /**
     * Cleared by message 1 on VideoPlayerHandler.
     */
    private boolean isRefreshPending = false;
    /**
     * Picks which elapsed time logPerformance divides by; onResume sets it back to false after
     * starting the player.
     */
    private boolean isPaused = false;

    /**
     * Index of the page the gift pager shows, set in onPageSelected. onGiftSelected uses it to
     * find the grid of a clicked cell.
     */
    private int currentPage;
    /**
     * Set in handleCreate. The first-frame and first-audio logs measure from here, and
     * logPerformance uses it in its elapsed time.
     */
    private long createTime = 0;
    /**
     * Set in onPrepared so the first-frame log can also show the time from prepare to first frame.
     */
    private long prepareTime = 0;
    private long stopTime = 0;
    private long startTime = 0;
    /**
     * Last positive size seen by videoSizeListener, kept at 0 until the first one arrives;
     * adjustVideoSize scales the surface with these.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    private int screenWidth;
    /**
     * Side length of a gift cell: a quarter of the screen width. The pager is two cells high,
     * which fits eight gifts per page in four columns.
     */
    private int gridItemSize;
    /**
     * True while a gift cell is highlighted. With selectedPage and selectedPosition it names that
     * cell; clickedPosition is the cell most recently tapped.
     */
    private boolean giftSelected;
    private int clickedPosition;
    private int selectedPosition;
    private int selectedPage;
    /**
     * One inflated page view per gift page, handed to GiftPagerAdapter.
     */
    private List<View> pageViews;
    private LinearLayout chargeLayout;

    private TextView coinText;
    private BottomView giftBottomView;
    private ViewPager giftViewPager;
    private FrameLayout indicatorContainer;
    private Button sendGiftButton;
    private RelativeLayout giftCountdownLayout;
    /**
     * The streamer being watched. Many handlers read it without a null check, so it must be set
     * before startLive runs.
     */
    private UserBean emceeInfo;
    /**
     * Ticks left after the stream completes before the end view is shown; completionListener
     * resets it to 60 each time it starts a countdown.
     */
    private int loopCountdown = 60;
    /**
     * Set when a shut-up message names the current user. Only checkChatBan clears it, and only
     * when the server answers 0.
     */
    private boolean chatBanned = false;
    private Context appContext;
    /**
     * Zero until the first like. The first tap sends the like chat message and the setLight call;
     * later taps only send a lightweight like.
     */
    private long lastLikeTime = 0;

    /**
     * Time the watch started, formatted by startLive as twelve digits from year down to minute.
     */
    private String liveDate = null;

    float downX = 0;
    float upX = 0;
    float downY = 0;
    float upY = 0;

    /**
     * True from onPrepared until showLiveEnd or releaseResources. It gates chat reconnection,
     * completion retries, the countdown and how toggleFollow updates the UI.
     */
    private boolean isStartLook = false;

    /**
     * Tell which overlay fragment is open. The back key, a touch on the video and a tap on the
     * loading area close the private chat first, then the message fragment.
     */
    boolean isPrivateChatShown = false;
    boolean isMessageShown = false;
    private String playUrl = null;
    /**
     * Set 30 seconds after the first video frame. onChatConnected waits for it before it may show
     * the follow prompt.
     */
    private boolean isFollowDelayPassed = false;
    /**
     * Keeps the follow prompt to at most one showing. showLiveEnd sets it so the prompt cannot
     * appear over the end view.
     */
    private boolean isFollowPromptShown = false;
    /**
     * Screen Y of the top menu recorded on the first layout pass; 0 means not recorded yet.
     */
    private int topMenuY = 0;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;
    private boolean isGiftViewShowing = false;

    /**
     * Runs chat reconnection work one task at a time. releaseResources shuts it down, and callers
     * check isShutdown before submitting because a shut-down executor rejects new tasks.
     */
    ExecutorService reconnectExecutor = Executors.newSingleThreadExecutor();
    /**
     * Chat counters copied out before a ChatClient is closed. connectChat seeds the next client
     * with them so counts carry over a reconnect.
     */
    private int savedPeopleNum = 0;
    private int savedZanNum = 0;
    private int savedRedouNum = 0;
    private int savedViewerCount = 0;
    /**
     * Set when the stream completes and cleared in onPrepared. The countdown and the delayed retry
     * both check it, so a successful re-prepare stops them.
     */
    boolean isResetPlay = false;
    /**
     * Lets only one completion countdown run at a time. completionListener clears it when it
     * starts a countdown and onPrepared sets it again.
     */
    boolean isCountdownEnabled = true;
    /**
     * Runs the delayed re-prepare after a completion off the main thread; shut down with the other
     * executor in releaseResources.
     */
    ExecutorService completionExecutor = Executors.newSingleThreadExecutor();
    /**
     * Makes the play-stop analytics call in releaseResources happen only once, however often it
     * runs.
     */
    private boolean isClosed = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_look_live;
    }

    @Override
    public void initView() {
        // The buffer animation is only touched when both the layout and its view exist; the same
        // check guards every later use of it.
        if (mAnimation_buffer_Layout != null && mAnimation_buffer_View != null) {
            mAnimation_buffer_Layout.setVisibility(View.VISIBLE);
            mAnimation_buffer_View.setFrameList(AnimationImageViewUtils.createLoadingFrameList());
            mAnimation_buffer_View.start();
            mAnimation_buffer_Text.setText(AppContext.getInstance().getString2(R.string.start_load_text));
        }
        mLiveChat.setVisibility(View.VISIBLE);
        // 初始化弹幕
        live_barrage_view.setOnClickActionListener(new BarrageView.OnClickActionListener() {
            @Override
            public void onBarrageItemClick(ChatBean chat) {
                if (chat.getId() == currentUser.getId()) {
                    UserInfoDialogs.showOwnInfoDialog(VideoPlayerActivity.this, chat, currentUser.getId());
                } else if (currentUser != null && chatServer != null) {
                    UserInfoDialogs.showUserDetailDialog(VideoPlayerActivity.this, currentUser, chat, emceeInfo.getId(), chatServer);
                }
            }
        });
        live_barrage_view.init();
        // Unregistered in onDestroy; the three onEventMainThread methods receive these events.
        EventBusUtils.register(this);
    }

    @Override
    protected void handleCreate(Bundle savedInstanceState) {
        super.handleCreate(savedInstanceState);
        // Restores the streamer after process or configuration recreation; initData can still
        // replace it from the intent bundle.
        if (savedInstanceState != null) {
            emceeInfo = (UserBean) savedInstanceState.getSerializable(KEY_EMCEE_INFO);
        }
        createTime = System.currentTimeMillis();
        AnalyticsEvents.onEvent("Watching");
    }

    @Override
    protected void onStart() {
        ListenerRegistry.getInstance().register(checkMessageDotTask);
        // On each onStart a global layout listener is registered, and onStop removes it, so at
        // most one listener is attached at a time.
        if (mTopMenuView != null) {
            ViewTreeObserver viewTreeObserver = mTopMenuView.getViewTreeObserver();
            if (viewTreeObserver != null) {
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mTopMenuView != null) {
                            int[] location = new int[2];
                            mTopMenuView.getLocationOnScreen(location);
                            // The first layout pass stores the menu's Y as the baseline; later
                            // passes only compare against it.
                            if (topMenuY == 0) {
                                topMenuY = location[1];
                            }
                            // When the menu sits higher than its baseline, another layout pass is
                            // requested.
                            if (location[1] < topMenuY) {
                                mTopMenuView.requestLayout();
                            }
                        }
                    }
                };
                viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
            }
        }
        // super.onStart runs after the listener is attached, so the listener is in place before
        // the base class starts.
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (mTopMenuView != null) {
            ViewTreeObserver viewTreeObserver = mTopMenuView.getViewTreeObserver();
            if (viewTreeObserver != null) {
                if (layoutListener != null) {
                    // Set to null so the next onStart builds a fresh listener rather than reusing
                    // a removed one.
                    viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
                    layoutListener = null;
                }
            }
        }
        super.onStop();
    }

    private void reserved() {
    }

    /**
     * Fetches the streamer's avatar and hands it to loadBitmapTask through sourceBitmap.
     * blurHelper is created before the load starts, and onDestroy unregisters the task.
     */
    private void loadAvatarBitmap() {
        blurHelper = new BlurHelper();
        ImageLoader.getInstance().loadImage(emceeInfo.getAvatar(), null,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri,
                                                 View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri,
                                                View view,
                                                FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri,
                                                  View view,
                                                  Bitmap loadedImage) {
                        // The bitmap is stored before the task is registered, so the task finds
                        // sourceBitmap already set when it runs.
                        sourceBitmap = loadedImage;
                        ListenerRegistry.getInstance().register(loadBitmapTask);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri,
                                                   View view) {

                    }
                });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each ACTION_DOWN shows hearts locally. A message goes out only when chatServer exists,
        // chatConnected is true and the client reports itself connected.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            // 显示点赞心形
            showPraiseHearts();
            // Only the zero check matters: any nonzero time means the first like, with its API
            // call and chat message, was already sent.
            if (lastLikeTime == 0) {
                UserApi.setLight(currentUser.getId());
                if (chatServer != null && chatConnected && chatServer.isConnected()) {
                    chatServer.sendMessage(AppContext.getInstance().getString2(R.string.live_send_like), currentUser, 0, 0);
                }
                lastLikeTime = System.currentTimeMillis();
            } else {
                if (chatServer != null && chatConnected && chatServer.isConnected()) {
                    chatServer.sendLike();
                }
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = event.getX();
            upY = event.getY();
            if (downX - upX > 50) {
            } else if (upX - downX > 50) {
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Works out emceeInfo and playUrl, then either starts the live or shows the end view. A play
     * URL in the intent skips the network request.
     */
    @Override
    public void initData() {
        gson = new Gson();
        appContext = getApplicationContext();
        Bundle bundle = getIntent().getBundleExtra(USER_INFO);
        String uid = getIntent().getStringExtra("uid");
        currentUser = UserSession.getInstance().getUser();
        Logger.debug("VideoPlayerActivity", "===============不请求接口===================" + uid);
        if (bundle != null) {
            UserBean serializable = (UserBean) bundle.getSerializable(USER_INFO);
            if (serializable != null) {
                emceeInfo = serializable;
            }
        }

        // The bundle's streamer plays at once with no request; a bundle without a play value falls
        // through to the uid lookup.
        if (emceeInfo != null && !StringUtils.isEmpty(emceeInfo.getPlay())) {
            playUrl = emceeInfo.getPlay();
            Logger.debug("VideoPlayerActivity", playUrl + "===============不请求接口===================" + emceeInfo);
            AuthBadgeUtils.setVerifiedVisibility(emceeInfo, mIvLiveAuthenticationView);
            startLive();
        } else if (!StringUtils.isEmpty(uid)) {
            UserApi.getUserHome(UserSession.getInstance().getUser().getId(), Integer.parseInt(uid),
                    new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // A failed request goes straight to the end view.
                            showLiveEnd();
                        }

                        @Override
                        public void onResponse(String response) {
                            // Responses that arrive after the screen is gone are ignored here and
                            // in every other callback with this check.
                            if (!isUiDestroyed()) {
                                Logger.info(response);
                                String body = ResponseParser.parse(response, VideoPlayerActivity.this);
                                if (!StringUtils.isEmpty(body)) {
                                    emceeInfo = JsonUtils.parseJson(body, UserBean.class);
                                    if (emceeInfo != null) {
                                        // Only a non-empty play value starts the live; otherwise
                                        // the ended view is shown.
                                        if (!StringUtils.isEmpty(emceeInfo.getPlay())) {
                                            playUrl = emceeInfo.getPlay();
                                            AuthBadgeUtils.setVerifiedVisibility(emceeInfo, mIvLiveAuthenticationView);
                                            startLive();
                                        } else {
                                            showLiveEnd();
                                        }
                                    } else {
                                        showLiveEnd();
                                    }
                                }
                            }
                        }
                    });
        } else {
            // With neither a playable bundle nor a uid there is nothing to watch.
            showLiveEnd();
        }
    }

    /**
     * Chat is connected before loadRoomInfo because that request's response calls
     * chatServer.enterRoom. Even when playUrl is empty and the end view is shown, the chat, room,
     * follow and splash requests below still start.
     */
    private void startLive() {
        loadAvatarBitmap();
        Date date = new Date(System.currentTimeMillis());
        // The pattern yields twelve digits: year, month, day, hour and minute.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        liveDate = format.format(date);
        if (!StringUtils.isEmpty(playUrl)) {
            startPlayer(playUrl);
        } else {
            showLiveEnd();
        }
        ImageLoader.getInstance().loadImage(
                mEmceeHead, emceeInfo.getAvatar(),
                R.drawable.avater_load_icon);
        connectChat(true);
        loadRoomInfo();
        tv_look_nickname.setText(emceeInfo.getUser_nicename());
        text_star_userid.setText(String.valueOf(emceeInfo.getId()));

        loadFollowState();
        loadSplash();

    }

    /**
     * Fetches an activity icon and shows it only when its src is non-empty; a tap opens the web
     * view with its url, images and content.
     */
    private void loadSplash() {
        UserApi.getActiveIcon(ActivityCallbackWrapper.wrap(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                if (!isUiDestroyed()) {
                    if (response != null) {
                        // Declared final because the click listener below captures it.
                        final SplashBean splash = JsonUtils.parseJson(response, SplashBean.class);
                        if (splash != null && !StringUtils.isEmpty(splash.getSrc())) {
                            if (mIvAction != null) {
                                ImageLoader.getInstance().loadImage(mIvAction, splash.getSrc());
                                mIvAction.setVisibility(View.VISIBLE);
                                mIvAction.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        WebViewActivity.startWithUrl(VideoPlayerActivity.this, splash.getUrl(),
                                                splash.getSimages(), splash.getContent(), true, false);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }));
    }

    /**
     * Each call builds a new ChatClient with a fresh ChatServerListener and seeds it with the
     * saved counters. On URISyntaxException chatServer keeps its earlier value, which is null on
     * the first call.
     */
    private void connectChat(boolean needRefresh) {
        try {
            chatServer = new ChatClient(UserApi.MSG_BASE_URL, new ChatServerListener(), this, emceeInfo.getId(), needRefresh);
            chatServer.setOnlineCount(savedViewerCount);
            chatServer.setRedouCount(savedRedouNum);
            chatServer.setZanCount(savedZanNum);
            chatServer.setPeopleCount(savedPeopleNum);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            Logger.error("connect error");
        }
    }

    /**
     * Stores the parsed body in giftJson for initGiftPages. A failure is ignored, so giftJson
     * stays null and the gift pager stays empty.
     */
    private void loadGiftConfig() {
        UserApi.getGifts(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                if (!isUiDestroyed()) {
                    String body = ResponseParser.parse(response, VideoPlayerActivity.this);
                    giftJson = body;
                }
            }
        });
    }

    /**
     * Forwards every player log event to the debug log.
     */
    private IMediaPlayer.OnLogEventListener mOnLogEventListener = new IMediaPlayer.OnLogEventListener() {
        @Override
        public void onLogEvent(IMediaPlayer mp, String event) {
            Logger.debug("VideoPlayerActivity", "mOnLogEventListener=" + event);
        }
    };

    /**
     * Wires the surface, builds the player with all listeners and starts async preparation. The
     * display is bound later in surfaceChanged, and playback starts in preparedListener.
     */
    private void startPlayer(String path) {
        surfaceHolder = mVideoSurfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        mVideoSurfaceView.setOnTouchListener(touchListener);

        mVideoSurfaceView.setKeepScreenOn(true);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Created here, so handler2 posts elsewhere only take effect once startPlayer has run.
        handler2 = new VideoPlayerHandler(this);

        ActivityManager activityManager = (ActivityManager) getSystemService(
                Context.ACTIVITY_SERVICE);
        // Gets handler2; message 2 on that handler carries PerformanceInfo objects to
        // logPerformance.
        performanceMonitor = new PerformanceMonitor(activityManager, handler2);

        mediaPlayer = new KSYMediaPlayer.Builder(appContext).build();
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnLogEventListener(mOnLogEventListener);
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setBufferTimeMax(2);
        try {
            mediaPlayer.setDataSource(path);
            // prepareAsync returns at once; an IOException from setDataSource is only printed and
            // no player callback follows.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    @OnClick({R.id.ll_live_room_info, R.id.iv_live_back, R.id.ll_yp_labe,
            R.id.btn_back_index, R.id.rl_loading, R.id.btn_follow,
            R.id.iv_live_shar, R.id.iv_live_gift, R.id.bt_send_chat, R.id.iv_live_chat, R.id.iv_live_privatechat, R.id.et_live_chat_for_barrage,R.id.look_live_follow})
    public void onClick(View v) {
        // One handler for every view named in @OnClick; each case logs an analytics event where
        // shown before acting.
        switch (v.getId()) {
            case R.id.ll_live_room_info:
                AnalyticsEvents.onEvent("Watching_Zhubo");
                if (currentUser != null && chatServer != null) {
                    // Opens the streamer's own detail dialog only when both the viewer and the
                    // chat client are ready.
                    UserInfoDialogs.showUserDetailDialog(this, currentUser,
                            emceeInfo, emceeInfo.getId(), chatServer);
                }
                break;

            case R.id.iv_live_back:
                AnalyticsEvents.onEvent("Watching_closed");
                exitLive();
                break;

            case R.id.ll_yp_labe:
                AnalyticsEvents.onEvent("Watching_RedouRankBtn");
                UserNavigator.openDedicateOrder(this, emceeInfo.getId(), 2);
                break;

            case R.id.btn_back_index:
                AnalyticsEvents.onEvent("LiveEnd_HomePage");
                // The player and chat are released before the main screen is opened.
                releaseResources();
                MainActivity.launchBackToMain(this);
                break;

            case R.id.rl_loading:
                // Closes the chat input, then at most one overlay, private chat first.
                hideChatInput();
                if (isPrivateChatShown) {
                    hidePrivateChat();
                } else if (isMessageShown) {
                    hideMessageFragment();
                }
                break;

            case R.id.look_live_follow:
                AnalyticsEvents.onEvent("Watching_FavorBtn");
                toggleFollow();
                // The button is hidden at once; toggleFollow's onError shows it again if the live
                // is still playing.
                look_live_follow.setVisibility(View.GONE);
                break;

            case R.id.btn_follow:
                // On the end view the same button opens the streamer's home page once its text is
                // go_main_info, as set by loadFollowState or toggleFollow.
                if (mFollowEmcee.getText().toString().equals(getResources().getString(R.string.go_main_info))) {
                    UserNavigator.openHomePage(this, emceeInfo.getId());
                    AnalyticsEvents.onEvent("LiveEnd_UserCenter");
                } else {
                    toggleFollow();
                    AnalyticsEvents.onEvent("LiveEnd_FavorBtn");
                }
                break;

            case R.id.iv_live_shar:
                showSharePopup(v);
                break;

            case R.id.iv_live_gift:
                AnalyticsEvents.onEvent("Watching_GiftBtn");
                showGiftPanel();
                break;

            case R.id.et_live_chat_for_barrage:
                AnalyticsEvents.onEvent("Watching_danmuBtn");
                // flag chooses barrage mode; the icon and input hint follow it, and sendChatInput
                // receives it when Send is tapped.
                flag = !flag;//是否打开发弹幕开关
                if (flag) {
                    ((ImageView) findViewById(R.id.et_live_chat_for_barrage)).setImageResource(R.drawable.live_barrage_open);
                    mChatInput.setHint(getString(R.string.send_barrage_hint));
                } else {
                    ((ImageView) findViewById(R.id.et_live_chat_for_barrage)).setImageResource(R.drawable.live_barrage_close);
                    mChatInput.setHint(getString(R.string.send_chat_hint));
                }
                break;

            case R.id.bt_send_chat:
                sendChatInput(flag);
                break;

            case R.id.iv_live_chat:
                AnalyticsEvents.onEvent("Watching_gongliaoBtn");
                // A banned viewer first asks the server; checkChatBan opens the input only if the
                // ban was lifted.
                if (chatBanned) {
                    checkChatBan();
                } else {
                    showChatInput();
                }
                break;

            case R.id.iv_live_privatechat:
                AnalyticsEvents.onEvent("Watching_MessageBtn");
                showPrivateChat();
                break;

            default:
                break;
        }
    }

    private PrivateChatCorePagerFragment privateChatFragment;

    /**
     * Builds a new fragment on every call and replaces the container's content. The flag is set
     * first so the back key and touches know to close it.
     */
    private void showPrivateChat() {
        isPrivateChatShown = true;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        privateChatFragment = new PrivateChatCorePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBundleFlag", false);
        privateChatFragment.setArguments(bundle);
        transaction.replace(R.id.flagment_layout, privateChatFragment);
        transaction.setCustomAnimations(R.anim.fragment_show_enter,
                R.anim.fragment_show_exit);
        transaction.show(privateChatFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Hides the fragment found in the container, then re-registers the message dot check and calls
     * onChatConnected to re-check the follow prompt now that the overlay is gone.
     */
    public void hidePrivateChat() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        privateChatFragment = (PrivateChatCorePagerFragment) fragmentManager.findFragmentById(R.id.flagment_layout);
        transaction.replace(R.id.flagment_layout, privateChatFragment);
        transaction.setCustomAnimations(R.anim.fragment_show_enter,
                R.anim.fragment_show_exit);
        transaction.hide(privateChatFragment)
                .commitAllowingStateLoss();
        isPrivateChatShown = false;
        ListenerRegistry.getInstance().register(checkMessageDotTask);
        onChatConnected();
    }

    private void exitLive() {
        finish();
    }

    /**
     * When AppSettings reports one running activity, the main screen is opened before finishing so
     * the app keeps a screen.
     */
    @Override
    public void finish() {
        if (AppSettings.getRunningActivityCount() == 1) {
            UserNavigator.openMain(this);
        }
        super.finish();
    }

    /**
     * 发送弹幕
     * @param token
     * @param user
     * @param type
     * @param isBarrage
     */
    @Override
    protected void sendMessage(final String token, final UserBean user, final int type, boolean isBarrage) {
        StringCallback callback = new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                if (!isUiDestroyed()) {
                    Toast.makeText(AppContext.getInstance().getContext(), AppContext.getInstance().getString2(R.string.hot_coin_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response) {
                if (!isUiDestroyed()) {
                    try {
                        BarrageBean barrage = GsonProvider.getInstance().getGson().fromJson(response, BarrageBean.class);
                        if (barrage != null) {
                            if (barrage.getRet() == HttpURLConnection.HTTP_OK) {
                                // Code 0 sends and updates coins, code 1 shows the coin error,
                                // code 1001 shows the hot_not_enough message and other codes do
                                // nothing.
                                switch (barrage.getData().getCode()) {
                                    case 0:
                                        if (currentUser != null) {
                                            currentUser.setCoin(barrage.getData().getInfo().getCoin());
                                        }
                                        if (chatServer != null) {
                                            // Sent with last argument 1, while the like message in
                                            // onTouchEvent uses 0.
                                            chatServer.sendMessage(token, user, type, 1);
                                        }
                                        if (coinText != null) {
                                            if (currentUser != null) {
                                                coinText.setText(String.valueOf(currentUser.getCoin()));
                                            }
                                        }
                                        break;
                                    case 1:
                                        Toast.makeText(AppContext.getInstance().getContext(), AppContext.getInstance().getString2(R.string.hot_coin_error), Toast.LENGTH_SHORT).show();
                                        break;
                                    case 1001:
                                        Toast.makeText(AppContext.getInstance().getContext(), AppContext.getInstance().getString2(R.string.hot_not_enough), Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                Toast.makeText(AppContext.getInstance().getContext(), AppContext.getInstance().getString2(R.string.hot_coin_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        UmengManager.getInstance().reportException("exception bu not crash", e);
                        e.printStackTrace();
                    }
                }
            }
        };
        UserApi.sendBulletScreen(currentUser, callback);
    }

    @Override
    protected void onChatConnected() {
        if (handler2 != null && !isUiDestroyed()) {
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFollowDelayPassed && !isUiDestroyed() && !pending && !isFollowPromptShown && shouldShowFollowPrompt()) {
                        isFollowPromptShown = true;
                        showFollowPopup();
                    }
                }
            }, 100);
        }
    }

    public void share(View view) {
    }

    /**
     * Replaces any visible share popup and fills the new one with the streamer's link, texts and
     * avatar.
     */
    private void showSharePopup(View view) {
        if (emceeInfo != null) {
            if ((sharePopup != null) && sharePopup.isShowing()) {
                sharePopup.dismiss();
                sharePopup = null;
            }

            if (sharePopup == null) {
                sharePopup = new SharePopupWindow();
            }
            String host = UserApi.HOME_URL;
            String query = "uid=" + emceeInfo.getId();
            query += "&osType=1";
            String shareUrl;
            // The query joins with "&" when HOME_URL already has a "?", otherwise with "?": for id
            // 42 that adds "?uid=42&osType=1" or "&uid=42&osType=1".
            if (host.contains("?")) {
                shareUrl = host + "&" + query;
            } else {
                shareUrl = host + "?" + query;
            }
            String title = AppContext.getInstance().getString2(R.string.share_playing_title);
            String format = AppContext.getInstance().getString2(R.string.share_playing_content);
            String content = String.format(format, emceeInfo.getUser_nicename());
            // One text variant carries the content followed by the link.
            String onlyShareContent = content + shareUrl;
            sharePopup.setActivity(this).setPageFrom(3).setTitle(title).setWechatText(title)
                    .setContent(content).setWeiboText(onlyShareContent).setTargetUrl(shareUrl).setImageUrl(emceeInfo.getAvatar());
            sharePopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    public boolean shouldShowFollowPrompt() {
        // Shows the prompt only for a streamer not yet followed (isattention 0) and when no chat
        // input, focus loss, earlier prompt or overlay is in the way.
        return emceeInfo != null && emceeInfo.getIsattention() == 0 &&
                !chatInputShown && !pending && !isFollowPromptShown && !isPrivateChatShown && !isMessageShown;
    }

    /**
     * Ends a repeat-send run: clears the count, hides the countdown layout, shows the Send button
     * again and resets the count to 5. It needs the gift panel to have been opened.
     */
    private void hideGiftCountdown() {
        TextView tvCountdown = (TextView) giftCountdownLayout.findViewById(R.id.tv_show_gift_outtime);
        tvCountdown.setText("");
        giftCountdownLayout.setVisibility(View.GONE);
        sendGiftButton.setVisibility(View.VISIBLE);
        countdownSeconds = 5;
    }

    /**
     * Builds a new bottom sheet on each call and hides the chat list and menu until onDismiss
     * shows them again. It binds coins, page dots, countdown, charge and send controls, sizes the
     * pager, then builds the pages.
     */
    private void showGiftPanel() {
        if (mYpNum != null) {
            mLvChatList.setVisibility(View.INVISIBLE);
            mButtonMenuFrame.setVisibility(View.INVISIBLE);
            giftBottomView = new BottomView(this,
                    R.style.BottomViewTheme_Transparent, R.layout.view_show_viewpager);
            giftBottomView.setAnimation(R.style.BottomToTopAnim);
            giftBottomView.showBottomView(true);
            giftBottomView.setOnDismissListener(this);
            isGiftViewShowing = true;
            View view = giftBottomView.getView();
            coinText = (TextView) view.findViewById(R.id.tv_show_select_user_coin);
            coinText.setText(currentUser.getCoin());
            giftViewPager = (ViewPager) view.findViewById(R.id.vp_gift_page);
            indicatorContainer = (FrameLayout) view.findViewById(R.id.fl_point_container);
            // Dots for the last known page count. When giftJson is set, initGiftPages clears them
            // and adds a fresh set, so these stay only while no gift data has arrived.
            addPageIndicators(indicatorContainer, giftPageCount);
            giftCountdownLayout = (RelativeLayout) view.findViewById(R.id.iv_show_send_gift_lian);
            giftCountdownLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the countdown area sends the gift again and restarts the count at
                    // 5, so quick taps keep the run alive.
                    sendGift("y");
                    // 重新计时
                    countdownSeconds = 5;
                    TextView tvCountdown = (TextView) giftCountdownLayout.findViewById(R.id.tv_show_gift_outtime);
                    tvCountdown.setText(String.valueOf(countdownSeconds));
                }
            });
            chargeLayout = (LinearLayout) view.findViewById(R.id.ll_go_charge);
            chargeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug("礼物充值");
                    AnalyticsEvents.onEvent("Watching_GiftBtn_charge");
                    UserNavigator.openCharge(VideoPlayerActivity.this);

                }
            });
            sendGiftButton = (Button) view.findViewById(R.id.btn_show_send_gift);
            sendGiftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSendGiftClick(v);
                }
            });
            screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
            // For example a 1080-pixel-wide screen gives 270-pixel cells and a 540-pixel-high
            // pager.
            gridItemSize = (int) (screenWidth / 4.0f);
            giftViewPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    gridItemSize * 2));
            giftViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // 整数部分是第几页，小数部分是他的比重
                    View view1 = indicatorContainer.getChildAt(indicatorContainer.getChildCount() - 1);
                    if (view1 != null) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view1.getLayoutParams();
                        // Moves the highlight dot, the last child added by addPageIndicators,
                        // between the grey dots: page 1 at offset 0.5 gives 10 * 1.5 = 15 dp,
                        // halfway between the dots at 10 and 20 dp.
                        params.leftMargin = DensityUtils.dp2px(10.0f * (position + positionOffset));
                        view1.setLayoutParams(params);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // Turning the page clears the highlighted cell's background and restores its
                    // repeat icon, but giftSelected and selectedGift keep their values.
                    if (giftSelected) {
                        View view1 = gridViews.get(selectedPage).getChildAt(selectedPosition);
                        if (view1 != null) {
                            view1.setBackgroundResource(R.color.transparent);
                            GiftBean model = (GiftBean) gridViews.get(selectedPage).getItemAtPosition(clickedPosition);
                            if (model.getType() == 1) {
                                View selectedImageView = view1.findViewById(R.id.iv_show_gift_selected);
                                if (selectedImageView != null) {
                                    selectedImageView.setBackgroundResource(R.drawable.gift_continue_icon);
                                }
                            }
                        }
                    }
                    // 设置当前的页数
                    currentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            initGiftPages();

        }

    }

    /**
     * Needs a selected gift and a live chat connection. Type 1 gifts hide Send and start a
     * once-a-second countdown from 5: the display shows 4, 3, 2, 1, and the fifth tick calls
     * hideGiftCountdown. Other gifts are sent once with "n".
     */
    private void onSendGiftClick(final View v) {
        if (giftSelected && chatConnected) {
            if (selectedGift != null && selectedGift.getType() == 1) {
                v.setVisibility(View.GONE);
                if (handler2 != null && !isUiDestroyed()) {
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isUiDestroyed()) {
                                return;
                            }
                            if (countdownSeconds == 1) {
                                hideGiftCountdown();
                                if (handler2 != null) {
                                    handler2.removeCallbacks(this);
                                }
                            } else {
                                if (handler2 != null) {
                                    handler2.postDelayed(this, 1000L);
                                }
                                countdownSeconds--;
                                TextView tvCountdown = (TextView) giftCountdownLayout.findViewById(R.id.tv_show_gift_outtime);
                                tvCountdown.setText(String.valueOf(countdownSeconds));
                            }
                        }
                    }, 1000L);
                    // The first send of a type 1 run goes out together with the countdown; later
                    // sends come from taps on the countdown area.
                    sendGift("y");
                }
            } else {
                sendGift("n");
            }
        }
    }

    /**
     * Since the adapter is nulled first, the pages are rebuilt on every call once giftJson is set;
     * grids and dots from an earlier opening are discarded.
     */
    private void initGiftPages() {
        giftPagerAdapter = null;
        gridViews.clear();
        if (giftPagerAdapter == null && giftJson != null) {
            indicatorContainer.removeAllViews();
            if (giftList.size() == 0) {
                try {
                    JSONArray jsonArray = new JSONArray(giftJson);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        GiftBean gift = gson.fromJson(jsonArray.getString(i), GiftBean.class);
                        giftList.add(gift);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            pageViews = new ArrayList<View>();

            // Eight gifts per page, rounded up: 17 gifts give 2 + 1 = 3 pages, 16 give 2, 0 give
            // none.
            giftPageCount = (giftList.size() / 8)
                    + (giftList.size() % 8 == 0 ? 0 : 1);
            for (int pageIndex = 0, giftIndex = 0; pageIndex < giftPageCount; pageIndex++) {
                View itemsView = getLayoutInflater().inflate(
                        R.layout.view_show_gifts_gv, giftViewPager, false);
                ViewGroup.LayoutParams layoutParams = itemsView.getLayoutParams();
                layoutParams.width = gridItemSize;
                layoutParams.height = gridItemSize;
                pageViews.add(itemsView);

                List<GiftBean> gifts = new ArrayList<GiftBean>();
                // giftIndex carries across pages, so page 0 gets gifts 0 to 7, page 1 gets 8 to
                // 15, and so on.
                for (int giftSize = 0; giftSize < 8 && giftIndex < giftList.size(); giftIndex++, giftSize++) {
                    gifts.add(giftList.get(giftIndex));
                }

                GridView gridView = (GridView) itemsView.findViewById(R.id.gv_gift_list);
                gridViews.add(gridView);
                gridViews.get(pageIndex).setAdapter(new GiftAdapter(gifts, gridItemSize));

                gridViews.get(pageIndex).setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                // Stored before onGiftSelected runs, because that method reads the
                                // field rather than its argument.
                                clickedPosition = position;
                                onGiftSelected(parent, view, position);
                            }
                        });

            }

            addPageIndicators(indicatorContainer, giftPageCount);
            giftPagerAdapter = new GiftPagerAdapter(pageViews);
            // The grids were rebuilt, so the old highlight position no longer applies and the
            // selection starts empty on page 0.
            giftSelected = false;
            clickedPosition = selectedPosition = currentPage = selectedPage = 0;
        }
        // With no gift data the adapter is null and the pager shows nothing.
        giftViewPager.setAdapter(giftPagerAdapter);
    }

    /**
     * Three cases: with nothing selected the tapped cell becomes selected; tapping the selected
     * cell deselects it; tapping another cell moves the highlight there. The tapped cell is looked
     * up on currentPage because taps only come from the visible page.
     */
    private void onGiftSelected(AdapterView<?> parent, View view,
                                int position) {
        Logger.debug("礼物", "========选中==========");
        AnalyticsEvents.onEvent("Watching_GiftBtn_choice");
        View view2 = gridViews.get(currentPage)
                .getChildAt(clickedPosition);
        // If the cell or its marker view is missing, the selection is left as it was.
        if (view2 == null)
            return;
        View selectedImageView = view2
                .findViewById(R.id.iv_show_gift_selected);
        if (selectedImageView == null) return;
        // 从GiftModel中拿出type，判断礼物是否能连续点击
        GiftBean giftModel = (GiftBean) gridViews
                .get(currentPage).getItemAtPosition(
                        clickedPosition);
        if (!giftSelected) {
            view2.setBackgroundResource(R.drawable.gift_background);
            if (giftModel.getType() == 1) {// 连续礼物，并且已经选中了
                selectedImageView.setBackgroundResource(R.drawable.gift_goon_selector);
            }
            giftSelected = true;
            selectedPosition = clickedPosition;
            selectedPage = currentPage;
        } else if (giftSelected && clickedPosition == selectedPosition
                && currentPage == selectedPage) {
            view2.setBackgroundResource(R.color.transparent);
            if (giftModel.getType() == 1) {
                selectedImageView.setBackgroundResource(R.drawable.gift_continue_icon);
            }
            giftSelected = false;
            selectedPosition = clickedPosition;
            selectedPage = currentPage;
        } else if (giftSelected
                && (clickedPosition != selectedPosition || currentPage != selectedPage)) {
            View view1 = gridViews.get(selectedPage)
                    .getChildAt(selectedPosition);
            if (view1 == null)
                return;
            view1.setBackgroundResource(R.color.transparent);
            GiftBean model = (GiftBean) gridViews.get(
                    selectedPage).getItemAtPosition(selectedPosition);
            if (model.getType() == 1) {
                View selectedImageView1 = view1.findViewById(R.id.iv_show_gift_selected);
                selectedImageView1.setBackgroundResource(R.drawable.gift_continue_icon);
            }
            view2.setBackgroundResource(R.drawable.gift_background);
            if (giftModel.getType() == 1) {// 连续礼物，并且已经选中了
                selectedImageView.setBackgroundResource(R.drawable.gift_goon_selector);
            }
            giftSelected = true;
            selectedPosition = clickedPosition;
            selectedPage = currentPage;
        }

        if (giftSelected) {
            // selectedGift follows the final giftSelected value, so a deselection clears it.
            selectedGift = (GiftBean) parent.getItemAtPosition(position);
        } else {
            selectedGift = null;
        }
    }

    private void setSendGiftEnabled(boolean enabled) {
        if (enabled) {
            sendGiftButton.setEnabled(true);
        } else {
            sendGiftButton.setEnabled(false);
        }
    }

    /**
     * Charges for selectedGift and, on success, tells the chat server with the broadcast flag "y"
     * for repeat sends or "n" for single ones. Coin displays are updated from the response.
     */
    private void sendGift(final String broadcast) {
        if (selectedGift != null) {
            if (selectedGift.getType() == 1) {
                // Type 1 gifts show the countdown area; other gifts keep Send enabled.
                giftCountdownLayout.setVisibility(View.VISIBLE);
            } else {
                setSendGiftEnabled(true);
            }
            StringCallback callback = new StringCallback() {

                @Override
                public void onError(Call call, Exception e) {
                    if (!isUiDestroyed()) {
                        ToastUtils.show(VideoPlayerActivity.this, getString(R.string.senderror));
                    }
                }

                @Override
                public void onResponse(String response) {
                    if (!isUiDestroyed()) {
                        String body = ResponseParser.parse(response, VideoPlayerActivity.this);
                        if (body != null) {
                            PayBean pay = JsonUtils.parseJson(body, PayBean.class);
                            if (pay != null) {
                                if (currentUser != null) {
                                    currentUser.setCoin(String.valueOf(pay.getCoin()));
                                }
                                if (pay.getGifttoken() != null) {
                                    // The chat message goes out only when the server returned a
                                    // gift token.
                                    chatServer.sendGift(pay.getGifttoken(), currentUser, broadcast);
                                }
                                if (coinText != null) {
                                    coinText.setText(String.valueOf(pay.getCoin()));
                                }
                                // While the countdown text is visible it is rewritten with the
                                // current count, so the display stays in step after each paid
                                // send.
                                if (giftCountdownLayout.findViewById(R.id.tv_show_gift_outtime) != null
                                        && giftCountdownLayout.findViewById(R.id.tv_show_gift_outtime).getVisibility() == View.VISIBLE) {
                                    ((TextView) giftCountdownLayout.findViewById(R.id.tv_show_gift_outtime)).setText(String.valueOf(countdownSeconds));
                                }
                            }
                        }
                    }
                }
            };
            UserApi.sendGift(currentUser, selectedGift, emceeInfo.getId(), callback);
        }
    }

    /**
     * Asks the server for the room state of this viewer and streamer. A live room (islive 1)
     * copies coin, level and city into currentUser, enters the chat room with the returned user
     * and attaches the chat adapter; otherwise the end view is shown. The gift list request starts
     * at the same time whatever the outcome.
     */
    private void loadRoomInfo() {
        UserApi.setNodejsInfo(currentUser.getId(), emceeInfo.getId(), UserSession.getInstance().getToken(), DeviceManager.getInstance().getDeviceId(),
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtils.show(VideoPlayerActivity.this, getString(R.string.initDataError));
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!isUiDestroyed()) {
                            String body = ResponseParser.parse(response, VideoPlayerActivity.this);
                            if (body != null) {
                                Logger.error("VideoPlayerActivity", body);
                                UserBean user = gson.fromJson(body, UserBean.class);
                                if (user.getIslive() == 1) {
                                    currentUser.setCoin(user.getCoin());
                                    currentUser.setLevel(user.getLevel());
                                    currentUser.setCity(user.getCity());
                                    chatServer.enterRoom(user, UserSession.getInstance().getToken(), emceeInfo.getId());
                                    refreshChatAdapter();
                                    Logger.debug("VideoPlayerActivity", "==+u.getIslive() == 1");
                                } else {
                                    showLiveEnd();
                                    hideBuffering();
                                }
                            }

                        }
                    }
                });
        loadGiftConfig();

    }

    private void refreshChatAdapter() {
        // The adapter is only attached while the activity is alive and the list view exists.
        if (!isUiDestroyed()) {
            if (mLvChatList != null) {
                mLvChatList.setAdapter(chatAdapter);
            }
        }
    }

    /**
     * Keeps the first of each equal user, in order; equality comes from UserBean's equals and
     * hashCode.
     */
    private List<UserBean> distinctUsers(List<UserBean> users) {
        List<UserBean> result = new ArrayList<UserBean>();
        Set<UserBean> set = new HashSet<UserBean>();
        for (UserBean u : users) {
            if (set.add(u)) {
                result.add(u);
            }
        }
        return result;
    }

    /**
     * Matches by id only, scanning the whole list.
     */
    private boolean containsUser(UserBean u) {
        boolean result = false;
        for (UserBean user : userList) {
            if (u.getId() == user.getId()) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void onDismiss(BottomView bottomView, Dialog dialog) {
        isGiftViewShowing = false;
        mLvChatList.setVisibility(View.VISIBLE);
        mButtonMenuFrame.setVisibility(View.VISIBLE);
    }

    // 释放聊天连接，等待后重新进入房间并重连
    private void reconnectChat() {
        // Saves the counters and closes the old client, then after the wait re-requests room info,
        // whose answer is only logged, builds a new client and enters the room with currentUser.
        // Nothing happens while currentUser or emceeInfo is null.
        if (currentUser != null && emceeInfo != null) {
            if (chatServer != null) {
                savedViewerCount = chatServer.getOnlineCount();
                savedRedouNum = chatServer.getRedouCount();
                savedZanNum = chatServer.getZanCount();
                savedPeopleNum = chatServer.getPeopleCount();
                Logger.debug("VideoPlayerActivity", "释放资源");
                chatServer.close();
            }
            try {
                // This blocks the calling thread for 15 seconds before the room info is fetched
                // again and a fresh ChatClient is built. Every call runs on reconnectExecutor, so
                // it only delays the retry loop.
                Thread.sleep(15000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            UserApi.setNodejsInfo(currentUser.getId(), emceeInfo.getId(), UserSession.getInstance().getToken(), DeviceManager.getInstance().getDeviceId(),
                    new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Logger.debug("chat", "onError ");
                        }

                        @Override
                        public void onResponse(String response) {
                            Logger.debug("chat", "lonResponse:" + response);
                        }
                    });
            Logger.debug("VideoPlayerActivity", "===重新初始化======");
            // connectChat seeds the new client with the counters saved above.
            connectChat(true);
            if (chatServer != null) {
                chatServer.enterRoom(currentUser, UserSession.getInstance().getToken(), emceeInfo.getId());
            }
        }
    }

    /**
     * Receives chat events for the current ChatClient. UI work is mostly posted to handler2, which
     * runs on the thread that created it in startPlayer.
     */
    private class ChatServerListener implements ChatServerInterface {

        @Override
        public void onDisconnected() {
            // Reconnection starts only while the live is playing. Each disconnect submits a loop
            // that wakes every second and calls reconnectChat while chatConnected is false. Extra
            // loops wait in the single-thread queue and leave after one second once connected.
            chatConnected = false;
            if (!isUiDestroyed() && isStartLook) {
                try {
                    if (!reconnectExecutor.isShutdown()) {
                        reconnectExecutor.submit(new Runnable() {
                            int tryReconnect = 1;

                            @Override
                            public void run() {
                                while (tryReconnect != 0 && !isUiDestroyed()) {
                                    try {
                                        Thread.sleep(1000);
                                        if (isUiDestroyed()) {
                                            return;
                                        }
                                    } catch (InterruptedException e) {
                                        // shutdownNow in releaseResources interrupts the sleep,
                                        // and the loop ends here.
                                        e.printStackTrace();
                                        return;
                                    }
                                    if (!chatConnected && !isUiDestroyed()) {
                                        Logger.debug("VideoPlayerActivity", "===观众端重新连接聊天服务器");
                                        reconnectChat();
                                    } else {
                                        tryReconnect = 0;
                                    }
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onReconnected() {
            Logger.debug("VideoPlayerActivity", "重连成功，只针对本次连接未释放的前提");
        }

        @Override
        public void onChatMessage(final ChatBean message) {
            // Barrage messages go to the barrage view and also to the chat list.
            if (message != null && handler2 != null && !isUiDestroyed()) {
                handler2.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message != null) {
                            if (message.getIsBarrage() == 1) {
                                addBarrage(message);
                            }
                            addChatMessage(message);
                            Logger.error("测试：添加一条聊天");
                        }
                    }
                });


            }
        }

        @Override
        public void onConnectResult(boolean connectedCorrectly) {
            if (handler2 != null && !isUiDestroyed()) {
                if (connectedCorrectly) {
                    chatConnected = true;
                    Logger.debug("VideoPlayerActivity", "第一次正常连接成功，进来一次" + Thread.currentThread().getId());
                } else {
                    chatConnected = false;
                    if (isFirstConnect) {
                        Logger.debug("VideoPlayerActivity", "第一次正常连接失败，进来一次");
                        if (!reconnectExecutor.isShutdown()) {
                            reconnectExecutor.submit(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isUiDestroyed()) {
                                        reconnectChat();
                                    }
                                }
                            });
                        }
                    }
                }
                isFirstConnect = false;
            }
        }

        @Override
        public void onUserListUpdated(List<UserBean> userList, String ypNum, String liveNum) {
            if (!isUiDestroyed()) {
                VideoPlayerActivity.this.userList = userList;
                if (mUserList != null && VideoPlayerActivity.this.userList != null) {
                    mLiveNum.setText(liveNum);
                    mYpNum.setText(ypNum);
                    mUserList.setAdapter(userAdapter);
                    mUserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Checks the position against the current list, which may have been
                            // replaced since the grid was drawn.
                            if (currentUser != null && VideoPlayerActivity.this.userList.size() > position) {
                                AnalyticsEvents.onEvent("Watching_userPicBtn");
                                // The viewer's own entry opens the own-info dialog; any other
                                // entry fetches fresh data first in loadUserInfo.
                                if (currentUser.getId() == VideoPlayerActivity.this.userList.get(position).getId()) {
                                    UserInfoDialogs.showOwnInfoDialog(VideoPlayerActivity.this, VideoPlayerActivity.this.userList.get(position), emceeInfo.getId());
                                } else {
                                    loadUserInfo(position);
                                }
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onUserChanged(final UserBean user, final boolean isJoin) {
            if (handler2 != null && !isUiDestroyed()) {
                handler2.post(new Runnable() {
                    @Override
                    public void run() {
                        if (user.getId() != emceeInfo.getId()) {
                            if (mLiveNum != null && chatServer != null) {
                                mLiveNum.setText(String.valueOf(chatServer.getOnlineCount()));
                            }
                        } else {
                            if (chatServer != null) {
                                chatServer.setOnlineCount(chatServer.getOnlineCount() - 1);
                                Logger.debug("VideoPlayerActivity", "人数：" + chatServer.getOnlineCount());
                                if (mLiveNum != null) {
                                    mLiveNum.setText(String.valueOf(chatServer.getOnlineCount()));
                                }
                            }
                        }

                        // A leave removes the first entry with the same id; a join adds the user
                        // if absent and not the streamer.
                        if (!isJoin) {
                            for (int i = 0; i < userList.size(); i++) {
                                if (user.getId() == userList.get(i).getId()) {
                                    userList.remove(i);
                                    userAdapter.notifyDataSetChanged();
                                    Logger.debug("VideoPlayerActivity", "离开一位观众");
                                    break;
                                }
                            }

                        } else {
                            // The size is checked before adding, so the list can reach 51: at 50
                            // one more is added, at 51 joins are skipped.
                            if (userList.size() <= 50 && user.getId() != emceeInfo.getId()) {
                                if (!containsUser(user)) {
                                    userList.add(user);
                                    userAdapter.notifyDataSetChanged();
                                    Logger.debug("VideoPlayerActivity", "一位观众增加---" + userList.toString());
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onLiveClosed(final int reason) {
            if (handler2 != null && !isUiDestroyed()) {
                handler2.post(new Runnable() {
                    @Override
                    public void run() {
                        if (reason == 1) {
                            ToastUtils.show(VideoPlayerActivity.this, AppContext.getInstance().getString2(R.string.live_should_stop));
                        }
                        Logger.debug("VideoPlayerActivity", "==================主播关闭直播====================");
                        showLiveEnd();
                    }
                });
            }
        }

        @Override
        public void onGiftReceived(final SendGiftBean bean, final ChatBean barrage) {
            if (handler2 != null && !isUiDestroyed()) {
                handler2.post(new Runnable() {
                    @Override
                    public void run() {
                        // 礼物动画
                        dispatchGift(bean);
                        addChatMessage(barrage);
                    }
                });
            }
        }

        @Override
        public void onAdminSet(final JSONObject jsonObject, final ChatBean barrage) {
            if (handler2 != null && !isUiDestroyed()) {
                handler2.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (jsonObject.getInt("touid") == currentUser.getId()) {
                                ToastUtils.show(VideoPlayerActivity.this, AppContext.getInstance().getString2(R.string.live_be_adimistor));
                            }
                            addChatMessage(barrage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public void onShutUp(final ChatBean barrage, final JSONObject jsonObject) {
            if (handler2 != null && !isUiDestroyed()) {
                handler2.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (jsonObject.getInt("touid") == currentUser.getId()) {
                                ToastUtils.show(VideoPlayerActivity.this, AppContext.getInstance().getString2(R.string.live_unable_send));
                                chatBanned = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        addChatMessage(barrage);
                    }
                });
            }
        }

        @Override
        public void onLike() {
            if (!isUiDestroyed()) {
                showPraiseHearts();
            }
        }

        // 用户列表更新
        @Override
        public void onUserListRefresh(String userList) {
            if (handler2 != null && !isUiDestroyed()) {
                final String finalUserList = userList;
                handler2.post(new Runnable() {
                    @Override
                    public void run() {
                        loadUserList(finalUserList);
                    }
                });
            }
        }

    }

    /**
     * Looks up the tapped viewer through the room-info request with that viewer's id and opens
     * their detail dialog from the answer.
     */
    private void loadUserInfo(int position) {
        Logger.info(userList.get(position).getId() + "");
        UserApi.setNodejsInfo(userList.get(position).getId(), emceeInfo.getId(), UserSession.getInstance().getToken(), DeviceManager.getInstance().getDeviceId(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (!isUiDestroyed()) {
                    ToastUtils.show(VideoPlayerActivity.this, getString(R.string.initDataError));
                }
            }

            @Override
            public void onResponse(String response) {
                if (!isUiDestroyed()) {
                    String body = ResponseParser.parse(response, VideoPlayerActivity.this);
                    if (body != null) {
                        UserBean user = gson.fromJson(body, UserBean.class);
                        if (currentUser != null && chatServer != null) {
                            UserInfoDialogs.showUserDetailDialog(VideoPlayerActivity.this, currentUser,
                                    user, emceeInfo.getId(), chatServer);
                        }
                    }
                }
            }
        });

    }

    /**
     * The raw response "0" means not followed: the end button reads follow and the live follow
     * button shows. Any other value switches to go_main_info and hides it. The parsed value is
     * stored as isattention either way.
     */
    private void loadFollowState() {
        if (emceeInfo == null) {
            return;
        }
        StringCallback callback = new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                if (!isUiDestroyed()) {
                    String count = response;
                    if (count != null) {
                        if (count.equals("0")) {
                            mFollowEmcee.setText(getString(R.string.follow));
                            look_live_follow.setVisibility(View.VISIBLE);
                            if (emceeInfo != null) {
                                emceeInfo.setIsattention(Integer.parseInt(count));
                            }
                        } else {
                            mFollowEmcee.setText(getString(R.string.go_main_info));
                            look_live_follow.setVisibility(View.GONE);
                            if (emceeInfo != null) {
                                emceeInfo.setIsattention(Integer.parseInt(count));
                            }
                        }
                        mFollowEmcee.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        UserApi.isAttention(currentUser.getId(), emceeInfo.getId(), ActivityCallbackWrapper.wrap(this, callback));
    }

    @Override
    public void onUserSelected(final UserBean user) {
        if (chatBanned) {
            checkChatBan();
        } else {
            if (handler2 != null && !isUiDestroyed()) {
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendTargetId = user.getId();
                        showChatInput();
                        // The chat text ends in two spaces, and the cursor lands at its end.
                        mChatInput.setText(String.format(AppContext.getInstance().getString2(R.string.to_someone), user.getUser_nicename(), "  "));
                        mChatInput.setSelection(mChatInput.getText().length());
                    }
                }, 300);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventPair event) {
        if (emceeInfo != null && event.getFirst() == emceeInfo.getId() && !isUiDestroyed()) {
            emceeInfo.setIsattention(event.getSecond());
            if (emceeInfo.getIsattention() == 1 ||
                    emceeInfo.getIsattention() == 3) {
                if (followPopup != null && followPopup.isShowing()) {
                    followPopup.dismiss();
                }
                if (look_live_follow != null && look_live_follow.getVisibility() == View.VISIBLE) {
                    look_live_follow.setVisibility(View.GONE);
                }
            } else {
                if (look_live_follow != null && look_live_follow.getVisibility() == View.GONE) {
                    look_live_follow.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs before unregistering and before super.onDestroy.
        releaseResources();
        EventBusUtils.unregister(this);
        ListenerRegistry.getInstance().unregister(loadBitmapTask);
        ListenerRegistry.getInstance().unregister(checkMessageDotTask);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // pending mirrors window focus, except while finishing; onChatConnected then re-checks the
        // prompt.
        if (!isFinishing()) {
            pending = !hasFocus;
        }
        onChatConnected();
    }

    /**
     * Sends the follow request. A success (ret 200, code 0) with info 1 or 3 posts a system chat
     * message and stores the new state. While watching it posts an EventPair that
     * onEventMainThread applies; on the end view it flips the button text. Other success values
     * change nothing.
     */
    public void toggleFollow() {
        if ((emceeInfo != null) && (currentUser != null)) {
            StringCallback callback = new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    if (!isUiDestroyed() && isStartLook) {
                        look_live_follow.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResponse(String response) {
                    String body = response;
                    if (body != null && !isUiDestroyed()) {
                        try {
                            FollowBean follow = GsonProvider.getInstance().getGson().fromJson(body, FollowBean.class);
                            if (follow.getRet() == HttpURLConnection.HTTP_OK && follow.getData().getCode() == 0) {
                                if (!isUiDestroyed()) {
                                    if ((follow.getData().getInfo() == 1) || (follow.getData().getInfo() == 3)) {

                                        if (chatServer != null) {
                                            chatServer.sendSystemMessage(getResources().getString(R.string.someone_followed), currentUser);
                                        }
                                        if (emceeInfo != null) {
                                            emceeInfo.setIsattention(follow.getData().getInfo());
                                        }

                                        if (isStartLook) {
                                            EventPair eventPair = new EventPair();
                                            eventPair.setFirst(emceeInfo.getId());
                                            eventPair.setSecond(emceeInfo.getIsattention());
                                            EventBusUtils.post(eventPair);
                                        } else {
                                            if (mFollowEmcee.getText().toString().equals(getResources().getString(R.string.follow))) {
                                                mFollowEmcee.setText(getString(R.string.go_main_info));
                                            } else {
                                                mFollowEmcee.setText(getResources().getString(R.string.follow));
                                            }
                                        }

                                    }

                                }
                            } else {
                                // Failures with info 2 show the block-list toast; all others show
                                // the generic follow error.
                                if (follow.getData().getInfo() == 2) {
                                    ToastUtils.show(VideoPlayerActivity.this, getResources().getString(R.string.toast_for_has_be_in_black_list));
                                } else {
                                    ToastUtils.show(VideoPlayerActivity.this, getResources().getString(R.string.toast_for_has_be_attention_error));
                                }
                            }
                        } catch (Exception e) {
                            UmengManager.getInstance().reportException("exception bu not crash", e);
                            e.printStackTrace();
                        }
                    }
                }
            };
            UserApi.setAttention(currentUser.getId(), emceeInfo.getId(), callback);
        }
    }

    /**
     * Skipped for states 1 and 3. A visible popup is replaced, and the new one is shown, with its
     * analytics event, only while the share icon is visible to anchor it.
     */
    public void showFollowPopup() {
        if (emceeInfo != null && !isUiDestroyed()
                && emceeInfo.getIsattention() != 1
                && emceeInfo.getIsattention() != 3) {
            if ((followPopup != null) && followPopup.isShowing()) {
                followPopup.dismiss();
                followPopup = null;
            }
            if (followPopup == null) {
                followPopup = new FollowPopupWindow(emceeInfo);
            }
            followPopup.setActivity(this);
            if (sharView != null && sharView.getVisibility() == View.VISIBLE) {
                AnalyticsEvents.onEvent("Watching_30sFavor");
                followPopup.showAtLocation(sharView, Gravity.BOTTOM, 0, 0);
            }

        }
    }

    // 显示直播结束
    private void showLiveEnd() {
        if (mAnimation_buffer_Layout != null && mAnimation_buffer_View != null) {
            mAnimation_buffer_View.stop();
            mAnimation_buffer_Layout.setVisibility(View.GONE);
        }
        isStartLook = false;
        isFollowPromptShown = true;
        if (giftBottomView != null) {
            giftBottomView.dismissBottomView();
            isGiftViewShowing = false;
        }
        if ((followPopup != null) && followPopup.isShowing()) {
            followPopup.dismiss();
        }
        if (mButtonMenu != null) {
            mButtonMenuFrame.setVisibility(View.GONE);
        }
        mLayoutLiveStop.setVisibility(View.VISIBLE);
        // Returning true consumes every touch, so views under the end layout get none.
        mLayoutLiveStop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        AuthBadgeUtils.setVerifiedVisibility(emceeInfo, mTvLiveAuthenticationView);

        AnalyticsEvents.onEvent("Watching_information");
        if (chatServer != null) {
            // The counters are read before releaseResources below closes the client; with no
            // client they show 0.
            mLiveEndNum.setText(String.valueOf(chatServer.getPeopleCount()));
            mLiveEndZanNum.setText(String.valueOf(chatServer.getZanCount()));
            mEndRedouNumText.setText(String.valueOf(chatServer.getRedouCount()));
        } else {
            mLiveEndNum.setText("0");
            mLiveEndZanNum.setText("0");
            mEndRedouNumText.setText("0");
        }
        mButtonMenuFrame.setVisibility(View.GONE);
        if (emceeInfo != null) {
            if (!StringUtils.isEmpty(emceeInfo.getAvatar())) {
                ImageLoader.getInstance().loadImage(mViewLiveEndHead, emceeInfo.getAvatar(), R.drawable.avater_load_icon);
            }
            if (!StringUtils.isEmpty(emceeInfo.getUser_nicename())) {
                mViewLiveEndName.setText(emceeInfo.getUser_nicename());
            }
        }
        mIvStopShow.setVisibility(View.VISIBLE);
        if (loadingBitmap != null) {
            mIvStopShow.setImageBitmap(loadingBitmap);
        }
        mViewLivestop.setBackgroundResource(R.color.white75);
        // Teardown may already have run; isClosed, the null checks and the executor checks make a
        // second run harmless.
        releaseResources();
        loadFollowState();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Starts the player on every resume; exceptions from start are only printed.
        super.onResume();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
                isPaused = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPageName() {
        return "VideoPlayerActivity";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open overlay and consumes the key. Only then are resources released
        // and the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isPrivateChatShown) {
                hidePrivateChat();
                return true;
            } else if (isMessageShown) {
                hideMessageFragment();
                return true;
            }
            releaseResources();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Fits the surface to the video size. Portrait uses the shorter screen side as width: a 1080 x
     * 1920 screen with 720 x 1280 video gives 1080 x ceil(1080 * 1280 / 720) = 1080 x 1920.
     * Landscape fits inside the screen: 1920 x 1080 with 640 x 480 video has 1920 * 480 > 1080 *
     * 640, so the height is 1080 and the width is ceil(1080 * 640 / 480) = 1440.
     */
    private void adjustVideoSize() {
        if (mediaPlayer != null && mediaPlayer.getVideoHeight() > 0) {
            if (mVideoSurfaceView != null) {
                WindowManager wm = this.getWindowManager();
                int net_bar_height = 0;
                int screen_width = wm.getDefaultDisplay().getWidth();
                int screen_height = wm.getDefaultDisplay().getHeight()
                        - net_bar_height;

                int width = videoWidth;
                int height = videoHeight;
                int layout_width = 0, layout_height = 0;
                int orientation = getResources().getConfiguration().orientation;

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    layout_width = screen_width <= screen_height ? screen_width
                            : screen_height;
                    layout_height = (int) Math.ceil((layout_width * height * 1.0)
                            / width);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (screen_width * height > screen_height * width) {
                        layout_height = screen_height;
                        layout_width = (int) Math.ceil((screen_height * width * 1.0)
                                / height);
                    } else {
                        layout_width = screen_width;
                        layout_height = (int) Math.ceil((screen_width * height * 1.0)
                                / width);
                    }
                }
                ViewGroup.LayoutParams lp = mVideoSurfaceView.getLayoutParams();
                lp.width = layout_width;
                lp.height = layout_height;
                mVideoSurfaceView.setLayoutParams(lp);
                mVideoSurfaceView.invalidate();
            }
        }
    }

    /**
     * A positive argument is used as the position; otherwise the player's current position is
     * read. Each call queues message 0 one second later, so once started it repeats every second
     * until releaseResources clears the queue. It returns -1 when there is no player.
     */
    public int updatePlayPosition(int position) {
        if (mediaPlayer == null) {
            return -1;
        }
        long pos = 0;
        if (position > 0) {
            pos = position;
        } else {
            pos = mediaPlayer.getCurrentPosition();
        }
        long duration = mediaPlayer.getDuration();
        if (pos >= 0) {
            String text = TimeFormatter.format(pos) + '/' + TimeFormatter.format(duration);
        }
        Message msg = new Message();
        msg.what = 0;
        if (handler2 != null)
            handler2.sendMessageDelayed(msg, 1000);
        return (int) pos;
    }

    /**
     * Logs bitrate, frame rate, buffer lengths and the monitor's CPU and memory figures; any
     * exception is only printed.
     */
    private void logPerformance(PerformanceInfo performanceInfo) {
        KSYMediaPlayer player = mediaPlayer;
        if (player == null) {
            return;
        }
        try {
            if (performanceInfo != null) {
                KSYQosInfo ksyQosInfo = mediaPlayer.getStreamQosInfo();
                long bitrate = mediaPlayer.getDecodedDataSize() * 8 / (isPaused ?
                        (stopTime - startTime - createTime) :
                        (System.currentTimeMillis() - startTime - createTime));
                Logger.debug(TAG, "Bitrate: " + bitrate + " kb/s\n" +
                        "VideoOutputFrameRate:" + mediaPlayer.getVideoOutputFramesPerSecond() + "\n" +
                        "VideoBufferTime:" + ksyQosInfo.videoBufferTimeLength + "(ms)" + "\n" +
                        "AudioBufferTime:" + ksyQosInfo.audioBufferTimeLength + "(ms)" + "\n" +
                        "Cpu usage:" + performanceInfo.cpuUsage + "\nMemory:" + performanceInfo.memory + " KB\n" + " vss:" + performanceInfo.vss);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Teardown order: play-stop analytics once, popups and gift views, hide the chat UI, save the
     * counters and close chat, release the player and drop its listeners, stop both executors,
     * clear handler2's queue, stop the monitor. The executors are not recreated, so no reconnect
     * or re-prepare can be submitted afterwards.
     */
    private void releaseResources() {
        if (emceeInfo != null && !isClosed) {
            AnalyticsManager.getInstance().onPlayStop(String.valueOf(emceeInfo.getId()));
            isClosed = true;
        }
        isStartLook = false;
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
            sharePopup = null;
        }

        if (followPopup != null && followPopup.isShowing()) {
            followPopup.dismiss();
            followPopup = null;
        }

        clearGiftAnimations();
        if (giftBottomView != null) {
            giftBottomView.dismissBottomView();
            isGiftViewShowing = false;
        }
        mButtonMenuFrame.setVisibility(View.INVISIBLE);
        mLvChatList.setVisibility(View.INVISIBLE);
        if (mAnimation_buffer_Layout != null && mAnimation_buffer_View != null) {
            mAnimation_buffer_Layout.setVisibility(View.GONE);
            mAnimation_buffer_View.stop();
        }
        if (chatServer != null) {
            // Saved here as in reconnectChat, so a later connectChat would start from these
            // counts.
            savedViewerCount = chatServer.getOnlineCount();
            savedRedouNum = chatServer.getRedouCount();
            savedZanNum = chatServer.getZanCount();
            savedPeopleNum = chatServer.getPeopleCount();
            chatServer.close();
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnSeekCompleteListener(null);
            mediaPlayer.setOnLogEventListener(null);
            mediaPlayer = null;
        }
        completionExecutor.shutdownNow();
        // shutdownNow interrupts a running reconnect or re-prepare task during its sleep.
        reconnectExecutor.shutdownNow();
        if (handler2 != null) {
            // Clearing the queue stops the gift countdown, the completion countdown, the follow
            // prompt timer and the position tick loop.
            handler2.removeCallbacksAndMessages(null);
        }
        if (performanceMonitor != null) {
            performanceMonitor.stopMonitor();
            performanceMonitor = null;
            isPerformanceStarted = false;
        }
    }


    /**
     * Message 0 runs the once-a-second position update, 1 clears isRefreshPending and 2 logs
     * performance when its obj is a PerformanceInfo.
     */
    private static class VideoPlayerHandler extends Handler {
        VideoPlayerActivity activity;

        public VideoPlayerHandler(VideoPlayerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (activity != null) {
                        activity.updatePlayPosition(0);
                    }
                    break;

                case 1:
                    if (activity != null) {
                        activity.isRefreshPending = false;
                    }
                    break;

                case 2:
                    if (activity != null && msg.obj instanceof PerformanceInfo) {
                        activity.logPerformance((PerformanceInfo) msg.obj);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        }

    };
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            Log.e(TAG, "onSeekComplete...............");
        }
    };



    /**
     * Runs after each successful prepare, including retries. It starts playback and sets
     * isStartLook, clears isResetPlay so any running countdown and retry stop, and re-arms the
     * countdown. The monitor is started only once.
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            mLayoutLoading.setVisibility(View.GONE);

            mediaPlayer.start();
            if (emceeInfo != null) {
                AnalyticsManager.getInstance().onPlayStart(String.valueOf(emceeInfo.getId()));
            }
            isStartLook = true;
            isResetPlay = false;
            isCountdownEnabled = true;
            if (mAnimation_buffer_Layout != null && mAnimation_buffer_View != null) {
                mAnimation_buffer_Layout.setVisibility(View.GONE);
                mAnimation_buffer_View.stop();
            }
            if (performanceMonitor != null && !isPerformanceStarted) {
                performanceMonitor.start();
                isPerformanceStarted = true;
            }
            KSYMediaMeta ksyMediaMeta = KSYMediaMeta.parse(mediaPlayer.getMediaMeta());
            prepareTime = System.currentTimeMillis();

            if (ksyMediaMeta != null) {
                // Local copies for the log only; the fields of the same names are set by
                // videoSizeListener.
                int videoWidth = mediaPlayer.getVideoWidth();
                int videoHeight = mediaPlayer.getVideoHeight();
                Logger.debug(TAG, "直播开始;"
                        + "分辨率:"
                        + videoWidth + "x" + videoHeight
                        + "\nSDK version："
                        + KSYMediaPlayer.getVersion()
                        + "\nHttp Connect Time Cost（获取Http建联耗时）:"
                        + ksyMediaMeta.mHttpConnectTime
                        + "\nHttp DNS Time Cost（获取Http DNS解析耗时）:"
                        + ksyMediaMeta.mAnalyzeDnsTime
                );
            }

        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                       int sar_num, int sar_den) {

            // The fields start at 0 and are updated here whenever a positive size differs from
            // the stored one.
            if (width > 0 && height > 0) {
                if (width != videoWidth || height != videoHeight) {
                    // The size is read back from the player, not from the callback's arguments.
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();

                    if (mVideoSurfaceView != null) {
                        mVideoSurfaceView.setVideoDimension(videoWidth, videoHeight);
                        mVideoSurfaceView.requestLayout();
                    }
                }
            }
        }
    };

    /**
     * Each completion sets isResetPlay and, if the countdown is armed, starts it at 0 delay. Ticks
     * continue while isResetPlay and isStartLook stay true: loopCountdown reads 60 - t at second
     * t, so it hits 1 and shows the end view about 59 seconds after completion. If either flag
     * drops, the runnable stops without rescheduling.
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            isResetPlay = true;
            Logger.info(TAG, "mOnCompletionListener" + playUrl);
            if(isCountdownEnabled) {
                // 每次只开启一个定时器
                isCountdownEnabled = false;
                loopCountdown = 60;
                if (handler2 == null || isUiDestroyed()) {
                    return;
                }
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(handler2!=null && !isUiDestroyed()){
                            if(loopCountdown==1){
                                showLiveEnd();
                                Logger.debug(TAG,    "*********************开启定时器，定时器走完了"+ "==========================" + loopCountdown);
                                handler2.removeCallbacks(this);
                            }else {
                                Logger.debug(TAG, "开启定时器" + loopCountdown + "--线程id:--" + Thread.currentThread().getId());
                                if (isResetPlay && isStartLook) {
                                    handler2.postDelayed(this, 1000L);
                                    loopCountdown--;
                                }
                            }
                        }
                    }
                },0);
            }
            // While watching, each completion submits one retry that waits 3 seconds and, if no
            // prepare has happened since, resets the player onto playUrl and prepares it again.
            // When not watching, the end view is shown at once.
            if (isStartLook) {
                Logger.debug(TAG, "mOnCompletionListener===" + "IS_START_LOOK=====" + isStartLook);
                if (!completionExecutor.isShutdown()) {
                    completionExecutor.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Logger.debug(TAG, mediaPlayer.isPlaying() + "mOnCompletionListener===" + isStartLook + "--线程id:--" + Thread.currentThread().getId());
                                Thread.sleep(3000);
                                if (!isUiDestroyed()) {
                                    if (isResetPlay) {
                                        Logger.debug(TAG, "===观众端重新播放=IS_START_LOOK=====" + isStartLook);
                                        mediaPlayer.reset();
                                        try {
                                            mediaPlayer.setDataSource(playUrl);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        mediaPlayer.prepareAsync();
                                        // The display is set again because reset detaches the
                                        // player from the surface holder.
                                        mediaPlayer.setDisplay(surfaceHolder);
                                        Logger.debug(TAG, "重新开始播放" + playUrl);
                                    } else {
                                        Logger.debug(TAG, "===观众端重新播放成功=====" + isStartLook + "==isResetPlay：" + isResetPlay);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            } else {
                showLiveEnd();
            }
        }
    };
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        // Hides buffering and logs the error codes; returning false leaves the error to the
        // player's own default handling.
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            hideBuffering();
            switch (what) {
                case IMediaPlayer.MEDIA_ERROR_UNKNOWN:
                    Log.i(TAG, "OnErrorListener, Error Unknown:" + what + ",extra:" + extra);
                    break;
                default:
                    Log.i(TAG, "OnErrorListener, Error:" + what + ",extra:" + extra);
            }
            return false;
        }
    };
    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            Log.d(TAG, "onInfo, what:" + what + ",extra:" + extra+"=====测试========"+mediaPlayer.isPlaying());
            switch (what) {
                // Every video render start, including those after retries, schedules a follow
                // check 30 seconds later; isFollowPromptShown keeps the popup to one showing.
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    hideBuffering();
                    if(handler2!=null && !isUiDestroyed()){
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isUiDestroyed()) {
                                    isFollowDelayPassed = true;
                                    if (shouldShowFollowPrompt()) {
                                        isFollowPromptShown = true;
                                        showFollowPopup();
                                    }
                                }
                            }
                        }, FOLLOW_PROMPT_DELAY);

                        long currentSystemTime1 = System.currentTimeMillis();
                        Log.d(TAG, "首个视频帧出现时间从onCreate：" + (currentSystemTime1 - createTime) +
                                "\n=从准备开始播放：=" + (currentSystemTime1 - prepareTime));
                    }
                    break;
                // Buffering start reports analytics and shows the animation; buffering end hides
                // it.
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (emceeInfo != null) {
                        AnalyticsManager.getInstance().onBufferStart(String.valueOf(emceeInfo.getId()));
                    }

                    if (mAnimation_buffer_Layout != null && mAnimation_buffer_View != null) {
                        mAnimation_buffer_Layout.setVisibility(View.VISIBLE);
                        mAnimation_buffer_Text.setText(getString(R.string.default_buffer_prompt));
                        mAnimation_buffer_View.setFrameList(AnimationImageViewUtils.createLoadingFrameList());
                        mAnimation_buffer_View.start();
                    }

                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (mAnimation_buffer_Layout != null && mAnimation_buffer_View != null) {
                        mAnimation_buffer_View.stop();
                        mAnimation_buffer_Layout.setVisibility(View.GONE);
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    long currentSystemTime2 = System.currentTimeMillis();
                    Log.d(TAG, "首个音频帧出现时间：" + (currentSystemTime2 - createTime));
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * A touch on the video closes the chat input and one overlay. Returning false lets the view
     * handle the touch as usual.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideChatInput();
            if (isPrivateChatShown) {
                hidePrivateChat();
            } else if (isMessageShown) {
                hideMessageFragment();
            }
            return false;
        }
    };

    /**
     * Counterpart of hidePrivateChat for the message fragment in flagment_layout_head: it hides
     * the fragment, clears the flag, re-registers the dot check and re-checks the follow prompt.
     */
    void hideMessageFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        MessageDetailFragment privateChatFragment = (MessageDetailFragment)
                fragmentManager.findFragmentById(R.id.flagment_layout_head);
        transaction.replace(R.id.flagment_layout_head, privateChatFragment);
        transaction.setCustomAnimations(R.anim.fragment_show_enter,
                R.anim.fragment_show_exit);
        transaction.hide(privateChatFragment)
                .commitAllowingStateLoss();
        isMessageShown = false;
        ListenerRegistry.getInstance().register(checkMessageDotTask);
        onChatConnected();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageFragmentShowEvent event) {
        isMessageShown = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatClosedEvent event) {
        isMessageShown = false;
        if (!isUiDestroyed()) {
            ListenerRegistry.getInstance().register(checkMessageDotTask);
        }
    }

    /**
     * surfaceChanged binds the holder each time but calls setSurface only for a new surface.
     * surfaceDestroyed forgets the old one, so the next surfaceChanged sets it again.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {

            if (mediaPlayer != null) {
                Surface surface = holder.getSurface();
                mediaPlayer.setDisplay(holder);
                mediaPlayer.setScreenOnWhilePlaying(true);
                if (VideoPlayerActivity.this.surface != surface) {
                    VideoPlayerActivity.this.surface = surface;
                    mediaPlayer.setSurface(VideoPlayerActivity.this.surface);
                }
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "surfaceDestroyed");

            if (mediaPlayer != null) {
                surface = null;
            }

        }
    };

    /**
     * Asks the server whether the viewer is still banned. An answer of 0 lifts the ban and opens
     * the input; any other number keeps it silently, and parse failures are reported through
     * reportException.
     */
    private void checkChatBan() {
        if (chatBanned) {
            UserApi.isShutUp(currentUser.getId(), emceeInfo.getId(), new StringCallback() {

                @Override
                public void onError(Call call, Exception e) {
                }

                @Override
                public void onResponse(String response) {
                    if (!isUiDestroyed()) {
                        String body = ResponseParser.parse(response, VideoPlayerActivity.this);
                        if (body != null) {
                            try {
                                int isBanned = Integer.parseInt(body);
                                if (isBanned == 0) {
                                    chatBanned = false;
                                    showChatInput();
                                }
                            } catch (Exception e) {
                                UmengManager.getInstance().reportException("exception bu not crash", e);
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Adds size grey dots 10 dp apart (at 0, 10, 20 dp for size 3), then one highlight dot at 0
     * dp, added last so onPageScrolled can move it. Size 0 adds nothing.
     */
    private void addPageIndicators(FrameLayout v, int size) {
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setBackgroundResource(R.drawable.ponit_grey);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        DensityUtils.dp2px(5), DensityUtils.dp2px(5));
                layoutParams.leftMargin = DensityUtils.dp2px(i * 10);
                v.addView(imageView, layoutParams);
            }
            ImageView imageView1 = new ImageView(this);
            imageView1.setBackgroundResource(R.drawable.ponit_main);

            v.addView(imageView1,
                    new FrameLayout.LayoutParams(DensityUtils.dp2px(5), DensityUtils.dp2px(5)));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a known streamer is saved; handleCreate restores it under the same key.
        if(emceeInfo!=null){
            outState.putSerializable(KEY_EMCEE_INFO, emceeInfo);
        }
        super.onSaveInstanceState(outState);
    }
    /**
     * Hides both the static loading image and the buffer animation; used on player errors, on the
     * first video frame and when the room is not live.
     */
    private void hideBuffering() {
        if (mLoadingImageView != null) {
            mLoadingImageView.setVisibility(View.GONE);
        }
        if (mAnimation_buffer_Layout != null && mAnimation_buffer_View != null) {
            mAnimation_buffer_View.stop();
            mAnimation_buffer_Layout.setVisibility(View.GONE);
        }
    }
}
