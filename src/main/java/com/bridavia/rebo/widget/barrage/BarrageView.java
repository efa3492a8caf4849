/*
 * This RelativeLayout shows chat messages as barrage items that scroll horizontally on two rows.
 * It owns a BarrageThreadControl whose worker posts BarrageViewEvents. onEvent, on the main
 * thread, polls the next message, builds an item with generateItem, and shows it at once or after
 * the event's delay. showBarrageItem adds the view and animates translationX linearly from
 * leftMargin until the item is fully past the left edge, then removes it. Timings written back to
 * the control steer the worker's next row choice.
 */
package com.bridavia.rebo.widget.barrage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import image.ImageLoader;

import com.bridavia.rebo.R;
import com.bridavia.rebo.bean.ChatBean;
import com.bridavia.rebo.utils.DensityUtils;
import com.bridavia.rebo.utils.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BarrageView extends RelativeLayout {


    private OnClickActionListener mClick = null;

    /**
     * The listener receives the ChatBean of a barrage item when its view is tapped;
     * showBarrageItem installs the click handler.
     */
    public interface OnClickActionListener {
        void onBarrageItemClick(ChatBean msg);
    }

    public void setOnClickActionListener(OnClickActionListener listener) {
        mClick = listener;
    }
    /**
     * 弹幕进入屏幕的初始位置
     */
    private int leftMargin;
    /**
     * BarrageView的最小刷新时间 取决于弹幕view进入屏幕的最小时间
     */
    private long minTime = 6 * 1000;
    /**
     * 最短距离 取决于弹幕条目 只能根据实际的输出确定一个合适的值
     */
    private long minDistance = 0;
    /**
     * 弹幕布局高度的额外留白
     */
    private int topPadding = 4;
    /**
     * 第二行弹幕额外的上边距
     */
    private int upTopMargin = 16;
    /**
     * 弹幕的移动速度 以px为单位 与分辨率的大小有关系
     */
    private long speed = 1;
    /**
     * 弹幕的界面时长在屏幕左侧进入时间的倍数
     */
    private int multiple = 3;
    /**
     *  BarrageView的总高度
     */
    private int totalHeight = 0;
    /**
     *  BarrageView的每行高度
     */
    private int lineHeight = 0;
    /**
     *  BarrageView的总行数
     */
    private int totalLine = 0;

    /**
     *  弹幕线程控制类，控制弹幕布局的样式
     */
    private BarrageThreadControl mBarrageThreadControl = null;

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        internalInit();
    }

    /**
     * This runs from the constructor while minTime still holds its 6000 ms default, so the worker
     * gets that delay. A later init() changes only this view's copy.
     */
    private void internalInit() {
        mBarrageThreadControl = new BarrageThreadControl();
        mBarrageThreadControl.init(minTime);
    }



    /**
     * This must run after the view has been measured. It derives minTime from a 24 dp distance:
     * for example, if dp2px(24) is 72 px, then (72 / 1) * 3 = 216 ms.
     */
    public void init() {
        minDistance = DensityUtils.dp2px(24);
        minTime = (minDistance / speed) * multiple;
        initHeight();
    }

    /**
     * This is the same as init(), but it first sets the speed used by every later timing division.
     */
    private void init(int speed) {
        this.speed = speed;
        minDistance = DensityUtils.dp2px(24);
        minTime = (minDistance / speed) * multiple;
        initHeight();
    }


    public BarrageThreadControl getBarrageThreadControl() {
        return mBarrageThreadControl;
    }

    /**
     * The sizing runs only while totalLine is 0, so a measured height of zero leaves it to be
     * retried on the next init.
     */
    private void initHeight() {
        // 初始化布局的高度
        if (totalLine == 0) {
            totalHeight = getMeasuredHeight();
            lineHeight = getLineHeight();
            totalLine = totalHeight / lineHeight;
        }
    }

    /**
     * 生成弹幕Item
     */
    public void generateItem(BarrageItem barrageItem) {
        // 计算当前弹幕的宽度、进入屏幕的时间、完全进入屏幕的时间、在屏幕中走完整个屏幕的时间、在屏幕的第几行出现
        if (leftMargin <= 0) {
            // Example: a view 1080 px wide with no left padding gives 1080, the translationX at
            // which every item starts.
            leftMargin =getRight() - getLeft() - getPaddingLeft();
        }
        // 创建弹幕布局
        barrageItem.setBarrageView(((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.barrage_layout, this, false));
        // 弹幕内容
        ((TextView) barrageItem.getBarrageView().findViewById(R.id.barrage_content_text)).setText(barrageItem.getChatBean().getMessage());

        // 显示等级
        TextView rankTxt = barrageItem.getBarrageView().findViewById(R.id.barrage_user_level);
        rankTxt.setText(String.valueOf(barrageItem.getChatBean().getLevel()));
        // 设置等级背景
        rankTxt.setBackgroundResource(barrageItem.getChatBean().getLevelDrawableId());

        // 昵称
        ((TextView) barrageItem.getBarrageView().findViewById(R.id.barrage_user_name)).setText(barrageItem.getChatBean().getUser_nicename());
        // 用户头像
        ImageLoader.getInstance().loadImage(
                (ImageView) barrageItem.getBarrageView().findViewById(R.id.barrage_user_head),
                barrageItem.getChatBean().getAvatar(), R.drawable.me_default_head_icon);

        // 测量弹幕布局以获得其宽度
        barrageItem.getBarrageView().measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so the layout reports its natural size. The view
        // stays hidden until the animator's start callback shows it.
        barrageItem.getBarrageView().setVisibility(INVISIBLE);
        // 获取弹幕View的宽度
        barrageItem.setBarrageViewWidth(barrageItem.getBarrageView().getMeasuredWidth());
        // 获取弹幕完全进入屏幕的时间
        barrageItem.setIntoLayoutTime((barrageItem.getBarrageViewWidth() / speed) * multiple);
        // 更新完全完全进入屏幕的时间，为下一次进入设置
        if (barrageItem.getLine() == 0) {
            // Example with speed 1 and multiple 3: a 300 px item gets 900 ms to fully enter, and
            // with leftMargin 1080 it gets (1080 + 300) * 3 = 4140 ms to cross. The time to fully
            // enter is stored before any display delay.
            mBarrageThreadControl.setLastTopLineItemAllInTime(barrageItem.getIntoLayoutTime());
        } else {
            mBarrageThreadControl.setLastEndLineItemAllInTime(barrageItem.getIntoLayoutTime());
        }
        // 获取弹幕完全离开屏幕的时间
        barrageItem.setMoveTime(((leftMargin + barrageItem.getBarrageViewWidth()) / speed) * multiple);
        // 设置弹幕的竖向位置
        if (barrageItem.getLine() == 0) {
            barrageItem.setVerticalPos(barrageItem.getLine() * lineHeight);
        } else {
            // Row 1 sits one row height down plus 16 dp, while row 0 stays at the top.
            barrageItem.setVerticalPos((barrageItem.getLine() * lineHeight) + DensityUtils.dp2px(upTopMargin));
        }
    }
    /**
     * 执行弹幕显示
     */
    private void showBarrageItem(final BarrageItem barrageItem) {
        // The height is the measured height plus topPadding dp. The width wraps content, and the
        // horizontal position comes only from translationX.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barrageItem.barrageView.getMeasuredHeight() + DensityUtils.dp2px(topPadding));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.topMargin = barrageItem.getVerticalPos();
        addView(barrageItem.getBarrageView(), layoutParams);

        barrageItem.barrageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClick != null) {
                    mClick.onBarrageItemClick(barrageItem.getChatBean());
                }
            }
        });

        transAnimRun(barrageItem, leftMargin);
    }

    /**
     * 弹幕条目的动画执行
     */
    private void transAnimRun(final BarrageItem barrageItem, final int finalX) {
        // The animation runs from leftMargin to minus the item width, ending when the item's right
        // edge has left the left side, over moveTime ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(barrageItem.getBarrageView(), "translationX", finalX, -barrageItem.getBarrageViewWidth());
        objectAnimator.setDuration(barrageItem.getMoveTime());
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // 设置为可显示状态
                barrageItem.getBarrageView().setVisibility(VISIBLE);
                // 更新显示时间，为下一次显示设置值
                if (barrageItem.getLine() == 0) {
                    // The start time is stamped when motion actually begins, which for delayed
                    // items is after postDelayed fires.
                    if (mBarrageThreadControl != null)
                        mBarrageThreadControl.setLastTopLineItemStartTime(System.currentTimeMillis());
                } else {
                    if (mBarrageThreadControl != null)
                        mBarrageThreadControl.setLastEndLineItemStartTime(System.currentTimeMillis());
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                barrageItem.getBarrageView().clearAnimation();
                // Each finished item removes its own view, so the children are only items still
                // moving.
                removeView(barrageItem.getBarrageView());
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        objectAnimator.start();
    }

    /**
     * 获取行高
     */
    private int getLineHeight() {
        // A throwaway copy of the item layout is inflated and measured, and its height becomes the
        // row height that initHeight divides into totalHeight.
        BarrageItem barrageItem = new BarrageItem();
        barrageItem.barrageView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.barrage_layout, this, false);
        barrageItem.barrageView.measure(0,0);

        return barrageItem.barrageView.getMeasuredHeight();
    }

    /**
     * After this, onEvent ignores events because the control is null, and start callbacks skip the
     * timestamp update.
     */
    public void recycle() {
        if (mBarrageThreadControl != null)
            mBarrageThreadControl.recycle();
        mBarrageThreadControl = null;
        mClick = null;
        removeAllViews();
    }

    /**
     * The worker thread sends this event to say which row to use and how many milliseconds to wait
     * before showing the item.
     */
    static class BarrageViewEvent {

        public static BarrageViewEvent create(int line, long delay) {
            BarrageViewEvent event = new BarrageViewEvent();
            event.line = line;
            event.delay = delay;
            return event;
        }

        int line;

        long delay;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BarrageViewEvent event) {
        // The event is dropped once the view has been recycled, because the control or its cache
        // is then null.
        if (event != null && mBarrageThreadControl != null && mBarrageThreadControl.getBarrageCache() != null) {
            final BarrageItem item = new BarrageItem();
            // The consumer can post twice for one message; the second finds the queue empty.
            item.setChatBean(mBarrageThreadControl.getBarrageCache().getChatBeanValue());
            if (item.getChatBean() == null) {
                return;
            }
            // The worker chooses the row, so generateItem updates the time to fully enter for that
            // same row.
            item.setLine(event.line);
            generateItem(item);
            // A delay of 0 means at least one row has not shown anything yet.
            if (event.delay <= 0) {
                showBarrageItem(item);
            } else {
                // The item is shown after the delay carried by the event.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showBarrageItem(item);
                    }
                }, event.delay);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // EventBus delivers BarrageViewEvents only while the view is registered, that is, between
        // attach and detach.
        EventBusUtils.register(this);
        super.onAttachedToWindow();
    }


    @Override
    protected void onDetachedFromWindow() {
        EventBusUtils.unregister(this);
        super.onDetachedFromWindow();
    }
}
