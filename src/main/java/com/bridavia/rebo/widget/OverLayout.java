package com.bridavia.rebo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layer over the camera preview that reports gestures on it: a swipe to the right as "true", a
 * swipe to the left as "false" and a tap as "tap". A tap also counts as a click of the layer.
 */
public class OverLayout extends FrameLayout {

    public interface IScrollCallBack {
        void onFlag(String hide);
    }

    private IScrollCallBack callBack;
    private final int touchSlop;
    private float downX;
    private float downY;

    public OverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setonFlag(IScrollCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && callBack != null) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                callBack.onFlag(dx > 0 ? "true" : "false");
            } else if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                callBack.onFlag("tap");
            }
        }
        super.onTouchEvent(event);
        return true;
    }
}
