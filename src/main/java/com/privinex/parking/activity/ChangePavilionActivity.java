/*
 * Lists the pavilions of the current parking lot and lets the user pick one. queryByPark posts the
 * token and AppValue.parkId, and its callback replaces the adapter's data with the result. Tapping
 * a row's rl_top stores that pavilion in AppValue and the cache, posts its id on EventBus, sets
 * needRefresh to 1 so that ChangeParkingActivity's onResume updates its label, and then closes.
 * Pull-to-refresh runs the same query again.
 */
package com.privinex.parking.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.privinex.parking.adapter.ChangePavilionAdapter;
import com.privinex.parking.base.BaseActivity;
import com.privinex.parking.beans.QueryByPark;
import com.privinex.parking.net.Client;
import com.privinex.parking.net.Json;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.CacheDataUtils;
import com.privinex.parking.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ChangePavilionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    private RelativeLayout relaTitle;
    private RelativeLayout rlClose;
    private ImageView backBut;
    private TextView titleText;
    private EditText search;
    private LinearLayout llSearch;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView rvListview;

    private ChangePavilionAdapter adapter;

    private int page = 1;
    private int rows = 15;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pavilion;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        relaTitle = findViewById(R.id.rela_title);
        rlClose = findViewById(R.id.rl_close);
        backBut = findViewById(R.id.back_but);
        titleText = findViewById(R.id.title_text);
        search = findViewById(R.id.search);
        llSearch = findViewById(R.id.ll_search);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        rvListview = findViewById(R.id.rv_listview);
    }

    @Override
    protected void setListeners() {
        // Passing this as the listener sends close taps to the onClick override below.
        rlClose.setOnClickListener(this);

        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initRecyclerView();
        queryByPark();
    }

    @Override
    public void onClick(View v) {
        // The base activity's click handling still runs before the id check.
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_close:
                finish();
                break;
        }
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        adapter = new ChangePavilionAdapter();
        rvListview.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvListview.setLayoutManager(layoutManager);
        // The adapter shows this view when the pavilion list is empty.
        View emptyView = getLayoutInflater().inflate(R.layout.activity_no_data, rvListview, false);
        adapter.setEmptyView(emptyView);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        // Row taps are delivered through this touch listener and filtered by child view id.
        rvListview.addOnItemTouchListener(new ChangePavilionActivity.MyOnItemChildClickListener());
    }

    private class MyOnItemChildClickListener extends OnItemChildClickListener {

        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // The tapped row's pavilion bean, cast from the adapter item at that position.
            QueryByPark.DataBean info = (QueryByPark.DataBean) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.rl_top:
                    // The same AppValue fields and cache key that
                    // ChangeParkingActivity.queryByPark writes, so both screens leave the shared
                    // pavilion state in the same shape.
                    AppValue.pavilionId = info.getGid();
                    AppValue.pavilionName = info.getName();
                    CacheDataUtils.saveToApp(ChangePavilionActivity.this, AppValue.pavilionInfo, new Gson().toJson(info));
                    EventBus.getDefault().post(AppValue.pavilionId);
                    // Tells the parking screen's onResume to reload its pavilion label once.
                    AppValue.needRefresh = 1;

                    ChangePavilionActivity.this.finish();
                    break;
            }
        }
    }

    private void setAdapterListener() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                queryByPark();
            }
        });
    }

    /**
     * The request depends only on the token and AppValue.parkId, so every call returns the full
     * pavilion list for the current lot.
     */
    private void queryByPark(){
        String param = "Authorization=" + AppValue.token + "&parkId=" + AppValue.parkId;
        Client.sendPost(NetParmet.QUERYBYPARK, param, new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                String strResult = msg.getData().getString("post");
                // The refresh spinner stops before parsing, so a failed response does not leave it
                // spinning.
                swipeRefresh.setRefreshing(false);
                QueryByPark infoBean = Json.toObject(strResult, QueryByPark.class);
                if (infoBean == null) {
                    ToastUtils.showToast(ChangePavilionActivity.this, ChangePavilionActivity.this.getResources().getString(R.string.error));
                    return false;
                }
                if (!infoBean.isSuccess()) {
                    ToastUtils.showToast(ChangePavilionActivity.this, infoBean.getMessage());
                } else {
                    // Both branches replace the adapter's data; an empty or missing list also
                    // marks load-more as finished.
                    if (infoBean.getData() != null && infoBean.getData().size() > 0) {
                        adapter.setNewData(infoBean.getData());
                    } else {
                        adapter.setNewData(infoBean.getData());
                        adapter.loadMoreEnd();
                    }
                }
                return false;
            }
        }));
    }

    /**
     * Resets the page counter and runs the pavilion query again.
     */
    @Override
    public void onRefresh() {
        page = 1;
        queryByPark();
    }
}
