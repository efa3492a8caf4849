/*
 * Binds LoginActivity's views for ButterKnife. The inject method finds each view by id in source
 * and stores the phone field, code field and send-code button in the target's fields. It also
 * attaches click listeners to four views, and each listener forwards the tap to target.onClick.
 * findRequiredView raises an error carrying the given description when a view is missing. The
 * fields are assigned directly, so they must stay non-private in LoginActivity. The reset method
 * clears only the three fields and leaves the listeners on the views.
 */
package com.bridavia.rebo.entry.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginActivity$$ViewInjector<T extends com.bridavia.rebo.entry.login.LoginActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted descriptions are used only in the error raised when a required id is not
        // found.
        view = finder.findRequiredView(source, com.bridavia.rebo.R.id.et_loginphone, "field 'mEtUserPhone'");
        target.mEtUserPhone = finder.castView(view, com.bridavia.rebo.R.id.et_loginphone, "field 'mEtUserPhone'");
        view = finder.findRequiredView(source, com.bridavia.rebo.R.id.et_logincode, "field 'mEtCode'");
        target.mEtCode = finder.castView(view, com.bridavia.rebo.R.id.et_logincode, "field 'mEtCode'");
        view = finder.findRequiredView(source, com.bridavia.rebo.R.id.btn_phone_login_send_code, "field 'mBtnSendCode' and method 'onClick'");
        target.mBtnSendCode = finder.castView(view, com.bridavia.rebo.R.id.btn_phone_login_send_code, "field 'mBtnSendCode'");
        // DebouncingOnClickListener ignores a click that follows another too closely, so one quick
        // double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onClick(p0);
            }
        });
        // The login button, back icon and country-code row get a listener only and are not stored
        // in any field.
        view = finder.findRequiredView(source, com.bridavia.rebo.R.id.btn_dologin, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, com.bridavia.rebo.R.id.ivPhoneLoginBack, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, com.bridavia.rebo.R.id.ll_cn_code, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onClick(p0);
            }
        });
    }

    @Override public void reset(T target) {
        target.mEtUserPhone = null;
        target.mEtCode = null;
        target.mBtnSendCode = null;
    }
}
