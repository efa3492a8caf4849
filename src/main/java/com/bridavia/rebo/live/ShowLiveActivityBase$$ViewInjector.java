/*
 * Connects a live-room screen's view fields to the views of its layout and later cuts them loose
 * again. inject looks up each id through the ButterKnife finder, casts the result and stores it
 * straight into a field of the target, so every field it writes must be visible from this package.
 * reset mirrors inject field for field, setting each back to null, so a field added to one method
 * must be added to the other. inject must run once the layout is in place, since every lookup
 * reads from source and each required one fails without its view.
 */
package com.bridavia.rebo.live;

import android.view.View;

import butterknife.ButterKnife;

import com.bridavia.rebo.R;

/**
 * Binds the live-room views shared by the watch, broadcast and playback screens; the screens'
 * own injectors extend this one and call it first. Optional views are left null when the layout
 * lacks them.
 */
public class ShowLiveActivityBase$$ViewInjector<T extends ShowLiveActivityBase> implements ButterKnife.Injector<T> {
  /**
   * source is the object the finder searches for each id, and target the one whose fields are set.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; each view is stored in its field before the
    // next lookup overwrites it.
    View view;
    // A required lookup fails with an error naming this field if the layout has no view with this
    // id, so a missing view shows up as soon as the screen binds.
    view = finder.findRequiredView(source, R.id.iv_loading_view, "field 'mLoadingImageView'");
    // castView casts to the field's type; a view of another class makes the binding fail here
    // rather than at first use.
    target.mLoadingImageView = finder.castView(view, R.id.iv_loading_view, "field 'mLoadingImageView'");
    view = finder.findRequiredView(source, R.id.iv_animation_buffer_video, "field 'mAnimation_buffer_View'");
    target.mAnimation_buffer_View = finder.castView(view, R.id.iv_animation_buffer_video, "field 'mAnimation_buffer_View'");
    view = finder.findRequiredView(source, R.id.iv_animation_buffer_video_layout, "field 'mAnimation_buffer_Layout'");
    target.mAnimation_buffer_Layout = finder.castView(view, R.id.iv_animation_buffer_video_layout, "field 'mAnimation_buffer_Layout'");
    view = finder.findRequiredView(source, R.id.tv_load_text, "field 'mAnimation_buffer_Text'");
    target.mAnimation_buffer_Text = finder.castView(view, R.id.tv_load_text, "field 'mAnimation_buffer_Text'");
    view = finder.findRequiredView(source, R.id.rl_show_lit, "field 'mLitLayout'");
    target.mLitLayout = finder.castView(view, R.id.rl_show_lit, "field 'mLitLayout'");
    view = finder.findRequiredView(source, R.id.rl_live_root, "field 'mRoot'");
    target.mRoot = finder.castView(view, R.id.rl_live_root, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.lv_live_barrage_view, "field 'live_barrage_view'");
    target.live_barrage_view = finder.castView(view, R.id.lv_live_barrage_view, "field 'live_barrage_view'");
    // Passing null as the description marks the view optional: findOptionalView returns null when
    // the id is absent instead of failing.
    view = finder.findOptionalView(source, R.id.iv_live_chat, null);
    // Casting null yields null, so mLiveChat must be null-checked wherever a screen uses it.
    target.mLiveChat = finder.castView(view, R.id.iv_live_chat, "field 'mLiveChat'");
    view = finder.findOptionalView(source, R.id.iv_live_privatechat, null);
    target.mIvlive_privatechat = finder.castView(view, R.id.iv_live_privatechat, "field 'mIvlive_privatechat'");
    view = finder.findRequiredView(source, R.id.et_live_chat_input, "field 'mChatInput'");
    target.mChatInput = finder.castView(view, R.id.et_live_chat_input, "field 'mChatInput'");
    view = finder.findRequiredView(source, R.id.ll_live_chat_edit, "field 'mLiveChatEdit'");
    target.mLiveChatEdit = finder.castView(view, R.id.ll_live_chat_edit, "field 'mLiveChatEdit'");
    view = finder.findRequiredView(source, R.id.ll_bottom_menu, "field 'mButtonMenu'");
    target.mButtonMenu = finder.castView(view, R.id.ll_bottom_menu, "field 'mButtonMenu'");
    view = finder.findRequiredView(source, R.id.ll_show_gift_animator, "field 'mShowGiftAnimator'");
    target.mShowGiftAnimator = finder.castView(view, R.id.ll_show_gift_animator, "field 'mShowGiftAnimator'");
    view = finder.findRequiredView(source, R.id.lv_live_room, "field 'mLvChatList'");
    target.mLvChatList = finder.castView(view, R.id.lv_live_room, "field 'mLvChatList'");
    view = finder.findRequiredView(source, R.id.tv_live_num, "field 'mLiveNum'");
    target.mLiveNum = finder.castView(view, R.id.tv_live_num, "field 'mLiveNum'");
    view = finder.findRequiredView(source, R.id.iv_pic_action, "field 'mIvAction'");
    target.mIvAction = finder.castView(view, R.id.iv_pic_action, "field 'mIvAction'");
    view = finder.findRequiredView(source, R.id.fl_bottom_menu, "field 'mButtonMenuFrame'");
    target.mButtonMenuFrame = finder.castView(view, R.id.fl_bottom_menu, "field 'mButtonMenuFrame'");
    view = finder.findRequiredView(source, R.id.iv_stop_show, "field 'mIvStopShow'");
    target.mIvStopShow = finder.castView(view, R.id.iv_stop_show, "field 'mIvStopShow'");
    view = finder.findRequiredView(source, R.id.rl_livestop, "field 'mLayoutLiveStop'");
    target.mLayoutLiveStop = finder.castView(view, R.id.rl_livestop, "field 'mLayoutLiveStop'");
    // mUserList and mYpNum are optional too; the other twenty fields are required.
    view = finder.findOptionalView(source, R.id.hl_room_user_list, null);
    target.mUserList = finder.castView(view, R.id.hl_room_user_list, "field 'mUserList'");
    view = finder.findOptionalView(source, R.id.tv_yingpiao_num, null);
    target.mYpNum = finder.castView(view, R.id.tv_yingpiao_num, "field 'mYpNum'");
    // The emcee head and both authentication views are required, so every layout bound by this
    // injector must contain them.
    view = finder.findRequiredView(source, R.id.iv_live_emcee_head, "field 'mEmceeHead'");
    target.mEmceeHead = finder.castView(view, R.id.iv_live_emcee_head, "field 'mEmceeHead'");
    view = finder.findRequiredView(source, R.id.iv_live_authentication_view, "field 'mIvLiveAuthenticationView'");
    target.mIvLiveAuthenticationView = finder.castView(view, R.id.iv_live_authentication_view, "field 'mIvLiveAuthenticationView'");
    view = finder.findRequiredView(source, R.id.tv_live_authentication_icon, "field 'mTvLiveAuthenticationView'");
    target.mTvLiveAuthenticationView = finder.castView(view, R.id.tv_live_authentication_icon, "field 'mTvLiveAuthenticationView'");
  }

  /**
   * Nulls all twenty-four fields inject set, the optional ones included, so the target no longer
   * holds the views once unbound.
   */
  @Override public void reset(T target) {
    target.mLoadingImageView = null;
    target.mAnimation_buffer_View = null;
    target.mAnimation_buffer_Layout = null;
    target.mAnimation_buffer_Text = null;
    target.mLitLayout = null;
    target.mRoot = null;
    target.live_barrage_view = null;
    target.mLiveChat = null;
    target.mIvlive_privatechat = null;
    target.mChatInput = null;
    target.mLiveChatEdit = null;
    target.mButtonMenu = null;
    target.mShowGiftAnimator = null;
    target.mLvChatList = null;
    target.mLiveNum = null;
    target.mIvAction = null;
    target.mButtonMenuFrame = null;
    target.mIvStopShow = null;
    target.mLayoutLiveStop = null;
    target.mUserList = null;
    target.mYpNum = null;
    target.mEmceeHead = null;
    target.mIvLiveAuthenticationView = null;
    target.mTvLiveAuthenticationView = null;
  }
}
