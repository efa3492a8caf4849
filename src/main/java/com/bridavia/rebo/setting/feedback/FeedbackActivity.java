/*
 * Lets a signed-in user type feedback and send it to the server through UserApi.addFeedback,
 * reporting the outcome with toasts. Tapping send clears focus, hides the keyboard and calls
 * sendFeedback, while tapping back finishes the activity. The pending request is kept in
 * feedbackCall so onDestroy can cancel it, and each callback path checks isUiDestroyed before
 * touching views.
 */
package com.bridavia.rebo.setting.feedback;

import com.bridavia.rebo.utils.KeyboardUtils;
import com.bridavia.rebo.utils.StringUtils;

import android.view.View;
import android.widget.EditText;

import api.UserApi;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bridavia.library.utils.network.NetworkUtils;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import analytics.UmengManager;

import session.UserSession;

import okhttp3.Call;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
	@InjectView(R.id.etFeedbackContent)
	EditText mContentEditText;

	/**
	 * Handle to the latest request; null until the first send and again after onDestroy cancels
	 * it.
	 */
	private RequestCall feedbackCall;

	// 销毁
	@Override
	protected void onDestroy() {
		if (feedbackCall != null) {
			feedbackCall.cancel();
			feedbackCall = null;
		}
		super.onDestroy();
	}

	@Override
	public String getPageName() {
		return "FeedbackActivity";
	}

	// 初始化界面
	@Override
	public void initView() {
	}

	// 初始化数据
	@Override
	public void initData() {
	}

	// 获取ui层资源id
	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	@OnClick({ R.id.ivFeedbackBack, R.id.tvFeedbackSend })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvFeedbackSend:
			mContentEditText.clearFocus();
			KeyboardUtils.hideKeyboard(this);
			sendFeedback();
			break;
		case R.id.ivFeedbackBack:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送意见反馈
	 */
	private void sendFeedback() {
		int userId = UserSession.getInstance().getUid();
		String token = UserSession.getInstance().getToken();
		String title = AppContext.getInstance().getString2(R.string.feedback_title);
		String content = mContentEditText.getText().toString();
		// Whitespace-only text counts as empty: "  " trims to length 0, so only a toast is shown
		// and no request starts.
		if (content.trim().length() == 0) {
			ToastUtils.show(FeedbackActivity.this, AppContext.getInstance().getString2(R.string.feedback_content_empty));
		} else {
			showLoading();
			// Each send overwrites feedbackCall, so onDestroy cancels only the most recent
			// request.
			feedbackCall = UserApi.addFeedback(userId, token, title, content, new StringCallback() {

				@Override
				public void onError(Call call, Exception e) {
					if (isUiDestroyed()) {
						return;
					}
					hideLoading();
					// The failure is put down to connectivity only when the device reports no
					// network; otherwise the generic failure message is shown.
					if (!NetworkUtils.isConnected(AppContext.getInstance().getContext())) {
						ToastUtils.show(FeedbackActivity.this,
								AppContext.getInstance().getString2(R.string.network_disconnected));
					} else {
						ToastUtils.show(FeedbackActivity.this,
								AppContext.getInstance().getString2(R.string.feedback_failure));
					}
				}

				@Override
				public void onResponse(String response) {
					handleResponse(response);
				}

				// Expects a JSON object whose "data" member is an object or a JSON string holding
				// one, with a "code" inside. Code "0" means success and clears the input. Missing
				// keys or bad JSON throw and land in the catch branch.
				public void handleResponse(String response) {
					if (isUiDestroyed()) {
						return;
					}
					hideLoading();
					if (StringUtils.isEmpty(response)) {
						ToastUtils.show(FeedbackActivity.this,
								AppContext.getInstance().getString2(R.string.feedback_failure));
						return;
					}

					try {
						JSONObject rootObject = new JSONObject(response);
						JSONObject dataObject = new JSONObject(rootObject.getString("data"));
						if ("0".equals(dataObject.getString("code"))) {
							mContentEditText.setText("");
							ToastUtils.show(FeedbackActivity.this,
									AppContext.getInstance().getString2(R.string.feedback_sended));
						} else {
							ToastUtils.show(FeedbackActivity.this,
									AppContext.getInstance().getString2(R.string.feedback_failure));
						}
					} catch (Exception e) {
						// Parse failures are reported to analytics instead of crashing, then shown
						// to the user as a failed send.
						UmengManager.getInstance().reportException(
								"exception bu not crash", e);

						e.printStackTrace();
						if (isUiDestroyed()) {
							return;
						}
						ToastUtils.show(FeedbackActivity.this,
								AppContext.getInstance().getString2(R.string.feedback_failure));
					}
				}
			});
		}
	}
}
