/*
 * Hosts the private chat screen by placing a new PrivateChatCorePagerFragment into the layout's
 * container view when the view is set up.
 */
package com.bridavia.rebo.message.privatechat;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.BaseActivity;

public class PrivateChatActivity extends BaseActivity {

  @Override protected int getLayoutId() {
    return R.layout.activity_private_chat;
  }

  @Override protected void initView() {

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.container, PrivateChatCorePagerFragment.newInstance());
    // Unlike commit, this does not throw when the activity state is already saved, but the
    // replacement can then be lost on restore.
    transaction.commitAllowingStateLoss();
  }

  @Override protected void initData() {

  }

  @Override public String getPageName() {
    return null;
  }

  @Override public void onClick(View view) {

  }
}
