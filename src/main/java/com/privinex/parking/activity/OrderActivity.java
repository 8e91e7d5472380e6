/*
 * Shows the park's order records in a paged list with pull-to-refresh and load-more. getData posts
 * the page number, row count and AppValue.parkId to the order endpoint. Its Handler callback runs
 * on the UI thread that called it: it parses a ChargeRecordBean, replaces the list for page 1 or
 * appends to it for later pages, and stops load-more when a page comes back empty. Refresh,
 * load-more and onResume (when AppValue.needRefresh is 1) each adjust the shared page field before
 * calling getData. Tapping an item's top area opens OrderInfoActivity with that row serialized as
 * JSON.
 */
package com.privinex.parking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.privinex.parking.R;
import com.privinex.parking.adapter.OrderAdapter1;
import com.privinex.parking.base.BaseActivity;
import com.privinex.parking.beans.ChargeRecordBean;
import com.privinex.parking.net.Client;
import com.privinex.parking.net.Json;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.ToastUtils;

public class OrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RelativeLayout mRela_title;
    private RelativeLayout mRl_close;
    private ImageView mBack_but;
    private TextView mTitle_text;
    /**
     * 输入车牌号
     */
    private EditText mSearch;
    /**
     * 搜索
     */
    private LinearLayout mLl_search;
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRv_listview;
    /**
     * Page numbers start at 1. The three reload paths reset it to 1, and load-more increments it.
     * getData reads it twice: once to build the request and again in the callback to choose
     * between replacing and appending.
     */
    private int page = 1;
    /**
     * Page size sent as the rows parameter. The server is asked for at most 15 records per
     * request.
     */
    private int rows = 15;
    private String cardNo = "";
    private OrderAdapter1 adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRela_title = findViewById(R.id.rela_title);
        mRl_close = findViewById(R.id.rl_close);
        mBack_but = findViewById(R.id.back_but);
        mTitle_text = findViewById(R.id.title_text);
        mSearch = findViewById(R.id.search);
        mLl_search = findViewById(R.id.ll_search);
        mSwipeRefresh = findViewById(R.id.swipeRefresh);
        mRv_listview = findViewById(R.id.rv_listview);
    }

    @Override
    protected void setListeners() {
        // The close area's clicks go to onClick below, which finishes the activity.
        mRl_close.setOnClickListener(this);
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefresh.setOnRefreshListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The adapter must exist before getData, because the network callback writes into it.
        initRecyclerView();
        getData();
    }

    private void initRecyclerView() {
        adapter = new OrderAdapter1(this);
        mRv_listview.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv_listview.setLayoutManager(manager);
        // The empty view shows whenever the adapter holds no rows, for example when page 1 returns
        // an empty list.
        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.activity_no_data, mRv_listview, false));
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        setAdapterListener();
        // Child clicks are caught by a touch listener on the RecyclerView rather than by the
        // adapter, so the view ids checked in onSimpleItemChildClick must belong to item layouts.
        mRv_listview.addOnItemTouchListener(new MyOnItemChildClickListener());
    }

    private void setAdapterListener() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is incremented before the request, so after page 1 the next call asks
                // for page=2.
                page++;
                getData();
            }
        });
    }

    private class MyOnItemChildClickListener extends OnItemChildClickListener {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            final ChargeRecordBean.DataBean.Rows mData = (ChargeRecordBean.DataBean.Rows) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.ll_top:
                    // Gson turns the row into JSON under the "order" extra. OrderInfoActivity
                    // parses it back into the same Rows class, so both sides depend on that
                    // class's fields.
                    startActivity(new Intent(OrderActivity.this, OrderInfoActivity.class)
                            .putExtra("order", new Gson().toJson(mData)));
                    break;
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
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the callback replace the list instead of appending stale
        // pages.
        page = 1;
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // OrderInfoActivity sets needRefresh to 1 after a successful edit or delete. Setting it to
        // -1 afterwards makes the reload happen once rather than on every resume.
        if (AppValue.needRefresh == 1) {
            page = 1;
            getData();
            AppValue.needRefresh = -1;
        }
    }

    private void getData() {
        // The spinner shows for every request, including load-more. The callback hides it on every
        // outcome.
        mSwipeRefresh.setRefreshing(true);
        final OrderActivity activity = this;
        // For example, page 2 builds "page=2&rows=15&sort=&order=desc&parkId=" followed by the
        // current park id, with sort left blank.
        String postData = "page=" + page + "&rows=" + rows + "&sort=&order=desc&parkId=" + AppValue.parkId;
        Client.sendPost(NetParmet.parkOrder, postData, new Handler(msg -> {
            String mess = msg.getData().getString("post");
            // Both the spinner and the load-more state are cleared before parsing, so an error
            // return below cannot leave either one stuck.
            mSwipeRefresh.setRefreshing(false);
            adapter.loadMoreComplete();
            ChargeRecordBean parkOrder = Json.toObject(mess, ChargeRecordBean.class);
            if (parkOrder == null) {
                ToastUtils.showToast(activity, getResources().getString(R.string.error));
                return false;
            }
            if (!parkOrder.isSuccess()) {
                ToastUtils.showToast(activity, parkOrder.getMessage());
                return false;
            }
            // Page 1 replaces the adapter data, while any later page is appended to the rows
            // already shown.
            if (1 == page) {
                adapter.setNewData(parkOrder.getData().getList());
            } else {
                adapter.addData(parkOrder.getData().getList());
            }
            // Only a null or empty page ends paging. A short page, such as 7 of 15 rows, is still
            // added and is not treated as the end.
            if (parkOrder.getData().getList() == null || parkOrder.getData().getList().size() <= 0) {
                adapter.loadMoreEnd();
            }
            // Returning false from the Handler.Callback lets the Handler's own handleMessage run
            // as well.
            return false;
        }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order;
    }

}
