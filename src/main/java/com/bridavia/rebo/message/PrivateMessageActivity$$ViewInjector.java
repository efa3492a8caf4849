/*
 * Binds PrivateMessageActivity's pager and tab strip from the layout. It attaches debouncing click
 * listeners to the back icon and the unread title, both forwarding to the activity's onClick.
 * reset clears only those two fields, since the clickable views have no fields.
 */
package com.bridavia.rebo.message;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;

public class PrivateMessageActivity$$ViewInjector<T extends PrivateMessageActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so the source must contain all four ids or injection fails.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
    view = (View) finder.findRequiredView(source, R.id.tabs, "field 'mTabStrip'");
    target.mTabStrip = finder.castView(view, R.id.tabs, "field 'mTabStrip'");
    view = (View) finder.findRequiredView(source, R.id.ivDedicateOrderBack, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The unread title has no field of its own and only receives the shared click handler.
    view = (View) finder.findRequiredView(source, R.id.unread_title, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.mViewPager = null;
    target.mTabStrip = null;
  }
}
