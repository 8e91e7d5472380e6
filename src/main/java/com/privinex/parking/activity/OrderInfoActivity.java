/*
 * Shows one charge record, passed in as JSON under the "order" extra, and lets the user edit or
 * delete it. initData registers with EventBus, parses the extra into bean and fills the detail
 * views, mapping payment and trade-status codes to labels. If the extra is blank, bean stays null
 * and the edit and delete clicks do nothing. A Rows event posted on EventBus reaches
 * messageEventBus on the main thread and leads to an update request. Both the update and the
 * delete show a loading dialog, set AppValue.needRefresh to 1 on success and finish, which makes
 * OrderActivity reload its first page.
 */
package com.privinex.parking.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.privinex.parking.R;
import com.privinex.parking.base.BaseActivity;
import com.privinex.parking.beans.ChargeRecordBean;
import com.privinex.parking.beans.OKBean;
import com.privinex.parking.beans.OrderListBean;
import com.privinex.parking.dialog.EditOrderDialog;
import com.privinex.parking.net.Client;
import com.privinex.parking.net.Json;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.ToastUtils;
import com.privinex.parking.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderInfoActivity extends BaseActivity {

    private RelativeLayout mRela_title;
    private RelativeLayout mRl_close;
    private ImageView mBack_but;
    private TextView mTitle_text;
    private TextView mTv_edit;
    private ImageView mIv_icon;
    private TextView mTv_plate;
    private TextView mTv_order_type;
    private TextView mTv_into;
    private TextView mTv_car_type;
    private TextView mTv_into_date;
    private TextView mTv_date;
    private TextView mTv_money;
    private TextView mTv_out;
    /**
     * 删除订单
     */
    private TextView mTv_delete;
    /**
     * The record being shown. It is null when the extra is missing or blank, so onClick checks it
     * before the edit and delete requests, which read it directly.
     */
    private ChargeRecordBean.DataBean.Rows bean;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRela_title = findViewById(R.id.rela_title);
        mRl_close = findViewById(R.id.rl_close);
        mBack_but = findViewById(R.id.back_but);
        mTitle_text = findViewById(R.id.title_text);
        mTv_edit = findViewById(R.id.tv_edit);
        mIv_icon = findViewById(R.id.iv_icon);
        mTv_plate = findViewById(R.id.tv_plate);
        mTv_order_type = findViewById(R.id.tv_order_type);
        mTv_into = findViewById(R.id.tv_into);
        mTv_car_type = findViewById(R.id.tv_car_type);
        mTv_into_date = findViewById(R.id.tv_into_date);
        mTv_date = findViewById(R.id.tv_date);
        mTv_money = findViewById(R.id.tv_money);
        mTv_out = findViewById(R.id.tv_out);
        mTv_delete = findViewById(R.id.tv_delete);
    }

    @Override
    protected void setListeners() {
        mRl_close.setOnClickListener(this);
        mTv_edit.setOnClickListener(this);
        mTv_delete.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registration happens here and is paired with the unregister in onDestroy, so events
        // arrive only while this screen exists.
        EventBus.getDefault().register(this);//订阅消息
        String order = getIntent().getStringExtra("order");
        // The extra is parsed only when it is non-blank; otherwise bean keeps its default null.
        if (!Utils.isEmpty(order)) {
            bean = new Gson().fromJson(order, ChargeRecordBean.DataBean.Rows.class);
        }
        if (bean != null) {
            // Each blank field gets a fallback label. For example, a buyerPayAmount of "12.5"
            // shows "12.5元", while a blank amount shows "0元".
            mTv_plate.setText(Utils.isEmpty(bean.getCarNum()) ? "无" : bean.getCarNum());
            mTv_into_date.setText(Utils.isEmpty(bean.getCreateDate()) ? "创建时间：00:00:00" : "创建时间：" + bean.getCreateDate());
            mTv_money.setText(Utils.isEmpty(bean.getBuyerPayAmount()) ? "0元" : bean.getBuyerPayAmount() + "元");
            // Type "2" always shows the fixed parking-fee label. Every other type shows the
            // subject, or "无" when the subject is blank.
            if ("2".equals(bean.getType())) {
                mTv_car_type.setText("类型：停车场缴费");
            } else {
                mTv_car_type.setText(Utils.isEmpty(bean.getSubject()) ? "类型：无" : "类型：" + bean.getSubject());
            }
            // The image is loaded only for a non-blank URL. The z2 drawable serves as both the
            // placeholder and the error image.
            if (!Utils.isEmpty(bean.getOutImgUrl())) {
                Picasso.with(this).load(bean.getOutImgUrl()).placeholder(R.drawable.z2).error(R.drawable.z2).into(mIv_icon);
            }
            mTv_into.setText(Utils.isEmpty(bean.getOrderNum()) ? "支付流水：无" : "支付流水：" + bean.getOrderNum());
            // Only three payment codes are mapped to labels. Any other non-blank code leaves
            // mTv_out with whatever text the layout gave it.
            if (!Utils.isEmpty(bean.getPayType())) {
                if ("ALIPAY".equals(bean.getPayType())) {//支付宝
                    mTv_out.setText("支付宝");
                } else if ("WECHATPAY".equals(bean.getPayType())) {//微信
                    mTv_out.setText("微信");
                } else if ("CASH".equals(bean.getPayType())) {//现金
                    mTv_out.setText("现金");
                }
            } else {
                mTv_out.setText("无");
            }
            // Waiting and closed statuses are shown in red, and success and finished in the accent
            // colour. Any other value, including null, falls through to the red abnormal-order
            // label.
            if ("WAIT_BUYER_PAY".equals(bean.getTradeStatus())) {//待付款
                mTv_date.setText("待付款");
                mTv_date.setTextColor(getResources().getColor(R.color.red));
            } else if ("TRADE_CLOSED".equals(bean.getTradeStatus())) {//交易超时
                mTv_date.setText("交易超时");
                mTv_date.setTextColor(getResources().getColor(R.color.red));
            } else if ("TRADE_SUCCESS".equals(bean.getTradeStatus())) {//交易成功
                mTv_date.setText("交易成功");
                mTv_date.setTextColor(getResources().getColor(R.color.colorAccent));
            } else if ("TRADE_FINISHED".equals(bean.getTradeStatus())) {//交易关闭
                mTv_date.setText("交易关闭");
                mTv_date.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                mTv_date.setText("异常订单");
                mTv_date.setTextColor(getResources().getColor(R.color.red));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_close:
                finish();
                break;
            case R.id.tv_edit:
                if (bean != null) {
                    EditOrderDialog.showDialog(this, bean);
                }
                break;
            case R.id.tv_delete:
                if (bean != null) {
                    deleteOrder();
                }
                break;
        }
    }

    /**
     * 接收编辑订单的消息，提交当前订单的修改
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    //在ui线程执行
    public void messageEventBus(ChargeRecordBean.DataBean.Rows dataBean) {
        // Null events are ignored, so no request is sent for them.
        if (dataBean != null) {
            editOrder(dataBean);
        }
    }

    private void editOrder(ChargeRecordBean.DataBean.Rows dataBean) {
        // The loading dialog opens here and is closed first thing in the callback, so it is
        // dismissed on every outcome.
        Utils.showLoad(this);
        final OrderInfoActivity activity = this;
        // The body is built by plain string concatenation from bean's getters, so a null value
        // becomes the literal text "null". gmtPayment is sent under the name dataTime.
        String postData = "createDate=" + bean.getCreateDate() +
                "&orderId=" + bean.getOrderId() +
                "&orderNum=" + bean.getOrderNum() +
                "&tradeStatus=" + bean.getTradeStatus() +
                "&totalAmount=" + bean.getTotalAmount() +
                "&receiptAmount=" + bean.getReceiptAmount() +
                "&buyerPayAmount=" + bean.getBuyerPayAmount() +
                "&parkId=" + bean.getParkId() +
                "&carNum=" + bean.getCarNum() +
                "&historyId=" + bean.getHistoryId() +
                "&passId=" + bean.getPassId() +
                "&outPassName=" + bean.getOutPassName() +
                "&dataTime=" + bean.getGmtPayment() +
                "&inPassName=" + bean.getInPassName() +
                "&carTypeName=" + bean.getCarTypeName() +
                "&outImgUrl=" + bean.getOutImgUrl();
        Client.sendPost(NetParmet.OrderUpdate, postData, new Handler(msg -> {
            String mess = msg.getData().getString("post");
            Utils.exitLoad();
            Utils.loge("OrderDelete++++++++++++", mess);
            OKBean ok = Json.toObject(mess, OKBean.class);
            // A null parse result gets a network-check toast, and an unsuccessful response shows
            // the server's message. In both cases the screen stays open so the user can try again.
            if (ok == null) {
                ToastUtils.showToast(activity, "请检查网络连接");
                return false;
            }
            if (!ok.isSuccess()) {
                ToastUtils.showToast(activity, ok.getMessage());
                return false;
            }
            ToastUtils.showToast(activity, "编辑成功！");
            // The flag is set before finishing, so OrderActivity.onResume sees it when it comes
            // back to the foreground.
            AppValue.needRefresh = 1;
            activity.finish();
            return false;
        }));
    }

    /**
     * 删除订单
     */
    private void deleteOrder() {
        Utils.showLoad(this);
        final OrderInfoActivity activity = this;
        // Deleting needs only the order id. bean is non-null here because onClick checks it.
        String postData = "orderId=" + bean.getOrderId();
        Client.sendPost(NetParmet.OrderDelete, postData, new Handler(msg -> {
            String mess = msg.getData().getString("post");
            Utils.exitLoad();
            Utils.loge("OrderDelete++++++++++++", mess);
            OKBean ok = Json.toObject(mess, OKBean.class);
            if (ok == null) {
                ToastUtils.showToast(activity, "请检查网络连接");
                return false;
            }
            if (!ok.isSuccess()) {
                ToastUtils.showToast(activity, ok.getMessage());
                return false;
            }
            ToastUtils.showToast(activity, "删除成功！");
            // On success the flag is set the same way as for an edit, so the list drops the
            // deleted row on its next resume.
            AppValue.needRefresh = 1;
            activity.finish();
            return false;
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding on to and delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);//取消订阅消息
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_info;
    }
}
