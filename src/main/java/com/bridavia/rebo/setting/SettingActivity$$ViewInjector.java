/*
 * Wires the settings screen's seven tappable views to SettingActivity.onClick through ButterKnife.
 * inject looks up each view by id in source and attaches a DebouncingOnClickListener that forwards
 * the tap. reset does nothing because no view is kept in a field.
 */
package com.bridavia.rebo.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;

public class SettingActivity$$ViewInjector<T extends com.bridavia.rebo.setting.SettingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; it only holds the view whose listener is being
    // attached at that moment.
    View view;
    // findRequiredView fails if the id is absent from source, and the quoted text names the
    // binding in that failure message. A layout missing any of these ids therefore stops injection
    // at that point.
    view = finder.findRequiredView(source, R.id.my_self_set, "method 'onClick'");
    // DebouncingOnClickListener ignores taps that arrive before the previous one has been handed
    // on, so a fast double tap does not open a screen twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          // Every id funnels into the same target.onClick, which tells the views apart by
          // v.getId().
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.login_out_ben, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ivSettingBack, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_push_manage, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_about, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_feedback, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_blank_list, "method 'onClick'");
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
   * Empty because inject stores nothing on target; the listeners stay attached to the views.
   */
  @Override public void reset(T target) {
  }
}
