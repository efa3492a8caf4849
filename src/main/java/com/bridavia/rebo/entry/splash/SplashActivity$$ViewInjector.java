/*
 * Binds the splash screen's views to its activity. The bottom image and the start container become
 * plain fields, the splash image and the countdown text become fields that also get click
 * listeners, and the jump button is a click target only. Every listener forwards to the activity's
 * onClick, which branches on the view id. reset nulls the four fields and leaves the listeners on
 * the views.
 */
package com.bridavia.rebo.entry.splash;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;

public class SplashActivity$$ViewInjector<T extends SplashActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.mBottomImageView = (android.widget.ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivSplashBottomImage, "field 'mBottomImageView'"), R.id.ivSplashBottomImage, "field 'mBottomImageView'");
    target.mStartView = (android.widget.RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.app_start_view, "field 'mStartView'"), R.id.app_start_view, "field 'mStartView'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.img_splash, "field 'mImgSplash' and method 'onClick'");
    target.mImgSplash = (android.widget.ImageView) finder.castView(view, R.id.img_splash, "field 'mImgSplash'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    // A tap on the countdown text reaches onClick, whose switch has no case for this id, so the
    // tap has no effect.
    view = (View) finder.findRequiredView(source, R.id.tv_time_down, "field 'mTvTimeDown' and method 'onClick'");
    target.mTvTimeDown = (android.widget.TextView) finder.castView(view, R.id.tv_time_down, "field 'mTvTimeDown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    // The jump button has no field; the activity knows it only by its id in onClick.
    view = (View) finder.findRequiredView(source, R.id.ll_jump_button, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void reset(T target) {
    target.mBottomImageView = null;
    target.mStartView = null;
    target.mImgSplash = null;
    target.mTvTimeDown = null;
  }
}
