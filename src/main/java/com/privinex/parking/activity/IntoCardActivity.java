/*
 * Shows a paged list of records from carOutInHistory for the current park, requested with status=0
 * and filtered by the card number typed into the search box. Resume, pull-to-refresh and the
 * search button all set page back to 1 and call getData, and the adapter's load-more callback
 * advances page before calling it. getData reads the search text, posts the query and, in its
 * callback, replaces the list for page 1 or appends for later pages. Tapping a row's top area
 * opens ComeoutDetailsActivity for that row, and the markup button opens MarkupCarnoActivity.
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
import com.privinex.parking.adapter.IntoCardAdapter;
import com.privinex.parking.base.BaseActivity;
import com.privinex.parking.beans.OutCardBean;
import com.privinex.parking.net.Client;
import com.privinex.parking.net.Json;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.ToastUtils;
import com.privinex.parking.utils.Utils;

public class IntoCardActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout mRela_title;
    private RelativeLayout mRl_close;
    private ImageView mBack_but;
    private TextView mTitle_text;
    private EditText mSearch;
    private LinearLayout mLl_search;
    private TextView tv_markup_carno;
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRv_listview;
    private IntoCardAdapter adapter;
    /**
     * One-based page number shared by refresh, search, resume and load-more. getData reads it once
     * to build the request and again in the callback to choose between replacing and appending.
     */
    private int page = 1;
    /**
     * Page size sent as rows, so each successful page holds at most 15 items.
     */
    private int rows = 15;
    /**
     * Overwritten from the search box at the start of every getData call, so the reset in initData
     * only holds until the first request.
     */
    private String cardNo = "";

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRela_title = findViewById(R.id.rela_title);
        mRl_close = findViewById(R.id.rl_close);
        mBack_but = findViewById(R.id.back_but);
        mTitle_text = findViewById(R.id.title_text);
        mSearch = findViewById(R.id.search);
        mLl_search = findViewById(R.id.ll_search);
        tv_markup_carno = findViewById(R.id.tv_markup_carno);
        mSwipeRefresh = findViewById(R.id.swipeRefresh);
        mRv_listview = findViewById(R.id.rv_listview);
    }

    @Override
    protected void setListeners() {
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent);//刷新圆圈的颜色
        mSwipeRefresh.setOnRefreshListener(this);//设置刷新监听器
        mRl_close.setOnClickListener(this);
        mLl_search.setOnClickListener(this);
        tv_markup_carno.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        tv_markup_carno.setVisibility(View.VISIBLE);
        initRecyclerView();
        cardNo = "";

    }

    @Override
    protected void onResume() {
        super.onResume();
        page = 1; // 返回时从第一页重新加载，避免重复追加当前页
        getData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_close:
                finish();
                break;
            // Resetting page to 1 makes the filtered result replace the list instead of being
            // appended after earlier pages.
            case R.id.ll_search:
                page = 1;
                Utils.closeSoftInput(IntoCardActivity.this);
                getData();
                break;
            case R.id.tv_markup_carno:
                startActivity(new Intent(IntoCardActivity.this, MarkupCarnoActivity.class));
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_into_card;
    }

    /**
     * The adapter shows the inflated no-data layout whenever it holds no items, including after a
     * page-1 response with an empty list.
     */
    private void initRecyclerView() {
        adapter = new IntoCardAdapter();
        mRv_listview.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv_listview.setLayoutManager(layoutManager);

        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.activity_no_data, mRv_listview, false));
        //设置动画
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        //设置监听
        setAdapterListener();
        //设置点击事件
        mRv_listview.addOnItemTouchListener(new MyOnItemChildClickListener());
    }

    private void setAdapterListener() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Page is advanced before the request. If the request fails, the callback steps it
                // back so the same page is asked for next time.
                page++;
                getData();
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    /**
     * Builds the query from page, rows, the trimmed search text (URL-encoded) and AppValue.parkId.
     * For example, page 2 with an empty search sends
     * page=2&rows=15&sort=&order=desc&status=0&cardNo=&parkId=… . The Handler is created on the
     * calling thread, and the callback reads the response body from the "post" key of the message
     * bundle. Returning false from the callback lets the Handler's own handleMessage run as well.
     */
    private void getData() {
        // The refresh spinner is shown for every request, load-more included, and is hidden when
        // the callback runs.
        mSwipeRefresh.setRefreshing(true);
        cardNo = mSearch.getText().toString().trim();
        Client.sendPost(NetParmet.carOutInHistory, "page="+page+"&rows="+rows+"&sort=&order=desc&status=0&cardNo="+Utils.encode(cardNo)+"&parkId=" + AppValue.parkId, new Handler((msg) -> {
            String response = msg.getData().getString("post");
            mSwipeRefresh.setRefreshing(false);
            // Load-more is marked complete before parsing, so the footer is released even when the
            // response fails to parse or reports failure.
            adapter.loadMoreComplete();
            OutCardBean data = Json.toObject(response, OutCardBean.class);
            if (data == null) {
                ToastUtils.showToast(this, getResources().getString(R.string.error));
                if (page > 1) page--; // 未加载成功，下次仍加载这一页
                return false;
            }
            if (data.isSuccess() == false) {
                ToastUtils.showToast(this, data.getMessage());
                if (page > 1) page--;
                return false;
            }
            // Page 1 comes from resume, refresh or search and replaces the list. Any later page
            // comes from load-more and is appended.
            if (1 == page) {
                adapter.setNewData(data.getData().getList());
            } else {
                adapter.addData(data.getData().getList());
            }
            // Only a null or empty page ends loading. For example, a last page of 7 items (fewer
            // than 15) still lets load-more fire again, and the next empty response then calls
            // loadMoreEnd.
            if (data.getData().getList() == null || data.getData().getList().size() <= 0) {
                adapter.loadMoreEnd();
            }
            return false;
        }));
    }

    //我的点击事件
    private class MyOnItemChildClickListener extends OnItemChildClickListener {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Assumes every adapter item is an OutCardBean.DataBean.Rows. The adapter passed in
            // here shadows the activity field of the same name.
            OutCardBean.DataBean.Rows rowsBean = (OutCardBean.DataBean.Rows) adapter.getItem(position);

            switch (view.getId()) {
                case R.id.ll_top:
                    Intent intent = new Intent(IntoCardActivity.this, ComeoutDetailsActivity.class);
                    // The detail screen gets the row's gid as historyId and the whole row
                    // serialized with Gson as cardbean, so it can show the row without fetching it
                    // again.
                    intent.putExtra("historyId", rowsBean.getGid());
                    intent.putExtra("cardbean", new Gson().toJson(rowsBean));
                    startActivity(intent);
                    break;
            }
        }
    }
}
