/*
 * Login screen that forwards taps and the back key to a LoginPresenter. It applies the presenter's
 * instructions to the phone field, code field and send-code button. LoginActivity$$ViewInjector
 * binds the views into the package-visible fields and sets them back to null on reset, so each
 * ILoginUI method checks its view for null first. Input text is passed to the presenter raw, and
 * the presenter does the trimming and validation.
 */
package com.bridavia.rebo.entry.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.mvp.BaseMVPActivity;
import com.bridavia.rebo.app.mvp.IPresenter;
import com.bridavia.rebo.app.mvp.IUI;
import com.bridavia.rebo.utils.AppInfoUtils;

public class LoginActivity extends BaseMVPActivity implements ILoginUI {

    @InjectView(R.id.et_loginphone)
    EditText mEtUserPhone;
    @InjectView(R.id.et_logincode)
    EditText mEtCode;
    @InjectView(R.id.btn_phone_login_send_code)
    TextView mBtnSendCode;

    @Override
    protected IPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * createPresenter returns the result of this factory, and onClick and onKeyDown cast the
     * presenter back to LoginPresenter before calling it.
     */
    protected LoginPresenter newPresenter() {
        return LoginPresenter.newInstance();
    }

    @Override
    protected IUI getUI() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public String getPageName() {
        return "LoginActivity";
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    @OnClick({R.id.btn_phone_login_send_code, R.id.btn_dologin, R.id.ivPhoneLoginBack, R.id.ll_cn_code})
    public void onClick(View view) {
        // These four ids match the @OnClick list and the four listeners that the view injector
        // attaches.
        switch (view.getId()) {
            case R.id.ivPhoneLoginBack:
                ((LoginPresenter) getPresenter()).onBack();
                break;
            case R.id.btn_phone_login_send_code:
                String phone = mEtUserPhone.getText().toString();
                ((LoginPresenter) getPresenter()).sendCode(phone);
                break;
            case R.id.btn_dologin:
                phone = mEtUserPhone.getText().toString();
                String code = mEtCode.getText().toString();
                ((LoginPresenter) getPresenter()).login(phone, code);
                break;
            case R.id.ll_cn_code:
                // Choosing a country code is handled here directly and never reaches the
                // presenter.
                AppInfoUtils.showCountryCodePicker(this);
                break;
        }
    }

    @Override
    public void setSendCodeText(String text) {
        if (mBtnSendCode != null) mBtnSendCode.setText(text);
    }

    @Override
    public void setSendCodeEnabled(boolean enabled) {
        // This changes clickability rather than the enabled state, so the button keeps its look;
        // its color is changed separately through setSendCodeTextColor.
        if (mBtnSendCode != null) mBtnSendCode.setClickable(enabled);
    }

    @Override
    public void setSendCodeTextColor(int color) {
        if (mBtnSendCode != null) mBtnSendCode.setTextColor(color);
    }

    @Override
    public void focusCodeInput() {
        if (mEtCode != null) mEtCode.requestFocus();
    }

    @Override
    public void showCodeError(String error) {
        if (mEtCode != null) {
            mEtCode.setError(error);
            mEtCode.requestFocus();
        }
    }

    @Override
    public void showPhoneError(String error) {
        if (mEtUserPhone != null) {
            mEtUserPhone.setError(error);
            mEtUserPhone.requestFocus();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is consumed and sent to the presenter, which closes the screen itself, so
        // the default back handling never runs.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            ((LoginPresenter) getPresenter()).onBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
