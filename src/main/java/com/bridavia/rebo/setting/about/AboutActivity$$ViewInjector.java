package com.bridavia.rebo.setting.about;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;

/**
 * Binds AboutActivity's views and handlers; every id is required, so a layout missing one fails at
 * injection.
 */
public class AboutActivity$$ViewInjector<T extends com.bridavia.rebo.setting.about.AboutActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fields are assigned before the activity's initView and initData read them.
    target.mVersionNameTextView = finder.castView((View) finder.findRequiredView(source, R.id.tvAboutVersionName, "field 'mVersionNameTextView'"), R.id.tvAboutVersionName, "field 'mVersionNameTextView'");
    target.mVersionCheckTextView = finder.castView((View) finder.findRequiredView(source, R.id.tvAboutVersionCheck, "field 'mVersionCheckTextView'"), R.id.tvAboutVersionCheck, "field 'mVersionCheckTextView'");
    // The logo is both an injected field and a long-press target, so one lookup serves both.
    view = finder.findRequiredView(source, R.id.ivAboutLogo, "field 'mLogoImageView' and method 'onLongClick'");
    target.mLogoImageView = finder.castView(view, R.id.ivAboutLogo, "field 'mLogoImageView'");
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          android.view.View v
        ) {
          return target.onLongClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tvAboutMark, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    // Phone and email rows have two listeners: a tap acts on the contact, a long press copies it.
    view = finder.findRequiredView(source, R.id.rlAboutPhone, "method 'onClick' and method 'onLongClick'");
    // Taps go through DebouncingOnClickListener, so rapid repeats are dropped; long presses are
    // bound without it.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          android.view.View v
        ) {
          return target.onLongClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.rlAboutEmail, "method 'onClick' and method 'onLongClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          android.view.View v
        ) {
          return target.onLongClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.ivAboutBack, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.rlAboutVersionCheck, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    // The WeChat row has no tap action, only long-press copy.
    view = finder.findRequiredView(source, R.id.rlAboutWechat, "method 'onLongClick'");
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          android.view.View v
        ) {
          return target.onLongClick(v);
        }
      });
  }

  /**
   * Clears only the injected fields; listeners stay on the views.
   */
  @Override public void reset(T target) {
    target.mVersionNameTextView = null;
    target.mVersionCheckTextView = null;
    target.mLogoImageView = null;
  }
}
