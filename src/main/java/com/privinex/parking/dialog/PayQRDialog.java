/*
 * Shows a payment QR code in a dialog. The title follows the payment type, and the QR bitmap is
 * generated locally from the given text. An error line replaces the image when that text is empty.
 * The newest Dialog lives in a static field shared by every instance, and both the close button
 * and the static closeDialog dismiss it and set it to null.
 */
package com.privinex.parking.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privinex.parking.R;
import com.privinex.parking.utils.EncodingUtils;
import com.privinex.parking.utils.Utils;

public class PayQRDialog {
	public static Dialog dialog;
	private RelativeLayout mRl_bg;
	private LinearLayout mLl_dialog;
	private TextView mTv_title;
	private RelativeLayout mRl_close;
	private Activity activity;
	private String QRinfo = "";
	private String payType = "";
	private ImageView mIv_QR;
	private TextView mTv_errInfo;

	public static void showDialog( Activity activity, String QRinfo, String payType) {
		new PayQRDialog( activity, QRinfo, payType);
	}

	private PayQRDialog( Activity activity, String QRinfo, String payType) {
		noticeDialog( activity, QRinfo, payType);
	}

	/**
	 * 弹出二维码支付
	 */
	private void noticeDialog( Activity activity, String QRinfo, String payType) {
		this.activity = activity;
		this.QRinfo = QRinfo;
		this.payType = payType;
		dialog = new Dialog(activity, R.style.dialog);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_pay_qr, null);
		mRl_bg = view.findViewById(R.id.rl_bg);
		mLl_dialog = view.findViewById(R.id.ll_dialog);
		mTv_title = view.findViewById(R.id.tv_title);
		mRl_close = view.findViewById(R.id.rl_close);
		mIv_QR = view.findViewById(R.id.iv_QR);
		mTv_errInfo = view.findViewById(R.id.tv_errInfo);

		dialog.setContentView(view);
		dialog.show();
		// Only "wxPay" and "aliPay" set a title; any other value, including null, keeps whatever
		// title the layout defines.
		if ("wxPay".equals(payType)) {
			mTv_title.setText("微信支付二维码");
		} else if ("aliPay".equals(payType)) {
			mTv_title.setText("支付宝支付二维码");
		}
		// The image and the error text are toggled as a pair so only one of them is visible. The
		// bitmap is requested at 240 by 240.
		if (!Utils.isEmpty(QRinfo)) {
			mIv_QR.setVisibility(View.VISIBLE);
			mTv_errInfo.setVisibility(View.GONE);
			mIv_QR.setImageBitmap(EncodingUtils.createQRCode(QRinfo, 240, 240, null));
		} else {
			mIv_QR.setVisibility(View.GONE);
			mTv_errInfo.setVisibility(View.VISIBLE);
			mTv_errInfo.setText("图片信息错误！！！");
		}
		mRl_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the static closeDialog, so it dismisses whichever dialog was shown
				// last, which may not be this one.
				closeDialog();
			}
		});
	}

	public static void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
