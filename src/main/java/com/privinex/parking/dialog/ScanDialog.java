/*
 * Shows a scan prompt dialog built from the dialog_scan layout with no click handlers attached, so
 * closing it from code goes through the static closeDialog. The newest Dialog is kept in a static
 * field that closeDialog dismisses and then clears.
 */
package com.privinex.parking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privinex.parking.R;

public class ScanDialog {
	public static Dialog dialog;
	private TextView mTv_title;
	private ImageView mIv_icon;
	private EditText mEt_account;
	private EditText mEt_pwd;
	private TextView mTv_login;
	private RelativeLayout mRl_close;
	private Context activity;

	public static void showDialog(Context activity) {
		new ScanDialog(activity);
	}

	private ScanDialog(Context activity) {
		noticeDialog(activity);
	}

	/**
	 * 弹出扫码框
	 */
	private void noticeDialog(Context activity) {
		this.activity = activity;
		dialog = new Dialog(activity, R.style.dialog);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_scan, null);
		mTv_title = view.findViewById(R.id.tv_title);
		mIv_icon = view.findViewById(R.id.iv_icon);

		dialog.setContentView(view);
		dialog.show();
		// Cleared after show(), once the window exists, so the window can take soft keyboard
		// input.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	/**
	 * 关闭
	 */
	public static void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
