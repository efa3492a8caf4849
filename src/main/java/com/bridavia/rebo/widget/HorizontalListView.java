/*
 * Drags and flings only change the wanted scroll position nextX and request a layout; onLayout
 * does the real work. Each pass clamps nextX into 0..maxX and turns the change from currentX into
 * a pixel shift dx. It then recycles children pushed fully off either edge, asks the adapter for
 * views to fill the gaps at both ends, and lays the children side by side from displayOffset.
 * While a fling runs, the pass posts itself again. Adapter changes rebuild the children, keeping
 * the scroll position on onChanged and returning to the start on onInvalidated.
 */
package com.bridavia.rebo.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list that lays its items out left to right and scrolls sideways (drag and fling). Only the
 * items in view are attached; the ones scrolled out are handed back to the adapter as convert
 * views. A tap on an item reaches the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /** Adapter positions just left of the first child and just right of the last child. */
    private int leftIndex = -1;
    private int rightIndex;
    /** Scroll position now, the one wanted, and the largest (known once the last item is laid out). */
    private int currentX;
    private int nextX;
    /**
     * Upper bound for clamping and for flings; it stays at MAX_VALUE, so there is no limit, until
     * fillList adds the adapter's last item.
     */
    private int maxX = Integer.MAX_VALUE;
    /** Left edge of the first child. */
    private int displayOffset;
    private boolean dataChanged;
    /**
     * Views taken off the edges, offered back to the adapter as convert views by fillList.
     */
    private final Queue<View> recycled = new LinkedList<>();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Handled in the next onLayout, which rebuilds every child but keeps the old scroll
            // position.
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            requestLayout();
        }
    };

    /**
     * One frame of a fling: onLayout reads the scroller and reposts this while it is unfinished.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling; returning true lets the detector go on to report
                // scroll and fling.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current one, so moving the finger left
                // makes it positive and scrolls toward later items.
                nextX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated for the same reason as distanceX; the fling may run from 0
                // to maxX.
                scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // leftIndex is the position just before the first child, so child i is
                        // position leftIndex + 1 + i; with leftIndex 3, child 0 is position 4.
                        int position = leftIndex + 1 + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // items are tapped, not selected
    }

    private void reset() {
        leftIndex = -1;
        rightIndex = 0;
        displayOffset = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        removeAllViewsInLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            int oldX = currentX;
            reset();
            nextX = oldX;
            dataChanged = false;
        }
        // True while a fling is still moving; its current x then replaces the drag target.
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        // Pixels to move the children: with currentX 100 and nextX 130, dx is -30 and every child
        // moves 30 px left.
        int dx = currentX - nextX;
        removeHiddenItems(dx);
        fillList(dx);
        positionItems(dx);
        currentX = nextX;
        if (!scroller.isFinished()) {
            post(scrollStep);
        }
    }

    /**
     * Positions are tested with dx already added, since the children still stand where the last
     * pass put them.
     */
    private void removeHiddenItems(int dx) {
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx <= 0) {
            // The removed child's width goes into displayOffset so the next child, now first,
            // keeps its left edge.
            displayOffset += child.getMeasuredWidth();
            recycled.offer(child);
            removeViewInLayout(child);
            leftIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycled.offer(child);
            removeViewInLayout(child);
            rightIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void fillList(int dx) {
        View last = getChildAt(getChildCount() - 1);
        int edge = last != null ? last.getRight() : 0;
        // Adds items on the right until their edge, after the shift, reaches the view's right edge
        // or the adapter runs out.
        while (edge + dx < getWidth() && rightIndex < adapter.getCount()) {
            View child = addAndMeasure(adapter.getView(rightIndex, recycled.poll(), this), -1);
            edge += child.getMeasuredWidth();
            if (rightIndex == adapter.getCount() - 1) {
                // Content right end minus view width: with currentX 0, the last item ending at
                // 1500 and a width of 1080, maxX is 420; it is never negative for short lists.
                maxX = Math.max(0, currentX + edge - getWidth());
            }
            rightIndex++;
        }
        View first = getChildAt(0);
        edge = first != null ? first.getLeft() : 0;
        while (edge + dx > 0 && leftIndex >= 0) {
            View child = addAndMeasure(adapter.getView(leftIndex, recycled.poll(), this), 0);
            edge -= child.getMeasuredWidth();
            leftIndex--;
            displayOffset -= child.getMeasuredWidth();
        }
    }

    private View addAndMeasure(View child, int index) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, index, params, true);
        // Width is left unspecified so each item takes its own width; height is exactly this
        // view's height.
        child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height));
        return child;
    }

    private void positionItems(int dx) {
        if (getChildCount() > 0) {
            // Until here displayOffset is in pre-shift coordinates; the shift is applied once,
            // then each child starts where the previous one ends.
            displayOffset += dx;
            int left = displayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int width = child.getMeasuredWidth();
                child.layout(left, 0, left + width, child.getMeasuredHeight());
                left += width;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
