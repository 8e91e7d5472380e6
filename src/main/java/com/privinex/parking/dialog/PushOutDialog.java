/*
 * Shows a vehicle's exit record from a push message: entry and exit photos, car type, plate, both
 * times and the amount. It lets the operator pick the exit lane and settle the exit. noticeDialog
 * fills the fields from the bean, remembers outPassId, totalMoney and historyId, and starts
 * getPass to load the lane grid. The cash button sends those three values to the server as a
 * manual exit, while the Alipay and WeChat buttons only close the dialog. The Dialog is held per
 * instance, and closeDialog dismisses it without clearing the field.
 */
package com.privinex.parking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.privinex.parking.R;
import com.privinex.parking.adapter.PassAdapter;
import com.privinex.parking.beans.OKBean;
import com.privinex.parking.beans.PassBean;
import com.privinex.parking.beans.PushMessageOutBean;
import com.privinex.parking.net.Client;
import com.privinex.parking.net.Json;
import com.privinex.parking.utils.ToastUtils;
import com.privinex.parking.utils.Utils;

import java.util.List;

public class PushOutDialog {
	private Dialog dialog;
	private ImageView mIv_in;
	private ImageView mIv_out;
	private TextView mTv_type;
	private TextView mTv_carno;
	private TextView mTv_out_time;
	private GridView mRv_listview;
	private TextView mTv_into_time;
	private TextView mTv_money;
	private TextView mTv_alipay;
	private TextView mTv_wechat;
	private TextView mTv_cash;
	private Context activity;
	private PushMessageOutBean bean;
	private List<PassBean.DataBean.Rows> list;
	private PassAdapter adapter;
	private String outPassId = "";
	private String totalMoney = "";
	private String historyId = "";

	public static void showDialog(Context activity, PushMessageOutBean bean) {
		new PushOutDialog(activity, bean);
	}

	private PushOutDialog(Context activity, PushMessageOutBean bean) {
		noticeDialog(activity, bean);
	}

