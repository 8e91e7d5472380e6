/*
 * Shows an editable form for one charge record, prefilled with its plate number and paid amount.
 * On confirm it writes the trimmed inputs back into that same record object and posts it on the
 * default EventBus for any subscriber. showDialog builds a fresh instance whose constructor does
 * all the work. The newest Dialog is kept in the static field so closeDialog can dismiss it from
 * anywhere.
 */
package com.privinex.parking.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.privinex.parking.R;
import com.privinex.parking.beans.ChargeRecordBean;
import com.privinex.parking.utils.ToastUtils;
import com.privinex.parking.utils.Utils;

import org.greenrobot.eventbus.EventBus;

public class EditOrderDialog {
	/**
	 * Shared across instances: each showDialog overwrites it, so closeDialog affects only the most
	 * recent dialog.
	 */
	public static Dialog dialog;
	private TextView mTv_title;
	private EditText mEt_plate;
	private TextView mTv1;
	private EditText mEt_money;
	private TextView mTv_true;
	private ChargeRecordBean.DataBean.Rows bean;
	private Activity activity;

	public static void showDialog(Activity activity, ChargeRecordBean.DataBean.Rows bean) {
		new EditOrderDialog(activity, bean);
	}

	private EditOrderDialog(Activity activity, ChargeRecordBean.DataBean.Rows bean) {
		noticeDialog(activity, bean);
	}

	private void noticeDialog(Activity activity, ChargeRecordBean.DataBean.Rows bean) {
		this.activity = activity;
		this.bean = bean;
		dialog = new Dialog(activity, R.style.dialog);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_order, null);
		mTv_title = view.findViewById(R.id.tv_title);
		mEt_plate = view.findViewById(R.id.et_plate);
		mTv1 = view.findViewById(R.id.tv1);
		mEt_money = view.findViewById(R.id.et_money);
		mTv_true = view.findViewById(R.id.tv_true);
		dialog.setContentView(view);
		dialog.show();
		// Runs after show(), once the window exists; clearing this flag lets the two text fields
		// work with the soft keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mEt_plate.setText(bean.getCarNum());
		mEt_money.setText(bean.getBuyerPayAmount());
		mTv_true.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks run in order and stop at the first failure: empty plate, then a plate
				// shorter than 7 characters (for example "AB12", length 4), then an empty amount.
				if (Utils.isEmpty(mEt_plate.getText().toString().trim())) {
					ToastUtils.showToast(EditOrderDialog.this.activity, "车牌号不能为空！！");
				} else if (mEt_plate.getText().toString().trim().length() < 7) {
					ToastUtils.showToast(EditOrderDialog.this.activity, "车牌号不正确！！");
				} else if (Utils.isEmpty(mEt_money.getText().toString().trim())) {
					ToastUtils.showToast(EditOrderDialog.this.activity, "金额不能为空！！");
				} else {
					// The bean passed in is changed in place before posting, so the caller's
					// object already holds the edited values.
					bean.setCarNum(mEt_plate.getText().toString().trim());
					bean.setBuyerPayAmount(mEt_money.getText().toString().trim());
					EventBus.getDefault().post(bean);
					if (dialog != null) {
						dialog.dismiss();
					}
				}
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
