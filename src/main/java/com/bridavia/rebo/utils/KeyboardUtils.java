/*
 * Wraps InputMethodManager to query, hide or toggle the soft keyboard for a given activity or
 * context.
 */
package com.bridavia.rebo.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * Returns InputMethodManager.isActive(), which reports input-method activity rather than
     * whether the keyboard is on screen.
     */
    public static boolean isKeyboardActive(Activity ctx) {
        InputMethodManager inputMethodManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        return inputMethodManager.isActive();
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Activity ctx) {
        InputMethodManager inputMethodManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the window token of the focused view, so nothing happens when the activity
        // has no current focus.
        if (inputMethodManager.isActive() && ctx.getCurrentFocus() != null) {
            // HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly on screen.
            inputMethodManager.hideSoftInputFromWindow(ctx.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 切换键盘显示状态
     * 键盘处于显示时 ==> 隐藏
     * 键盘处于隐藏时 ==> 显示
     */
    public static void toggleKeyboard(Context ctx) {
        ((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
