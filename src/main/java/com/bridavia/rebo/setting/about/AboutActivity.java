/*
 * About screen that shows the app version, offers an update check and exposes contact details.
 * Taps dial, send mail or open the store page, while long presses copy those details to the
 * clipboard or log build information. initView and initData fill in the update marker, logo and
 * version text. checkForUpdate starts an asynchronous request whose callback refreshes the marker
 * and shows either a dialog or a toast. The request and any update dialog are kept in fields so
 * onDestroy can cancel and dismiss them, and the callbacks check isUiDestroyed before touching any
 * view.
 */
package com.bridavia.rebo.setting.about;

import app.device.AppInfo;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import image.ImageLoader;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import api.UserApi;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.app.update.UpdateInfo;
import com.bridavia.rebo.app.update.UpdateManager;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

public class AboutActivity extends BaseActivity implements View.OnLongClickListener {
	/**
	 * Handle of the latest update check, kept so onDestroy can cancel it; each new check
	 * overwrites it.
	 */
	private RequestCall updateRequest;
	/**
	 * Update dialog currently shown, if any. A successful check replaces it, and onDestroy
	 * dismisses it.
	 */
	private Dialog updateDialog;

	@InjectView(R.id.tvAboutVersionName)
	TextView mVersionNameTextView;
	@InjectView(R.id.tvAboutVersionCheck)
	TextView mVersionCheckTextView;
	@InjectView(R.id.ivAboutLogo)
	ImageView mLogoImageView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	public String getPageName() {
		return "AboutActivity";
	}

	@Override
	public void initView() {
		// The marker reflects UpdateManager's stored result when the screen opens; later it is
		// refreshed only after a manual check succeeds.
		if (UpdateManager.getInstance().hasUpdate()) {
			mVersionCheckTextView.setVisibility(View.VISIBLE);
		} else {
			mVersionCheckTextView.setVisibility(View.GONE);
		}

		ImageLoader.getInstance().displayResource(mLogoImageView, R.drawable.about_logo);
	}

	@Override
	public void initData() {
		// The format gets one argument, the version name. For example, a format "Version %s" with
		// version name "1.2.0" gives "Version 1.2.0".
		String versionNameMode = AppContext.getInstance().getString2(R.string.about_version_name_mode);
		mVersionNameTextView.setText(String.format(versionNameMode, AppInfo.getVersionName(AppContext.getInstance().getContext())));
	}

