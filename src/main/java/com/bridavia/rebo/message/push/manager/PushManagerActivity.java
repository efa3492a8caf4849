/*
 * Shows and flips a single push-notification switch. The on/off state lives in PreferenceManager
 * under one key and counts as on when unset. initView reads it to pick the icon. Each tap on the
 * switch inverts the stored value, redraws the icon and tells ChatManager to close or open push.
 * The back icon closes the screen.
 */
package com.bridavia.rebo.message.push.manager;

import android.view.View;
import android.widget.ImageButton;

import prefs.PreferenceManager;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.BaseActivity;

import app.chat.ChatManager;

public class PushManagerActivity extends BaseActivity {

    /**
     * Key shared by initView and toggleSwitch. Both read it with a default of true, so a device
     * that never stored it shows the switch on.
     */
    private final String pushSwitchKey = "isOpenPush";
    @InjectView(R.id.ib_push_manage_start_or_close)
    ImageButton mBtnStartOrClosePush;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_manage;
    }

    @Override
    public String getPageName() {
        return "PushManagerActivity";
    }

    @Override
    protected void initView() {
        // 推送开关的徽标
        boolean isOpenPush = PreferenceManager.getInstance().getBoolean(pushSwitchKey, true);
        updateSwitchIcon(isOpenPush, mBtnStartOrClosePush);
    }

    @Override
    public void initData() {

    }

    private void updateSwitchIcon(boolean flag, ImageButton ib) {
        ib.setImageResource(flag ? R.drawable.global_switch_on : R.drawable.global_switch_off);
    }

    private void toggleSwitch() {
        // 改变图标
        boolean isOpenPush = PreferenceManager.getInstance().getBoolean(pushSwitchKey, true);
        // The inverted value is stored before ChatManager is called. Example: stored true (or
        // unset) writes false, shows the off icon and calls closePush. Stored false writes true,
        // shows the on icon and calls openPush.
        PreferenceManager.getInstance().putBoolean(pushSwitchKey, !isOpenPush);
        updateSwitchIcon(!isOpenPush, mBtnStartOrClosePush);// 根据状态更改图标
        // 向通讯实例操作关闭或开启
        if (isOpenPush) {
            ChatManager.getInstance().closePush();
        } else {
            ChatManager.getInstance().openPush();
        }
    }

    @OnClick({R.id.ivPushManagerBack, R.id.ib_push_manage_start_or_close})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPushManagerBack:
                close();
                break;
            case R.id.ib_push_manage_start_or_close:
                toggleSwitch();
                break;
            default:
                break;
        }
    }
}
