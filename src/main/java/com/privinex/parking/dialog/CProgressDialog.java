/*
 * Wraps a blocking loading dialog: loadDialog builds and shows a new untitled dialog from
 * dialog_progress, and removeDialog dismisses the one most recently built.
 */
package com.privinex.parking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.privinex.parking.R;

public class CProgressDialog {
	public static CProgressDialog Progress;
	private Context mContext;
	private Dialog mDialog;

	public CProgressDialog(Context context) {
		this.mContext = context;
	}

	/**
	 * Each call replaces mDialog, so removeDialog only reaches the dialog from the latest call.
	 * Touching outside the dialog does not cancel it.
	 */
	public Dialog loadDialog() {
		mDialog = new Dialog(mContext, R.style.dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_progress, null);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		return mDialog;
	}

	public void removeDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
}
