/*
 * Settings screen that turns taps on its rows into analytics events and navigation. Each of the
 * seven ids bound by the injector reaches onClick, which switches on the view id, logs an event
 * for most rows, and then either hands off to UserNavigator or closes the screen. Logout goes
 * through a confirmation dialog. Only confirming calls the analytics logout, closes this screen
 * and posts a UserEvent on the event bus.
 */
package com.bridavia.rebo.setting;

import android.app.Dialog;
import android.view.View;

import tracking.AnalyticsManager;

import analytics.AnalyticsEvents;

import butterknife.OnClick;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.event.UserEvent;
import com.bridavia.rebo.ui.dialog.DialogInface;
import com.bridavia.rebo.utils.AppInfoUtils;
import com.bridavia.rebo.utils.EventBusUtils;
import com.bridavia.rebo.utils.UserNavigator;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        // The layout must contain all seven ids the injector looks up, or injection fails.
        return R.layout.activity_setting;
    }

    /**
     * Left empty, like initData below, because the screen has no fields to set up or data to load.
     */
    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
	@OnClick({ R.id.my_self_set, R.id.ll_push_manage, R.id.ll_about,R.id.ll_blank_list,
          R.id.ll_feedback, R.id.ivSettingBack, R.id.login_out_ben})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSettingBack:
                SettingActivity.this.finish();
                break;
            case R.id.my_self_set:
                AnalyticsEvents.onEvent("UserCenter_Setting_information");
                UserNavigator.openMyInfoDetail(this);
                break;
            case R.id.ll_blank_list:
                AnalyticsEvents.onEvent("UserCenter_Setting_blacklist");
                UserNavigator.openBlackList(this);
                break;
            // Push management is the only row besides back that logs no analytics event.
            case R.id.ll_push_manage:
                UserNavigator.openPushManager(this);
                break;
            case R.id.ll_feedback:
                AnalyticsEvents.onEvent("UserCenter_Setting_Feedback");
                UserNavigator.openFeedback(this);
                break;
            case R.id.ll_about:
                AnalyticsEvents.onEvent("UserCenter_Setting_AboutUs");
                UserNavigator.openAbout(this);
                break;
            case R.id.login_out_ben:
                AnalyticsEvents.onEvent("UserCenter_Setting_logout");
                // The logout event is logged on the tap, before the user answers the dialog, so
                // cancelled logouts are counted too.
                showLogoutDialog();
                break;
        }
    }

    private void showLogoutDialog() {
        // The anonymous callback refers to SettingActivity.this, which lets onConfirm close this
        // screen.
        DialogInface dialog = new DialogInface() {
            @Override
            public void onCancel(View v, Dialog mDialog) {
                mDialog.dismiss();
            }

            @Override
            public void onConfirm(View v, Dialog mDialog) {
                // The dialog is dismissed first so it is not left showing on a finishing activity.
                // The UserEvent is posted last, after finish has been requested.
                mDialog.dismiss();
                AnalyticsManager.getInstance().logout();
                SettingActivity.this.finish();
                EventBusUtils.post(UserEvent.create(4100));
            }
        };
        AppInfoUtils.showConfirmDialog(SettingActivity.this, getString(R.string.confirmoginout), dialog);
    }

    @Override
	public String getPageName() {
		return "SettingActivity";
	}
}
