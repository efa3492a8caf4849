/*
 * Binds the push-manager screen's views into PushManagerActivity. inject finds the switch button
 * and the back icon in source, stores the button in the target field, and sends clicks on both to
 * target.onClick through a debouncing listener. reset clears the stored button reference.
 */
package com.bridavia.rebo.message.push.manager;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;

public class PushManagerActivity$$ViewInjector<T extends PushManagerActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ib_push_manage_start_or_close, "field 'mBtnStartOrClosePush' and method 'onClick'");
    target.mBtnStartOrClosePush = finder.castView(view, R.id.ib_push_manage_start_or_close, "field 'mBtnStartOrClosePush'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    // The back icon is only wired for clicks and never stored in a field, so reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.ivPushManagerBack, "method 'onClick'");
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
    target.mBtnStartOrClosePush = null;
  }
}
