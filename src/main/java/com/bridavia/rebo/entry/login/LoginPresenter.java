/*
 * Drives phone login. It validates the number, requests a verification code and runs a one-second
 * countdown on the send-code button. It then submits phone and code and routes the user by login
 * type. The Handler created in onCreate runs countdownRunnable, which shares countdownSeconds with
 * the code callback that starts it; onDestroyView clears both. The time of each successful send is
 * stored under SEND_CODE_TIME_KEY, so a recreated presenter resumes the remaining countdown
 * instead of restarting it. Both network callbacks check that the UI still exists before touching
 * it, and loggedIn decides whether onBack reopens the login selection screen.
 */
package com.bridavia.rebo.entry.login;

import com.bridavia.rebo.utils.StringUtils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import api.ActivityCallbackWrapper;
import api.UserApi;

import session.UserSession;

import tracking.AnalyticsManager;

import json.GsonProvider;

import log.Logger;

import prefs.PreferenceManager;

import com.bridavia.library.utils.network.NetworkUtils;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.mvp.BasePresenter;
import com.bridavia.rebo.bean.GetCodeBean;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.UserNavigator;
import com.bridavia.rebo.utils.AppSettings;
import com.bridavia.rebo.utils.AuthBadgeUtils;

import com.bridavia.rebo.utils.JsonUtils;
import com.bridavia.rebo.utils.PhoneUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class LoginPresenter extends BasePresenter<ILoginUI> {


    public static LoginPresenter newInstance() {
        return new LoginPresenter();
    }

    /**
     * Set to true on a first-type login, just before the profile detail screen opens.
     */
    public static final String FIRST_LOGIN_KEY = "keyfirstlogin";
    /**
     * Login type value in the parsed user that routes to the profile detail screen instead of the
     * main screen.
     */
    private static final int LOGIN_TYPE_FIRST = 1;
    /**
     * Seconds remaining; counts down from MAX_COUNTDOWN_SECONDS and is reset to it when it reaches
     * zero.
     */
    private int countdownSeconds = MAX_COUNTDOWN_SECONDS;// 60秒
    /**
     * Becomes true only after a successful login reply; while it is false, onBack reopens the
     * login selection screen.
     */
    private boolean loggedIn = false;
    /**
     * Exists only between onCreate and onDestroyView; the countdown checks it for null before
     * reposting itself.
     */
    private Handler handler = null;// 处理等待时间

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops any earlier handler and its pending countdown ticks before a fresh handler is
        // created.
        clearHandler();
        handler = new Handler();
        // Using now as the default makes between 0 when no send was ever recorded, so no countdown
        // resumes.
        long spTime = PreferenceManager.getInstance().getLong(SEND_CODE_TIME_KEY, System.currentTimeMillis());
        int between = (int) ((System.currentTimeMillis() - spTime)/1000);

        Logger.debug(spTime+"----"+System.currentTimeMillis()+(System.currentTimeMillis()-spTime)/1000+"----"+between);
        // 上次发送验证码未满倒计时，继续倒计时
        if (between < MAX_COUNTDOWN_SECONDS && between > 0) {
            // Example: a code sent 15 s ago gives between 15, so countdownSeconds becomes 45; the
            // immediate post decrements first, so the button shows 44.
            countdownSeconds = MAX_COUNTDOWN_SECONDS - between;
            handler.post(countdownRunnable);
            getUi().setSendCodeEnabled(false);
        }

    }


    @Override
    public void onDestroyView() {
        clearHandler();
        super.onDestroyView();
    }

    /**
     * Removing all callbacks and messages stops the countdown chain, because each tick reposts
     * itself.
     */
    private void clearHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Back goes to the login selection screen unless a login already succeeded, and it always
     * closes this screen.
     */
    public void onBack() {
        if (!loggedIn) {
            UserNavigator.openLiveLoginSelect((Context) getActivity());
        }
        getUi().close();
    }

    /**
     * Wrapped with the current activity in login. On a reply it handles the login result; on error
     * it only hides the loading indicator.
     */
    private final StringCallback loginCallback = new StringCallback() {
        @Override
        public void onResponse(String response) {
            handleLoginResponse(response);
        }

        public void handleLoginResponse(String response) {
            // 处理返回结果 登陆
            if (isUnavailable()) {
                return;
            }
            getUi().hideLoading();
            // A null reply only hides the loading indicator and leaves the screen as it is.
            if (response == null) {
                return;
            }
            UserBean bean = null;
            // A parse exception leaves bean null and falls through to the same error toast as an
            // empty parse result.
            try {
                bean = JsonUtils.parseJson(response, UserBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bean == null) {
                // With no bean, the toast tells a lost connection apart from any other failure.
                if (!NetworkUtils.isConnected(AppContext.getInstance().getContext())) {
                    ToastUtils.showMessage(getActivity(), R.string.network_disconnected);
                } else {
                    ToastUtils.showMessage(getActivity(), R.string.code_unknonw_error);
                }
            } else {
                // The user is saved before any navigation or chat login happens.
                UserSession.getInstance().saveUser(bean);
                if (bean.getLoginType() == LOGIN_TYPE_FIRST) {
                    PreferenceManager.getInstance().putBoolean(FIRST_LOGIN_KEY, true);
                    UserNavigator.openMyInfoDetail(getActivity());
                } else {
                    UserNavigator.openMain(getActivity());
                }
                AuthBadgeUtils.getInstance().loginChat(getActivity());
                // Stops a running send-code countdown before the screen closes.
                handler.removeCallbacks(countdownRunnable);
                // Set before close, so a later onBack does not reopen the login selection screen.
                loggedIn = true;
                // Analytics 登陆事件
                AnalyticsManager.getInstance().onLogin();

                getUi().close();
            }

        }

        @Override
        public void onError(Call call, Exception e) {
            getUi().hideLoading();
        }
    };
    private static final String TAG = "LoginPresenter";
    private static final String SEND_CODE_TIME_KEY = "sendcodetime";
    private static final int MAX_COUNTDOWN_SECONDS = 60;

    /**
     * Each run decrements first and then shows the new value, reposting itself every 1000 ms until
     * zero. Example: started at 60 after a send, the ticks show 59, 58 and so on. The sixtieth
     * tick reaches 0, shows the resend text, makes the button clickable again and resets the count
     * to 60.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            // With no UI, the tick neither updates the button nor reposts, so the chain stops with
            // the count already decremented.
            if (getUi() != null) {
                getUi().setSendCodeText(
                        String.format(AppContext.getInstance().getString2(R.string.login_has_send), countdownSeconds));
                if (countdownSeconds == 0) {
                    if (handler != null) {
                        handler.removeCallbacks(countdownRunnable);
                    }
                    getUi().setSendCodeText(AppContext.getInstance().getString2(R.string.resend_code));
                    getUi().setSendCodeEnabled(true);
                    countdownSeconds = MAX_COUNTDOWN_SECONDS;
                } else {
                    if (handler != null) {
                        handler.postDelayed(countdownRunnable, 1000);
                    }
                }
            }
        }
    };

    // 发送验证码
    public void sendCode(String phone) {
    	// Rapid repeat taps are dropped before any check or request.
    	if(AppSettings.isFastClick()){
    		return;
    	}
        // An empty number and an invalid number both show the same check-your-number toast.
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.show(getActivity(), AppContext.getInstance().getString2(R.string.plasecheckyounumiscorrect));
        } else {
            // Trimmed here before validation and the request, because the activity passes the raw
            // field text.
            phone = phone.trim();
            if (PhoneUtils.isPhoneNumber(phone)) {
                if (!NetworkUtils.isConnected(AppContext.getInstance().getContext())) {
                    ToastUtils.show(getActivity(), AppContext.getInstance().getString2(R.string.network_disconnected));
                } else {

                    // This toast appears when the request is sent, not when its reply arrives.
                    ToastUtils.show(getActivity(), AppContext.getInstance().getString2(R.string.send_code_wait));

                    UserApi.getCode(phone, new StringCallback() {

                        @Override
                        public void onResponse(String response) {
                            handleCodeResponse(response);
                        }

                        public void handleCodeResponse(String response) {
                            // 处理返回结果 获取验证码
                            if (getActivity() == null) {
                                return;
                            }
                            if (getUi() == null) {
                                return;
                            }
                            if (getUi().isUiDestroyed()) {
                                return;
                            }

                            Logger.log("", response);
                            GetCodeBean bean = null;
                            try {
                                bean = GsonProvider.getInstance().getGson().fromJson(response, GetCodeBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A reply that fails to parse or has no data gives the
                            // connection-or-unknown error toast.
                            if (bean == null || bean.getData() == null) {
                                if (!NetworkUtils.isConnected(AppContext.getInstance().getContext())) {
                                    ToastUtils.showMessage(getActivity(), R.string.network_disconnected);
                                } else {
                                    ToastUtils.showMessage(getActivity(), R.string.code_unknonw_error);
                                }
                            } else if (bean.getData().getCode() == 2) {
                                // A data code of 2 shows the server's own message and starts no
                                // countdown.
                                ToastUtils.show(getActivity(), bean.getData().getMsg());

                            } else {
                                // 成功
                                ToastUtils.show(getActivity(), AppContext.getInstance().getString2(R.string.codehasbeensend));
                                // Any other code counts as sent: the button is made unclickable,
                                // recolored and shows the full count, and the first tick runs one
                                // second later.
                                getUi().setSendCodeEnabled(false);
                                getUi().setSendCodeTextColor(
                                        AppContext.getInstance().getResources2().getColor(R.color.color_FEDA02));
                                getUi().setSendCodeText(String.format(
                                        AppContext.getInstance().getString2(R.string.login_has_send), countdownSeconds));
                                getUi().focusCodeInput();
                                handler.postDelayed(countdownRunnable, 1000);
                                // The send time is stored so that onCreate can resume the
                                // countdown if the presenter is recreated within 60 seconds.
                                PreferenceManager.getInstance().putLong(SEND_CODE_TIME_KEY,
                                        System.currentTimeMillis());
                            }

                        }

                        // A failed code request shows nothing and leaves the button clickable.
                        @Override
                        public void onError(Call call, Exception e) {
                        }
                    });
                }
            } else {
                ToastUtils.show(getActivity(), AppContext.getInstance().getString2(R.string.plasecheckyounumiscorrect));

            }
        }
    }

    public void login(String phone, String code) {

        // checkLoginInput returns true when input is rejected, so login stops here after that
        // method has shown its own message.
        if (checkLoginInput(phone, code)) {
            return;
        }
        getUi().showMessageRes(R.string.loading);
        // Phone and code are trimmed before sending, and the shared callback is wrapped with the
        // current activity.
        UserApi.userLogin(phone.trim(), code.trim(), ActivityCallbackWrapper.wrap(getActivity(), loginCallback));

    }

    private boolean checkLoginInput(String phone, String code) {

        // Checks run in the order network, phone, code, and only the first failure is reported.
        boolean hasError = false;
        if (!NetworkUtils.isConnected(AppContext.getInstance().getContext())) {
            ToastUtils.show(getActivity(), AppContext.getInstance().getString2(R.string.tip_no_internet));
            hasError = true;
        } else if (StringUtils.isEmpty(phone) || !PhoneUtils.isPhoneNumber(phone.trim())) {
            getUi().showPhoneError(AppContext.getInstance().getString2(R.string.login_right_phone));
            hasError = true;
        } else if (StringUtils.isEmpty(code) || code.trim().length() == 0) {
            // A code made only of whitespace also fails here because of the trimmed-length check.
            getUi().showCodeError(AppContext.getInstance().getString2(R.string.login_input_code));
            hasError = true;
        }
        return hasError;

    }

}
