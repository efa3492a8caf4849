/*
 * Plays back a recorded broadcast. The URL comes from the PlayBackRecordBean in the launching
 * intent, and a KSYMediaPlayer draws it onto the surface view while a handler message loop
 * refreshes the seek bar and the remaining-time text once a second. Around playback it shows the
 * anchor's header and follow button, and a paged gift panel that sends gifts through UserApi; when
 * playback completes it switches to an end screen with stats and share targets. The play toggle,
 * onPause, onResume and the QoS logger share paused, pauseStartTime and totalPauseTime, which keep
 * paused time out of the bitrate figure. releasePlayer nulls mediaPlayer and clears pending
 * handler messages, and updateProgress, onPause, onResume and logQosInfo check for that null. The
 * gift list JSON arrives through refreshUserInfo and loadGiftList, and setupGiftPages builds pages
 * only once that JSON is present.
 */
package com.bridavia.rebo.live.playback.play;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import api.ActivityCallbackWrapper;
import api.ResponseParser;
import api.UserApi;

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
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.bean.GiftBean;
import com.bridavia.rebo.bean.PlayBackRecordBean;
import com.bridavia.rebo.bean.SendGiftBean;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.event.EventPair;
import com.bridavia.rebo.live.GiftAdapter;
import com.bridavia.rebo.live.GiftPagerAdapter;
import com.bridavia.rebo.live.ShowLiveActivityBase;
import com.bridavia.rebo.main.MainActivity;
import com.bridavia.rebo.ui.dialog.UserInfoDialogs;
import com.bridavia.rebo.ui.popupwindow.SharePopupWindow;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.UserNavigator;
import com.bridavia.rebo.utils.AppSettings;
import com.bridavia.rebo.utils.BlurHelper;
import com.bridavia.rebo.utils.DensityUtils;
import com.bridavia.rebo.utils.EventBusUtils;
import com.bridavia.rebo.utils.ListenerRegistry;
import com.bridavia.rebo.utils.PerformanceInfo;
import com.bridavia.rebo.utils.PerformanceMonitor;
import com.bridavia.rebo.utils.ShareUtils;
import com.bridavia.rebo.utils.StringUtils;
import com.bridavia.rebo.utils.TimeFormatter;
import com.bridavia.rebo.widget.AnimationImageViewUtils;
import com.bridavia.rebo.widget.AvatarView;
import com.bridavia.rebo.widget.BottomView;
import com.bridavia.rebo.widget.VideoSurfaceView;
import com.zhy.http.okhttp.callback.StringCallback;

import device.DeviceManager;
import image.ImageLoader;
import log.Logger;
import session.UserSession;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on ShowLiveActivityBase; gridViews, gson, currentUser, blurHelper, sourceBitmap,
 * loadBitmapTask, loadingBitmap and the buffer-animation views are inherited from it and used here
 * as shared state.
 */
public class VideoPlayBackActivity extends ShowLiveActivityBase {

