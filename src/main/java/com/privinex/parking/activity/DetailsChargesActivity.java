/*
 * Shows the charge records that belong to one parking history entry. initData parses the JSON in
 * the "info" extra into a record row, labels the car number by type and keeps the row's history
 * id, then builds the list and sends the first parkOrder request. A swipe-to-refresh sends the
 * same request again. The response callback runs through a main-thread Handler, clears both
 * loading indicators, and then either shows an error toast or replaces the whole adapter list, so
 * there is no paging. initRecyclerView must run before getData because the callback writes to the
 * adapter.
 */
package com.privinex.parking.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.privinex.parking.R;
import com.privinex.parking.adapter.ChargeRecordAdapter;
import com.privinex.parking.base.BaseActivity;
import com.privinex.parking.beans.ChargeRecordBean;
import com.privinex.parking.net.Client;
import com.privinex.parking.net.Json;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.ToastUtils;
import com.privinex.parking.utils.Utils;

/**
 * 缴费明细
 */

public class DetailsChargesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout mRela_title;
    private RelativeLayout mRl_close;
    private ImageView mBack_but;
    private TextView mTitle_text;
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRv_listview;
    private TextView tv_car_number;
    private ChargeRecordAdapter adapter;
    /**
     * Row parsed from the "info" extra. It stays null when the extra is empty, and then the label
     * is left untouched and historyId stays empty.
     */
    private ChargeRecordBean.DataBean.Rows bean = null;
    /**
     * Sent as the historyId request parameter. An empty string is sent when no row was passed in.
     */
    private String historyId = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_details_outcar;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRela_title = findViewById(R.id.rela_title);
        mRl_close = findViewById(R.id.rl_close);
        mBack_but = findViewById(R.id.back_but);
        mTitle_text = findViewById(R.id.title_text);
        mSwipeRefresh = findViewById(R.id.swipeRefresh);
        mRv_listview = findViewById(R.id.rv_listview);
        tv_car_number = findViewById(R.id.tv_car_number);
    }

    @Override
    protected void setListeners() {
        mRl_close.setOnClickListener(this);
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefresh.setOnRefreshListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String carInfo = this.getIntent().getStringExtra("info");
        if (!Utils.isEmpty(carInfo)) {
            Gson gson = new Gson();
            bean = gson.fromJson(carInfo, ChargeRecordBean.DataBean.Rows.class);
        }
        // The label is chosen by type: an empty type or "2" gives the temporary-car prefix, and
        // "3" gives the monthly-car prefix. The suffix is the plate, or "无" when the plate is
        // empty. Any other type leaves the label as the layout set it.
        if (bean != null) {
            historyId = bean.getHistoryId();//获取id

            if (Utils.isEmpty(bean.getType())) {

                tv_car_number.setText(Utils.isEmpty(bean.getCarNum()) ? "临时车：无" : "临时车：" + bean.getCarNum());
            } else if ("3".equals(bean.getType())) {//月租车

                tv_car_number.setText(Utils.isEmpty(bean.getCarNum()) ? "月租车：无" : "月租车：" + bean.getCarNum());

            } else if ("2".equals(bean.getType())) {//临时车

                tv_car_number.setText(Utils.isEmpty(bean.getCarNum()) ? "临时车：无" : "临时车：" + bean.getCarNum());
            }


        }
        initRecyclerView();

        getData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_close:

                finish();

                break;
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }


    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        adapter = new ChargeRecordAdapter();
        mRv_listview.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv_listview.setLayoutManager(manager);
        // Inflated against the list to get its layout params but not attached; the adapter shows
        // it while it holds no rows.
        final View nodata_view = getLayoutInflater().inflate(R.layout.activity_no_data, mRv_listview,
                false);
        adapter.setEmptyView(nodata_view);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mRv_listview.addOnItemTouchListener(new MyOnItemChildClickListener());
    }

    /**
     * item上事件
     */
    private class MyOnItemChildClickListener extends OnItemChildClickListener {

        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Looks up the tapped row by its adapter position before switching on the child view's
            // id.
            ChargeRecordBean.DataBean.Rows bean = (ChargeRecordBean.DataBean.Rows) adapter.getItem(position);
            switch (view.getId()) {

            }
        }
    }

    private void getData() {
        // The callback closes this indicator with Utils.exitLoad on every response path.
        Utils.showLoad(DetailsChargesActivity.this);
        Client.sendPost(NetParmet.parkOrder,
                "historyId=" + historyId + "&order=desc",
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        String json = msg.getData().getString("post");
                        // Both indicators are stopped before parsing, so they clear even when the
                        // reply fails.
                        mSwipeRefresh.setRefreshing(false);
                        Utils.exitLoad();
                        Utils.loge("parkOrder1++++++++++++", json + "-------" + AppValue.token);

                        ChargeRecordBean beaninfo = Json.toObject(json, ChargeRecordBean.class);
                        // A null parse result is treated as a network failure, while a parsed but
                        // unsuccessful reply shows the server's own message.
                        if (beaninfo == null) {
                            ToastUtils.showToast(DetailsChargesActivity.this, "请检查网络连接");
                            return false;
                        }
                        if (!beaninfo.isSuccess()) {
                            ToastUtils.showToast(DetailsChargesActivity.this, beaninfo.getMessage());
                            return false;
                        }
                        // Replaces the whole list with the returned rows; the empty view appears
                        // when that list is empty.
                        adapter.setNewData(beaninfo.getData().getList());
                        // Returning false lets the Handler's own handleMessage run too, which does
                        // nothing for a plain Handler.
                        return false;
                    }
                }));
    }

}
