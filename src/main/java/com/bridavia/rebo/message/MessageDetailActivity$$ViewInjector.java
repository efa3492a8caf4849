/*
 * Connects a MessageDetailActivity to its layout. inject looks up each required view by id, casts
 * it to the field's type and stores it on the activity, and for five views also installs a click
 * listener that forwards to the activity's single onClick. reset clears the eight view fields for
 * the same target. The back button is wired for clicks only and is not stored on the activity.
 */
package com.bridavia.rebo.message;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridavia.rebo.R;

/**
 * DON'T MODIFY THIS CODE!
 */
public class MessageDetailActivity$$ViewInjector<T extends MessageDetailActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with the quoted description when an id is missing from source, and
   * castView fails when the view is not of the field's type, so a layout change that drops or
   * retypes one of these ids breaks at injection instead of leaving a null field.
   */
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_private_chat_title, "field 'mTitle'"), R.id.tv_private_chat_title, "field 'mTitle'");
    View view;
    view = finder.findRequiredView(source, R.id.iv_private_chat_send, "field 'mSendChatBtn' and method 'onClick'");
    target.mSendChatBtn = finder.castView(view, R.id.iv_private_chat_send, "field 'mSendChatBtn'");
    // DebouncingOnClickListener drops further taps until the main thread has processed the
    // previous one, so a quick double tap on send reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The input field also routes taps to onClick, but its id has no case in the activity's
    // switch, so a tap there has no effect.
    view = finder.findRequiredView(source, R.id.et_private_chat_message, "field 'mMessageInput' and method 'onClick'");
    target.mMessageInput = finder.castView(view, R.id.et_private_chat_message, "field 'mMessageInput'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.mChatMessageListView = finder.castView((View) finder.findRequiredView(source, R.id.lv_message, "field 'mChatMessageListView'"), R.id.lv_message, "field 'mChatMessageListView'");
    target.mfollowToSet = finder.castView((View) finder.findRequiredView(source, R.id.follow_to_set, "field 'mfollowToSet'"), R.id.follow_to_set, "field 'mfollowToSet'");
    view = finder.findRequiredView(source, R.id.iv_private_chat_follow, "field 'mFollow' and method 'onClick'");
    target.mFollow = finder.castView(view, R.id.iv_private_chat_follow, "field 'mFollow'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.mll_live_chat_edit = finder.castView((View) finder.findRequiredView(source, R.id.ll_live_chat_edit, "field 'mll_live_chat_edit'"), R.id.ll_live_chat_edit, "field 'mll_live_chat_edit'");
    view = finder.findRequiredView(source, R.id.iv_private_chat_user, "field 'miv_private_chat_user' and method 'onClick'");
    target.miv_private_chat_user = finder.castView(view, R.id.iv_private_chat_user, "field 'miv_private_chat_user'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The back button's listener ends the activity through onClick's finish case.
    view = finder.findRequiredView(source, R.id.iv_private_chat_back, "method 'onClick'");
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
   * Nulls every field that inject assigned so the activity stops holding its views; the click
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
