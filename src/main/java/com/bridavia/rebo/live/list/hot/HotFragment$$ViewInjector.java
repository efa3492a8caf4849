/*
 * Binds HotFragment's list, swipe-refresh layout and empty-state layout by looking up each id in
 * the source view and casting it into the matching field. reset sets the same three fields back to
 * null.
 */
package com.bridavia.rebo.live.list.hot;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.bridavia.rebo.R;

public class HotFragment$$ViewInjector<T extends HotFragment> implements ButterKnife.Injector<T> {
  @Override
  @SuppressWarnings("UnusedParameters")
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup is required: the text passed along names the target field so that a missing id
    // can be reported against it. The cast that follows uses the same id.
    view = finder.findRequiredView(source, R.id.lv_live_room, "field 'mListUserRoom'");
    target.mListUserRoom = finder.castView(view, R.id.lv_live_room, "field 'mListUserRoom'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.refreshLayout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.ll_hot_default_layout, "field 'mDefaultLayoutView'");
    target.mDefaultLayoutView = finder.castView(view, R.id.ll_hot_default_layout, "field 'mDefaultLayoutView'");
  }

  @Override
  public void reset(T target) {
    // After reset, the fragment holds no references to these views until inject runs again.
    target.mListUserRoom = null;
    target.mSwipeRefreshLayout = null;
    target.mDefaultLayoutView = null;
  }
}