	/**
	 * 出场信息
	 */
	private void noticeDialog(Context activity, PushMessageOutBean bean) {
		this.activity = activity;
		this.bean = bean;
		// Unlike the other dialogs here, this reference is an instance field, so nothing outside
		// this object can close it.
		dialog = new Dialog(activity, R.style.dialog2);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_out, null);
		mIv_in = view.findViewById(R.id.iv_in);
		mIv_out = view.findViewById(R.id.iv_out);
		mTv_type = view.findViewById(R.id.tv_type);
		mTv_carno = view.findViewById(R.id.tv_carno);
		mTv_out_time = view.findViewById(R.id.tv_out_time);
		mRv_listview = view.findViewById(R.id.rv_listview);
		mTv_into_time = view.findViewById(R.id.tv_into_time);
		mTv_money = view.findViewById(R.id.tv_money);
		mTv_alipay = view.findViewById(R.id.tv_alipay);
		mTv_wechat = view.findViewById(R.id.tv_wechat);
		mTv_cash = view.findViewById(R.id.tv_cash);
		dialog.setContentView(view);
		dialog.show();
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); //dialog弹出输入法
		mRv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				// A tap overrides the lane taken from the push message; list is set only once
				// getPass has answered.
				outPassId = list.get(i).getGid();
				adapter.changeState(i);
			}
		});
		mTv_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
		mTv_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
		mTv_cash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		// When the bean or its carOutInData is null, the text rows keep the layout's text, and
		// outPassId, totalMoney and historyId stay empty strings.
		if (bean != null && bean.getCarOutInData() != null) {
			if (!Utils.isEmpty(bean.getCarOutInData().getInImgUrl())) {
				Picasso.with(activity).load(bean.getCarOutInData().getInImgUrl()).placeholder(R.drawable.z2).error(R.drawable.z2).into(mIv_in);
			}
			if (!Utils.isEmpty(bean.getCarOutInData().getOutImgUrl())) {
				Picasso.with(activity).load(bean.getCarOutInData().getOutImgUrl()).placeholder(R.drawable.z2).error(R.drawable.z2).into(mIv_out);
			}
			mTv_type.setText(Utils.isEmpty(bean.getCarOutInData().getCarTypeName()) ? "车辆类型：无" : "车辆类型：" + bean.getCarOutInData().getCarTypeName());
			mTv_carno.setText(Utils.isEmpty(bean.getCarOutInData().getCardNo()) ? "车牌号：无" : "车牌号：" + bean.getCarOutInData().getCardNo());
			mTv_out_time.setText(Utils.isEmpty(bean.getCarOutInData().getOutDate()) ? "出场时间：无" : "出场时间：" + bean.getCarOutInData().getOutDate());
			outPassId = bean.getCarOutInData().getOutPassId();
			mTv_into_time.setText(Utils.isEmpty(bean.getCarOutInData().getInDate()) ? "入场时间：无" : "入场时间：" + bean.getCarOutInData().getInDate());
			// An empty amount is displayed as 0.0, but totalMoney keeps the raw value, not 0.0,
			// for the request.
			mTv_money.setText(Utils.isEmpty(bean.getCarOutInData().getTotalMoney()) ? "实付金额：0.0" : "实付金额：" + bean.getCarOutInData().getTotalMoney());
			totalMoney = bean.getCarOutInData().getTotalMoney();
			historyId = bean.getCarOutInData().getGid();
		}
		getPass();
	}

	/**
	 * 出入口
	 */
	private void getPass() {
		String url = "https://app.carpark.example/parkmanager/pass";
		// Same endpoint as the entry dialog, but with passType=1.
		String params = "passType=1&order=desc";
		Client.sendPost(url, params, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				String post = msg.getData().getString("post");
				PassBean bean = Json.toObject(post, PassBean.class);
				if (bean == null) {
					ToastUtils.showToast(activity, "请检查网络连接");
				} else {
					if (bean.isSuccess()) {
						list = bean.getData().getList();
						if (list != null && list.size() > 0) {
							adapter = new PassAdapter(activity, list);
							// Highlights the row whose gid matches the lane from the push message.
							// If none matches, row 0 is highlighted while outPassId keeps its
							// earlier value until a row is tapped.
							int index = 0;
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).getGid().equals(outPassId)) {
									index = i;
									break;
								}
							}
							adapter.changeState(index);
							mRv_listview.setAdapter(adapter);
						}
					} else {
						ToastUtils.showToast(activity, bean.getMessage());
					}
				}
				return false;
			}
		}));
	}

	//手动出场
	private void getData() {
		Utils.showLoad(activity);
		String url = "https://app.carpark.example/parkmanager/surePass/outParkWeb";
		//缺少的值发空串（不发 "null"），值先编码
		String params = "totalMoney=" + (totalMoney == null ? "" : Utils.encode(totalMoney)) + "&outPassId=" + (outPassId == null ? "" : Utils.encode(outPassId))
				+ "&historyId=" + (historyId == null ? "" : Utils.encode(historyId));
		Client.sendPost(url, params, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				String post = msg.getData().getString("post");
				// The loading indicator is closed right after the reply text is read, before
				// parsing, so every reply path hides it.
				Utils.exitLoad();
				Utils.loge("手动出场++++++++++++", post);
				OKBean bean = Json.toObject(post, OKBean.class);
				if (bean == null) {
					ToastUtils.showToast(activity, "请检查网络连接");
				} else {
					if (bean.isSuccess()) {
						ToastUtils.showToast(activity, "手动出场成功！");
						closeDialog();
					} else {
						ToastUtils.showToast(activity, bean.getMessage());
						// A failure whose message equals this exact server text, which says the
						// car has already left, also closes the dialog. Any other failure leaves
						// it open so the operator can retry.
						if ("该车辆以出场，请勿重复操作".equals(bean.getMessage())) {
							closeDialog();
						}
					}
				}
				return false;
			}
		}));
	}

	/**
	 * Dismisses but keeps the reference; no static field is involved here.
	 */
	private void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
