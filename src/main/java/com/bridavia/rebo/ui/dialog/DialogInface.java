/*
 * Confirm and cancel callbacks, each given the view and the dialog.
 */
package com.bridavia.rebo.ui.dialog;

import android.app.Dialog;
import android.view.View;

public interface DialogInface {
	
	public void onConfirm(View v, Dialog dialog);
	
	public void onCancel(View v, Dialog dialog);
	
}
