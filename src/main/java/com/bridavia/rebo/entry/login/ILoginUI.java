/*
 * View contract that LoginPresenter drives: the send-code button's text, clickability and color,
 * focus on the code field, and errors on the phone or code field.
 */
package com.bridavia.rebo.entry.login;

import com.bridavia.rebo.app.mvp.IUI;

public interface ILoginUI extends IUI {

    void setSendCodeText(String text);

    void setSendCodeEnabled(boolean enabled);

    void setSendCodeTextColor(int color);

    void focusCodeInput();

    void showCodeError(String error);

    void showPhoneError(String error);
}
