/*
 * Shows the paged, paid charge history of one card in the current park. initData builds the list
 * first, then reads the card row passed as JSON under the "historyId" extra, keeping its gid and
 * card number and labelling the screen with the car type name. getData posts the page, page size,
 * card number, park id and a successful-trade filter. The callback keeps only rows that have a
 * payment time and either replaces the list on page 1 or appends for later pages. The page counter
 * is shared by the refresh listener, the load-more listener and the callback, and the callback
 * rolls it back when a later page fails.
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
import com.privinex.parking.beans.OutCardBean;
import com.privinex.parking.net.Client;
import com.privinex.parking.net.Json;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.ToastUtils;
import com.privinex.parking.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆缴费记录
 */

public class DetailsOutcarActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout mRela_title;
    private RelativeLayout mRl_close;
    private ImageView mBack_but;
    private TextView mTitle_text;
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRv_listview;
    private TextView tv_car_number;
    private ChargeRecordAdapter adapter;
    private List<ChargeRecordBean.DataBean.Rows> list;
    /**
     * One-based page number sent with each request. For example, two load-more calls move it from
     * 1 to 3; if page 3 fails, the callback sets it back to 2, so the next load-more asks for page
     * 3 again.
     */
    private int page = 1;
    /**
     * Page size, sent as the rows parameter.
     */
    private int rows = 10;
    private String historyId = "";
    /**
     * Card number taken from the passed row. It filters the history request and stays empty if no
     * row was passed.
     */
    private String cardNo = "";
    private int pageTotle = 0;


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
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefresh.setOnRefreshListener(this);
        mRl_close.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The adapter and its load-more listener are set up before the request that fills them.
        initRecyclerView();
        String carInfo = this.getIntent().getStringExtra("historyId");
        OutCardBean.DataBean.Rows bean = null;
        if (!Utils.isEmpty(carInfo)) {
            Gson gson = new Gson();
            bean = gson.fromJson(carInfo, OutCardBean.DataBean.Rows.class);
        }
        if (bean != null) {
            historyId = bean.getGid();
            cardNo = bean.getCardNo();
            // Without a car type name the label falls back to the temporary-car prefix; otherwise
            // the type name is the prefix. An empty card number shows as "无".
            if (Utils.isEmpty(bean.getCarTypeName())) {
                tv_car_number.setText(Utils.isEmpty(bean.getCardNo()) ? "临时车：无" : "临时车：" + bean.getCardNo());
            } else {
                tv_car_number.setText(Utils.isEmpty(bean.getCardNo()) ? bean.getCarTypeName() + "：无" : bean.getCarTypeName() + "：" + bean.getCardNo());
            }
        }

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
        final View nodata_view = getLayoutInflater().inflate(R.layout.activity_no_data, mRv_listview,
                false);
        adapter.setEmptyView(nodata_view);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        setAdapterListener();
        mRv_listview.addOnItemTouchListener(new MyOnItemChildClickListener());
    }

    private void setAdapterListener() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before fetching, so the callback appends instead of
                // replacing.
                page += 1;
                getData();
            }
        });
    }

    /**
     * item上事件
     */
    private class MyOnItemChildClickListener extends OnItemChildClickListener {

        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            ChargeRecordBean.DataBean.Rows bean = (ChargeRecordBean.DataBean.Rows) adapter.getItem(position);
            switch (view.getId()) {

            }
        }
    }

    @Override
    public void onRefresh() {
        // Back to page 1, so the callback replaces the list rather than appending to it.
        page = 1;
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

    private void getData() {
        // The spinner is shown for every request, load-more included, and the callback hides it on
        // every path.
        mSwipeRefresh.setRefreshing(true);
        Client.sendPost(NetParmet.vehicleChargingHistory,
                "page=" + page + "&rows=" + rows + "&sort=&order=desc&cardNo=" + cardNo + "&parkId=" + AppValue.parkId+"&tradeStatus=TRADE_SUCCESS",
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        String json = msg.getData().getString("post");


                        mSwipeRefresh.setRefreshing(false);
                        // Ends the load-more state before parsing, so the footer resets even when
                        // the reply fails.
                        adapter.loadMoreComplete();
                        ChargeRecordBean beanInfo = Json.toObject(json, ChargeRecordBean.class);
                        if (beanInfo == null) {
                            ToastUtils.showToast(DetailsOutcarActivity.this, getResources().getString(R.string.error));
                            if (page > 1) page--; // 未加载成功，下次仍加载这一页
                            return false;
                        }
                        if (!beanInfo.isSuccess()) {
                            ToastUtils.showToast(DetailsOutcarActivity.this, beanInfo.getMessage());
                            if (page > 1) page--;
                            return false;
                        }
                        // 只保留已付款的记录
                        beanlist = new ArrayList<>();
                        // The null check sits in the loop condition, so a missing list yields an
                        // empty result rather than an exception. Rows whose payment time is empty
                        // are dropped.
                        for (int i = 0; beanInfo.getData().getList() != null && i < beanInfo.getData().getList().size(); i++) {
                            if (!Utils.isEmpty(beanInfo.getData().getList().get(i).getGmtPayment())){
                                beanlist.add(beanInfo.getData().getList().get(i));
                            }
                        }


                        // Page 1 replaces the list and shows the empty view when nothing was kept;
                        // later pages append to what is already shown.
                        if (1 == page) {
                            adapter.setNewData(beanlist);
                        } else {
                            adapter.addData(beanlist);
                        }
                        // The end of data is judged from the raw server list, not the filtered
                        // one. A page of 10 rows where none has a payment time adds nothing yet
                        // leaves load-more open; only an empty or missing server page calls
                        // loadMoreEnd.
                        if (beanInfo.getData().getList() == null || beanInfo.getData().getList().size() <= 0) {
                            adapter.loadMoreEnd();
                        }

                        return false;
                    }
                }));
    }

    /**
     * Created fresh for each response and handed to the adapter.
     */
    private List<ChargeRecordBean.DataBean.Rows> beanlist = null;
}