    /**
     * Intent extra key for the PlayBackRecordBean read in initData; that bean supplies the
     * playback URL, the peak viewer count and the light and vote totals.
     */
    public static final String PLAYBACK_USER_INFO_KEY = "PLAYBACK_USER_INFO";
    /**
     * Intent extra key for the anchor's UserBean; the header, share and gift code dereference that
     * bean without a null check, so it must be supplied.
     */
    public static final String USER_INFO_KEY = "USER_INFO";
    /**
     * Message codes handled by PlaybackHandler: refresh progress, clear qosPending, and log a
     * PerformanceInfo.
     */
    public static final int MSG_UPDATE_PROGRESS = 0;
    public static final int MSG_RESET_QOS_PENDING = 1;
    public static final int MSG_LOG_QOS = 2;
    private static final String TAG = "VideoPlayerBackActivity";
    @InjectView(R.id.iv_live_gift)
    protected ImageView mLiveGift;
    @InjectView(R.id.tv_live_userid)
    TextView text_star_userid;
    @InjectView(R.id.tv_live_date)
    TextView text_date;
    @InjectView(R.id.rl_livestop)
    RelativeLayout mViewLivestop;
    @InjectView(R.id.tv_look_nickname)
    TextView tv_look_nickname;
    @InjectView(R.id.tv_live_user_name)
    TextView mViewLiveEndName;
    @InjectView(R.id.tv_live_head)
    AvatarView mViewLiveEndHead;
    @InjectView(R.id.tv_live_end_zan_num)
    TextView mLiveEndZanNum;
    @InjectView(R.id.tv_live_end_people_num)
    TextView mLiveEndNum;
    @InjectView(R.id.tv_live_end_redou_num)
    TextView mEndRedouNumText;
    /**
     * Null when the extra is missing; initPlayer then leaves playbackUrl null, and the uid parsing
     * in showSharePopup throws into its catch, leaving the uid empty.
     */
    PlayBackRecordBean playBackRecord;
    @InjectView(R.id.ll_top_menu)
    View mTopMenuView;
    @InjectView(R.id.player_time)
    protected TextView mPlayerPosition;
    @InjectView(R.id.tv_live_num)
    protected TextView mTvLiveNum;
    @InjectView(R.id.player_panel)
    protected RelativeLayout mPlayer_panel;
    @InjectView(R.id.video_live_live)
    RelativeLayout mLayoutVideo_live_live;
    @InjectView(R.id.rl_loading)
    RelativeLayout mLayoutLoading;
    @InjectView(R.id.video_view)
    VideoSurfaceView mVideoSurfaceView = null;
    @InjectView(R.id.player_seekbar)
    protected SeekBar mPlayerSeekbar;
    @InjectView(R.id.player_start)
    protected ImageView mPlayerStartBtn;
    @InjectView(R.id.look_live_follow)
    TextView look_live_follow;
    private RelativeLayout giftCountdownLayout;
    private LinearLayout chargeLayout;
    private List<GiftBean> giftList = new ArrayList<>();
    private String giftListJson;
    private BottomView giftPanel;
    /**
     * Number of gift pages, recomputed by setupGiftPages as the ceiling of the giftList size over
     * 8; showGiftPanel draws indicators from the value left by the previous setup, before
     * setupGiftPages clears the dots and redraws them.
     */
    private int pageCount;
    private List<View> pageViews; // 页卡视图
    private int screenWidth; // 屏幕宽度
    private Context appContext;
    private int itemSize;// 每个item的尺寸
    /**
     * Seconds left in the combo window of a continuous gift; each reset writes 5 back.
     */
    private int giftCountdown = 5;
    /**
     * selectedPage follows the page in view and selectedGiftIndex the position tapped last, while
     * selectedGridIndex and selectedGridPage remember where the highlighted item sits, so a tap
     * can tell whether it hit the same item or a different one.
     */
    private int selectedPage = 0;// 第几页
    private int selectedGiftIndex;// 当前点击item索引
    private int selectedGridIndex = 0;// 之前选中item索引
    private int selectedGridPage = 0;// 之前选中item的页索引
    private boolean itemSelected = false;// 是否有选中
    /**
     * Created in initPlayer and nulled by releasePlayer; nothing here builds it again, so once
     * released, playback stays stopped for the rest of this screen's life.
     */
    private KSYMediaPlayer mediaPlayer;
    private TextView coinText;
    private ViewPager giftPager;// 页卡内容
    private GiftPagerAdapter giftPagerAdapter;
    private FrameLayout pointContainer;
    private GiftBean selectedGift;
    private Button sendGiftButton;
    private UserBean anchorUser;
    private SharePopupWindow sharePopup;
    /**
     * Built in initPlayer with the handler and started once in onPrepared, guarded by
     * monitorStarted; releasePlayer stops and nulls it and clears the flag.
     */
    private PerformanceMonitor qosMonitor;
    private boolean monitorStarted = false;
    /**
     * Last Surface handed to the player; surfaceChanged compares against it to skip a repeated
     * setSurface, and surfaceDestroyed clears it so the next surface is always reattached.
     */
    private Surface surface = null;
    private SurfaceHolder surfaceHolder = null;
    private Handler uiHandler;
    private boolean qosPending = false;
    /**
     * True while playback is held, whether by the user's toggle or by onPause; onPrepared reads it
     * so a pause made during preparation is kept.
     */
    private boolean paused = false;
    private String shareUrl;
    /**
     * Millisecond timestamps from System.currentTimeMillis: createTime is set in onCreateInit and
     * prepareTime in onPrepared; pauseStartTime is set when a pause begins and is 0 otherwise;
     * totalPauseTime adds up every finished pause.
     */
    private long createTime = 0;
    private long prepareTime = 0;
    private long pauseStartTime = 0;
    private long totalPauseTime = 0;
    /**
     * Last video size applied to the surface view, compared against each size-change report.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    float zoomX1 = 0f;
    float zoomY1 = 0f;
    float zoomX2 = 0f;
    float zoomY2 = 0f;
    private String playbackUrl = null;
    /**
     * releasePlayer calls shutdownNow on both executors, after which neither accepts new tasks.
     */
    ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set false in onPrepared and true in onCompletion.
     */
    boolean playbackCompleted = false;
    boolean playerReady = true;
    ExecutorService playerExecutor = Executors.newSingleThreadExecutor();
    /**
     * Writes each player log event string to the app logger.
     */
    private IMediaPlayer.OnLogEventListener logEventListener = new IMediaPlayer.OnLogEventListener() {
        @Override
        public void onLogEvent(IMediaPlayer iMediaPlayer, String s) {
            Logger.log(TAG, "mOnLogEventListener=" + s);
        }
    };
    /**
     * Converts the buffered percentage into a position on the seek bar's scale.
     */
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
            long length = mediaPlayer.getDuration();
            // Example: a duration of 120000 with i = 25 gives 120000 * 25 / 100 = 30000. That is
            // in the same units as the seek bar max, which updateProgress sets from getDuration;
            // multiplying before dividing keeps precision in long arithmetic.
            long bufferPos = length * i / 100;
            Logger.log(TAG, "mOnBufferingUpdateListener=" + length + "======" + bufferPos);
            mPlayerSeekbar.setSecondaryProgress((int) bufferPos);
        }
    };
    /**
     * Only logs; the progress display after a seek is refreshed in onStopTrackingTouch instead.
     */
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            Log.e(TAG, "onSeekComplete...............");
        }
    };
    /**
     * Runs once the data source is ready. Playback starts straight away unless the player is
     * paused, and the progress updates start here.
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            mLayoutLoading.setVisibility(View.GONE);
            // A pause made while preparing, by the toggle or by onPause, is respected; the player
            // then stays prepared but idle until start is called.
            if (!paused) {
                mediaPlayer.start();
            }
            // A fresh preparation means the playback has not finished and is ready.
            playbackCompleted = false;
            playerReady = true;
            if (mAnimation_buffer_Layout != null && mAnimation_buffer_View != null) {
                mAnimation_buffer_Layout.setVisibility(View.GONE);
                mAnimation_buffer_View.stop();
            }
            // start perf monitor
            if (qosMonitor != null && !monitorStarted) {
                qosMonitor.start();
                monitorStarted = true;
            }
            // show media info here
            KSYMediaMeta player_meta = KSYMediaMeta.parse(mediaPlayer.getMediaMeta());
            // Passing 0 makes updateProgress read the player's current position; it also posts the
            // first delayed MSG_UPDATE_PROGRESS, which starts the once-a-second refresh loop.
            updateProgress(0);

            // Baseline for the time since preparation that is logged when the first video frame
            // renders.
            prepareTime = System.currentTimeMillis();
            // parse can return null, and the connection timing log is then skipped.
            if (null != player_meta) {
                String meta = "直播开始;分辨率:" + mediaPlayer.getVideoWidth() + "x" + mediaPlayer.getVideoHeight() + "\n" +
                        "SDK version：" + KSYMediaPlayer.getVersion() + "\n" +
                        "Http Connect Time Cost（获取Http建联耗时）:" + player_meta.mHttpConnectTime + "\n" +
                        "Http DNS Time Cost（获取Http DNS解析耗时）:" + player_meta.mAnalyzeDnsTime;
                Logger.log(TAG, meta);
            }
        }
    };
    /**
     * Resizes the surface when the player reports a non-empty size that differs from the recorded
     * one.
     */
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1,
                                       int i2, int i3) {
            // Zero sizes are ignored and an unchanged size skips the relayout; the stored width
            // and height are then read back from the player rather than taken from the callback
            // arguments.
            if (i > 0 && i1 > 0 && (i != videoWidth || i1 != videoHeight)) {
                videoWidth = iMediaPlayer.getVideoWidth();
                videoHeight = iMediaPlayer.getVideoHeight();
                if (mVideoSurfaceView != null) {
                    mVideoSurfaceView.setVideoDimension(videoWidth, videoHeight);
                    mVideoSurfaceView.requestLayout();
                }
            }
        }
    };
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            // Completion goes straight to the end screen, which also releases the player and so
            // ends the progress loop.
            playbackCompleted = true;
            Logger.log(TAG, "mOnCompletionListener" + playbackUrl);
            showEndScreen();
        }
    };
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            // Any error clears the loading image and the buffer animation so the screen is not
            // left spinning; the error code is only logged, and false is returned.
            hideBufferingIndicator();
            switch (what) {
                case 1: // 未知错误
                    Log.i(TAG, "OnErrorListener, Error Unknown:" + what + ",extra:" + extra);
                    break;
                default:
                    Log.i(TAG, "OnErrorListener, Error:" + what + ",extra:" + extra);
                    break;
            }
            return false;
        }
    };
    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            Log.d(TAG, "onInfo, what:" + what + ",extra:" + extra + "=====测试========" + mediaPlayer.isPlaying());

            switch (what) {
                // Buffering start shows the animated prompt and buffering end hides it; both cases
                // first check that the inherited views exist.
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START: // 开始缓冲
                    if (mAnimation_buffer_Layout != null && mAnimation_buffer_View != null) {
                        mAnimation_buffer_Layout.setVisibility(View.VISIBLE);
                        mAnimation_buffer_Text.setText(getString(R.string.default_buffer_prompt));
                        mAnimation_buffer_View.setFrameList(AnimationImageViewUtils.createLoadingFrameList());
                        mAnimation_buffer_View.start();
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END: // 缓冲结束
                    if (mAnimation_buffer_Layout != null && mAnimation_buffer_View != null) {
                        mAnimation_buffer_View.stop();
                        mAnimation_buffer_Layout.setVisibility(View.GONE);
                    }
                    break;
                // Both timing logs measure from createTime; the video-frame log also measures from
                // prepareTime, which separates startup time from the time spent after preparation.
                case 3: // 首个视频帧开始渲染
                    hideBufferingIndicator();
                    Log.d(TAG, "首个视频帧出现时间从onCreate：" + (System.currentTimeMillis() - createTime)
                            + "\n=从准备开始播放：=" + (System.currentTimeMillis() - prepareTime));
                    break;
                case 10002: // 首个音频帧开始渲染
                    Log.d(TAG, "首个音频帧出现时间：" + (System.currentTimeMillis() - createTime));
                    break;
                default:
                    break;
            }

            return false;
        }
    };
    private View.OnClickListener playToggleListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips paused and keeps the pause accounting in step. Example: a pause at
                    // 10000 and a resume at 13000 add 3000 to totalPauseTime, and pauseStartTime
                    // goes back to 0.
                    paused = !paused;
                    if (paused) {
                        mPlayerStartBtn.setBackgroundResource(R.drawable.hf_zt_icon);
                        mediaPlayer.pause();
                        pauseStartTime = System.currentTimeMillis();
                    } else {
                        mPlayerStartBtn.setBackgroundResource(R.drawable.hf_kb_icon);
                        mediaPlayer.start();
                        totalPauseTime += System.currentTimeMillis() - pauseStartTime;
                        pauseStartTime = 0;
                    }
                }
            };
    /**
     * Last position chosen by dragging; only changes made by the user are stored, so the
     * setProgress calls in updateProgress never overwrite it.
     */
    private int seekTarget = 0;
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
            if (fromUser) {
                seekTarget = i;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek happens once, when the finger lifts, rather than at every drag step.
            // updateProgress then shows the target at once, but a target of 0 falls back to the
            // player's current position because updateProgress only uses values above 0.
            mediaPlayer.seekTo(seekTarget);
            updateProgress(seekTarget);
        }
    };
    /**
     * Binds the player to whatever surface the view currently has; surfaceCreated needs nothing
     * because surfaceChanged follows it.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            // setDisplay and the screen-on flag are reapplied on every change; setSurface runs
            // only when the Surface object differs from the stored one, for example after
            // surfaceDestroyed cleared it.
            if (mediaPlayer != null) {
                Surface surface = holder.getSurface();
                mediaPlayer.setDisplay(holder);
                mediaPlayer.setScreenOnWhilePlaying(true);
                if (VideoPlayBackActivity.this.surface != surface) {
                    VideoPlayBackActivity.this.surface = surface;
                    mediaPlayer.setSurface(VideoPlayBackActivity.this.surface);
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "surfaceDestroyed");
            // Clearing the stored surface makes surfaceChanged treat the next one as new.
            if (mediaPlayer != null)
                surface = null;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playback;
    }

    //初始化View
    @Override
    public void initView() {
        // Wires the play button and the seek bar, and shows the start-loading animation that
        // onPrepared or the first video frame later hides. It also registers with EventBus so
        // onEventMainThread receives EventPair events; onDestroy unregisters.
        mPlayerStartBtn.setOnClickListener(playToggleListener);
        mPlayerSeekbar.setOnSeekBarChangeListener(seekBarListener);
        mPlayerSeekbar.setEnabled(true);
        //设置loading动画
        if (mAnimation_buffer_Layout != null && mAnimation_buffer_View != null) {

            mAnimation_buffer_Layout.setVisibility(View.VISIBLE);
            mAnimation_buffer_View.setFrameList(AnimationImageViewUtils.createLoadingFrameList());
            mAnimation_buffer_View.start();
            mAnimation_buffer_Text.setText(AppContext.getInstance().getString2(R.string.start_load_text));

        }
        EventBusUtils.register(this);
    }

    @Override
    protected void onCreateInit(Bundle savedInstanceState) {
        // The base setup runs first; createTime then becomes the baseline for the first-frame logs
        // and for the elapsed time in logQosInfo.
        super.onCreateInit(savedInstanceState);
        createTime = System.currentTimeMillis();
    }

    /**
     * Fetches the anchor's avatar as a bitmap into the inherited sourceBitmap, then registers
     * loadBitmapTask with ListenerRegistry; onDestroy unregisters it. Failure and cancellation are
     * ignored and leave sourceBitmap unchanged. anchorUser must not be null.
     */
    private void loadAnchorAvatar() {
        blurHelper = new BlurHelper();// 模糊工具
        ImageLoader.getInstance().loadImage(anchorUser.getAvatar(),
                null,
                new ImageLoadingListener() {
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

    /**
     * Reads both intent extras and the session user before initPlayer runs, because initPlayer
     * takes the URL from playBackRecord; bindHeaderInfo then dereferences anchorUser.
     */
    @Override
    public void initData() {
        gson = new Gson();// json解析工具
        appContext = getApplicationContext();
        playBackRecord = (PlayBackRecordBean) getIntent().getSerializableExtra(PLAYBACK_USER_INFO_KEY);
        anchorUser = (UserBean) getIntent().getSerializableExtra(USER_INFO_KEY);
        currentUser = UserSession.getInstance().getUser();
        initPlayer();
        // 填充主播信息
        bindHeaderInfo();
        // If either user is null, neither branch runs and both buttons keep their layout
        // visibility; for another viewer, the follow button's visibility is left to the server
        // answer in checkFollowStatus.
        if (currentUser != null && anchorUser != null) {
            if (currentUser.getId() == anchorUser.getId()) {
                mLiveGift.setVisibility(View.GONE);// 主播自己看时隐藏关注按钮和送礼物按钮
                look_live_follow.setVisibility(View.GONE);
            } else {
                mLiveGift.setVisibility(View.VISIBLE);
                checkFollowStatus();
            }
        }
        if (playBackRecord != null) {
            mTvLiveNum.setText(playBackRecord.getPeakNum());
        }
    }

    /**
     * Loads the avatar twice, once as a bitmap for the base class and once into mEmceeHead. Starts
     * refreshUserInfo, which also fetches the gift list, then fills in the nickname, the formatted
     * user number and the device's current date as yyyy.MM.dd.
     */
    private void bindHeaderInfo() {
        loadAnchorAvatar();
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        String ss = simpleDateFormat.format(date);

        ImageLoader.getInstance().loadImage(mEmceeHead,
                anchorUser.getAvatar(),
                R.drawable.avater_load_icon);
        refreshUserInfo();
        tv_look_nickname.setText(anchorUser.getUser_nicename());
        text_star_userid.setText(String.format(AppContext.getInstance().getString2(R.string.rebo_number), anchorUser.getId()));
        text_date.setText(ss);
    }

    /**
     * Stores the parsed gift list response in giftListJson for setupGiftPages. An error or a
     * destroyed UI leaves the previous value, which is null at first, so a panel opened before a
     * response arrives has no pages.
     */
    private void loadGiftList() {
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(Object response) {
                // The okhttp callback delivers an Object; this override casts it and forwards it
                // to the String overload below.
                onResponse((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            public void onResponse(String response) {
                if (isUiDestroyed())
                    return;
                giftListJson = response = ResponseParser.parse(response, VideoPlayBackActivity.this);
            }
        };
        UserApi.getGifts(callback);

    }

    /**
     * Prepares the player asynchronously; all listeners are attached before setDataSource and
     * prepareAsync, so the prepared, info and error callbacks are in place when they fire.
     */
    private void initPlayer() {
        surfaceHolder = mVideoSurfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        mVideoSurfaceView.setKeepScreenOn(true);
        // 音量键控制媒体音量
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The handler holds this activity and drives both the progress loop and the QoS messages;
        // the monitor is given the same handler.
        uiHandler = new PlaybackHandler(VideoPlayBackActivity.this);
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        qosMonitor = new PerformanceMonitor(am, uiHandler);
        // Without a record, playbackUrl stays null and is still passed to setDataSource.
        if (playBackRecord != null) {
            playbackUrl = playBackRecord.getPlayback();
            Logger.log(TAG, "点播地址:" + playbackUrl);
        }

        mediaPlayer = new KSYMediaPlayer.Builder(appContext).build();

        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setBufferTimeMax(2.0f);
        // An IOException hides both loading indicators and shows an error toast; the player object
        // remains but is never prepared.
        try {
            mediaPlayer.setDataSource(playbackUrl);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            mLayoutLoading.setVisibility(View.GONE);
            hideBufferingIndicator();
            ToastUtils.show(this, getString(R.string.initDataError));
        }
    }

    /**
     * Routes clicks on the header and the bottom buttons. The user dialog opens only when both
     * users are known, and an anchor viewing their own recording gets the own-info dialog.
     */
    @Override
    @OnClick({R.id.ll_live_room_info, R.id.iv_live_gift, R.id.iv_live_back, R.id.btn_back_index, R.id.look_live_follow, R.id.iv_live_shar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_live_room_info:
                if (null != currentUser && null != anchorUser) {
                    if (currentUser.getId() == anchorUser.getId()) {
                        UserInfoDialogs.showOwnInfoDialog(this, currentUser, currentUser.getId());
                    } else {
                        UserInfoDialogs.showPlaybackUserDialog(this, currentUser, anchorUser, anchorUser.getId());
                    }
                }
                break;
            case R.id.iv_live_back:
                closeActivity();
                break;
            case R.id.btn_back_index:
                // The player is released before the app navigates back to the main screen.
                releasePlayer();
                MainActivity.launchBackToMain(this);
                break;
            case R.id.look_live_follow:// 关注
                // The follow button hides at once; the onError in followUser shows it again if the
                // request fails.
                followUser(currentUser.getId(), anchorUser.getId());
                look_live_follow.setVisibility(View.GONE);
                break;
            case R.id.iv_live_shar:
                showSharePopup(view);

                break;
            case R.id.iv_live_gift:
                showGiftPanel();
                break;
        }
    }

    private void closeActivity() {
        // Goes through the finish override below.
        finish();
    }

    @Override
    public void finish() {
        // When this is the only screen left in the task, the main screen is opened before finishing.
        if (AppSettings.getRunningActivityCount() == 1) {
            UserNavigator.openMain(this);
        }
        super.finish();
    }

    /**
     * Left empty, so sending a chat message does nothing on this screen.
     */
    @Override
    protected void sendMessage(String text, UserBean toUser, int msgtype, boolean b) {

    }

    @Override
    protected void onChatConnected() {

    }

    /**
     * Rebuilds the share popup on each call, dismissing one that is open, and fills it with a
     * share URL whose uid is cut from the playback file name.
     */
    private void showSharePopup(View top) {
        if (anchorUser != null) {
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
                sharePopup = null;
            }
            if (sharePopup == null) {
                sharePopup = new SharePopupWindow();
            }
            String shareUrl = UserApi.PLAY_URL;
            String uidNumber = "";
            try {
                // The uid is the text between the last '/' and the last '.', so a path ending in
                // "/12345.mp4" gives "12345". A missing record, a missing dot, or a last dot
                // before the last slash throws, and the catch leaves the uid empty.
                int lastd = playBackRecord.getPlayback().lastIndexOf("/");
                int lastD = playBackRecord.getPlayback().lastIndexOf(".");
                uidNumber = playBackRecord.getPlayback().substring(lastd + 1, lastD);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.e(TAG, "showSharePopWindow() called with: uidNumber = [" + uidNumber + "]");

            // The query is appended with '&' when PLAY_URL already has one and with '?' otherwise;
            // for example "p?a=1" becomes "p?a=1&uid=12345&osType=1".
            String query = "uid=" + uidNumber + "&osType=1";
            if (shareUrl.contains("?")) {
                shareUrl += "&" + query;
            } else {
                shareUrl += "?" + query;
            }
            String shareTitle1 = AppContext.getInstance().getString2(R.string.end_share_playback_title);
            String shareTitleWeixin = String.format(AppContext.getInstance().getString2(R.string.end_share_playback_content), anchorUser.getUser_nicename());
            String shareTitleWeixin1 = shareTitleWeixin + shareUrl;
            // The Weibo text is the content with the URL appended, while WeChat gets only the
            // title; the URL itself is passed separately through setTargetUrl.
            sharePopup.setActivity(this).setPageFrom(3).setTitle(shareTitle1).setWechatText(shareTitle1).setContent(shareTitleWeixin).setWeiboText(shareTitleWeixin1)
                    .setTargetUrl(shareUrl).setImageUrl(anchorUser.getAvatar());

            sharePopup.showAtLocation(top, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Sends the follow request through a callback wrapped by ActivityCallbackWrapper. A "2"
     * response shows the blacklist toast, and a network error makes the follow button visible
     * again, in both cases only while the UI is alive.
     */
    private void followUser(int uid, int touid) {
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(Object response) {
                onResponse((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {
                if (isUiDestroyed())
                    return;
                look_live_follow.setVisibility(View.VISIBLE);
            }

            public void onResponse(String response) {
                if (isUiDestroyed())
                    return;
                if (response != null && "2".equals(response)) {
                    ToastUtils.show(VideoPlayBackActivity.this, AppContext.getInstance()
                            .getString2(R.string.toast_for_has_be_in_black_list));
                }
            }
        };
        callback = ActivityCallbackWrapper.wrap(this, callback);
        UserApi.setAttention(uid, touid, callback);
    }


    /**
     * Ends a continuous-gift combo: blanks the countdown text, hides the combo layout, brings back
     * the send button and sets the countdown to 5 again.
     */
    private void resetGiftCountdown() {
        TextView txt_outtime = (TextView) (giftCountdownLayout.findViewById(R.id.tv_show_gift_outtime));
        txt_outtime.setText("");
        giftCountdownLayout.setVisibility(View.GONE);
        sendGiftButton.setVisibility(View.VISIBLE);
        giftCountdown = 5;
    }

    /**
     * Builds a new bottom sheet each time it opens, finds its views, binds the combo, charge and
     * send buttons, sizes the pager and calls setupGiftPages to fill it. currentUser must not be
     * null for the coin text.
     */
    private void showGiftPanel() {
        giftPanel = new BottomView(this, R.style.BottomViewTheme_Transparent, R.layout.view_show_viewpager);
        giftPanel.setAnimation(R.style.BottomToTopAnim);
        giftPanel.showBottomView(true);
        View view = giftPanel.getView();
        coinText = (TextView) view.findViewById(R.id.tv_show_select_user_coin);
        coinText.setText(currentUser.getCoin());
        giftPager = (ViewPager) view.findViewById(R.id.vp_gift_page); // 页卡内容
        pointContainer = (FrameLayout) view.findViewById(R.id.fl_point_container); // 点容器
        addPageIndicators(pointContainer, pageCount);
        giftCountdownLayout = (RelativeLayout) view.findViewById(R.id.iv_show_send_gift_lian);

        // Each combo tap sends another continuous gift and sets the countdown back to 5, which
        // extends the window that the runnable in sendGift counts down.
        giftCountdownLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendGiftRequest("y");
                giftCountdown = 5;
                TextView txt_outtime = (TextView) (giftCountdownLayout.findViewById(R.id.tv_show_gift_outtime));
                txt_outtime.setText(String.valueOf(giftCountdown));
            }
        });
        chargeLayout = (LinearLayout) view.findViewById(R.id.ll_go_charge);
        chargeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.log("礼物充值");
                UserNavigator.openCharge(VideoPlayBackActivity.this);
            }
        });
        sendGiftButton = (Button) view.findViewById(R.id.btn_show_send_gift);
        sendGiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift(v);
            }
        });
        // 取得屏幕的宽度
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        // Each item is a quarter of the screen width, and the pager is exactly two item heights
        // tall. Example: a width of 1080 gives an itemSize of 270 and a pager 540 high.
        itemSize = (int) (screenWidth / 4f);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemSize * 2);
        giftPager.setLayoutParams(params);

        giftPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Changing page clears the highlight of the selected item and restores the continuous
            // icon for a type 1 gift. itemSelected and selectedGift stay set, so Send still
            // targets that gift.
            @Override
            public void onPageSelected(int position) {
                if (itemSelected) {
                    View item = gridViews.get(selectedGridPage).getChildAt(selectedGridIndex);
                    if (item != null) {
                        item.setBackgroundResource(R.color.transparent); // 取消选中效果
                        GiftBean gift = (GiftBean) gridViews.get(selectedGridPage).getItemAtPosition(selectedGiftIndex);
                        if (gift.getType() == 1) {
                            View ivSelected = item.findViewById(R.id.iv_show_gift_selected);
                            if (ivSelected != null) {
                                ivSelected.setBackgroundResource(R.drawable.gift_continue_icon);
                            }
                        }
                    }
                }
                selectedPage = position;
            }

            // The highlight dot is the last child added by addPageIndicators, and its margin
            // follows the scroll at 10dp per page. Example: page 1 scrolled halfway gives (1 +
            // 0.5) * 10 = 15dp.
            @Override
            public void onPageScrolled(int originalPos, float posOffset, int posOffsetPixel) {
                View selectedPoint = pointContainer.getChildAt(pointContainer.getChildCount() - 1);
                if (selectedPoint != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) selectedPoint.getLayoutParams();
                    params.leftMargin = DensityUtils.dp2px((originalPos + posOffset) * 10);
                    selectedPoint.setLayoutParams(params);
                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });

        setupGiftPages();
    }

    /**
     * Acts only when a gift is selected. A continuous (type 1) gift hides the send button, sends
     * once and starts a one-second countdown that reposts itself; any other gift is sent once with
     * "n".
     */
    private void sendGift(final View v) {
        if (itemSelected) {
            // 送连发礼物
            if (selectedGift != null && selectedGift.getType() == 1) {
                v.setVisibility(View.GONE);// 发送按钮隐藏
                if (uiHandler != null) {
                    // Trace from 5: the ticks at 1s to 4s show 4, 3, 2 and 1, and the tick at 5s
                    // finds 1 and resets, so the combo window lasts five seconds unless a combo
                    // tap writes 5 back in the meantime.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (giftCountdown == 1) {// 倒计时完毕
                                resetGiftCountdown();
                                if (uiHandler != null) {
                                    uiHandler.removeCallbacks(this);
                                }
                            } else {// 继续点击中
                                if (uiHandler != null) {
                                    uiHandler.postDelayed(this, 1000);
                                }
                                giftCountdown--;
                                TextView txt_outtime = (TextView) (giftCountdownLayout.findViewById(R.id.tv_show_gift_outtime));

                                txt_outtime.setText(String.valueOf(giftCountdown));
                            }
                        }
                    }, 1000);
                    // The request goes out at once; the countdown only governs how long the combo
                    // button stays on screen.
                    sendGiftRequest("y");
                }
            } else { // if not continuous gift
                sendGiftRequest("n");
            }
        }
    }

    /**
     * Rebuilds every grid each time the panel opens. The JSON is parsed into giftList only while
     * that list is empty, so the parsed gifts are reused on later openings; nothing is built while
     * giftListJson is null.
     */
    private void setupGiftPages() {
        giftPagerAdapter = null;
        gridViews.clear();
        // 初始化GridView视图
        if (giftPagerAdapter == null && giftListJson != null) {
            pointContainer.removeAllViews();
            if (giftList.size() == 0) {
                // A JSONException ends the parse at the failing element and keeps the gifts added
                // before it.
                try {
                    JSONArray jArray = new JSONArray(giftListJson);
                    for (int i = 0; i < jArray.length(); ++i) {
                        GiftBean gift = gson.fromJson(jArray.getString(i), GiftBean.class);
                        giftList.add(gift);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The page count is a ceiling division: 19 gifts give 19 / 8 = 2, plus 1 for the
            // remainder of 3, so 3 pages, the last holding 3 gifts.
            pageViews = new ArrayList<>();
            // 计算出页卡总数（每页放8个）
            pageCount = giftList.size() / 8 + (((giftList.size() % 8) == 0) ? 0 : 1);
            int size = 0;
            for (int i = 0; i < pageCount; ++i) {
                View view = getLayoutInflater().inflate(R.layout.view_show_gifts_gv, giftPager, false);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = itemSize;
                params.height = itemSize;
                pageViews.add(view);
                // 每页8个条目
                List<GiftBean> temp = new ArrayList<>();
                // size carries over from page to page, so each page takes the next eight gifts, or
                // fewer at the end, in list order.
                for (int j = 0; j < 8 && size < giftList.size(); size++, j++) {
                    temp.add(giftList.get(size));
                }
                GridView gv = (GridView) view.findViewById(R.id.gv_gift_list);
                gridViews.add(gv);
                gridViews.get(i).setAdapter(new GiftAdapter(temp, itemSize));
                // The tapped position is stored before onGiftItemSelected runs, because that
                // method reads it from the field.
                gridViews.get(i).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectedGiftIndex = position;
                        onGiftItemSelected(parent, view, position);
                    }
                });
            }
            addPageIndicators(pointContainer, pageCount);
            giftPagerAdapter = new GiftPagerAdapter(pageViews);
            // New grids mean no highlight is shown, so the selection indexes return to the first
            // item of the first page with nothing selected.
            itemSelected = false;

            selectedGiftIndex = 0;
            selectedGridIndex = 0;// 之前选中item索引
            selectedPage = 0;// 选中的页
            selectedGridPage = 0;// 之前选中item的页索引
        }
        // When giftListJson was null, the adapter is still null here and the pager is given no
        // adapter.
        giftPager.setAdapter(giftPagerAdapter);
    }

    /**
     * Toggles the highlight at the tapped position on the current page. With nothing selected it
     * highlights the item, a tap on the highlighted item clears it, and a tap on another item
     * moves the highlight; selectedGift then follows itemSelected.
     */
    private void onGiftItemSelected(AdapterView<?> parent, View view, int position) {


        Logger.log("礼物", "========选中==========");

        // The tapped item is looked up by child index in the grid of the page in view; if that
        // view or its selection-mark view is missing, nothing changes.
        View item = gridViews.get(selectedPage).getChildAt(selectedGiftIndex);
        if (item != null) {
            View ivSelected = item.findViewById(R.id.iv_show_gift_selected);
            if (ivSelected != null) {
                GiftBean gift = (GiftBean) gridViews.get(selectedPage).getItemAtPosition(selectedGiftIndex);
                if (!itemSelected) {
                    item.setBackgroundResource(R.drawable.gift_background);
                    if (gift.getType() == 1) {
                        ivSelected.setBackgroundResource(R.drawable.gift_goon_selector);
                    }
                    itemSelected = true;
                    selectedGridIndex = selectedGiftIndex;
                    selectedGridPage = selectedPage;
                } else if (itemSelected && selectedGiftIndex == selectedGridIndex && selectedPage == selectedGridPage) {
                    item.setBackgroundResource(R.color.transparent); // 取消选中效果
                    if (gift.getType() == 1) {
                        ivSelected.setBackgroundResource(R.drawable.gift_continue_icon);
                    }
                    itemSelected = false;
                    selectedGridIndex = selectedGiftIndex;
                    selectedGridPage = selectedPage;
                } else if (itemSelected && (selectedGiftIndex != selectedGridIndex || selectedPage != selectedGridPage)) {
                    // If the earlier item's view is gone, the method returns before moving the
                    // highlight, and the earlier selection stays in force.
                    View lastItem = gridViews.get(selectedGridPage).getChildAt(selectedGridIndex);
                    if (lastItem == null) {
                        return;
                    }
                    lastItem.setBackgroundResource(R.color.transparent); // 取消选中效果
                    GiftBean lastGift = (GiftBean) gridViews.get(selectedGridPage).getItemAtPosition(selectedGridIndex);
                    if (lastGift.getType() == 1) {
                        lastItem.findViewById(R.id.iv_show_gift_selected).setBackgroundResource(R.drawable.gift_continue_icon);
                    }
                    item.setBackgroundResource(R.drawable.gift_background);
                    if (gift.getType() == 1) {
                        ivSelected.setBackgroundResource(R.drawable.gift_goon_selector);
                    }
                    itemSelected = true;
                    selectedGridIndex = selectedGiftIndex;
                    selectedGridPage = selectedPage;
                }

                if (itemSelected) {
                    // Selecting reads the gift from the tapped grid's adapter; deselecting clears
                    // it, so sendGiftRequest then does nothing.
                    selectedGift = (GiftBean) parent.getItemAtPosition(position);

                } else {
                    selectedGift = null;
                }
            }
        }
    }

    private void setSendEnabled(boolean enabled) {
        if (enabled) {
            sendGiftButton.setEnabled(true);
        } else {
            sendGiftButton.setEnabled(false);
        }
    }

    /**
     * Sends one selected gift. evensend is "y" for a continuous gift and "n" otherwise, and is
     * copied into the SendGiftBean. A continuous gift shows the combo layout before the request;
     * any other gift re-enables the send button.
     */
    private void sendGiftRequest(final String evensend) {
        if (selectedGift != null) {

            if (selectedGift.getType() == 1) {
                giftCountdownLayout.setVisibility(View.VISIBLE);
            } else {
                setSendEnabled(true);
            }
            StringCallback giftCallback = new StringCallback() {
                @Override
                public void onResponse(Object response) {
                    onResponse((String) response);
                }

                @Override
                public void onError(Call call, Exception e) {
                    if (isUiDestroyed()) {
                        return;
                    }
                    ToastUtils.show(VideoPlayBackActivity.this, VideoPlayBackActivity.this.getString(R.string.senderror));
                }

                public void onResponse(String response) {
                    if (isUiDestroyed())
                        return;
                    // A null result after parsing leaves everything on screen unchanged.
                    response = ResponseParser.parse(response, VideoPlayBackActivity.this);
                    if (response != null && selectedGift != null) {
                        try {
                            TextView txt_outtime = (TextView) (giftCountdownLayout.findViewById(R.id.tv_show_gift_outtime));
                            txt_outtime.setText(String.valueOf(giftCountdown));
                            // The JSON object is built before the coin change, so a response that
                            // is not a JSON object changes nothing; a missing gifttoken throws
                            // only at the log line, after the coin update and the dispatch are
                            // done.
                            JSONObject jsonObjet = new JSONObject(response);
                            // The new balance is the displayed coin text minus the gift price, not
                            // a value from the server. Example: "100" with a needcoin of 30 gives
                            // "70".
                            currentUser.setCoin(String.valueOf(Integer.parseInt(coinText.getText().toString()) - selectedGift.getNeedcoin()));
                            coinText.setText(currentUser.getCoin());
                            String debugGiftIconInfo = "\ngiftid:" + selectedGift.getId() + "\n"
                                    + "单价：" + selectedGift.getNeedcoin() + "\n"
                                    + selectedGift.getOrderno() + "\n"
                                    + selectedGift.getSid() + "\n"
                                    + selectedGift.getType() + "\n"
                                    + selectedGift.getGiftname() + "\n"
                                    + selectedGift.getGifticon() + "\n"
                                    + selectedGift.getGifticon_mini() + "\n"
                                    + "userid:" + currentUser.getId() + "\n"
                                    + "touserid:" + anchorUser.getId();
                            SendGiftBean giftbean = new SendGiftBean();
                            giftbean.setUid(currentUser.getId());
                            giftbean.setTouid(anchorUser.getId());
                            giftbean.setGiftid(selectedGift.getId());
                            giftbean.setGiftcount(1);
                            giftbean.setTotalcoin(selectedGift.getNeedcoin());
                            giftbean.setGiftname(selectedGift.getGiftname());
                            giftbean.setGifticon(selectedGift.getGifticon());
                            giftbean.setNicename(currentUser.getUser_nicename());
                            giftbean.setAvatar(currentUser.getAvatar());
                            giftbean.setEvensend(evensend);
                            // Hands the bean, with a count of 1 and a total equal to one gift's
                            // price, to the inherited dispatchGift.
                            dispatchGift(giftbean);
                            Logger.log(TAG, "礼物:" + jsonObjet.getString("gifttoken") + "\n" + debugGiftIconInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            UserApi.sendGift(currentUser, selectedGift, anchorUser.getId(), giftCallback);
        }
    }

    /**
     * Asks the server for the viewer's coin and level and the anchor's city, then starts the gift
     * list load. The info request needs a session user, but the gift list load runs even without
     * one.
     */
    private void refreshUserInfo() {
        String token = UserSession.getInstance().getToken();
        String llid = DeviceManager.getInstance().getDeviceId();
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(Object response) {
                onResponse((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {

                ToastUtils.show(VideoPlayBackActivity.this, VideoPlayBackActivity.this.getString(R.string.initDataError));
            }

            public void onResponse(String response) {
                if (isUiDestroyed())
                    return;
                response = ResponseParser.parse(response, VideoPlayBackActivity.this);
                if (response != null) {
                    Logger.log(TAG, response);
                    UserBean user = gson.fromJson(response, UserBean.class);
                    if (user != null) {
                        currentUser.setCoin(user.getCoin());
                        currentUser.setLevel(user.getLevel());
                        anchorUser.setCity(user.getCity());
                        onUserInfoRefreshed();
                    }
                }
            }
        };
        if (currentUser != null) {
            UserApi.setNodejsInfo(currentUser.getId(), anchorUser.getId(), token, llid, callback);
        }
        // 获取礼物列表
        loadGiftList();
    }

    /**
     * Empty hook called after a successful user info refresh.
     */
    private void onUserInfoRefreshed() {
    }

    /**
     * Asks whether the viewer already follows the anchor: "0" shows the follow button and any
     * other non-null answer hides it. Called from initData for other viewers and again from
     * showEndScreen; currentUser must not be null.
     */
    private void checkFollowStatus() {
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(Object response) {
                onResponse((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            public void onResponse(String response) {
                if (isUiDestroyed())
                    return;
                if (response == null) {
                    return;
                }
                if (response.equals("0")) {
                    look_live_follow.setVisibility(View.VISIBLE);
                } else {
                    look_live_follow.setVisibility(View.GONE);
                }
            }
        };
        callback = ActivityCallbackWrapper.wrap(this, callback);
        UserApi.isAttention(currentUser.getId(), anchorUser.getId(), callback);
    }

    /**
     * Static handler that holds the activity in a field and routes each message code to the
     * matching activity method.
     */
    private static class PlaybackHandler extends Handler {
        VideoPlayBackActivity activity;

        public PlaybackHandler(VideoPlayBackActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Each refresh calls updateProgress(0), which posts the next message and keeps the
                // loop alive. releasePlayer removes pending messages, and a null player makes
                // updateProgress return before posting again.
                case MSG_UPDATE_PROGRESS:
                    if (activity != null)
                        activity.updateProgress(0);
                    break;
                case MSG_RESET_QOS_PENDING:
                    if (activity != null) {
                        activity.qosPending = false;
                    }
                    break;
                case MSG_LOG_QOS:
                    // A QoS message is logged only when its obj is a PerformanceInfo.
                    if (activity != null && message.obj instanceof PerformanceInfo) {
                        activity.logQosInfo((PerformanceInfo) message.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onUserSelected(UserBean user) {

    }

    /**
     * An EventPair whose first value equals the anchor's id hides the follow button if it is
     * showing, keeping this screen in step with that event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventPair event) {
        if (event.getFirst() == anchorUser.getId()) {
            if (look_live_follow != null && look_live_follow.getVisibility() == View.VISIBLE) {
                look_live_follow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Releases the player, then removes the EventBus and ListenerRegistry registrations made in
     * initView and loadAnchorAvatar before the base teardown.
     */
    @Override
    protected void onDestroy() {
        releasePlayer();
        EventBusUtils.unregister(this);
        ListenerRegistry.getInstance().unregister(loadBitmapTask);
        super.onDestroy();
    }

    /**
     * Switches to the end screen. It stops buffering, closes the gift panel, hides the controls
     * and shows the stop layout with the record's stats and the anchor's details. It then builds
     * the share URL, wires five share buttons, releases the player and checks the follow state
     * again.
     */
    private void showEndScreen() {
        //暂停loading
        if (mAnimation_buffer_Layout != null && mAnimation_buffer_View != null) {
            mAnimation_buffer_View.stop();
            mAnimation_buffer_Layout.setVisibility(View.GONE);
        }
        if (giftPanel != null) {
            giftPanel.dismissBottomView();
        }
        if (mButtonMenuFrame != null) {
            mButtonMenuFrame.setVisibility(View.GONE);
            mPlayer_panel.setVisibility(View.GONE);
        }
        mLayoutLiveStop.setVisibility(View.VISIBLE);
        // Returning true consumes every touch, so nothing under the stop layout can be tapped.
        mLayoutLiveStop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        if (playBackRecord != null) {
            // Peak viewers are shown as given; empty light or vote values show "0".
            mLiveEndNum.setText(playBackRecord.getPeakNum());//观众

            mLiveEndZanNum.setText(StringUtils.isEmpty(playBackRecord.getLight()) ? "0" : playBackRecord.getLight());
            mEndRedouNumText.setText(StringUtils.isEmpty(playBackRecord.getVotes()) ? "0" : playBackRecord.getVotes());
        }
        if (!StringUtils.isEmpty(anchorUser.getAvatar())) {
            ImageLoader.getInstance().loadImage(mViewLiveEndHead, anchorUser.getAvatar(), R.drawable.avater_load_icon);
        }
        if (!StringUtils.isEmpty(anchorUser.getUser_nicename())) {
            mViewLiveEndName.setText(anchorUser.getUser_nicename());
        }
        mIvStopShow.setVisibility(View.VISIBLE);
        // loadingBitmap is inherited; when it is null, the stop image is made visible without a
        // new bitmap.
        if (loadingBitmap != null) {
            mIvStopShow.setImageBitmap(loadingBitmap);
        }
        // Builds the same uid-tagged URL as showSharePopup but keeps it in the field for the share
        // listeners below; a null record leaves the uid empty.
        shareUrl = UserApi.PLAY_URL;
        String uidNumber = "";
        try {
            if (playBackRecord != null) {
                int lastd = playBackRecord.getPlayback().lastIndexOf("/");
                int lastD = playBackRecord.getPlayback().lastIndexOf(".");
                uidNumber = playBackRecord.getPlayback().substring(lastd + 1, lastD);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e(TAG, "showSharePopWindow() called with: uidNumber = [" + uidNumber + "]");

        String query = "uid=" + uidNumber + "&osType=1";
        if (shareUrl.contains("?")) {
            shareUrl += "&" + query;
        } else {
            shareUrl += "?" + query;
        }


        final String shareTitle = getString(R.string.end_share_playback_title);
        mViewLivestop.setBackgroundResource(R.color.white75);
        // Each of the five buttons calls ShareUtils.share with the same URL, title and content,
        // and differs only in the target constant.
        findViewById(R.id.iv_live_share_weibo_end)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The shared text uses the anchor's name and avatar.
                        ShareUtils.share(VideoPlayBackActivity.this, shareUrl, shareTitle,
                                String.format(getString(R.string.end_share_playback_content), anchorUser.getUser_nicename()),
                                ShareUtils.SHARE_WEIBO, false, anchorUser.getAvatar(), null);
                    }
                });
        findViewById(R.id.iv_live_share_wechat_end)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareUtils.share(VideoPlayBackActivity.this, shareUrl, shareTitle,
                                String.format(getString(R.string.end_share_playback_content), anchorUser.getUser_nicename()),
                                ShareUtils.SHARE_WECHAT, false, anchorUser.getAvatar(), null);
                    }
                });
        findViewById(R.id.iv_live_share_timeline_end)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareUtils.share(VideoPlayBackActivity.this, shareUrl, shareTitle,
                                String.format(getString(R.string.end_share_playback_content), anchorUser.getUser_nicename()),
                                ShareUtils.SHARE_WECHAT_MOMENTS, false, anchorUser.getAvatar(), null);
                    }
                });
        findViewById(R.id.iv_live_share_qq_end)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareUtils.share(VideoPlayBackActivity.this, shareUrl, shareTitle,
                                String.format(getString(R.string.end_share_playback_content), anchorUser.getUser_nicename()),
                                ShareUtils.SHARE_QQ, false, anchorUser.getAvatar(), null);
                    }
                });
        findViewById(R.id.iv_live_share_qqzone_end)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareUtils.share(VideoPlayBackActivity.this, shareUrl, shareTitle,
                                String.format(getString(R.string.end_share_playback_content), anchorUser.getUser_nicename()),
                                ShareUtils.SHARE_QZONE, false, anchorUser.getAvatar(), null);
                    }
                });
        // Releasing here frees the finished player and stops the progress loop; onPause and
        // onResume later find mediaPlayer null and skip their work.
        releasePlayer();
        checkFollowStatus();
    }

    /**
     * Pauses the player when the screen goes to the background. The pause start is recorded only
     * if no pause is running, so a pause the user made earlier keeps its original start time.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            if (!paused) {
                pauseStartTime = System.currentTimeMillis();
            }
            paused = true;
            Logger.log(TAG, "play==onPause=");
        }
    }

    /**
     * Starts the player whenever one exists and clears paused, even after a pause the user chose;
     * a running pause is first added to totalPauseTime.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            mediaPlayer.start();
            if (paused) {
                totalPauseTime += System.currentTimeMillis() - pauseStartTime;
                pauseStartTime = 0;
            }
            paused = false;
        }
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    //为系统按键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back releases the player before the key is passed on to the superclass; other keys go
        // straight through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            releasePlayer();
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
     * Fits the surface to the video's aspect ratio: in portrait the shorter screen side becomes
     * the width, and in landscape the video is fitted inside the screen.
     */
    private void adjustVideoLayout() {
        if (mediaPlayer != null && (mediaPlayer.getVideoHeight() > 0)) {
            if (mVideoSurfaceView == null)
                return;

            WindowManager manager = getWindowManager();
            int outWidth = manager.getDefaultDisplay().getWidth();
            int outHeight = manager.getDefaultDisplay().getHeight();
            int w = videoWidth;
            int h = videoHeight;

            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (outWidth > outHeight) {
                    outWidth = outHeight;
                }
                // Portrait example: a 1080 x 1920 screen and a 1280 x 720 video give a height of
                // ceil(1080 * 720 / 1280) = ceil(607.5) = 608.
                outHeight = (int) Math.ceil(outWidth * h * 1.0 / w);
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Compares aspect ratios by cross-multiplying. Example: a 1920 x 1080 screen with
                // a 640 x 480 video gives 921600 > 691200, so the width becomes ceil(640 * 1080 /
                // 480) = 1440 at full height.
                if (h * outWidth > w * outHeight) {
                    outWidth = (int) Math.ceil(w * outHeight * 1.0 / h);
                } else {
                    outHeight = (int) Math.ceil(outWidth * h * 1.0 / w);
                }
            } else {
                // Any other orientation gives the surface a zero size.
                outHeight = 0;
                outWidth = 0;
            }
            ViewGroup.LayoutParams lp = mVideoSurfaceView.getLayoutParams();
            lp.width = outWidth;
            lp.height = outHeight;
            mVideoSurfaceView.setLayoutParams(lp);
            mVideoSurfaceView.invalidate();
        }

    }

    /**
     * Tears down everything tied to playback and can run more than once: the player and the
     * monitor are nulled after their first release, so later calls skip them.
     */
    private void releasePlayer() {
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
            sharePopup = null;
        }
        clearGiftAnimations();

        if (giftPanel != null) {
            giftPanel.dismissBottomView();
        }

        if (mButtonMenuFrame != null) {
            mButtonMenuFrame.setVisibility(View.GONE);
            mPlayer_panel.setVisibility(View.GONE);
        }

        if (mAnimation_buffer_Layout != null && mAnimation_buffer_View != null) {
            mAnimation_buffer_Layout.setVisibility(View.GONE);
            mAnimation_buffer_View.stop();
        }

        if (mediaPlayer != null) {
            // release comes first; the listeners are then detached before the reference is
            // dropped.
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
        // Calling shutdownNow again on a later call has no further effect on executors that are
        // already shut down.
        playerExecutor.shutdownNow();
        backgroundExecutor.shutdownNow();
        if (uiHandler != null) {
            // A null token removes every pending callback and message, which ends the progress
            // loop and any gift countdown runnable still posted.
            uiHandler.removeCallbacksAndMessages(null);
        }

        if (qosMonitor != null) {
            qosMonitor.stopMonitor();
            qosMonitor = null;
            monitorStarted = false;
        }
    }

    /**
     * 更新播放进度，并在1秒后再次更新
     */
    public int updateProgress(int time) {
        if (mediaPlayer == null)
            return -1;
        long position;
        // A positive time, as after a seek, is shown as given; 0 or less reads the player's
        // position.
        if (time > 0)
            position = time;
        else
            position = mediaPlayer.getCurrentPosition();

        // Example: a duration of 60000 and a position of 15000 put the bar at 15000 of 60000 and
        // format 45000 as the remaining time.
        final long duration = mediaPlayer.getDuration();
        final int max = (int) mediaPlayer.getDuration();
        mPlayerSeekbar.setMax(max);//视频的时长Max
        mPlayerSeekbar.setProgress((int) position);//视频播放的时长显示进度条
        Logger.log(TAG, "max=====" + duration + ";=====time==" + position);

        if (position >= 0) {
            String duration_text = TimeFormatter.format(duration - position);
            mPlayerPosition.setText(String.format(AppContext.getInstance().getString2(R.string.play_back_end_time), duration_text));
        }
        // Each call posts the next refresh one second later; before the handler exists, no refresh
        // follows.
        Message message = new Message();
        message.what = MSG_UPDATE_PROGRESS;
        if (uiHandler != null) {
            uiHandler.sendMessageDelayed(message, 1000);

        }
        // Returns the position shown, or -1 once the player is released.
        return (int) position;
    }

    /**
     * Logs the bitrate, the output frame rate, the audio and video buffer lengths, and the given
     * CPU and memory figures.
     */
    private void logQosInfo(PerformanceInfo perfInfo) {
        if (mediaPlayer == null || perfInfo == null)
            return;
        KSYQosInfo info = mediaPlayer.getStreamQosInfo();
        // Elapsed time since createTime with pauses taken out; while paused, the clock stops at
        // pauseStartTime.
        long time = paused ? (pauseStartTime - totalPauseTime - createTime) : ((System
                .currentTimeMillis() - totalPauseTime) - createTime);
        // Bytes times 8 divided by milliseconds gives kilobits per second. Example: 1,500,000
        // decoded bytes over 10000 ms give 12,000,000 / 10000 = 1200 kb/s.
        long tcpSpeed = (8L * mediaPlayer.getDecodedDataSize()) / time; // kbps
        String qos = "Bitrate: " + tcpSpeed + " kb/s\n" +
                "VideoOutputFrameRate:" + mediaPlayer.getVideoOutputFramesPerSecond() + "\n" +
                "VideoBufferTime:" + info.videoBufferTimeLength + "(ms)\n" +
                "AudioBufferTime:" + info.audioBufferTimeLength + "(ms)\n" +
                "Cpu usage:" + perfInfo.cpuUsage + "\n" +
                "Memory:" + perfInfo.memory + " KB";
        Logger.log(TAG, qos);
    }

    /**
     * Adds count grey dots 10dp apart, then adds one highlight dot last at margin 0, so
     * onPageScrolled finds it as the last child. A count of 0 adds nothing, not even the
     * highlight; existing dots are not removed here.
     */
    private void addPageIndicators(FrameLayout pointContainer, int count) {
        if (count == 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(R.drawable.ponit_grey);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dp2px(5), DensityUtils.dp2px(5));// 设置灰色点的大小
            params.leftMargin = DensityUtils.dp2px(i * 10);
            pointContainer.addView(iv, params);
        }

        ImageView iv = new ImageView(this);
        iv.setBackgroundResource(R.drawable.ponit_main);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dp2px(5), DensityUtils.dp2px(5));
        // 设置红色点的大小
        pointContainer.addView(iv, params);
    }

    /**
     * Hides the loading image and stops the buffer animation, each only if its views exist.
     */
    private void hideBufferingIndicator() {
        if (mLoadingImageView != null) {
            mLoadingImageView.setVisibility(View.GONE);
        }
        //取消动画
        if (mAnimation_buffer_Layout != null && mAnimation_buffer_View != null) {
            mAnimation_buffer_View.stop();//暂停loading
            mAnimation_buffer_Layout.setVisibility(View.GONE);
        }
    }
}
