package com.bridavia.rebo.entry.login;

import text.StringUtils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import api.ActivityCallbackWrapper;
import api.UserApi;

import session.UserSession;

import analytics.AnalyticsManager;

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
import com.bridavia.rebo.utils.ActivityNavigator;
import com.bridavia.rebo.utils.AppSettings;
import com.bridavia.rebo.utils.AuthBadgeUtils;
import com.bridavia.rebo.utils.ConnectionUtils;
import com.bridavia.rebo.utils.JsonUtils;
import com.bridavia.rebo.utils.PhoneUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class LoginPresenter extends BasePresenter<ILoginUI> {


    public static LoginPresenter newInstance() {
        return new LoginPresenter();
    }

    public static final String FIRST_LOGIN_KEY = "keyfirstlogin";
    private static final int LOGIN_TYPE_FIRST = 1;
    private int countdownSeconds = MAX_COUNTDOWN_SECONDS;// 60秒
    private boolean loggedIn = false;
    private Handler handler = null;// 处理等待时间

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearHandler();
        handler = new Handler();
        long spTime = PreferenceManager.getInstance().getLong(SEND_CODE_TIME_KEY, System.currentTimeMillis());
        int between = (int) ((System.currentTimeMillis() - spTime)/1000);

        Logger.debug(spTime+"----"+System.currentTimeMillis()+(System.currentTimeMillis()-spTime)/1000+"----"+between);
        // 上次发送验证码未满倒计时，继续倒计时
        if (between < MAX_COUNTDOWN_SECONDS && between > 0) {
            countdownSeconds = MAX_COUNTDOWN_SECONDS - between;
            handler.post(countdownRunnable);
            getUi().setSendCodeEnabled(false);
        }

    }


    @Override
    public void onDestroy() {
        clearHandler();
        super.onDestroy();
    }

    private void clearHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void onBack() {
        if (!loggedIn) {
            ActivityNavigator.openLiveLoginSelect((Context) getContext());
        }
        getUi().finishActivity();
    }

    private final StringCallback loginCallback = new StringCallback() {
        @Override
        public void onResponse(String response) {
            handleLoginResponse(response);
        }

        public void handleLoginResponse(String response) {
            // 处理返回结果 登陆
            if (isUiDetached()) {
                return;
            }
            getUi().hideLoading();
            if (response == null) {
                return;
            }
            UserBean bean = null;
            try {
                bean = JsonUtils.fromJson(response, UserBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bean == null) {
                if (!NetworkUtils.isConnected(AppContext.getInstance().getContext())) {
                    ToastUtils.show(getContext(), R.string.network_disconnected);
                } else {
                    ToastUtils.show(getContext(), R.string.code_unknonw_error);
                }
            } else {
                UserSession.getInstance().setUser(bean);
                if (bean.getLoginType() == LOGIN_TYPE_FIRST) {
                    PreferenceManager.getInstance().putBoolean(FIRST_LOGIN_KEY, true);
                    ActivityNavigator.openMyInfoDetail(getContext());
                } else {
                    ActivityNavigator.openMain(getContext());
                }
                AuthBadgeUtils.getInstance().refresh(getContext());
                handler.removeCallbacks(countdownRunnable);
                loggedIn = true;
                // Analytics 登陆事件
                AnalyticsManager.getInstance().onLogin();

                getUi().finishActivity();
            }

        }

        @Override
        public void onError(Call call, Exception e) {

        }
    };
    private static final String TAG = "LoginPresenter";
    private static final String SEND_CODE_TIME_KEY = "sendcodetime";
    private static final int MAX_COUNTDOWN_SECONDS = 60;

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (getUi() != null) {
                getUi().setSendCodeText(
                        String.format(AppContext.getInstance().getString(R.string.login_has_send), countdownSeconds));
                if (countdownSeconds == 0) {
                    if (handler != null) {
                        handler.removeCallbacks(countdownRunnable);
                    }
                    getUi().setSendCodeText(AppContext.getInstance().getString(R.string.resend_code));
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
    	if(AppSettings.isLoginLocked()){
    		return;
    	}
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.show(getContext(), AppContext.getInstance().getString(R.string.plasecheckyounumiscorrect));
        } else {
            phone = phone.trim();
            if (PhoneUtils.isPhoneNumber(phone)) {
                if (!NetworkUtils.isConnected(AppContext.getInstance().getContext())) {
                    ToastUtils.show(getContext(), AppContext.getInstance().getString(R.string.network_disconnected));
                } else {

                    ToastUtils.show(getContext(), AppContext.getInstance().getString(R.string.send_code_wait));

                    UserApi.getCode(phone, new StringCallback() {

                        @Override
                        public void onResponse(String response) {
                            handleCodeResponse(response);
                        }

                        public void handleCodeResponse(String response) {
                            // 处理返回结果 获取验证码
                            if (getContext() == null) {
                                return;
                            }
                            if (getUi() == null) {
                                return;
                            }
                            if (getUi().isActivityFinishing()) {
                                return;
                            }

                            Logger.log("", response);
                            GetCodeBean bean = null;
                            try {
                                bean = GsonProvider.getInstance().getGson().fromJson(response, GetCodeBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (bean == null || bean.getData() == null) {
                                if (!NetworkUtils.isConnected(AppContext.getInstance().getContext())) {
                                    ToastUtils.show(getContext(), R.string.network_disconnected);
                                } else {
                                    ToastUtils.show(getContext(), R.string.code_unknonw_error);
                                }
                            } else if (bean.getData().getCode() == 2) {
                                ToastUtils.show(getContext(), bean.getData().getMsg());

                            } else {
                                // 成功
                                ToastUtils.show(getContext(), AppContext.getInstance().getString(R.string.codehasbeensend));
                                getUi().setSendCodeEnabled(false);
                                getUi().setSendCodeTextColor(
                                        AppContext.getInstance().getResources().getColor(R.color.color_FEDA02));
                                getUi().setSendCodeText(String.format(
                                        AppContext.getInstance().getString(R.string.login_has_send), countdownSeconds));
                                getUi().focusCodeInput();
                                handler.postDelayed(countdownRunnable, 1000);
                                PreferenceManager.getInstance().putLong(SEND_CODE_TIME_KEY,
                                        System.currentTimeMillis());
                            }

                        }

                        @Override
                        public void onError(Call call, Exception e) {
                        }
                    });
                }
            } else {
                ToastUtils.show(getContext(), AppContext.getInstance().getString(R.string.plasecheckyounumiscorrect));

            }
        }
    }

    public void login(String phone, String code) {

        if (checkLoginInput(phone, code)) {
            return;
        }
        getUi().showLoading(R.string.loading);
        UserApi.userLogin(phone.trim(), code.trim(), ActivityCallbackWrapper.wrap(getContext(), loginCallback));

    }

    private boolean checkLoginInput(String phone, String code) {

        boolean hasError = false;
        if (!ConnectionUtils.isNetworkAvailable()) {
            ToastUtils.show(getContext(), AppContext.getInstance().getString(R.string.tip_no_internet));
            hasError = true;
        } else if (StringUtils.isEmpty(phone) || !PhoneUtils.isPhoneNumber(phone.trim())) {
            getUi().showPhoneError(AppContext.getInstance().getString(R.string.login_right_phone));
            hasError = true;
        } else if (StringUtils.isEmpty(code) || code.trim().length() == 0) {
            getUi().showCodeError(AppContext.getInstance().getString(R.string.login_input_code));
            hasError = true;
        }
        return hasError;

    }

}
