/*
 * Builds and shows the app's small dialogs: a progress dialog, confirm dialogs, a sex chooser, the
 * live camera menu, a country code list and a withdraw notice. The confirm, sex and camera dialogs
 * route each button to a DialogInface or DialogPOPInface method chosen per button. Each call
 * passes the clicked view and the dialog, so which method fires depends on the button, not on the
 * method's name. Every method builds a fresh dialog on each call, and only createProgressDialog
 * leaves showing it to the caller.
 */
package com.bridavia.rebo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bridavia.rebo.R;
import com.bridavia.rebo.ui.dialog.DialogInface;
import com.bridavia.rebo.ui.dialog.DialogPOPInface;

/**
 * The app's small dialogs. The buttons hand the clicked view and the dialog to the listener,
 * which closes the dialog itself.
 */
public class AppInfoUtils {

    /**
     * Returns the dialog without showing it; the caller calls show() and dismiss().
     */
    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Taps outside do not close it, but the back key still can, since cancelable is left at
        // its default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void showConfirmDialog(Activity activity, String message, DialogInface listener) {
        showConfirm(new AlertDialog.Builder(activity).setMessage(message), listener);
    }

    public static void showConfirmDialog(LayoutInflater inflater, Activity activity, String title, String message,
                                         DialogInface listener) {
        showConfirm(new AlertDialog.Builder(activity).setTitle(title).setMessage(message), listener);
    }

    private static void showConfirm(AlertDialog.Builder builder, final DialogInface listener) {
        // The buttons get null listeners here and real ones below, because getButton returns null
        // until show() has run, so show() must come first.
        final AlertDialog dialog = builder.setPositiveButton(R.string.confirm, null)
                .setNegativeButton(R.string.cancel, null)
                .show();
        // Setting the button's own click listener replaces the dialog's handler, so a click no
        // longer closes the dialog and the listener must dismiss it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(v, dialog);
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(v, dialog);
            }
        });
    }

    /**
     * Male and female go to onCancel (the caller tells them apart by view id), the cancel button
     * to onConfirm.
     */
    public static void showSexDialog(Activity activity, final DialogInface listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_sex_choose);
        // One listener serves both sex buttons; v.getId() tells them apart.
        View.OnClickListener choose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(v, dialog);
            }
        };
        dialog.findViewById(R.id.btn_dialog_male).setOnClickListener(choose);
        dialog.findViewById(R.id.btn_dialog_femal).setOnClickListener(choose);
        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(v, dialog);
            }
        });
        dialog.show();
    }

    /**
     * The live camera menu: switch camera (onConfirm), flash (onCancel) and beauty (onDismiss),
     * each button showing the current state.
     */
    public static void showPopMenu(Activity activity, final DialogPOPInface listener, boolean beautyOn,
                                   boolean frontCamera, boolean flashOn) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_live_menu);
        // The casts need these ids to be ImageViews in dialog_live_menu.
        ImageView camera = (ImageView) dialog.findViewById(R.id.btn_switch_camera);
        ImageView flash = (ImageView) dialog.findViewById(R.id.btn_flash_camera);
        ImageView beauty = (ImageView) dialog.findViewById(R.id.btn_beauty_camera);
        // Each icon uses its selected drawable while its state is on; clicks do not change the
        // icons, so showing a new state takes a new call.
        camera.setImageResource(frontCamera ? R.drawable.btn_before_live_camera_selected : R.drawable.btn_before_live_camera);
        flash.setImageResource(flashOn ? R.drawable.btn_before_live_flash_selected : R.drawable.btn_before_live_flash);
        beauty.setImageResource(beautyOn ? R.drawable.btn_before_live_beatuy_selected : R.drawable.btn_before_live_beatuy);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(v, dialog);
            }
        });
        flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(v, dialog);
            }
        });
        beauty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDismiss(v, dialog);
            }
        });
        dialog.show();
    }

    /**
     * Phone login takes mainland numbers only, so +86 is the one code offered.
     */
    public static void showCountryCodePicker(Activity activity) {
        // The list has one item, checked as index 0; picking it only closes the list and passes
        // nothing back to the caller.
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(new String[]{activity.getString(R.string.cn_code)}, 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    /**
     * The app has no payout service: the user is told to withdraw through customer service.
     */
    public static void startWithdraw(Activity activity) {
        // A null click listener still lets the button close the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.withdraw_unavailable)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }
}
