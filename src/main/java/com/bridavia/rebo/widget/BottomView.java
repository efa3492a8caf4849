/*
 * Wraps a Dialog built from the given theme and content view and shows it as a bottom sheet.
 * showBottomView sets the window to the bottom edge, full width and content height, and applies
 * the animation stored by setAnimation, so that must be called before showing. The dismiss
 * listener adapter gives callers both this wrapper and its dialog.
 */
package com.bridavia.rebo.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A panel that slides up from the bottom of the screen: a dialog at the bottom edge, full width,
 * holding the given view.
 */
public class BottomView {

    public interface OnDismissListener {
        void onDismiss(BottomView bottomView, Dialog dialog);
    }

    private final Dialog dialog;
    private final View view;
    /**
     * Window animation style resource; 0 leaves the theme's default animation in place.
     */
    private int animation;

    public BottomView(Context context, int theme, View view) {
        this.view = view;
        dialog = new Dialog(context, theme);
        dialog.setContentView(view);
    }

    public BottomView(Context context, int theme, int layoutId) {
        this(context, theme, View.inflate(context, layoutId, null));
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public void showBottomView(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (animation != 0) {
            window.setWindowAnimations(animation);
        }
        dialog.show();
    }

    public View getView() {
        return view;
    }

    public void dismissBottomView() {
        dialog.dismiss();
    }

    /**
     * Replaces any dismiss listener already on the dialog; it fires whether dismissBottomView or a
     * cancel closed the dialog.
     */
    public void setOnDismissListener(final OnDismissListener listener) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onDismiss(BottomView.this, dialog);
            }
        });
    }
}