	@Override
	@OnClick({ R.id.rlAboutEmail, R.id.rlAboutPhone, R.id.tvAboutMark, R.id.ivAboutBack, R.id.rlAboutVersionCheck })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivAboutBack:
			finish();
			break;
		case R.id.rlAboutVersionCheck:
			checkForUpdate();
			break;
		case R.id.rlAboutPhone:
			dialPhone();
			break;
		case R.id.rlAboutEmail:
			sendEmail();
			break;
		case R.id.tvAboutMark:
			openMarket();
			break;
		}
	}

	private void checkForUpdate() {
		// While a download is running, no new check starts and the user only sees a toast.
		if (UpdateManager.getInstance().isDownloading()) {
			Toast.makeText(AppContext.getInstance().getContext(), R.string.update_downloading, Toast.LENGTH_LONG).show();
		} else {
			// The returned call is stored so that onDestroy can cancel it if the screen closes
			// before the result arrives.
			updateRequest = UpdateManager.getInstance().checkUpdate(2).execute(
					new UpdateManager.ICheckUpdateCallback() {
						@Override
						public void onSuccess(UpdateInfo info) {
							// The result can arrive after the activity is gone. Returning early
							// keeps it from touching released views or showing a dialog on a dead
							// window.
							if (isUiDestroyed()) {
								return;
							}

							if (UpdateManager.getInstance().hasUpdate()) {
								mVersionCheckTextView.setVisibility(View.VISIBLE);
							} else {
								mVersionCheckTextView.setVisibility(View.GONE);
							}

							// A dialog from an earlier check is closed first, so repeated taps do
							// not stack two update dialogs.
							if (updateDialog != null && updateDialog.isShowing()) {
								updateDialog.dismiss();
								updateDialog = null;
							}

							// A null info is treated like "no new version", so the user sees the
							// no-new-version toast rather than the error toast.
							if (info != null && info.hasNewVersion()) {
								updateDialog = UpdateManager.getInstance().showUpdateDialog(AboutActivity.this, info);
							} else {
								ToastUtils.show(AboutActivity.this, AppContext.getInstance().getString2(R.string.update_no_new_version));
							}
						}

						@Override
						public void onError(Exception e) {
							if (isUiDestroyed()) {
								return;
							}

							ToastUtils.show(AboutActivity.this, AppContext.getInstance().getString2(R.string.update_error));
						}
					});
		}
	}

	private void sendEmail() {
		// The address comes from a string resource; ACTION_SENDTO with a mailto URI is answered
		// only by apps that send messages to that scheme.
		String uri = "mailto:" + AppContext.getInstance().getString2(R.string.about_email);
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse(uri));

		// Checking first avoids the ActivityNotFoundException that startActivity throws when no
		// app can handle the intent; a toast is shown instead.
		if (canHandleIntent(intent)) {
			startActivity(intent);
		} else {
			ToastUtils.show(this, AppContext.getInstance().getString2(R.string.about_no_email));
		}
	}

	private void dialPhone() {
		String uri = "tel:" + AppContext.getInstance().getString2(R.string.about_phone);
		// ACTION_VIEW on a tel URI hands the number to whichever app handles that scheme, rather
		// than placing the call from this app.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(uri));

		if (canHandleIntent(intent)) {
			startActivity(intent);
		} else {
			ToastUtils.show(this, AppContext.getInstance().getString2(R.string.about_no_phone));
		}
	}

	private void openMarket() {
		String uri = "market://details?id=" + AppInfo.getPackageName(AppContext.getInstance().getContext());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(uri));

		if (canHandleIntent(intent)) {
			startActivity(intent);
		} else {
			ToastUtils.show(this, AppContext.getInstance().getString2(R.string.about_no_market));
		}
	}

	@Override
	@OnLongClick({ R.id.rlAboutWechat, R.id.rlAboutPhone, R.id.rlAboutEmail, R.id.ivAboutLogo })
	public boolean onLongClick(View v) {
		// The clipboard is fetched on every long press, including the logo, which does not use it.
		ClipboardManager clipboardManager = (ClipboardManager) AppContext.getInstance().getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);

		switch (v.getId()) {
		case R.id.ivAboutLogo:
			logAppInfo();
			break;
		case R.id.rlAboutWechat:
			// newPlainText is given a null label; only the copied text is needed for pasting.
			clipboardManager
					.setPrimaryClip(ClipData.newPlainText(null, AppContext.getInstance().getString2(R.string.about_wechat)));
			ToastUtils.show(this, AppContext.getInstance().getString2(R.string.about_wechat_copied));
			break;
		case R.id.rlAboutPhone:
			clipboardManager
					.setPrimaryClip(ClipData.newPlainText(null, AppContext.getInstance().getString2(R.string.about_phone)));
			ToastUtils.show(this, AppContext.getInstance().getString2(R.string.about_phone_copied));
			break;
		case R.id.rlAboutEmail:
			clipboardManager
					.setPrimaryClip(ClipData.newPlainText(null, AppContext.getInstance().getString2(R.string.about_email)));
			ToastUtils.show(this, AppContext.getInstance().getString2(R.string.about_email_copied));
			break;
		}

		// Always true, so every bound long press is consumed. On the phone and email rows, this
		// also keeps the click listener from firing after the hold.
		return true;
	}

	/**
	 * Any match with flags 0 counts. A null or empty list means startActivity would have no
	 * target.
	 */
	private boolean canHandleIntent(Intent intent) {
		List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(intent, 0);
		return resolveInfoList != null && resolveInfoList.size() > 0;
	}

	@Override
	protected void onDestroy() {
		// The pending request is cancelled before super.onDestroy; the isUiDestroyed checks in the
		// callback still cover any result that arrives anyway.
		if (updateRequest != null) {
			updateRequest.cancel();
			updateRequest = null;
		}

		// Dismissing here keeps the dialog from outliving the destroyed activity's window.
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.dismiss();
			updateDialog = null;
		}

		super.onDestroy();
	}

	/**
	 * Reached by long-pressing the logo. Writes the channel, package, version name and code,
	 * server base URLs and debug flag to the log at info level, and shows nothing on screen.
	 */
	private void logAppInfo() {
		// Any exception while reading these values is printed and swallowed, so the long press
		// does not crash the screen.
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("Channel:").append(AppContext.getInstance().getChannel()).append("\n");
			builder.append("Package Name:").append(AppInfo.getPackageName(AppContext.getInstance().getContext())).append("\n");
			builder.append("Version Name:").append(AppInfo.getVersionName(AppContext.getInstance().getContext())).append("\n");
			builder.append("Version Code:").append(AppInfo.getVersionCode(AppContext.getInstance().getContext())).append("\n");
			builder.append("API Host:").append(UserApi.BS_BASE_URL).append("\n");
			builder.append("Image Host:").append(UserApi.PIC_BASE_URL).append("\n");
			builder.append("Web Host:").append(UserApi.BASE_URL).append("\n");
			builder.append("Authentication Url:").append(UserApi.TIJIAO_URL).append("\n");
			builder.append("Chat Url:").append(UserApi.MSG_BASE_URL).append("\n");
			builder.append("Statistics Url:").append(UserApi.LOG_BASE_URL).append("\n");
			builder.append("Debug Mode:").append(AppContext.getInstance().isDebug());
			Log.i("Application", "package info" + "\n" + builder.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
