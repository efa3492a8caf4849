/*
 * Confirm, cancel and dismiss callbacks, each receiving a view and a Dialog.
 */
package com.bridavia.rebo.ui.dialog;

import android.app.Dialog;
import android.view.View;

public interface DialogPOPInface {
	
	public void onConfirm(View v, Dialog dialog);
	
	public void onCancel(View v, Dialog dialog);
	
	public void onDismiss(View v, Dialog dialog);
	
}
