/*
 * Binds views of the web page screen to the activity's fields by resource id and routes clicks to
 * the activity's single onClick handler. inject looks up each required view in source, casts it to
 * the field's type and stores it on the target. reset later nulls those same fields so the
 * activity keeps no view references. The back, share and close views each get a listener that
 * forwards to target.onClick, which then switches on the view id.
 */
package com.bridavia.rebo.web;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;

public class WebViewActivity$$ViewInjector<T extends WebViewActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.mRootView = finder.findRequiredView(source, R.id.rlWebViewActivityRoot, "field 'mRootView'");
    // One local is reused for the views that need both a field and a listener, so one lookup
    // serves both the cast and the listener.
    View view;
    view = finder.findRequiredView(source, R.id.tvWebViewActivityBack, "field 'mBackView' and method 'onClick'");
    target.mBackView = finder.castView(view, R.id.tvWebViewActivityBack, "field 'mBackView'");
    // DebouncingOnClickListener drops rapid repeat clicks before it forwards through doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTitleTextView = finder.castView(finder.findRequiredView(source, R.id.tvWebViewActivityTitle, "field 'mTitleTextView'"), R.id.tvWebViewActivityTitle, "field 'mTitleTextView'");
    target.mProgressBar = finder.castView(finder.findRequiredView(source, R.id.pbWebViewActivity, "field 'mProgressBar'"), R.id.pbWebViewActivity, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.tvWebViewActivityShare, "field 'mShareTextView' and method 'onClick'");
    target.mShareTextView = finder.castView(view, R.id.tvWebViewActivityShare, "field 'mShareTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The close view only gets a listener; no field stores it, so reset has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.tvWebViewActivityClose, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void reset(T target) {
    target.mRootView = null;
    target.mBackView = null;
    target.mTitleTextView = null;
    target.mProgressBar = null;
    target.mShareTextView = null;
  }
}
