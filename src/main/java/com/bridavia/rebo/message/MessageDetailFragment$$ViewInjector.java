/*
 * Binds MessageDetailFragment's views from an inflated layout into its fields and wires up click
 * handling, then clears those fields again on reset. inject looks up each view by resource id and
 * casts it into the matching field on the target. For five ids (send, message input, follow, user
 * icon, back) it also attaches a debouncing listener that forwards to the one target.onClick,
 * which then branches on the view id. reset nulls the eight fields that inject set.
 */
package com.bridavia.rebo.message;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;

public class MessageDetailFragment$$ViewInjector<T extends com.bridavia.rebo.message.MessageDetailFragment> implements ButterKnife.Injector<T> {
  /**
   * source is the root view the fragment inflated. The quoted description strings name the field
   * or method a lookup serves, so a missing or wrongly typed view can be reported against them.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_private_chat_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_private_chat_title, "field 'mTitle'");
    // The send button both fills a field and gets a listener, so its description names the field
    // and the method.
    view = (View) finder.findRequiredView(source, R.id.iv_private_chat_send, "field 'mSendChatBtn' and method 'onClick'");
    target.mSendChatBtn = finder.castView(view, R.id.iv_private_chat_send, "field 'mSendChatBtn'");
    // DebouncingOnClickListener collapses a rapid burst of taps into a single doClick, so onClick
    // is not run twice for one double tap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The input field gets a click listener like the buttons do. However, onClick in the fragment
    // has no case for this id.
    view = (View) finder.findRequiredView(source, R.id.et_private_chat_message, "field 'mMessageInput' and method 'onClick'");
    target.mMessageInput = finder.castView(view, R.id.et_private_chat_message, "field 'mMessageInput'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.lv_message, "field 'mChatMessageListView'");
    target.mChatMessageListView = finder.castView(view, R.id.lv_message, "field 'mChatMessageListView'");
    view = (View) finder.findRequiredView(source, R.id.follow_to_set, "field 'mfollowToSet'");
    target.mfollowToSet = finder.castView(view, R.id.follow_to_set, "field 'mfollowToSet'");
    view = (View) finder.findRequiredView(source, R.id.iv_private_chat_follow, "field 'mFollow' and method 'onClick'");
    target.mFollow = finder.castView(view, R.id.iv_private_chat_follow, "field 'mFollow'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.ll_live_chat_edit, "field 'mll_live_chat_edit'");
    target.mll_live_chat_edit = finder.castView(view, R.id.ll_live_chat_edit, "field 'mll_live_chat_edit'");
    // The user icon is both bound and clickable. The fragment later changes its background to a
    // close image and uses taps on it to close the chat.
    view = (View) finder.findRequiredView(source, R.id.iv_private_chat_user, "field 'miv_private_chat_user' and method 'onClick'");
    target.miv_private_chat_user = finder.castView(view, R.id.iv_private_chat_user, "field 'miv_private_chat_user'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The back button has no field on the target, only a listener. That is why reset has nothing
    // to clear for it.
    view = (View) finder.findRequiredView(source, R.id.iv_private_chat_back, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears every field that inject assigned, so the target no longer holds those views. The
   * listeners stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.mTitle = null;
    target.mSendChatBtn = null;
    target.mMessageInput = null;
    target.mChatMessageListView = null;
    target.mfollowToSet = null;
    target.mFollow = null;
    target.mll_live_chat_edit = null;
    target.miv_private_chat_user = null;
  }
}
