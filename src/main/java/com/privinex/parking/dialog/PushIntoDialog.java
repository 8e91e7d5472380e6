/*
 * Lets an operator register a vehicle's entry by hand. The dialog shows the captured photo, the
 * plate and the current time, and loads the entry lanes from the server into a grid. On confirm it
 * posts the plate, the chosen lane id, the park id and the photo URL. The grid tap handler and
 * getPass both write inPassId, which postData reads. Server replies arrive through Handler
 * callbacks, so list and adapter exist only after the lane request answers.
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
import com.privinex.parking.beans.CarInfoBean;
import com.privinex.parking.beans.OKBean;
import com.privinex.parking.beans.PassBean;
import com.privinex.parking.net.Client;
import com.privinex.parking.net.Json;
import com.privinex.parking.utils.ToastUtils;
import com.privinex.parking.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.List;

import org.linphone.mediastream.Log;

public class PushIntoDialog {
	public static Dialog dialog;
	private Dialog mDialog;//本弹窗（dialog 指向最新弹出的一个）
	private ImageView mIv_in;
	private TextView mTv_carno;
	private TextView mTv_out_time;
	private GridView mRv_listview;
	private TextView mTv_ture;
	private Context activity;
	private CarInfoBean bean;
	private List<PassBean.DataBean.Rows> list;
	private PassAdapter adapter;
	private TextView mTv_cancel;
	private String inPassId = "";
	private String carNo = "";
	private String parkId = "";
	private String inPic = "";

	public static void showDialog(Context activity, CarInfoBean bean) {
		new PushIntoDialog(activity, bean);
	}

	private PushIntoDialog(Context context, CarInfoBean bean) {
		noticeDialog(context, bean);
	}

	private void noticeDialog(Context activity, CarInfoBean bean) {
		this.activity = activity;
		this.bean = bean;
		// Both fields point at the new Dialog. mDialog lets this instance's cancel and success
		// paths dismiss it, and dialog lets the static closeDialog reach the latest one.
		dialog = mDialog = new Dialog(activity, R.style.dialog2);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_into, null);
		mIv_in = view.findViewById(R.id.iv_in);
		mTv_carno = view.findViewById(R.id.tv_carno);
		mTv_out_time = view.findViewById(R.id.tv_out_time);
		mRv_listview = view.findViewById(R.id.rv_listview);
		mTv_ture = view.findViewById(R.id.tv_ture);
		mTv_cancel = view.findViewById(R.id.tv_cancel);
		dialog.setContentView(view);
		dialog.show();
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mRv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Records the tapped lane's gid as the entry lane and moves the adapter's
				// highlight to that row.
				inPassId = list.get(position).getGid();
				adapter.changeState(position);
			}
		});
		mTv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		//手动入场
		mTv_ture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postData();
			}
		});
		// A null bean leaves carNo, parkId and inPic as empty strings, and the plate and time rows
		// keep the layout's text.
		if (bean != null) {
			if (!Utils.isEmpty(bean.getImgUrl())) {
				Picasso.with(this.activity).load(bean.getImgUrl()).placeholder(R.drawable.cc_tu1).error(R.drawable.cc_tu1).into(mIv_in);
			}
			mTv_carno.setText(Utils.isEmpty(bean.getCarNo()) ? "车牌号：无" : "车牌号：" + bean.getCarNo());
			long now = System.currentTimeMillis();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The time shown is this device's clock when the dialog opens, in yyyy-MM-dd HH:mm:ss
			// form, not a time taken from the bean.
			mTv_out_time.setText(format.format(now));
			carNo = bean.getCarNo();
			parkId = bean.getParkId();
			inPic = bean.getImgUrl();
		}
		getPass();
	}

	private void getPass() {
		String url = "https://app.carpark.example/parkmanager/pass";
		// PushOutDialog requests the same endpoint with passType=1.
		String params = "passType=0&order=desc";
		Client.sendPost(url, params, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				String post = msg.getData().getString("post");
				PassBean bean = Json.toObject(post, PassBean.class);
				// A null parse result is reported as a network problem.
				if (bean == null) {
					ToastUtils.showToast(activity, "请检查网络连接");
				} else {
					if (bean.isSuccess()) {
						list = bean.getData().getList();
						// An empty or null list leaves the grid without an adapter and inPassId
						// unchanged.
						if (list != null && list.size() > 0) {
							adapter = new PassAdapter(activity, list);
							int index = 0;
							boolean found = false;
							// Keeps an earlier selection if its gid is still in the new list.
							// Because inPassId starts empty, the first load falls back to row 0
							// and stores that row's gid, so confirming without a tap still sends
							// row 0's lane.
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).getGid().equals(inPassId)) {
									found = true;
									index = i;
									break;
								}
							}
							if (!found) {
								inPassId = list.get(0).getGid();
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

	private void postData() {
		Utils.showLoad(activity);
		String url = "https://app.carpark.example/parkmanager/surePass/inPark";
		// Each value passes through Utils.encode before joining, and the plate is sent under the
		// key cardNo.
		String params = "cardNo=" + Utils.encode(carNo) + "&inPassId=" + Utils.encode(inPassId) + "&parkId=" + Utils.encode(parkId) + "&inPic=" + Utils.encode(inPic);
		Client.sendPost(url, params, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// The loading indicator is closed at the top of the reply handler, before parsing,
				// so every reply path hides it.
				Utils.exitLoad();
				String post = msg.getData().getString("post");
				Log.e("手动出场++++" ,post);
				OKBean bean = Json.toObject(post, OKBean.class);
				if (bean == null) {
					ToastUtils.showToast(activity, "请检查网络连接");
				} else {
					if (bean.isSuccess()) {
						ToastUtils.showToast(activity, "手动入场成功!");
						// Dismisses only this instance's dialog; the static field keeps its
						// reference.
						mDialog.dismiss();
					} else {
						ToastUtils.showToast(activity, bean.getMessage());
					}
				}
				return false;
			}
		}));
	}

	public static void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
