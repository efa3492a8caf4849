/*
 * Binds FansActivity's views. inject fetches the list and the swipe-refresh layout by id into
 * mFansView and mRefreshLayout. It sends back-button clicks to onClick through a debouncing
 * listener, which drops rapid repeat clicks. reset sets both fields to null so the activity no
 * longer holds the views.
 */
package com.bridavia.rebo.user.fans;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;

public class FansActivity$$ViewInjector<T extends FansActivity> implements ButterKnife.Injector<T>{
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_fans, "field 'mFansView'");
    target.mFansView = (ListView) finder.castView(view, R.id.lv_fans, "field 'mFansView'");
    view = finder.findRequiredView(source, R.id.sr_refresh, "field 'mRefreshLayout'");
    target.mRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.sr_refresh, "field 'mRefreshLayout'");
    // The back button is looked up only to attach the listener; no field keeps it.
    view = finder.findRequiredView(source, R.id.ivFansBack, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
  }

  @Override public void reset(T target) {
    target.mFansView = null;
    target.mRefreshLayout = null;
  }
}
