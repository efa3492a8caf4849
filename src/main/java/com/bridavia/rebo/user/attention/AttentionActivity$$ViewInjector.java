/*
 * Generated ButterKnife binder that fills AttentionActivity's list and refresh fields and sends
 * back-button clicks to its onClick.
 */
package com.bridavia.rebo.user.attention;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;

public class AttentionActivity$$ViewInjector<T extends AttentionActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails when a view is missing, so all three ids must exist in the layout. The
   * debouncing listener drops rapid repeat clicks.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.lv_attentions, "field 'mAttentionView'");
    target.mAttentionView = (ListView) finder.castView(view, R.id.lv_attentions, "field 'mAttentionView'");
    view = (View) finder.findRequiredView(source, R.id.sr_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.sr_refresh, "field 'mRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.ivAttentionBack, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
  }

  /**
   * Only the two fields are cleared; the back-button listener stays attached.
   */
  @Override public void reset(T target) {
    target.mAttentionView = null;
    target.mRefreshLayout = null;
  }
}
