/*
 * Binds the login chooser's views to its activity: it looks up the root layout and the background
 * video view by id and stores them in the activity's fields. It then attaches one click listener
 * to each login option and to the service link, and all of them forward to the activity's single
 * onClick, which switches on the view id. reset clears only the two fields, so the listeners set
 * during inject stay on the views.
 */
package com.bridavia.rebo.entry.loginselect;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;

public class LiveLoginSelectActivity$$ViewInjector<T extends LiveLoginSelectActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted description if the source has no view with this id,
    // so inject must run after the layout that holds these ids is in place.
    target.root = (android.widget.RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.root, "field 'root'"), R.id.root, "field 'root'");
    target.mVideoView = (com.bridavia.library.widget.FullScreenVideoView) finder.castView((View) finder.findRequiredView(source, R.id.login_video_view, "field 'mVideoView'"), R.id.login_video_view, "field 'mVideoView'");
    View view;
    // Each of the five listeners is a DebouncingOnClickListener, which drops a tap that arrives
    // too soon after another. The activity's onClick adds its own one-second gate on top of this.
    view = (View) finder.findRequiredView(source, R.id.iv_qqlogin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_sllogin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_wxlogin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_mblogin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ll_rebo_service, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void reset(T target) {
    target.root = null;
    target.mVideoView = null;
  }
}
