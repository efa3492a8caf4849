/*
 * Binds the three views of a NewestFragment from its inflated layout. inject looks each view up by
 * resource id through the finder, casts it to the field's type and stores it on the target; reset
 * nulls the same three fields. findRequiredView fails when an id is absent, and its message uses
 * the quoted field name.
 */
package com.bridavia.rebo.live.list.newest;

import android.view.View;

import butterknife.ButterKnife;

import com.bridavia.rebo.R;

public class NewestFragment$$ViewInjector<T extends com.bridavia.rebo.live.list.newest.NewestFragment>
    implements ButterKnife.Injector<T>
{

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.mNewestLiveView = finder.castView(finder.<View>findRequiredView(source, R.id.gv_newest, "field 'mNewestLiveView'"), R.id.gv_newest, "field 'mNewestLiveView'");
    target.mSwipeRefreshLayout = finder.castView(finder.<View>findRequiredView(source, R.id.news_refreshLayout, "field 'mSwipeRefreshLayout'"), R.id.news_refreshLayout, "field 'mSwipeRefreshLayout'");
    target.mNewDefaultLayout = finder.castView(finder.<View>findRequiredView(source, R.id.ll_new_default_layout, "field 'mNewDefaultLayout'"), R.id.ll_new_default_layout, "field 'mNewDefaultLayout'");
  }

  /**
   * Clears only the fields that inject set, so the target keeps no references to views that are no
   * longer shown.
   */
  @Override public void reset(T target) {
    target.mNewestLiveView = null;
    target.mSwipeRefreshLayout = null;
    target.mNewDefaultLayout = null;
  }
}
