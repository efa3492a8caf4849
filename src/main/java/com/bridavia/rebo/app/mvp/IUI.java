/*
 * Calls a presenter makes on its view to show messages, by resource id or by text, and to show or
 * hide loading; isUiDestroyed is inherited from IUIState.
 */
package com.bridavia.rebo.app.mvp;

import android.support.annotation.StringRes;

/**
 * The main interface of the view.
 */
public interface IUI extends IUIState {


    public void showMessageRes(@StringRes int messageId);

    public void showMessage(String message);

    public void showLoading();

    public void hideLoading();


}
