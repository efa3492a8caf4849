/*
 * Binds HomePageActivity's annotated view fields and click handler to the inflated layout. inject
 * looks up each id through the Finder in source, casts it to the field's type and stores it on the
 * target. Seven ids also get a debounced listener that forwards to target.onClick, and five of
 * those are bound for clicks only, with no field. reset later nulls every field that inject
 * assigned but leaves the listeners on the views, so it is meant to run after inject, when the
 * views are dropped.
 */
package com.bridavia.rebo.user.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;
import com.bridavia.rebo.widget.AvatarView;

/**
 * Typed on T, so the same injector serves HomePageActivity or any subclass of it; it writes the
 * target's fields directly, which works because they are package-visible and this class is in the
 * same package.
 */
public class HomePageActivity$$ViewInjector<T extends HomePageActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required: if an id is absent from source, findRequiredView fails with the
   * quoted description naming the field or method that needed it, so a layout missing any of these
   * ids breaks injection instead of leaving a null field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_home_page_uname, "field 'mUNice'");
    target.mUNice = finder.castView(view, R.id.tv_home_page_uname, "field 'mUNice'");
    view = finder.findRequiredView(source, R.id.iv_home_page_sex, "field 'mUSex'");
    target.mUSex = finder.castView(view, R.id.iv_home_page_sex, "field 'mUSex'");
    view = finder.findRequiredView(source, R.id.iv_home_page_level, "field 'mULevel'");
    target.mULevel = finder.castView(view, R.id.iv_home_page_level, "field 'mULevel'");
    view = finder.findRequiredView(source, R.id.other_authentication_icon, "field 'mAuthenticationView'");
    target.mAuthenticationView = finder.castView(view, R.id.other_authentication_icon, "field 'mAuthenticationView'");
    view = finder.findRequiredView(source, R.id.iv_home_page_address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.iv_home_page_address, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.iv_home_page_about, "field 'mAboutView'");
    target.mAboutView = finder.castView(view, R.id.iv_home_page_about, "field 'mAboutView'");
    // The avatar gets only a field here; its click listener is attached by the activity once
    // profile data has loaded.
    view = finder.findRequiredView(source, R.id.av_home_page_uhead, "field 'mUHead'");
    target.mUHead = finder.castView(view, R.id.av_home_page_uhead, "field 'mUHead'");
    view = finder.findRequiredView(source, R.id.iv_home_page_signature, "field 'mUSign'");
    target.mUSign = finder.castView(view, R.id.iv_home_page_signature, "field 'mUSign'");
    view = finder.findRequiredView(source, R.id.tv_home_page_num, "field 'mUNum'");
    target.mUNum = finder.castView(view, R.id.tv_home_page_num, "field 'mUNum'");
    view = finder.findRequiredView(source, R.id.tv_home_page_menu_follow_image, "field 'mFollowImageView'");
    target.mFollowImageView = finder.castView(view, R.id.tv_home_page_menu_follow_image, "field 'mFollowImageView'");
    // This one view is both a field and a click target, so the same View is cast into mFollowState
    // and then given the listener.
    view = finder.findRequiredView(source, R.id.tv_home_page_menu_follow, "field 'mFollowState' and method 'onClick'");
    target.mFollowState = finder.castView(view, R.id.tv_home_page_menu_follow, "field 'mFollowState'");
    // DebouncingOnClickListener ignores clicks that come too soon after a handled one, so a fast
    // double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_home_page_black_state, "field 'mTvBlackState'");
    target.mTvBlackState = finder.castView(view, R.id.tv_home_page_black_state, "field 'mTvBlackState'");
    view = finder.findRequiredView(source, R.id.live_anim, "field 'mIvLiveAnim'");
    target.mIvLiveAnim = finder.castView(view, R.id.live_anim, "field 'mIvLiveAnim'");
    view = finder.findRequiredView(source, R.id.title_right_view, "field 'mLiveLayout' and method 'onClick'");
    target.mLiveLayout = finder.castView(view, R.id.title_right_view, "field 'mLiveLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here on the ids are bound for clicks only; the activity keeps no field for them and
    // tells them apart in onClick by view id.
    view = finder.findRequiredView(source, R.id.ll_home_page_menu_lahei, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_home_page_menu_privatechat, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_home_page_menu_follow, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_home_pager_yi_order, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_home_page_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears only the fourteen fields inject assigned; the click-only views have no field to clear,
   * and the listeners set during inject stay on the views.
   */
  @Override public void reset(T target) {
    target.mUNice = null;
    target.mUSex = null;
    target.mULevel = null;
    target.mAuthenticationView = null;
    target.mAddress = null;
    target.mAboutView = null;
    target.mUHead = null;
    target.mUSign = null;
    target.mUNum = null;
    target.mFollowImageView = null;
    target.mFollowState = null;
    target.mTvBlackState = null;
    target.mIvLiveAnim = null;
    target.mLiveLayout = null;
  }
}
