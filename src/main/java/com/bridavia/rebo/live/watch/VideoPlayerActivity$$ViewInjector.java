/*
 * Binds the video player screen's views onto a VideoPlayerActivity through ButterKnife's Finder,
 * after the base class has bound the shared live-screen views. inject looks up each required view
 * by resource id in source, casts it to the field's type and stores it on the target. For
 * clickable views it also installs a debouncing listener that forwards to the target's single
 * onClick. reset clears each of the sixteen fields this class sets, again after delegating to the
 * base class.
 */
package com.bridavia.rebo.live.watch;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;
import com.bridavia.rebo.live.ShowLiveActivityBase$$ViewInjector;
import com.bridavia.rebo.widget.AvatarView;
import com.bridavia.rebo.widget.VideoSurfaceView;

public class VideoPlayerActivity$$ViewInjector<T extends VideoPlayerActivity> extends ShowLiveActivityBase$$ViewInjector<T> {
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // The base injector runs first, so fields declared in ShowLiveActivityBase are bound before
    // this screen's, and a missing view there fails before any of these lookups run.
    super.inject(finder, target, source);

    // findRequiredView throws when the id is absent from source and puts the quoted description in
    // the message. castView reports the same description if the view is not a VideoSurfaceView. So
    // a layout lacking any of these ids fails the whole injection rather than leaving a null
    // field.
    target.mVideoSurfaceView = (VideoSurfaceView) finder.castView((View) finder.findRequiredView(source, R.id.video_view, "field 'mVideoSurfaceView'"), R.id.video_view, "field 'mVideoSurfaceView'");
    target.mLiveEndNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_live_end_people_num, "field 'mLiveEndNum'"), R.id.tv_live_end_people_num, "field 'mLiveEndNum'");
    target.mLiveEndZanNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_live_end_zan_num, "field 'mLiveEndZanNum'"), R.id.tv_live_end_zan_num, "field 'mLiveEndZanNum'");
    target.mViewLiveEndHead = (AvatarView) finder.castView((View) finder.findRequiredView(source, R.id.tv_live_head, "field 'mViewLiveEndHead'"), R.id.tv_live_head, "field 'mViewLiveEndHead'");
    target.mEndRedouNumText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_live_end_redou_num, "field 'mEndRedouNumText'"), R.id.tv_live_end_redou_num, "field 'mEndRedouNumText'");
    target.mViewLiveEndName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_live_user_name, "field 'mViewLiveEndName'"), R.id.tv_live_user_name, "field 'mViewLiveEndName'");
    // Reused holder for views that need both a field and a click listener: each such view is
    // fetched once, stored, then given the listener.
    View view;
    view = (View) finder.findRequiredView(source, R.id.rl_loading, "field 'mLayoutLoading' and method 'onClick'");
    target.mLayoutLoading = (RelativeLayout) finder.castView(view, R.id.rl_loading, "field 'mLayoutLoading'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // released on the main thread, so a fast double tap reaches onClick once. The anonymous
    // listener captures target, which is why target is declared final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLayoutVideo_live_live = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.video_live_live, "field 'mLayoutVideo_live_live'"), R.id.video_live_live, "field 'mLayoutVideo_live_live'");
    // The field is a plain View, so no castView step is needed here.
    target.mTopMenuView = (View) finder.findRequiredView(source, R.id.ll_top_menu, "field 'mTopMenuView'");
    view = (View) finder.findRequiredView(source, R.id.btn_follow, "field 'mFollowEmcee' and method 'onClick'");
    target.mFollowEmcee = (Button) finder.castView(view, R.id.btn_follow, "field 'mFollowEmcee'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_look_nickname = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_look_nickname, "field 'tv_look_nickname'"), R.id.tv_look_nickname, "field 'tv_look_nickname'");
    target.text_date = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_live_date, "field 'text_date'"), R.id.tv_live_date, "field 'text_date'");
    target.text_star_userid = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_live_userid, "field 'text_star_userid'"), R.id.tv_live_userid, "field 'text_star_userid'");
    view = (View) finder.findRequiredView(source, R.id.look_live_follow, "field 'look_live_follow' and method 'onClick'");
    target.look_live_follow = (TextView) finder.castView(view, R.id.look_live_follow, "field 'look_live_follow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_live_shar, "field 'sharView' and method 'onClick'");
    target.sharView = (ImageView) finder.castView(view, R.id.iv_live_shar, "field 'sharView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mViewLivestop = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_livestop, "field 'mViewLivestop'"), R.id.rl_livestop, "field 'mViewLivestop'");
    ((View) finder.findRequiredView(source, R.id.iv_live_privatechat, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
      // From here on the views are click-only: nothing is stored on the target, and every listener
      // calls the same onClick. onClick therefore receives each of these views and must branch on
      // the view's id to act differently.
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    ((View) finder.findRequiredView(source, R.id.iv_live_back, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    ((View) finder.findRequiredView(source, R.id.ll_yp_labe, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    ((View) finder.findRequiredView(source, R.id.ll_live_room_info, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    ((View) finder.findRequiredView(source, R.id.iv_live_chat, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    ((View) finder.findRequiredView(source, R.id.btn_back_index, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    ((View) finder.findRequiredView(source, R.id.bt_send_chat, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    ((View) finder.findRequiredView(source, R.id.et_live_chat_for_barrage, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    ((View) finder.findRequiredView(source, R.id.iv_live_gift, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears each field inject stored, after the base class clears its own. The click listeners stay
   * attached to the views, and the views themselves are not touched.
   */
  public void reset(T target) {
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
    target.mFollowEmcee = null;
    target.tv_look_nickname = null;
    target.text_date = null;
    target.text_star_userid = null;
    target.look_live_follow = null;
    target.sharView = null;
    target.mViewLivestop = null;
  }
}
