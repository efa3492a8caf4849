/*
 * Wires the views of a HomePageActivity layout into the activity's fields and routes taps on
 * selected views to its onClick method. inject looks up each view by id in the given source, casts
 * it to the field's type, stores it on the target, and attaches a debouncing click listener where
 * a click binding exists. Views that are both a field and a click target are looked up once and
 * reused for both steps. reset nulls every field it set, so the views it cleared must not be used
 * after it runs.
 */
package com.bridavia.rebo.user.relationship.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;
import com.bridavia.rebo.widget.AvatarView;

/**
 * The type parameter accepts HomePageActivity or any subclass, so the same binder serves both.
 */
public class HomePageActivity$$ViewInjector<T extends com.bridavia.rebo.user.relationship.other.HomePageActivity> implements ButterKnife.Injector<T> {
  /**
   * The finder hides whether source is an activity or a view. Each findRequiredView call throws,
   * with the quoted description in its message, if the id is absent from the layout. castView
   * fails the same way if the found view is not the field's declared type, so a layout change can
   * break injection here before any field is used.
   */
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // These are field-only bindings; each one is a single lookup plus cast with no listener
    // attached.
    target.mUNice = finder.castView((View) finder.findRequiredView(source, R.id.tv_home_page_uname, "field 'mUNice'"), R.id.tv_home_page_uname, "field 'mUNice'");
    target.mUSex = finder.castView((View) finder.findRequiredView(source, R.id.iv_home_page_sex, "field 'mUSex'"), R.id.iv_home_page_sex, "field 'mUSex'");
    target.mULevel = finder.castView((View) finder.findRequiredView(source, R.id.iv_home_page_level, "field 'mULevel'"), R.id.iv_home_page_level, "field 'mULevel'");
    target.mAuthenticationView = finder.castView((View) finder.findRequiredView(source, R.id.other_authentication_icon, "field 'mAuthenticationView'"), R.id.other_authentication_icon, "field 'mAuthenticationView'");
    target.mAddress = finder.castView((View) finder.findRequiredView(source, R.id.iv_home_page_address, "field 'mAddress'"), R.id.iv_home_page_address, "field 'mAddress'");
    target.mAboutView = finder.castView((View) finder.findRequiredView(source, R.id.iv_home_page_about, "field 'mAboutView'"), R.id.iv_home_page_about, "field 'mAboutView'");
    target.mUHead = finder.castView((View) finder.findRequiredView(source, R.id.av_home_page_uhead, "field 'mUHead'"), R.id.av_home_page_uhead, "field 'mUHead'");
    // The follower count is both a field and a click target, so the found view is kept in a local
    // and reused for the cast and the listener instead of being looked up twice.
    View view = (View) finder.findRequiredView(source, R.id.tv_info_home_follow_num, "field 'mUFollowNum' and method 'onClick'");
    target.mUFollowNum = finder.castView(view, R.id.tv_info_home_follow_num, "field 'mUFollowNum'");
    // The debouncing wrapper drops a rapid repeat tap before it reaches the activity's onClick,
    // which switches on the view id to decide what to do.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_info_home_fans_num, "field 'mUFansNum' and method 'onClick'");
    target.mUFansNum = finder.castView(view, R.id.tv_info_home_fans_num, "field 'mUFansNum'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mUSign = finder.castView((View) finder.findRequiredView(source, R.id.iv_home_page_signature, "field 'mUSign'"), R.id.iv_home_page_signature, "field 'mUSign'");
    target.mUNum = finder.castView((View) finder.findRequiredView(source, R.id.tv_home_page_num, "field 'mUNum'"), R.id.tv_home_page_num, "field 'mUNum'");
    target.mFollowImageView = finder.castView((View) finder.findRequiredView(source, R.id.tv_home_page_menu_follow_image, "field 'mFollowImageView'"), R.id.tv_home_page_menu_follow_image, "field 'mFollowImageView'");
    // The follow label gets the same field-plus-listener treatment. Its container, bound further
    // down, routes to the same onClick case.
    view = (View) finder.findRequiredView(source, R.id.tv_home_page_menu_follow, "field 'mFollowState' and method 'onClick'");
    target.mFollowState = finder.castView(view, R.id.tv_home_page_menu_follow, "field 'mFollowState'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvBlackState = finder.castView((View) finder.findRequiredView(source, R.id.tv_home_page_black_state, "field 'mTvBlackState'"), R.id.tv_home_page_black_state, "field 'mTvBlackState'");
    target.mIvLiveAnim = finder.castView((View) finder.findRequiredView(source, R.id.live_anim, "field 'mIvLiveAnim'"), R.id.live_anim, "field 'mIvLiveAnim'");
    view = (View) finder.findRequiredView(source, R.id.title_right_view, "field 'mLiveLayout' and method 'onClick'");
    target.mLiveLayout = finder.castView(view, R.id.title_right_view, "field 'mLiveLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here on the views get a click handler only and are never stored on the target; the
    // local view variable is simply overwritten for each one.
    view = (View) finder.findRequiredView(source, R.id.ll_home_page_menu_lahei, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ll_home_page_menu_privatechat, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ll_home_page_menu_follow, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rl_home_pager_yi_order, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_home_fllow_text, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_home_fans_text, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back arrow is bound last. Like every other click here, it goes through the single
    // onClick entry point.
    view = (View) finder.findRequiredView(source, R.id.iv_home_page_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the sixteen fields are cleared. Click listeners already attached to the views are left in
   * place, and the click-only views never had fields to clear.
   */
  @Override public void reset(T target) {
    target.mUNice = null;
    target.mUSex = null;
    target.mULevel = null;
    target.mAuthenticationView = null;
    target.mAddress = null;
    target.mAboutView = null;
    target.mUHead = null;
    target.mUFollowNum = null;
    target.mUFansNum = null;
    target.mUSign = null;
    target.mUNum = null;
    target.mFollowImageView = null;
    target.mFollowState = null;
    target.mTvBlackState = null;
    target.mIvLiveAnim = null;
    target.mLiveLayout = null;
  }
}
