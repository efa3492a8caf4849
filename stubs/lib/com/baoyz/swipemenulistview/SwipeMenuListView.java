// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): a ListView whose rows open a
// menu on their right when swiped to the left (a swipe to the right or a touch on another row closes it).
// A tap on a menu item calls the listener; when it answers false the menu closes.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {
    private final int touchSlop;
    private ListAdapter adapter;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private int openPosition = INVALID_POSITION;
    private int touchPosition = INVALID_POSITION;
    private float downX;
    private float downY;
    private boolean swiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                openPosition = INVALID_POSITION;
            }

            @Override
            public void onInvalidated() {
                openPosition = INVALID_POSITION;
            }
        });
        super.setAdapter(new MenuAdapter());
    }

    public void smoothCloseMenu() {
        MenuRow row = rowAt(openPosition);
        if (row != null) {
            row.close(true);
        }
        openPosition = INVALID_POSITION;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touchPosition = pointToPosition((int) downX, (int) downY);
                if (openPosition != touchPosition) {
                    smoothCloseMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && canSwipe(touchPosition)) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                // While swiping, the moves are swallowed but the row does not follow the finger.
                // In the library, the row slides with the finger as it moves.
                if (swiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    swiping = false;
                    MenuRow row = rowAt(touchPosition);
                    // Any leftward swipe past the touch slop opens the menu. The library opens it
                    // only when the drag passes half the menu width or is a fling, and closes it
                    // otherwise.
                    if (row != null && ev.getX() < downX) {
                        row.open();
                        openPosition = touchPosition;
                    } else {
                        smoothCloseMenu();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canSwipe(int position) {
        if (position == INVALID_POSITION || menuCreator == null) {
            return false;
        }
        return !(adapter instanceof BaseSwipListAdapter) || ((BaseSwipListAdapter) adapter).getSwipEnableByPosition(position);
    }

    private MenuRow rowAt(int position) {
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    /** A row: the adapter's view with the menu behind its right end. */
    private class MenuRow extends FrameLayout {
        final View content;
        int position;
        private SwipeMenu menu;
        private LinearLayout menuView;
        private int menuWidth;

        MenuRow(View content) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            addView(content);
        }

        void open() {
            if (menuView == null) {
                buildMenu();
            }
            content.animate().cancel();
            menuView.setVisibility(VISIBLE);
            // The row jumps open with no animation, where the library scrolls it open smoothly.
            content.setTranslationX(-menuWidth);
        }

        void close(boolean smooth) {
            if (menuView == null) {
                return;
            }
            content.animate().cancel();
            if (smooth) {
                content.animate().translationX(0).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        menuView.setVisibility(GONE);
                    }
                });
            } else {
                content.setTranslationX(0);
                menuView.setVisibility(GONE);
            }
        }

        private void buildMenu() {
            Context context = getContext();
            menu = new SwipeMenu(context);
            // The creator is called the first time a row opens. The library calls it as it builds
            // each row view, before any swipe.
            menuCreator.create(menu);
            menuView = new LinearLayout(context);
            for (int i = 0; i < menu.items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.items.get(i);
                LinearLayout cell = new LinearLayout(context);
                cell.setGravity(Gravity.CENTER);
                if (item.layoutBackground != 0) {
                    cell.setBackgroundResource(item.layoutBackground);
                }
                // Each cell shows only its title, because items here have no icon. The library's
                // menu items may also carry an icon.
                TextView title = new TextView(context);
                title.setText(item.title);
                title.setTextColor(item.titleColor);
                title.setTextSize(item.titleSize);
                title.setGravity(Gravity.CENTER);
                title.setPadding(item.paddingLeft, item.paddingTop, item.paddingRight, item.paddingBottom);
                int size = LayoutParams.MATCH_PARENT;
                if (item.specialView) {
                    title.setBackgroundResource(item.textBackground);
                    size = LayoutParams.WRAP_CONTENT;
                }
                cell.addView(title, new LinearLayout.LayoutParams(size, size));
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuItemClickListener == null || !menuItemClickListener.onMenuItemClick(position, menu, index)) {
                            smoothCloseMenu();
                        }
                    }
                });
                menuView.addView(cell, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                menuWidth += item.width;
            }
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }
    }

    /** Hands out the adapter's rows inside MenuRows. */
    private class MenuAdapter implements WrapperListAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = (MenuRow) convertView;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                row = new MenuRow(content);
            }
            row.position = position;
            if (position == openPosition) {
                row.open();
            } else {
                row.close(false);
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
