/*
 * Runs the shared part of a live-show screen: ButterKnife-bound views, the chat and audience
 * adapters, floating praise hearts, and every gift effect. dispatchGift adds the gift's coins to
 * the number in mYpNum, then routes gift ids 9, 19, 21 and 22 to a queue and idle flag per effect.
 * Car, plane, cruise and fireworks animations play one at a time; each end callback drops the
 * queue head, sets the flag idle and starts the next. Any other id goes to the combo banner, which
 * has two slots keyed by sender uid and expires by sendTime polling. The single handler is cleared
 * and nulled in onDestroy, so posted work checks it before use.
 */
package com.bridavia.rebo.live;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.PowerManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.Optional;

import analytics.AnalyticsEvents;
import api.ResponseParser;
import app.chat.ChatManager;
import app.device.DeviceInfo;
import image.ImageLoader;
import log.Logger;
import session.UserSession;

import com.google.gson.Gson;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.bean.ChatBean;
import com.bridavia.rebo.bean.SendGiftBean;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.remote.chatserver.ChatClient;
import com.bridavia.rebo.ui.dialog.UserInfoDialogs;
import com.bridavia.rebo.utils.AuthBadgeUtils;
import com.bridavia.rebo.utils.BlurHelper;
import com.bridavia.rebo.utils.DensityUtils;
import com.bridavia.rebo.utils.KeyboardUtils;
import com.bridavia.rebo.utils.ListenerRegistry;
import com.bridavia.rebo.widget.AnimationImageView;
import com.bridavia.rebo.widget.AnimationImageViewUtils;
import com.bridavia.rebo.widget.AvatarView;
import com.bridavia.rebo.widget.HorizontalListView;
import com.bridavia.rebo.widget.StrokeTextView;
import com.bridavia.rebo.widget.barrage.BarrageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class ShowLiveActivityBase extends BaseActivity {
    private static final String TAG = "ShowLiveActivityBase";

    @InjectView(R.id.iv_loading_view)
    protected ImageView mLoadingImageView;
    @InjectView(R.id.iv_animation_buffer_video)
    protected AnimationImageView mAnimation_buffer_View;
    @InjectView(R.id.iv_animation_buffer_video_layout)
    protected LinearLayout mAnimation_buffer_Layout;
    @InjectView(R.id.tv_load_text)
    protected TextView mAnimation_buffer_Text;
    @InjectView(R.id.rl_show_lit)
    protected RelativeLayout mLitLayout;
    /**
     * Cap on heart views alive at once in mLitLayout. Taps beyond it are counted in
     * pendingPraiseCount and replayed one by one as earlier hearts finish.
     */
    private static final int MAX_PRAISE_VIEWS = 15;
    @InjectView(R.id.rl_live_root)
    protected RelativeLayout mRoot;
    @InjectView(R.id.lv_live_barrage_view)
    protected BarrageView live_barrage_view;

    /**
     * Optional view: some layouts have no such id, and it then stays null after injection.
     */
    @InjectView(R.id.iv_live_chat)
    @Optional
    protected ImageView mLiveChat;

    @InjectView(R.id.iv_live_privatechat)
    @Optional
    ImageView mIvlive_privatechat;

    @InjectView(R.id.et_live_chat_input)
    protected EditText mChatInput;

    @InjectView(R.id.ll_live_chat_edit)
    protected RelativeLayout mLiveChatEdit;

    @InjectView(R.id.ll_bottom_menu)
    protected RelativeLayout mButtonMenu;

    @InjectView(R.id.ll_show_gift_animator)
    protected LinearLayout mShowGiftAnimator;

    @InjectView(R.id.lv_live_room)
    protected ListView mLvChatList;

    @InjectView(R.id.tv_live_num)
    protected TextView mLiveNum;

    @InjectView(R.id.iv_pic_action)
    protected ImageView mIvAction;

    @InjectView(R.id.fl_bottom_menu)
    protected FrameLayout mButtonMenuFrame;

    @InjectView(R.id.iv_stop_show)
    protected ImageView mIvStopShow;

    @InjectView(R.id.rl_livestop)
    protected RelativeLayout mLayoutLiveStop;

    @InjectView(R.id.hl_room_user_list)
    @Optional
    protected HorizontalListView mUserList;

    @InjectView(R.id.tv_yingpiao_num)
    @Optional
    protected TextView mYpNum;

    @InjectView(R.id.iv_live_emcee_head)
    protected AvatarView mEmceeHead;


    @InjectView(R.id.iv_live_authentication_view)
    protected ImageView mIvLiveAuthenticationView;

    @InjectView(R.id.tv_live_authentication_icon)
    protected ImageView mTvLiveAuthenticationView;

    /**
     * May be null. sendChatInput, showUserDialog and loadUserList check it before use.
     */
    protected ChatClient chatServer;

    protected UserBean currentUser;
    protected Gson gson = new Gson();

    public static final int MAX_GIFT_ITEMS = 50;
    public static final int MAX_CHAT_ITEMS = 10;

    /**
     * Banner view per sender uid for combo gifts. showComboGift creates a new one only while the
     * map holds fewer than two. isGiftStillShowing removes one before it creates a replacement.
     */
    protected Map<Integer, View> giftViews = new HashMap<>();
    /**
     * Latest combo bean per sender uid. Its giftcount is the number shown on the banner, and its
     * sendTime starts the 4000 ms expiry window. A sender can have a bean here but no view when
     * both slots are busy; that bean is shown once a slot frees.
     */
    protected Map<Integer, SendGiftBean> giftBeans = new HashMap<>();

    protected boolean flag = false;


    /**
     * Per-effect queues. The head element is the gift currently playing. dispatchGift appends
     * before calling the play method, and each end callback removes index 0 and plays the new
     * head.
     */
    protected List<SendGiftBean> fireworksQueue = new ArrayList<>();
    protected List<SendGiftBean> cruisesQueue = new ArrayList<>();
    protected List<SendGiftBean> carQueue = new ArrayList<>();
    protected List<SendGiftBean> planeQueue = new ArrayList<>();

    /**
     * True when no animation of that type is running. A play call made while the flag is false
     * returns at once and leaves the gift waiting in its queue.
     */
    protected boolean fireworksIdle = true;
    protected boolean cruisesIdle = true;
    protected boolean carIdle = true;
    protected boolean planeIdle = true;

    /**
     * Sender uids holding banner slot 1 and slot 2; 0 means the slot is empty. createGiftView
     * fills slot 1 when it is 0 and otherwise writes slot 2.
     */
    protected int firstGiftUid = 0;
    protected int secondGiftUid = 0;

    protected PowerManager.WakeLock wakeLock;

    /**
     * Must be true together with chatServer.isConnected() for sendChatInput to send anything.
     */
    protected boolean chatConnected = false;

    private int defaultColor = Color.rgb(255, 255, 255);
    private int secondaryColor = Color.rgb(232, 109, 130);
    private int highlightColor = Color.rgb(255, 214, 0);

    /**
     * ChatAdapter paints names in its highlight colour and message bodies in its normal colour.
     */
    protected ChatAdapter chatAdapter = new ChatAdapter(defaultColor,
            secondaryColor, highlightColor);

    protected UserListAdapter userAdapter = new UserListAdapter();

    /**
     * Chat rows for ChatAdapter. addChatMessage keeps at most 31 entries. UserNameSpan looks up
     * its row here by the position captured when it was bound.
     */
    protected List<ChatBean> chatMessages = new ArrayList<>();
    /**
     * Effect views are inflated or created once and reused. Each play method detaches the view
     * from any old parent before adding it to mRoot again.
     */
    private View planeGiftView;
    private View carGiftView;
    private View cruisesGiftView;
    /**
     * Kept so cancelCruisesWater can stop these infinitely repeating animators when the yacht
     * leaves or the activity is destroyed.
     */
    private ObjectAnimator cruisesWaterAnimator;
    private ObjectAnimator cruisesWaterAnimatorTwo;
    private AnimationImageView fireworksView;

    /**
     * Audience filled by loadUserList. Position 0 gets its own view type in UserListAdapter.
     */
    protected List<UserBean> userList = new LinkedList<>();

    protected List<GridView> gridViews = new ArrayList<>();

    /**
     * Receiver id passed along with outgoing chat. hideChatInput resets it to 0.
     */
    protected int sendTargetId = 0;

    /**
     * Nulled in onDestroy after all callbacks are removed, so posted and delayed code tests for
     * null before posting again.
     */
    protected Handler handler = new Handler();

    /**
     * Hearts start this far above the bottom of the screen: 90dp, converted to pixels once when
     * the field is set.
     */
    protected int offsetY = DensityUtils.dp2px(90.0f);

    protected boolean chatInputShown = false;
    protected boolean pending = false;
    /**
     * Hearts refused by the MAX_PRAISE_VIEWS cap. Each finished heart takes one from this count
     * and shows another; onDestroy sets it to 0.
     */
    private int pendingPraiseCount = 0;

    /**
     * sourceBitmap and blurHelper must be set before loadBitmapTask runs. With no source,
     * createBlurredBitmap returns null and the loading image is left alone.
     */
    protected BlurHelper blurHelper;
    protected Bitmap sourceBitmap;
    protected Bitmap blurredBitmap;
    protected Bitmap loadingBitmap;

    /**
     * Builds the blurred loading image on whichever thread runs this task. Only the ImageView
     * update is posted through handler.
     */
    protected Runnable loadBitmapTask = new Runnable() {
        @Override
        public void run() {
            // loadingBitmap and blurredBitmap get the same reference. It is null when there is no
            // source or the blur throws.
            loadingBitmap = blurredBitmap = createBlurredBitmap(100, 0.25f);
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Re-checked here because the blur may have produced null or the view may
                        // be gone by the time this runs.
                        if (blurredBitmap != null && mLoadingImageView != null) {
                            mLoadingImageView.setImageBitmap(blurredBitmap);
                        }
                    }
                });
            }
        }
    };

    protected static final int DEFAULT_SLOT = 1;

    /**
     * Does nothing when chatServer is null. When chat is not connected, the input is cleared and
     * an error toast is shown. Empty text is ignored and the field is left as it is. Landscape
     * sends through the subclass sendMessage with isPrivate true; otherwise it goes straight to
     * chatServer with a last argument of 0.
     */
    protected void sendChatInput(boolean isLandscape) {
        String content = mChatInput.getText().toString();
        if (null != chatServer) {
            if (chatConnected && chatServer.isConnected()) {
                // Only the exact empty string is refused, so text made only of spaces is still
                // sent.
                if (!content.equals("")) {
                    Logger.log("StartL", "==ShowLiveActivityBase===进入=====" + chatConnected + "---mChatServer.getIsConnect():" + chatServer.isConnected());
                    // The text was already captured in content, so clearing first does not affect
                    // what is sent.
                    mChatInput.setText("");
                    if (isLandscape) {
                        sendMessage(content, currentUser, sendTargetId, isLandscape);
                    } else {
                        if (null != chatServer) {
                            chatServer.sendMessage(content, currentUser, sendTargetId, 0);
                        }
                    }
                }
            } else {
                mChatInput.setText("");
                Toast.makeText(this, getString(R.string.im_error), Toast.LENGTH_SHORT).show();
                Logger.log("=====ShowLiveActivityBase=====" + chatConnected);
            }
        }
    }

    /**
     * Only inflates the banner and registers it; showGiftItem adds it to the container. When slot
     * 1 is taken, the sender always lands in slot 2, replacing whatever uid was there.
     */
    protected View createGiftView(SendGiftBean giftBean) {
        View giftView = getLayoutInflater().inflate(R.layout.item_show_gift_animator, null);
        if (firstGiftUid == 0) {
            firstGiftUid = giftBean.getUid();
        } else {
            secondGiftUid = giftBean.getUid();
        }
        giftViews.put(giftBean.getUid(), giftView);

        return giftView;

    }

    /**
     * Returns true while the bean in the slot was sent or bumped within the last 4000 ms, or when
     * no bean is stored for the slot's uid. Example: sendTime 10000, now 14500, so 4500 > 4000 and
     * the gift expires. It then frees the slot, promotes a waiting sender into it, and returns
     * false so the polling runnable stops.
     */
    protected boolean isGiftStillShowing(int slot) {
        int uid = slot == DEFAULT_SLOT ? firstGiftUid : secondGiftUid;
        SendGiftBean bean = giftBeans.get(uid);
        boolean keepChecking = true;

        if (bean != null) {
            // With no container present, an expired gift is never removed and polling goes on.
            if (System.currentTimeMillis() - bean.getSendTime() > 4000 && mShowGiftAnimator != null) {
                // 显示超过4秒钟
                mShowGiftAnimator.removeView(giftViews.get(uid));
                giftBeans.remove(uid);
                // The slot uid is zeroed before the search below, so the freed uid is not treated
                // as occupied. createGiftView can then refill this slot.
                if (slot == DEFAULT_SLOT) {
                    firstGiftUid = 0;
                } else {
                    secondGiftUid = 0;
                }

                SendGiftBean nextGift = null;
                View nextGiftView = null;

                giftViews.remove(uid);
                if (giftBeans.size() != 0) {
                    // Picks the first bean held by neither slot. HashMap order decides which
                    // waiting sender is promoted, not the order in which they arrived.
                    for (Map.Entry<Integer, SendGiftBean> entry : giftBeans.entrySet()) {
                        SendGiftBean value = entry.getValue();
                        if (firstGiftUid != value.getUid() && secondGiftUid != value.getUid()) {
                            nextGift = value;
                            break;
                        }
                    }
                    if (nextGift != null) {
                        // createGiftView places the sender in slot 1 if it was just freed, else in
                        // slot 2. showGiftItem works out the slot it polls from firstGiftUid
                        // itself.
                        nextGiftView = createGiftView(nextGift);
                        showGiftItem(nextGiftView, nextGift, DEFAULT_SLOT);
                    }
                }

                keepChecking = false;
            }
        }
        return keepChecking;
    }

    /**
     * Must not be called after onDestroy, which sets live_barrage_view to null.
     */
    protected void addBarrage(ChatBean chatBean) {
        live_barrage_view.getBarrageThreadControl().putChatBeanValue(chatBean);
    }

    /**
     * Adds one floating heart. At the cap, the request is only counted. Otherwise the heart view
     * is built inside ListenerRegistry.execute, and then adding and animating it is posted through
     * handler.
     */
    protected void showPraiseHearts() {
        if (!isUiDestroyed() && mLitLayout != null) {
            if (mLitLayout.getChildCount() >= MAX_PRAISE_VIEWS) {
                pendingPraiseCount++;
                return;
            }

            ListenerRegistry.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Seventeen drawables; one is picked uniformly, so the index is 0 to 16.
                    final int[] resIds = new int[]{
                            R.drawable.praise_logo_01, R.drawable.praise_logo_02,
                            R.drawable.praise_triangle_01, R.drawable.praise_triangle_02, R.drawable.praise_c_01, R.drawable.praise_c_02,
                            R.drawable.praise_red_01, R.drawable.praise_red_02, R.drawable.praise_red_03,
                            R.drawable.praise_blue_01, R.drawable.praise_blue_02, R.drawable.praise_blue_03,
                            R.drawable.praise_yellow_01, R.drawable.praise_yellow_02, R.drawable.praise_yellow_03, R.drawable.praise_yellow_04, R.drawable.praise_yellow_05,
                    };
                    final Random random = new Random();
                    final ImageView praiseView = new ImageView(ShowLiveActivityBase.this);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(52.0f), DensityUtils.dp2px(53.0f));
                    praiseView.setLayoutParams(layoutParams);
                    praiseView.setScaleType(ImageView.ScaleType.FIT_XY);

                    // Start point: screen width 1080 gives setX(1080 - 135) = 945, and Y is screen
                    // height minus offsetY.
                    final int x = DeviceInfo.getScreenWidth(AppContext.getInstance().getContext());
                    praiseView.setX(x - x / 8);
                    praiseView.setY(DeviceInfo.getScreenHeight(AppContext.getInstance().getContext()) - offsetY);

                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mLitLayout != null) {
                                    mLitLayout.addView(praiseView);
                                    final int index = random.nextInt(resIds.length);
                                    ImageLoader.getInstance().displayResource(praiseView, resIds[index]);

                                    // Each heart lasts between 1500 and 2999 ms. Moving, rising
                                    // and fading share this duration.
                                    final int duration = random.nextInt(1500) + 1500;
                                    // Drifts left by one to three heart widths from the screen
                                    // width. Example: width 1080 and a 156 px view give targets of
                                    // 924, 768 or 612.
                                    ObjectAnimator animX = ObjectAnimator.ofFloat(praiseView, "translationX",
                                            x - (random.nextInt(3) + 1) * praiseView.getLayoutParams().width);
                                    animX.setDuration(duration);

                                    // Rises to half the screen height while alpha goes to 0, so
                                    // the heart is invisible by the time it arrives.
                                    int y = (int) (DeviceInfo.getScreenHeight(AppContext.getInstance().getContext()) / 2.0f);
                                    ObjectAnimator animY = ObjectAnimator.ofFloat(praiseView, "translationY", y);
                                    animY.setDuration(duration);

                                    ObjectAnimator animAl = ObjectAnimator.ofFloat(praiseView, "alpha", 0.0f);
                                    animAl.setDuration(duration);

                                    // The 0.4 to 1.0 pop-in takes only the first 600 ms. For the
                                    // rest of the run the heart only drifts and fades.
                                    ObjectAnimator animSX = ObjectAnimator.ofFloat(praiseView, "scaleX", 0.4f, 1.0f);
                                    animSX.setDuration(600);
                                    ObjectAnimator animSY = ObjectAnimator.ofFloat(praiseView, "scaleY", 0.4f, 1.0f);
                                    animSY.setDuration(600);

                                    final AnimatorSet animatorSet = new AnimatorSet();
                                    animatorSet.playTogether(animX, animY, animAl, animSX, animSY);
                                    animatorSet.setInterpolator(new LinearInterpolator());
                                    animatorSet.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // Each finished heart frees at most one pending heart.
                                            // A backlog of 5 therefore drains over five more heart
                                            // lifetimes rather than all at once.
                                            if (!isUiDestroyed() && mLitLayout != null) {
                                                mLitLayout.removeView(praiseView);
                                                if (pendingPraiseCount > 0) {
                                                    pendingPraiseCount--;
                                                    showPraiseHearts();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {
                                        }
                                    });
                                    animatorSet.start();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * The plane slides in from the right over 3000 ms, then 10 to 59 flower glyphs drift across
     * its flower layer. After 4000 ms the plane slides off left over 2000 ms, and the end callback
     * dequeues and starts the next plane. The view is inflated before the idle check, so a busy
     * call still creates it the first time.
     */
    protected void playPlaneAnimation(final SendGiftBean sendGiftBean) {

        if (!isUiDestroyed() && mRoot != null) {
            if (planeGiftView == null) {
                planeGiftView = getLayoutInflater().inflate(R.layout.view_live_gift_animation_plain, mRoot, false);
            }

            if (planeIdle) {
                planeIdle = false;
                final int[] colors = new int[]{
                        R.color.red,
                        R.color.yellow,
                        R.color.blue,
                        R.color.lite_blue,
                        R.color.orange,
                        R.color.pink
                };
                // The view is reused, and adding a view that still has a parent throws
                // IllegalStateException, so it is detached first.
                ViewGroup parent = (ViewGroup) planeGiftView.getParent();
                if (parent != null) {
                    parent.removeView(planeGiftView);
                }
                mRoot.addView(planeGiftView);

                final RelativeLayout flowerLayer = (RelativeLayout) planeGiftView.findViewById(R.id.rl_animation_flower);
                AnimationImageView plainImage = (AnimationImageView) planeGiftView.findViewById(R.id.iv_animation_plain);
                ArrayList<AnimationImageView.Frame> frameList = AnimationImageViewUtils.createPlainFrameList();
                plainImage.setFrameList(frameList);
                plainImage.start();

                ImageView plainShadowImage = (ImageView) planeGiftView.findViewById(R.id.iv_animation_plain_shadow);
                ImageLoader.getInstance().displayResource(plainShadowImage, R.drawable.plane_shadow);

                int width = getWindowManager().getDefaultDisplay().getWidth();
                // Enters from one screen width to the right, ending at translation 0.
                ObjectAnimator animX = ObjectAnimator.ofFloat(planeGiftView, "translationX", width, 0);
                animX.setDuration(3000);
                animX.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!isUiDestroyed() && handler != null) {
                            // 播放彩带
                            // 1. 让彩带飘
                            Random random = new Random();
                            // Number of flowers, from 10 to 59.
                            int tag = random.nextInt(50) + 10;

                            int width = flowerLayer.getWidth();
                            int height = flowerLayer.getHeight();
                            // 第一次,这个宽度或者高度可能为 0
                            if (width <= 0) {
                                width = DensityUtils.dp2px(300.0f);
                            }

                            if (height <= 0) {
                                height = DensityUtils.dp2px(500.0f);
                            }

                            for (int i = 0; i < tag; i++) {
                                // Any of the six colours, pink included, can be chosen.
                                int colorIndex = random.nextInt(colors.length);
                                // Each flower starts within 50 px of the left edge, fades over
                                // 5000 ms toward a random point in the layer, and removes itself
                                // when done.
                                int startX = random.nextInt(50);
                                int endX = random.nextInt(width);
                                int endY = random.nextInt(height);
                                final TextView textView = new TextView(ShowLiveActivityBase.this);
                                textView.setX(startX);
                                textView.setText("❀");
                                textView.setTextColor(getResources().getColor(colors[colorIndex]));
                                textView.setTextSize(50);
                                flowerLayer.addView(textView);

                                textView.animate().alpha(0.0f).translationX(endX).translationY(endY).setDuration(5000).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        flowerLayer.removeView(textView);
                                    }
                                }).start();
                            }

                            // The plane waits 4000 ms after arriving and then leaves, so it goes
                            // before the 5000 ms flower animations finish.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Moves by its own width past the left edge, so it ends fully
                                    // off screen.
                                    ObjectAnimator animXX = ObjectAnimator.ofFloat(planeGiftView, "translationX", -planeGiftView.getWidth());
                                    animXX.setDuration(2000);
                                    animXX.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {


                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            if (!isUiDestroyed() && handler != null && planeGiftView != null) {
                                                if (mRoot != null) {
                                                    mRoot.removeView(planeGiftView);
                                                }
                                                if (planeQueue.size() != 0) {
                                                    planeQueue.remove(0);
                                                }
                                                // The flag must be true before the recursive call,
                                                // or playPlaneAnimation would return without playing
                                                // the next head.
                                                planeIdle = true;
                                                if (planeQueue.size() > 0) {
                                                    playPlaneAnimation(planeQueue.get(0));
                                                }
                                            }


                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                    animXX.start();
                                }
                            }, 4000);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animX.start();

            }
        }
    }


    /**
     * Drives the car in from the right to centre and a quarter of the way down over 1500 ms. It
     * shows frame list 2 for 500 ms, then drives off left with list 1 over 1000 ms. With list 3 it
     * re-enters from the right while rising from half to a quarter height over 2000 ms. Finally it
     * exits left to Y 0 with list 4 over 1000 ms and dequeues.
     */
    protected void playCarAnimation(SendGiftBean sendGiftBean) {
        if (!isUiDestroyed() && mRoot != null) {
            if (carIdle) {
                carIdle = false;
                if (carGiftView == null) {
                    carGiftView = getLayoutInflater().inflate(R.layout.view_live_gift_animation_car_general, mRoot, false);
                }

                ViewGroup parent = (ViewGroup) carGiftView.getParent();
                if (parent != null) {
                    parent.removeView(carGiftView);
                }

                mRoot.addView(carGiftView);

                final AnimationImageView carView = (AnimationImageView) carGiftView.findViewById(R.id.iv_animation_red_car);

                ArrayList<AnimationImageView.Frame> frameList = AnimationImageViewUtils.createCarFrameList1();
                carView.setFrameList(frameList);
                carView.start();

                int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
                // Read from the layout params, so it is a pixel size only when the layout gives
                // the car a fixed width.
                int carWidth = carView.getLayoutParams().width;
                // Example: screen 1080 and car 400 slide from 1480 to 340, which centres the car.
                ObjectAnimator animX = ObjectAnimator.ofFloat(carGiftView, "translationX", screenWidth + carWidth, screenWidth / 2 - carWidth / 2);
                animX.setDuration(1500);
                // Shifting right by 2 is a quarter: a height of 1920 gives 480.
                ObjectAnimator animY = ObjectAnimator.ofFloat(carGiftView, "translationY", screenHeight >> 2);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animX, animY);
                animatorSet.setDuration(1500);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!isUiDestroyed() && handler != null) {
                            carView.stop();
                            carView.setFrameList(AnimationImageViewUtils.createCarFrameList2());
                            carView.start();

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    carView.stop();
                                    carView.setFrameList(AnimationImageViewUtils.createCarFrameList1());
                                    carView.start();

                                    // Bitwise NOT gives -(carWidth + 1): a width of 400 becomes
                                    // -401.
                                    carGiftView.animate()
                                            .translationX(~carWidth).withEndAction(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (!isUiDestroyed()) {
                                                carView.stop();
                                                carView.setFrameList(AnimationImageViewUtils.createCarFrameList3());
                                                carView.start();

                                                // The second pass starts at screenWidth rather than
                                                // screenWidth + carWidth. Y goes from half to a
                                                // quarter height, 960 to 480 on a 1920 screen.
                                                ObjectAnimator animXX = ObjectAnimator.ofFloat(carGiftView, "translationX",
                                                        screenWidth, screenWidth / 2.0f - carWidth / 2.0f);
                                                ObjectAnimator animYY = ObjectAnimator.ofFloat(carGiftView, "translationY",
                                                        screenHeight / 2.0f, screenHeight >> 2);

                                                AnimatorSet animatorSetLeft = new AnimatorSet();
                                                animatorSetLeft.playTogether(animXX, animYY);
                                                animatorSetLeft.setDuration(2000);
                                                animatorSetLeft.addListener(new Animator.AnimatorListener() {
                                                    @Override
                                                    public void onAnimationStart(Animator animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        if (!isUiDestroyed() && handler != null) {
                                                            carView.stop();
                                                            carView.setFrameList(AnimationImageViewUtils.createCarFrameList4());
                                                            carView.start();

                                                            carGiftView.animate().translationX(-carWidth).translationY(0)
                                                                    .setDuration(1000)
                                                                    .withEndAction(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // 把礼物view从Root里面去掉

                                                                            if (carGiftView != null) {
                                                                                if (mRoot != null) {
                                                                                    mRoot.removeView(carGiftView);
                                                                                }
                                                                                if (carQueue.size() != 0) {
                                                                                    carQueue.remove(0);
                                                                                }
                                                                                // The flag is set before replaying so the next car
                                                                                // in the queue is not refused.
                                                                                carIdle = true;
                                                                                if (carQueue.size() > 0) {
                                                                                    playCarAnimation(carQueue.get(0));
                                                                                }
                                                                            }
                                                                        }
                                                                    }).start();
                                                        }
                                                    }

                                                    @Override
                                                    public void onAnimationCancel(Animator animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animator animation) {

                                                    }
                                                });
                                                animatorSetLeft.start();
                                            }
                                        }
                                    }).setDuration(1000).start();
                                }
                            }, 500);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animatorSet.start();
            }
        }
    }


    /**
     * Fills the sender's name and avatar, pins the yacht view to the bottom of mRoot, then sails
     * its inner layer right and down over 3000 ms. After a 2000 ms pause it sails off past twice
     * the screen width over 3000 ms. The two water layers oscillate until the end callback cancels
     * them and dequeues.
     */
    protected void playCruisesAnimation(SendGiftBean sendGiftBean) {
        if (!isUiDestroyed() && mRoot != null) {
            if (cruisesIdle) {
                cruisesIdle = false;

                if (cruisesGiftView == null) {
                    cruisesGiftView = getLayoutInflater().inflate(R.layout.view_live_gift_animation_cruises, mRoot, false);
                }
                int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

                // 填充数据
                AvatarView headView = (AvatarView) cruisesGiftView.findViewById(R.id.live_cruises_uhead);
                TextView nameView = (TextView) cruisesGiftView.findViewById(R.id.tv_live_cruises_uname);
                nameView.setText(sendGiftBean.getNicename());
                ImageLoader.getInstance().loadImage(headView, sendGiftBean.getAvatar(), R.drawable.avater_load_icon);

                ViewGroup parent = (ViewGroup) cruisesGiftView.getParent();

                if (parent != null) {
                    parent.removeView(cruisesGiftView);
                }

                mRoot.addView(cruisesGiftView);

                // The view was inflated with mRoot as its root, so its params are
                // RelativeLayout.LayoutParams and the cast holds.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cruisesGiftView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                cruisesGiftView.setLayoutParams(layoutParams);

                final RelativeLayout cruisesLayer = (RelativeLayout) cruisesGiftView.findViewById(R.id.rl_live_cruises);
                // Reset because the reused layer still sits at the off-screen translation left by
                // the previous run.
                cruisesLayer.setTranslationX(0);
                cruisesLayer.setTranslationY(0);

                // Example: width 1080 gives 540 + 360 = 900 px right and 120 px down.
                cruisesLayer.animate().translationX(screenWidth / 2 + screenWidth / 3).translationY(120).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cruisesLayer.animate().translationX(screenWidth * 2).translationY(200).setDuration(3000).withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 结束,清除
                                            cancelCruisesWater();
                                            if (mRoot != null) {
                                                mRoot.removeView(cruisesGiftView);
                                                if (cruisesQueue.size() != 0) {
                                                    cruisesQueue.remove(0);
                                                }
                                                cruisesIdle = true;
                                                if (cruisesQueue.size() > 0) {
                                                    playCruisesAnimation(cruisesQueue.get(0));
                                                }
                                            }
                                        }
                                    }).start();
                                }
                            }, 2000);
                        }
                    }
                }).setDuration(3000).start();


                ImageView water_one = (ImageView) cruisesGiftView.findViewById(R.id.iv_live_water_one);
                ImageLoader.getInstance().displayResource(water_one, R.drawable.yacht_water_one);

                ImageView water_one_two = (ImageView) cruisesGiftView.findViewById(R.id.iv_live_water_one2);
                ImageLoader.getInstance().displayResource(water_one_two, R.drawable.yacht_water_one);

                ImageView hull = (ImageView) cruisesGiftView.findViewById(R.id.live_cruises_hull);

                ImageLoader.getInstance().displayResource(hull, R.drawable.yacht_hull);

                ImageView shadow = (ImageView) cruisesGiftView.findViewById(R.id.live_cruises_hull_shadow);
                ImageLoader.getInstance().displayResource(shadow, R.drawable.yacht_shadow);

                // The two water layers swing in opposite directions with infinite repeat; they are
                // cancelled when the yacht has left or the activity is destroyed.
                ObjectAnimator animator_water_one = ObjectAnimator.ofFloat(water_one, "translationX", -50, 50);
                animator_water_one.setDuration(1000);
                animator_water_one.setRepeatCount(ValueAnimator.INFINITE);
                animator_water_one.setRepeatMode(ValueAnimator.REVERSE);
                animator_water_one.start();
                cruisesWaterAnimator = animator_water_one;

                ObjectAnimator animator_water_one_two = ObjectAnimator.ofFloat(water_one_two, "translationX", 50, -50);
                animator_water_one_two.setDuration(1000);
                animator_water_one_two.setRepeatCount(ValueAnimator.INFINITE);
                animator_water_one_two.setRepeatMode(ValueAnimator.REVERSE);
                animator_water_one_two.start();
                cruisesWaterAnimatorTwo = animator_water_one_two;


            }
        }
    }

    /**
     * Can be called repeatedly. Nulling the fields makes a second call a no-op. It is called at
     * the end of each cruise and in onDestroy.
     */
    private void cancelCruisesWater() {
        if (cruisesWaterAnimator != null) {
            cruisesWaterAnimator.cancel();
            cruisesWaterAnimator = null;
        }
        if (cruisesWaterAnimatorTwo != null) {
            cruisesWaterAnimatorTwo.cancel();
            cruisesWaterAnimatorTwo = null;
        }
    }

    /**
     * Plays the one-shot frame animation in a view 400 px wide, centred in mRoot. The view is
     * removed after the summed frame durations, then the next fireworks in the queue are played.
     */
    protected void playFireworksAnimation(SendGiftBean sendGiftBean) {
        if (!isUiDestroyed() && mRoot != null) {
            if (fireworksIdle) {
                fireworksIdle = false;

                if (fireworksView == null) {
                    fireworksView = new AnimationImageView(this);
                }

                ArrayList<AnimationImageView.Frame> frameList = AnimationImageViewUtils.createFireworksFrameList();
                fireworksView.setFrameList(frameList);
                fireworksView.setOneShot(true);

                int duration = 0;
                // Total play time is the sum of the frame durations; 20 frames of 100 ms give 2000
                // ms. An empty list gives 0, so removal is posted right away.
                for (AnimationImageView.Frame frame : frameList) {
                    duration += frame.getDuration();
                }
                fireworksView.start();

                // 添加到根布局中
                mRoot.addView(fireworksView);

                // addView without params gives RelativeLayout's default params, which are adjusted
                // here and applied again below so the centring rule takes effect.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fireworksView.getLayoutParams();
                layoutParams.width = 400;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                fireworksView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                fireworksView.setLayoutParams(layoutParams);

                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mRoot != null) {
                                mRoot.removeView(fireworksView);
                                if (fireworksQueue.size() != 0) {
                                    fireworksQueue.remove(0);
                                }
                                fireworksIdle = true;
                                if (fireworksQueue.size() > 0) {
                                    playFireworksAnimation(fireworksQueue.get(0));
                                }
                            }
                        }
                    }, duration);

                }
            }
        }

    }

    /**
     * Fills the banner with names, icon and avatar, then slides it in from -340 px over 300 ms. On
     * arrival it shows the count, slides the icon, and polls isGiftStillShowing every second until
     * the gift expires. The sender must already be in giftBeans, because bumpGiftCount reads it.
     */
    protected void showGiftItem(View giftView, final SendGiftBean sendGiftBean, final int slot) {
        if (!isUiDestroyed() && mRoot != null && giftView != null) {

            final AvatarView giftIconHead = (AvatarView) giftView.findViewById(R.id.av_gift_icon);
            final StrokeTextView numView = (StrokeTextView) giftView.findViewById(R.id.tv_show_gift_num);
            TextView nameView = (TextView) giftView.findViewById(R.id.tv_gift_uname);
            TextView gitNameView = (TextView) giftView.findViewById(R.id.tv_gift_gname);
            nameView.setText(sendGiftBean.getNicename());
            gitNameView.setText(sendGiftBean.getGiftname());
            ImageLoader.getInstance().loadImage(giftIconHead, sendGiftBean.getGifticon());

            ImageLoader.getInstance().loadImage((AvatarView) giftView.findViewById(R.id.av_gift_uhead), sendGiftBean.getAvatar(), R.drawable.gift_load_icon);

            if (mShowGiftAnimator != null) {
                mShowGiftAnimator.addView(giftView);
            }

            final ObjectAnimator animX = ObjectAnimator.ofFloat(giftView, "translationX", -340, 0);
            animX.setDuration(300);

            animX.start();

            // The listener is attached right after start(). The end event fires on a later frame,
            // so it is still received.
            animX.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isUiDestroyed() && handler != null) {
                        bumpGiftCount(numView, sendGiftBean.getUid());

                        // The icon travels from -40 px to the banner's right edge minus twice its
                        // own width.
                        ObjectAnimator animIcon = ObjectAnimator.ofFloat(giftIconHead, "translationX", -40, giftView.getRight() - giftIconHead.getWidth() * 2);
                        animIcon.setDuration(500);
                        animIcon.start();


                        // Slot 1 when this sender holds firstGiftUid, otherwise slot 2.
                        final int slotIndex = firstGiftUid == sendGiftBean.getUid() ? 1 : 2;
                        // 检测当前礼物是否还在显示
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Reposts itself every 1000 ms while the gift is still
                                    // showing. Once it has expired, polling ends.
                                    boolean stillShowing = isGiftStillShowing(slotIndex);
                                    if (stillShowing) {
                                        if (handler != null) {
                                            handler.postDelayed(this, 1000);
                                        }
                                    } else {
                                        handler.removeCallbacks(this);
                                    }
                                }
                            }, 1000);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Shows the stored combo count through the gift_continue_number format and pops the number
     * from scale 1 to 0.2 and back over 200 ms. It then refreshes the stored bean's sendTime, so
     * the 4000 ms expiry restarts. The uid must be present in giftBeans.
     */
    protected void bumpGiftCount(final TextView numView, final int uid) {
        numView.setText(String.format(AppContext.getInstance().getString2(R.string.gift_continue_number),
                giftBeans.get(uid).getGiftcount()));
        PropertyValuesHolder pvH1 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.2f, 1.0f);
        PropertyValuesHolder pvH2 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.2f, 1.0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(numView,
                pvH1, pvH2);
        animator.setDuration(200);
        animator.start();
        giftBeans.get(uid).setSendTime(System.currentTimeMillis());
    }

    /**
     * Example for sender 7: the first gift A is stored and gets a new banner. A second A with
     * evensend "y" raises the stored count and bumps the banner. Gift B then swaps the icon and
     * name, shows 1 and replaces the stored bean, with no bump. A third sender arriving while two
     * banners exist is stored without a view until a slot expires.
     */
    protected void showComboGift(SendGiftBean sendGiftBean) {
        View giftView = giftViews.get(sendGiftBean.getUid());
        //敲了一下更新时间
        sendGiftBean.setSendTime(System.currentTimeMillis());

        boolean isNewItem = false;
        boolean giftIdChanged = false;
        boolean shouldAddNewView = false;
        if (giftBeans.get(sendGiftBean.getUid()) == null) {
            isNewItem = true;
            giftBeans.put(sendGiftBean.getUid(), sendGiftBean);
        }
        // For a new item the stored bean is this same bean, so the ids match and this is false.
        if (sendGiftBean.getGiftid() != giftBeans.get(sendGiftBean.getUid()).getGiftid()) {
            giftIdChanged = true;
        }
        if (giftViews.size() < 2 && giftView == null) {
            shouldAddNewView = true;
            giftView = createGiftView(sendGiftBean);
        }

        // From here the flag means only that this sender has a banner view, whether it already
        // existed or was just created.
        shouldAddNewView = giftView != null;

        //如果不是新的一次连送,可以换掉之前的数据,和icon
        if (giftIdChanged && giftView != null) {

            ImageLoader.getInstance().loadImage(((AvatarView) giftView.findViewById(R.id.av_gift_icon)), sendGiftBean.getGifticon(), R.drawable.gift_load_icon);
            ((StrokeTextView) giftView.findViewById(R.id.tv_show_gift_num)).setText(String.format(AppContext.getInstance().getString2(R.string.gift_continue_number),
                    1));
            ((TextView) giftView.findViewById(R.id.tv_gift_gname)).setText(sendGiftBean.getGiftname());

            giftBeans.put(sendGiftBean.getUid(), sendGiftBean);
        }
        //礼物连送计数
        if (sendGiftBean.getEvensend().equals("y")) {
            // Counting applies only to repeats of the same gift id. A new sender or a changed gift
            // keeps the count its incoming bean carries.
            if (!isNewItem && !giftIdChanged) {
                giftBeans.get(sendGiftBean.getUid()).setGiftcount(giftBeans.get(sendGiftBean.getUid()).getGiftcount() + 1);
            }
        }

        if (shouldAddNewView && isNewItem) {
            showGiftItem(giftView, sendGiftBean, 1);
        } else if (shouldAddNewView && !giftIdChanged) {
            bumpGiftCount((StrokeTextView) giftView.findViewById(R.id.tv_show_gift_num), sendGiftBean.getUid());
        }
    }


    /**
     * Adds the gift's totalcoin to the number in mYpNum: "120" plus 30 becomes "150", and an empty
     * text becomes just the coins. It then routes the gift to its effect queue or to the combo
     * banner.
     */
    protected void dispatchGift(SendGiftBean sendGiftBean) {
        if (mYpNum != null && !mYpNum.getText().toString().equals("") && sendGiftBean != null) {
            int ypNum = Integer.parseInt(mYpNum.getText().toString());
            int totalcoin = sendGiftBean.getTotalcoin();
            ypNum = ypNum + totalcoin;
            mYpNum.setText(String.valueOf(ypNum));
        } else if (mYpNum != null && mYpNum.getText().toString().equals("")) {
            mYpNum.setText(String.valueOf(sendGiftBean.getTotalcoin()));
        }
        int giftId = -1;
        if (sendGiftBean != null) {
            giftId = sendGiftBean.getGiftid();
        }

        // Each special gift is queued before its play call. If that type is busy, the call returns
        // and the gift waits for the running effect's end callback.
        switch (giftId) {
            case 9:
                carQueue.add(sendGiftBean);
                playCarAnimation(sendGiftBean);
                break;
            case 19:
                planeQueue.add(sendGiftBean);
                playPlaneAnimation(sendGiftBean);
                break;
            case 21:
                cruisesQueue.add(sendGiftBean);
                playCruisesAnimation(sendGiftBean);
                break;
            case 22:
                fireworksQueue.add(sendGiftBean);
                playFireworksAnimation(sendGiftBean);
                break;
            default:
                showComboGift(sendGiftBean);
                Logger.log("VideoP", "普通连送礼物");
                break;
        }
    }

    /**
     * Clickable sender name in a chat row. It keeps the row position from bind time and opens the
     * user dialog for that message.
     */
    private class UserNameSpan extends ClickableSpan {
        private int position;

        public UserNameSpan(int position) {
            this.position = position;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Removes the link underline and draws the name in fake bold.
            ds.setUnderlineText(false);
            ds.setFakeBoldText(true);
        }

        @Override
        public void onClick(View view) {
            AnalyticsEvents.onEvent("Watching_talk_UserName");
            ChatBean chatBean = chatMessages.get(position);
            showUserDialog(chatBean);
        }
    }

    protected abstract void onChatConnected();

    /**
     * A message from the current user opens the own-info dialog; any other needs chatServer and
     * currentUser for the detail dialog. currentUser is read first, so it must be set before any
     * name is clicked.
     */
    private void showUserDialog(ChatBean chatBean) {
        if (chatBean.getId() == currentUser.getId()) {
            UserInfoDialogs.showOwnInfoDialog(this, chatBean, currentUser.getId());
        } else if (chatServer != null && currentUser != null) {
            UserInfoDialogs.showUserDetailDialog(ShowLiveActivityBase.this,
                    currentUser, chatBean, chatServer.getRoomId(), chatServer);
        }
    }

    public abstract void onUserSelected(UserBean userBean);

    public class ChatAdapter extends BaseAdapter {

        private int normalColor;
        private int highlightColor;
        private String nameText, fullText;

        public ChatAdapter(int normalColor, int nameColor, int highlightColor) {
            this.normalColor = normalColor;
            this.highlightColor = highlightColor;
        }

        @Override
        public int getCount() {
            return chatMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return chatMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles rows through ChatViewHolder. It builds "name  message" for barrages and "name :
         * message" otherwise, and styles the name part and the body part per message type.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChatViewHolder chatViewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_live_chat, parent, false);
                chatViewHolder = new ChatViewHolder();
                chatViewHolder.messageView = (TextView) convertView.findViewById(R.id.tv_chat_1);
                chatViewHolder.levelView = (TextView) convertView.findViewById(R.id.tv_chat_2);
                convertView.setTag(chatViewHolder);
            } else {
                chatViewHolder = (ChatViewHolder) convertView.getTag();
            }

            ChatBean chatBean = chatMessages.get(position);
            if (chatBean.getIsBarrage() == ChatListAdapter.BARRAGE_TYPE) {
                nameText = chatBean.getUser_nicename() + "  ";
                fullText = nameText + chatBean.getMessage();
            } else {
                nameText = chatBean.getUser_nicename() + " : ";
                fullText = nameText + chatBean.getMessage();
            }
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fullText);
            // Type 3 rows get no clickable name.
            if (chatBean.getIsBarrage() != 3) {
                spannableStringBuilder.setSpan(new UserNameSpan(position), 0, nameText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The name, including its separator, is always drawn in the highlight colour.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(highlightColor), 0,
                    nameText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            Logger.log("ChatServer", fullText + "==" + chatBean.getIsBarrage());
            // Types 0, 1 and unknown types colour only the body. Types 2 and 4 bold the whole line
            // and colour the body. Type 3 bolds only the name. Duplicate case labels would not
            // compile, so BARRAGE_TYPE differs from 0 to 4. That case bolds the whole line with no
            // body colour span, leaving the body in the TextView's own colour.
            switch (chatBean.getIsBarrage()) {
                case 0:
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(normalColor), nameText.length(), spannableStringBuilder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 1:
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(normalColor), nameText.length(), spannableStringBuilder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 2:
                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringBuilder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Logger.log("ChatServer", fullText + "==" + chatBean.getIsBarrage());
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(normalColor), nameText.length(), spannableStringBuilder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    break;
                case 3:
                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, nameText.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(normalColor), nameText.length(), spannableStringBuilder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 4:
                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringBuilder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Logger.log("ChatServer", fullText + "==" + chatBean.getIsBarrage());
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(normalColor), nameText.length(), spannableStringBuilder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case ChatListAdapter.BARRAGE_TYPE:
                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringBuilder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Logger.log("ChatServer", fullText + "==" + chatBean.getIsBarrage());
                    break;
                default:
                    Logger.log("ChatServer默认白色", fullText + "==" + chatBean.getIsBarrage());
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(normalColor), nameText.length(), spannableStringBuilder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
            }
            String touid = chatBean.getTouid();
            // A null touid or "0" skips this. Otherwise it must parse as an int, and messages to
            // or from the current user get the body colour applied again.
            if (touid != null) {
                if (!touid.equals("0")) {
                    if (Integer.parseInt(touid) == UserSession.getInstance().getUid() || chatBean.getId() == UserSession.getInstance().getUid()) {
                        Logger.log("ChatServer", "===0000=====");
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(normalColor), nameText.length(), spannableStringBuilder.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            // Visibility is set both ways because recycled rows may carry the previous row's
            // state.
            if (chatBean.getIsBarrage() == 3) {
                chatViewHolder.levelView.setVisibility(View.GONE);
            } else {
                chatViewHolder.levelView.setVisibility(View.VISIBLE);
            }
            chatViewHolder.levelView.setText(String.valueOf(chatBean.getLevel()));
            chatViewHolder.levelView.setBackgroundResource(chatBean.getLevelDrawableId());
            chatViewHolder.messageView.setText(spannableStringBuilder);
            // Without LinkMovementMethod the ClickableSpan on the name would never receive clicks.
            chatViewHolder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
            return convertView;
        }
    }

    //userList 集合列表
    public class UserListAdapter extends BaseAdapter {
        public static final int TYPE_HOST = 0;
        public static final int TYPE_GUEST = 1;

        protected UserListAdapter() {
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is type 0 (TYPE_HOST), every other position type 1. getViewTypeCount must
            // return 2 so both types can be recycled.
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public Object getItem(int position) {
            return userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserViewHolder userViewHolder;
            if (convertView == null) {
                if (getItemViewType(position) == 0) {
                    convertView = getLayoutInflater().inflate(R.layout.item_live_user_list, parent, false);
                } else {
                    convertView = getLayoutInflater().inflate(R.layout.item_live_user_list, parent, false);
                }
                userViewHolder = new UserViewHolder();
                userViewHolder.avatarView = (AvatarView) convertView.findViewById(R.id.av_userHead);
                userViewHolder.authenticationIcon = (ImageView) convertView.findViewById(R.id.live_authentication_view);
                convertView.setTag(userViewHolder);
            } else {
                userViewHolder = (UserViewHolder) convertView.getTag();
            }
            UserBean userBean = userList.get(position);
            Logger.log("机器人吗：", "" + userBean.getAvatar());
            // Loads the avatar with a placeholder and lets AuthBadgeUtils decide whether the badge
            // is visible.
            ImageLoader.getInstance().loadImage(userViewHolder.avatarView, userBean.getAvatar(), R.drawable.avater_load_icon);
            AuthBadgeUtils.setVerifiedVisibility(userBean, userViewHolder.authenticationIcon);
            return convertView;
        }
    }

    protected static class ChatViewHolder {
        TextView messageView;
        TextView levelView;
    }


    protected static class UserViewHolder {
        public AvatarView avatarView;
        public ImageView authenticationIcon;
    }

    /**
     * Swaps the bottom menu for the input row, toggles the soft keyboard and focuses the input.
     * Skipped when the UI is destroyed or a needed view is missing.
     */
    protected void showChatInput() {
        if (!isUiDestroyed() && mChatInput != null && mLiveChatEdit != null && mButtonMenu != null) {
            KeyboardUtils.toggleKeyboard(this);
            mButtonMenu.setVisibility(View.GONE);
            mLiveChatEdit.setVisibility(View.VISIBLE);
            mChatInput.setFocusable(true);
            mChatInput.setFocusableInTouchMode(true);
            mChatInput.requestFocus();
            chatInputShown = true;
        }
    }

    protected void hideChatInput() {
        // Acts only while the input row is visible and the keyboard is active. It restores the
        // menu, resets the private target to 0 and then calls the subclass hook.
        if (mLiveChatEdit.getVisibility() != View.GONE && KeyboardUtils.isKeyboardActive(this)) {
            KeyboardUtils.hideKeyboard(this);
            mButtonMenu.setVisibility(View.VISIBLE);
            mLiveChatEdit.setVisibility(View.GONE);
            sendTargetId = 0;
            chatInputShown = false;
            onChatConnected();
        }

    }

    /**
     * Drops the oldest row once the list holds more than 30, then appends, so the list peaks at
     * 31. Example: 31 rows go to 30, then back to 31. It scrolls the list to the newest row.
     */
    protected void addChatMessage(ChatBean cb) {
        if (chatMessages.size() > 30) {
            chatMessages.remove(0);
            chatAdapter.notifyDataSetChanged();
        }
        chatMessages.add(cb);
        chatAdapter.notifyDataSetChanged();
        if (mLvChatList != null) {
            mLvChatList.setSelection(chatMessages.size() - 1);
        }

    }

    /**
     * The water animators are stopped and the barrage view is detached and recycled. Then all
     * pending handler work is removed before handler is nulled, so callbacks that check it stop
     * posting. super.onDestroy runs last.
     */
    @Override
    protected void onDestroy() {
        pendingPraiseCount = 0;
        cancelCruisesWater();
        if (live_barrage_view != null) {
            if (live_barrage_view.getParent() != null) {
                ((ViewGroup) live_barrage_view.getParent()).removeView(live_barrage_view);
            }
            live_barrage_view.recycle();
            live_barrage_view = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Empties all four queues, hides the combo banner container, and stops and removes the view of
     * each effect still running. mRoot and mShowGiftAnimator must be non-null here.
     */
    protected void clearGiftAnimations() {
        if (fireworksQueue.size() > 0) {
            fireworksQueue.clear();
        }
        if (cruisesQueue.size() > 0) {
            cruisesQueue.clear();
        }
        if (carQueue.size() > 0) {
            carQueue.clear();
        }
        if (planeQueue.size() > 0) {
            planeQueue.clear();
        }

        mShowGiftAnimator.setVisibility(View.GONE);
        if (!planeIdle) {
            if (planeGiftView != null) {
                AnimationImageView animationImageView = (AnimationImageView) planeGiftView.findViewById(R.id.iv_animation_plain);
                animationImageView.stop();
            }
            mRoot.removeViewInLayout(planeGiftView);
        }
        if (!carIdle) {
            if (carGiftView != null) {
                AnimationImageView carGiftFrame = (AnimationImageView) carGiftView.findViewById(R.id.iv_animation_red_car);
                carGiftFrame.stop();
            }
            mRoot.removeView(carGiftView);
        }
        if (!cruisesIdle) {
            mRoot.removeView(cruisesGiftView);
        }
        if (!fireworksIdle) {
            if (fireworksView != null) {
                fireworksView.stop();
            }
            mRoot.removeView(fireworksView);
        }
    }

    /**
     * Sets the live count from chatServer's online count, or 0 without a server. It then parses
     * the result as a JSON array of users and appends each one. Entries are appended, so a second
     * call adds them again. A JSONException stops the loop; users already added stay, but the
     * adapter is not notified.
     */
    protected void loadUserList(String url) {
        String result = ResponseParser.parse(url, this);
        if (null != result) {
            try {
                int count = chatServer != null ? chatServer.getOnlineCount() : 0;
                mLiveNum.setText(String.valueOf(count));
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        UserBean userBean = gson.fromJson(jsonArray.getString(i), UserBean.class);
                        userList.add(userBean);
                    }
                    userAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    protected abstract void sendMessage(String content, UserBean sender,
                                        int receiverId, boolean isPrivate);


    /**
     * Reads the unread private-message count and posts a switch of the chat button's background
     * between its red-dot and plain drawables.
     */
    protected Runnable checkMessageDotTask = new Runnable() {
        @Override
        public void run() {
            if (!isUiDestroyed()) {
                hasPrivateMessage = ChatManager.getInstance().getUnreadCount() > 0;
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (hasPrivateMessage) {
                                Logger.log("消息", "---------有红点---------");
                                mIvlive_privatechat.setBackgroundResource(R.drawable.btn_show_live_message_have);
                            } else {
                                Logger.log("消息", "---------无红点---------");
                                mIvlive_privatechat.setBackgroundResource(R.drawable.btn_show_live_message);
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Written by checkMessageDotTask and read by the runnable it posts.
     */
    private boolean hasPrivateMessage = false;

    /**
     * Sources at most maxSize wide are used as they are. Wider ones are scaled to a maxSize by
     * maxSize square, so 640 by 480 becomes 100 by 100. Any Throwable, including an out-of-memory
     * error or a missing blurHelper, makes the result null.
     */
    private Bitmap createBlurredBitmap(int maxSize, float scale) {
        Bitmap result = null;
        try {
            if (sourceBitmap != null) {
                Bitmap scaled = null;
                if (sourceBitmap.getWidth() <= maxSize) {
                    scaled = sourceBitmap;
                } else {
                    scaled = Bitmap.createScaledBitmap(sourceBitmap, maxSize, maxSize, false);
                }
                result = blurBitmap(scaled, scale);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Crops a centred strip with the screen's aspect ratio and blurs it with radius strip width
     * times scale over 2. Example: screen 1080 by 1920 and input 100 by 100 give ratio 19.2, width
     * 56 and startX 22. The radius is 56 times 0.25 over 2, which is 7.
     */
    private Bitmap blurBitmap(Bitmap in, float scale) {
        float ratio = DeviceInfo.getScreenHeight(AppContext.getInstance().getContext()) * 1.0f / in.getHeight();
        int width = (int) (DeviceInfo.getScreenWidth(AppContext.getInstance().getContext()) / ratio);
        int startX = (in.getWidth() - width) / 2;
        // Only the start is clamped. A computed width larger than the input makes createBitmap
        // throw, and createBlurredBitmap catches that.
        if (startX < 0) {
            startX = 0;
        }
        Bitmap input = Bitmap.createBitmap(in, startX, 0, width, in.getHeight());
        return blurHelper.blur(input, input.getWidth() * scale / 2);
    }

}
