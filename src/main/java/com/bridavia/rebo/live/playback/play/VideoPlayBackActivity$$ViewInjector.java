/*
 * Binds the playback screen's views and click handlers to a VideoPlayBackActivity, on top of the
 * bindings made by the ShowLiveActivityBase injector, which inject and reset call first. Each view
 * is looked up by resource id with findRequiredView, so a missing id fails with the quoted
 * description, and is then cast to the field's type. Six ids forward clicks to the target's single
 * onClick(View), which must tell them apart by the view it receives. Four of these (share, back,
 * room info and back-to-index) are bound for clicks only and have no field. reset nulls all twenty
 * fields set here.
 */
package com.bridavia.rebo.live.playback.play;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;
import com.bridavia.rebo.live.ShowLiveActivityBase$$ViewInjector;

public class VideoPlayBackActivity$$ViewInjector<T extends com.bridavia.rebo.live.playback.play.VideoPlayBackActivity> extends ShowLiveActivityBase$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs first so the fields and listeners of the base screen are bound before the
    // playback-specific ones.
    super.inject(finder, target, source);

    // One local is reused for every lookup; after each call it holds the view just found, so click
    // listeners attach to the right view.
    View view;
    view = finder.findRequiredView(source, R.id.video_view, "field 'mVideoSurfaceView'");
    target.mVideoSurfaceView = finder.castView(view, R.id.video_view, "field 'mVideoSurfaceView'");
    view = finder.findRequiredView(source, R.id.tv_live_end_people_num, "field 'mLiveEndNum'");
    target.mLiveEndNum = finder.castView(view, R.id.tv_live_end_people_num, "field 'mLiveEndNum'");
    view = finder.findRequiredView(source, R.id.tv_live_end_zan_num, "field 'mLiveEndZanNum'");
    target.mLiveEndZanNum = finder.castView(view, R.id.tv_live_end_zan_num, "field 'mLiveEndZanNum'");
    view = finder.findRequiredView(source, R.id.tv_live_head, "field 'mViewLiveEndHead'");
    target.mViewLiveEndHead = finder.castView(view, R.id.tv_live_head, "field 'mViewLiveEndHead'");
    view = finder.findRequiredView(source, R.id.tv_live_end_redou_num, "field 'mEndRedouNumText'");
    target.mEndRedouNumText = finder.castView(view, R.id.tv_live_end_redou_num, "field 'mEndRedouNumText'");
    view = finder.findRequiredView(source, R.id.tv_live_user_name, "field 'mViewLiveEndName'");
    target.mViewLiveEndName = finder.castView(view, R.id.tv_live_user_name, "field 'mViewLiveEndName'");
    view = finder.findRequiredView(source, R.id.rl_loading, "field 'mLayoutLoading'");
    target.mLayoutLoading = finder.castView(view, R.id.rl_loading, "field 'mLayoutLoading'");
    view = finder.findRequiredView(source, R.id.video_live_live, "field 'mLayoutVideo_live_live'");
    target.mLayoutVideo_live_live = finder.castView(view, R.id.video_live_live, "field 'mLayoutVideo_live_live'");
    // Stored as a plain View without castView, so no check is made against a more specific field
    // type.
    target.mTopMenuView = (View) finder.findRequiredView(source, R.id.ll_top_menu, "field 'mTopMenuView'");
    view = finder.findRequiredView(source, R.id.tv_look_nickname, "field 'tv_look_nickname'");
    target.tv_look_nickname = finder.castView(view, R.id.tv_look_nickname, "field 'tv_look_nickname'");
    view = finder.findRequiredView(source, R.id.tv_live_date, "field 'text_date'");
    target.text_date = finder.castView(view, R.id.tv_live_date, "field 'text_date'");
    view = finder.findRequiredView(source, R.id.tv_live_userid, "field 'text_star_userid'");
    target.text_star_userid = finder.castView(view, R.id.tv_live_userid, "field 'text_star_userid'");
    // The description names both the field and the method, so a failure message covers both
    // bindings.
    view = finder.findRequiredView(source, R.id.look_live_follow, "field 'look_live_follow' and method 'onClick'");
    target.look_live_follow = finder.castView(view, R.id.look_live_follow, "field 'look_live_follow'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_livestop, "field 'mViewLivestop'");
    target.mViewLivestop = finder.castView(view, R.id.rl_livestop, "field 'mViewLivestop'");
    view = finder.findRequiredView(source, R.id.player_start, "field 'mPlayerStartBtn'");
    target.mPlayerStartBtn = finder.castView(view, R.id.player_start, "field 'mPlayerStartBtn'");
    view = finder.findRequiredView(source, R.id.player_seekbar, "field 'mPlayerSeekbar'");
    target.mPlayerSeekbar = finder.castView(view, R.id.player_seekbar, "field 'mPlayerSeekbar'");
    view = finder.findRequiredView(source, R.id.player_time, "field 'mPlayerPosition'");
    target.mPlayerPosition = finder.castView(view, R.id.player_time, "field 'mPlayerPosition'");
    view = finder.findRequiredView(source, R.id.iv_live_gift, "field 'mLiveGift' and method 'onClick'");
    target.mLiveGift = finder.castView(view, R.id.iv_live_gift, "field 'mLiveGift'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_live_num, "field 'mTvLiveNum'");
    target.mTvLiveNum = finder.castView(view, R.id.tv_live_num, "field 'mTvLiveNum'");
    view = finder.findRequiredView(source, R.id.player_panel, "field 'mPlayer_panel'");
    target.mPlayer_panel = finder.castView(view, R.id.player_panel, "field 'mPlayer_panel'");
    // Click-only binding: the view is looked up for its listener but is not kept in any field.
    view = finder.findRequiredView(source, R.id.iv_live_shar, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_live_back, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_live_room_info, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_back_index, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
    // The base fields are cleared first, then the twenty fields that inject set in this class.
    super.reset(target);

    target.mVideoSurfaceView = null;
    target.mLiveEndNum = null;
    target.mLiveEndZanNum = null;
    target.mViewLiveEndHead = null;
    target.mEndRedouNumText = null;
    target.mViewLiveEndName = null;
    target.mLayoutLoading = null;
    target.mLayoutVideo_live_live = null;
    target.mTopMenuView = null;
    target.tv_look_nickname = null;
    target.text_date = null;
    target.text_star_userid = null;
    target.look_live_follow = null;
    target.mViewLivestop = null;
    target.mPlayerStartBtn = null;
    target.mPlayerSeekbar = null;
    target.mPlayerPosition = null;
    target.mLiveGift = null;
    target.mTvLiveNum = null;
    target.mPlayer_panel = null;
  }
}
