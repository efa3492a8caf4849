/*
 * Binds the views of StartLiveActivity's layout to its fields and attaches its click handlers, on
 * top of whatever the base injector binds. inject first runs the superclass binding. Then, for
 * each id, it looks the view up in source through the ButterKnife finder, casts it to the field's
 * type and stores it on the target. Clickable ids get a DebouncingOnClickListener that forwards to
 * either target.onClick or target.sharebefore. reset undoes the field assignments in the same way,
 * calling the superclass first and then nulling every field this class set.
 */
package com.bridavia.rebo.live.show;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralviria.recordlib.service.view.CameraGLSurfaceView;
import com.bridavia.rebo.R;
import com.bridavia.rebo.live.ShowLiveActivityBase$$ViewInjector;
import com.bridavia.rebo.widget.AvatarView;
import com.bridavia.rebo.widget.OverLayout;
import com.bridavia.rebo.widget.music.LrcView;

/**
 * T is bounded by StartLiveActivity so the fields and handlers can be reached directly on target.
 * Because they are assigned and called from this class in the same package, none of them can be
 * private.
 */
public class StartLiveActivity$$ViewInjector<T extends StartLiveActivity> extends ShowLiveActivityBase$$ViewInjector<T> {
  /**
   * Calling super.inject first means the base class's fields are already set before any field or
   * listener here is touched. Every lookup is a required one, so a layout missing any of these ids
   * makes the finder fail instead of leaving a field null.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    // One local is reused for every lookup, so each listener must be attached before view is
    // reassigned by the next findRequiredView.
    View view;
    // The description string is only what the finder reports if the lookup or cast fails. It names
    // the field being bound, such as mLiveEndNum here.
    view = finder.findRequiredView(source, R.id.tv_live_end_people_num, "field 'mLiveEndNum'");
    target.mLiveEndNum = (TextView) finder.castView(view, R.id.tv_live_end_people_num, "field 'mLiveEndNum'");
    view = finder.findRequiredView(source, R.id.tv_live_end_zan_num, "field 'mLiveEndZanNum'");
    target.mLiveEndZanNum = (TextView) finder.castView(view, R.id.tv_live_end_zan_num, "field 'mLiveEndZanNum'");
    view = finder.findRequiredView(source, R.id.et_start_live_title, "field 'mStartLiveTitle'");
    target.mStartLiveTitle = (EditText) finder.castView(view, R.id.et_start_live_title, "field 'mStartLiveTitle'");
    view = finder.findRequiredView(source, R.id.rl_start_live_bg, "field 'mStartLiveBg'");
    target.mStartLiveBg = (RelativeLayout) finder.castView(view, R.id.rl_start_live_bg, "field 'mStartLiveBg'");
    view = finder.findRequiredView(source, R.id.start_live_live, "field 'mStart_live_live'");
    target.mStart_live_live = (RelativeLayout) finder.castView(view, R.id.start_live_live, "field 'mStart_live_live'");
    view = finder.findRequiredView(source, R.id.ll_top_menu, "field 'mTopMenuView'");
    // No castView is used here, so the raw View is stored as it is. The field's type must
    // therefore accept a plain View.
    target.mTopMenuView = view;
    // The description mentions both a field and the method 'onClick' because this view is stored
    // and also made clickable below.
    view = finder.findRequiredView(source, R.id.camera_preview_overLayout, "field 'mCamera_preview_overLayout' and method 'onClick'");
    target.mCamera_preview_overLayout = (OverLayout) finder.castView(view, R.id.camera_preview_overLayout, "field 'mCamera_preview_overLayout'");
    // DebouncingOnClickListener from ButterKnife suppresses rapid repeated clicks and calls
    // doClick only for those it lets through.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          // target is a final parameter, so each anonymous listener can capture it. Many different
          // views are routed to this single onClick, so the activity has to tell them apart by the
          // View it receives.
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.start_star_nickname, "field 'text_star_usernickname'");
    target.text_star_usernickname = (TextView) finder.castView(view, R.id.start_star_nickname, "field 'text_star_usernickname'");
    view = finder.findRequiredView(source, R.id.tv_live_date, "field 'text_date'");
    target.text_date = (TextView) finder.castView(view, R.id.tv_live_date, "field 'text_date'");
    view = finder.findRequiredView(source, R.id.tv_live_end_redou_num, "field 'mEndRedouNumText'");
    target.mEndRedouNumText = (TextView) finder.castView(view, R.id.tv_live_end_redou_num, "field 'mEndRedouNumText'");
    view = finder.findRequiredView(source, R.id.tv_live_userid, "field 'text_star_userid'");
    target.text_star_userid = (TextView) finder.castView(view, R.id.tv_live_userid, "field 'text_star_userid'");
    // iv_live_more is both kept as a field and forwarded to the shared onClick.
    view = finder.findRequiredView(source, R.id.iv_live_more, "field 'iv_live_more' and method 'onClick'");
    target.iv_live_more = (ImageView) finder.castView(view, R.id.iv_live_more, "field 'iv_live_more'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    // The camera preview surface is itself clickable, and taps on it go to the same onClick as the
    // buttons.
    view = finder.findRequiredView(source, R.id.camera_preview, "field 'mCameraPreview' and method 'onClick'");
    target.mCameraPreview = (CameraGLSurfaceView) finder.castView(view, R.id.camera_preview, "field 'mCameraPreview'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    // mStartLive is bound as a Button, so the view under btn_start_live must be a Button or the
    // cast fails.
    view = finder.findRequiredView(source, R.id.btn_start_live, "field 'mStartLive' and method 'onClick'");
    target.mStartLive = (Button) finder.castView(view, R.id.btn_start_live, "field 'mStartLive'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    // mLrcView and the music container below are stored only as fields and get no listener.
    view = finder.findRequiredView(source, R.id.lcv_live_start, "field 'mLrcView'");
    target.mLrcView = (LrcView) finder.castView(view, R.id.lcv_live_start, "field 'mLrcView'");
    view = finder.findRequiredView(source, R.id.rl_live_music, "field 'mViewShowLiveMusicLrc'");
    target.mViewShowLiveMusicLrc = (LinearLayout) finder.castView(view, R.id.rl_live_music, "field 'mViewShowLiveMusicLrc'");
    view = finder.findRequiredView(source, R.id.fl_after_startlive, "field 'mViewAfterStartLive'");
    target.mViewAfterStartLive = (FrameLayout) finder.castView(view, R.id.fl_after_startlive, "field 'mViewAfterStartLive'");
    view = finder.findRequiredView(source, R.id.rl_livestop, "field 'mViewLivestop'");
    target.mViewLivestop = (RelativeLayout) finder.castView(view, R.id.rl_livestop, "field 'mViewLivestop'");
    view = finder.findRequiredView(source, R.id.tv_live_head, "field 'mViewLiveEndHead'");
    target.mViewLiveEndHead = (AvatarView) finder.castView(view, R.id.tv_live_head, "field 'mViewLiveEndHead'");
    view = finder.findRequiredView(source, R.id.tv_tip_share_to_friends, "field 'mShareTips'");
    target.mShareTips = (TextView) finder.castView(view, R.id.tv_tip_share_to_friends, "field 'mShareTips'");
    view = finder.findRequiredView(source, R.id.tv_live_user_name, "field 'mViewLiveEndName'");
    target.mViewLiveEndName = (TextView) finder.castView(view, R.id.tv_live_user_name, "field 'mViewLiveEndName'");
    // The five share icons starting here are routed to sharebefore instead of onClick. Each icon
    // is still kept in its own field.
    view = finder.findRequiredView(source, R.id.iv_live_share_weibo, "field 'iv_live_share_weibo' and method 'sharebefore'");
    target.iv_live_share_weibo = (ImageView) finder.castView(view, R.id.iv_live_share_weibo, "field 'iv_live_share_weibo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          // sharebefore receives the clicked view, which is the only thing that tells it which of
          // the five share icons was pressed.
          target.sharebefore(v);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_live_share_timeline, "field 'iv_live_share_timeline' and method 'sharebefore'");
    target.iv_live_share_timeline = (ImageView) finder.castView(view, R.id.iv_live_share_timeline, "field 'iv_live_share_timeline'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.sharebefore(v);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_live_share_wechat, "field 'iv_live_share_wechat' and method 'sharebefore'");
    target.iv_live_share_wechat = (ImageView) finder.castView(view, R.id.iv_live_share_wechat, "field 'iv_live_share_wechat'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.sharebefore(v);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_live_share_qq, "field 'iv_live_share_qq' and method 'sharebefore'");
    target.iv_live_share_qq = (ImageView) finder.castView(view, R.id.iv_live_share_qq, "field 'iv_live_share_qq'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.sharebefore(v);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_live_share_qqzone, "field 'iv_live_share_qqzone' and method 'sharebefore'");
    target.iv_live_share_qqzone = (ImageView) finder.castView(view, R.id.iv_live_share_qqzone, "field 'iv_live_share_qqzone'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.sharebefore(v);
        }
      });
    // mTvStartLive is a TextView distinct from the mStartLive button bound above.
    view = finder.findRequiredView(source, R.id.tv_start_live, "field 'mTvStartLive'");
    target.mTvStartLive = (TextView) finder.castView(view, R.id.tv_start_live, "field 'mTvStartLive'");
    // The id prefix is ll_, but the view is cast to FrameLayout, so the cast type, not the name,
    // decides what the view must be.
    view = finder.findRequiredView(source, R.id.ll_start_loading, "field 'mStartLoading'");
    target.mStartLoading = (FrameLayout) finder.castView(view, R.id.ll_start_loading, "field 'mStartLoading'");
    // mIvLiveBeatuy, mIvLiveFlash and mIvLiveSwitchBefore are each stored and also forwarded to
    // onClick.
    view = finder.findRequiredView(source, R.id.iv_live_beatuy, "field 'mIvLiveBeatuy' and method 'onClick'");
    target.mIvLiveBeatuy = (ImageView) finder.castView(view, R.id.iv_live_beatuy, "field 'mIvLiveBeatuy'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_live_flash, "field 'mIvLiveFlash' and method 'onClick'");
    target.mIvLiveFlash = (ImageView) finder.castView(view, R.id.iv_live_flash, "field 'mIvLiveFlash'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_live_switch_before, "field 'mIvLiveSwitchBefore' and method 'onClick'");
    target.mIvLiveSwitchBefore = (ImageView) finder.castView(view, R.id.iv_live_switch_before, "field 'mIvLiveSwitchBefore'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    // From here to the end, bindings are method-only. The view is looked up just to attach a
    // listener and is never stored, so reset has nothing to clear for these ids.
    view = finder.findRequiredView(source, R.id.ll_live_room_info, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    // iv_start_live_share goes to onClick, not sharebefore, unlike the five share icons bound
    // earlier.
    view = finder.findRequiredView(source, R.id.iv_start_live_share, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_live_end_music, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    // iv_live_music and btn_live_end_music are separate ids that both lead to the shared onClick.
    view = finder.findRequiredView(source, R.id.iv_live_music, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    // iv_live_meiyan is a separate id from iv_live_beatuy bound earlier, and it is wired only for
    // clicks.
    view = finder.findRequiredView(source, R.id.iv_live_meiyan, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_live_privatechat, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_live_back, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    // The id ll_yp_labe is used as it stands. Since it is method-only, only its click reaches the
    // activity.
    view = finder.findRequiredView(source, R.id.ll_yp_labe, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_live_chat, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    // The send button and the barrage input field below both forward to onClick, so the input
    // field reports a tap on itself as well as accepting text.
    view = finder.findRequiredView(source, R.id.bt_send_chat, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    // Clicks on this EditText are forwarded to onClick even though it is not stored as a field
    // here.
    view = finder.findRequiredView(source, R.id.et_live_chat_for_barrage, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    // iv_live_exit, iv_live_back and btn_back_index are three distinct ids, all sharing the one
    // onClick entry point.
    view = finder.findRequiredView(source, R.id.iv_live_exit, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    // This is the last listener attached. After it returns, every id above has either a field, a
    // listener, or both.
    view = finder.findRequiredView(source, R.id.btn_back_index, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
  }

  /**
   * reset clears the superclass's fields first and then this class's own fields. It clears only
   * fields: the listeners set in inject stay on their views.
   */
  @Override public void reset(T target) {
    super.reset(target);

    // One field is nulled here for each field assigned in inject, 31 in all. A new bound field
    // needs a matching line here.
    target.mLiveEndNum = null;
    target.mLiveEndZanNum = null;
    target.mStartLiveTitle = null;
    target.mStartLiveBg = null;
    target.mStart_live_live = null;
    // mTopMenuView is cleared like the cast fields, even though inject stored it without a cast.
    target.mTopMenuView = null;
    target.mCamera_preview_overLayout = null;
    target.text_star_usernickname = null;
    target.text_date = null;
    target.mEndRedouNumText = null;
    target.text_star_userid = null;
    target.iv_live_more = null;
    target.mCameraPreview = null;
    target.mStartLive = null;
    target.mLrcView = null;
    target.mViewShowLiveMusicLrc = null;
    target.mViewAfterStartLive = null;
    target.mViewLivestop = null;
    target.mViewLiveEndHead = null;
    target.mShareTips = null;
    target.mViewLiveEndName = null;
    // The five share icon fields are nulled even though their sharebefore listeners remain
    // attached to the views.
    target.iv_live_share_weibo = null;
    target.iv_live_share_timeline = null;
    target.iv_live_share_wechat = null;
    target.iv_live_share_qq = null;
    target.iv_live_share_qqzone = null;
    target.mTvStartLive = null;
    target.mStartLoading = null;
    target.mIvLiveBeatuy = null;
    target.mIvLiveFlash = null;
    // This is the last field nulled. The method-only ids have no field, so nothing follows for
    // them.
    target.mIvLiveSwitchBefore = null;
  }
}
