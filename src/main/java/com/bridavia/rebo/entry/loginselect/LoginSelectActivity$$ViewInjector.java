/*
 * A Butter Knife injector for LoginSelectActivity. inject finds the root layout and the video view
 * and writes them into the activity's package-visible fields. It then attaches a click listener to
 * each of the five buttons, and each listener forwards to the activity's onClick. findRequiredView
 * fails when an id is absent, so the layout must contain all seven ids. reset clears only the two
 * view fields and leaves the listeners attached.
 */
package com.bridavia.rebo.entry.loginselect;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.library.widget.FullScreenVideoView;
import com.bridavia.rebo.R;

public class LoginSelectActivity$$ViewInjector<T extends LoginSelectActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field or method in the error raised when the view is
    // missing.
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = (RelativeLayout) finder.castView(view, R.id.root, "field 'root'");
    view = finder.findRequiredView(source, R.id.login_video_view, "field 'mVideoView'");
    target.mVideoView = (FullScreenVideoView) finder.castView(view, R.id.login_video_view, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.iv_qqlogin, "method 'onClick'");
    // DebouncingOnClickListener briefly ignores repeat clicks across bound views, on top of
    // onClick's own one-second check.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_sllogin, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_wxlogin, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_mblogin, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_rebo_service, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
  }

  @Override public void reset(T target) {
    // Only the fields are cleared, so the target must not use root or mVideoView after reset.
    target.root = null;
    target.mVideoView = null;
  }
}
