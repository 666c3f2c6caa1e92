/*
 * Shows one shared ProgressDialog at a time, tracked through static fields. Every show dismisses
 * any current dialog, builds a new non-cancelable one and sets the counter to 1. Each close lowers
 * the counter and dismisses once it reaches zero or below, so show, show, close still dismisses.
 */
package com.britenia.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

public class WittiProgressDialog {

	private static ProgressDialog progressDialog;
	private static int counter = 0;

	public static void showProgressDialog(Activity context, String msg, String btn, android.content.DialogInterface.OnClickListener listener) {
		// Replacing the static reference without dismissing would leave the earlier dialog on
		// screen with no way to close it.
		forceCloseDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(false);
		// A positive button is added only when both a non-empty label and a listener are given;
		// otherwise the user cannot close the dialog.
		if (!Utils.isEmptyString(btn) && listener != null) {
			progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, btn, listener);
		}
		progressDialog.show();
		// Reset to 1 rather than incremented, so repeated shows do not need matching closes.
		counter = 1;
	}

	public static void showProgressDialog(Activity context, int resId, int btnTextId, android.content.DialogInterface.OnClickListener listener) {
		showProgressDialog(context, context.getString(resId), context.getString(btnTextId), listener);
	}

	public static void showProgressDialog(Activity context, String msg) {
		showProgressDialog(context, msg, null, null);
	}

	public static void showProgressDialog(Activity context, int resId) {
		showProgressDialog(context, context.getString(resId));
	}

	public static void showProgressDialog(Activity context) {
		showProgressDialog(context, null);
	}

	public static void closeProgressDialog() {
		counter--;
		// Using <= rather than == lets extra closes, which push the counter below zero, still
		// clear the state.
		if (counter <= 0) {
			forceCloseDialog();
		}
	}

	private static void forceCloseDialog() {
		if (progressDialog != null) {
			// Errors from dismiss are ignored so the reference and counter are still reset.
			try {
				progressDialog.dismiss();
			}
			catch (Exception e) {
			}
			progressDialog = null;
		}
		counter = 0;
	}
	
	
	private static class MyProgressDialog extends BaseDialog {
		
		TextView msgText;
		
		public MyProgressDialog(Context context, String msg) {
			super(context, R.layout.progress_dialog_layout, 200, 60);
			msgText.setText(msg);
		}

		@Override
		protected void onCreateView(View view) {
			msgText = (TextView)findViewById(R.id.progress_dialog_tv);
		}
	}
}
