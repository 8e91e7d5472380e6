/*
 * Shows a paged list of vehicle exit records for the current park, with an optional card-number
 * search. Every reload path sets page and cardNo and then calls getData: the first load, a search
 * tap, swipe refresh, resuming with the global refresh flag set, load-more, and the two EventBus
 * events. getData posts the query, and its Handler callback either replaces the adapter data for
 * page 1 or appends it for later pages. The EventBus registration made in initData is released in
 * onDestroy.
 */
package com.privinex.parking.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.privinex.parking.R;
import com.privinex.parking.activity.ComeoutDetailsActivity;
import com.privinex.parking.adapter.IntoCardAdapter;
import com.privinex.parking.base.BaseFragment;
import com.privinex.parking.beans.OutCardBean;
import com.privinex.parking.net.Client;
import com.privinex.parking.net.Json;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.ToastUtils;
import com.privinex.parking.utils.Utils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 出场记录
 */

public class ComeOutFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private EditText mSearch;
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRv_listview;
    private LinearLayout ll_search;
    private IntoCardAdapter adapter;
    private List<OutCardBean.DataBean.Rows> list;
    /**
     * One-based page number sent to the server; the value 1 also tells the response handler to
     * replace the list rather than append to it.
     */
    private int page=1;
    /**
     * Page size sent with every request.
     */
    private int rows=15;
    /**
     * Card-number filter put into the request body exactly as stored; reset paths clear it, and
     * the other paths read it from the search box.
     */
    private String cardNo="";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_come_out;
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        mSearch = v.findViewById(R.id.search);
        mSwipeRefresh = v.findViewById(R.id.swipeRefresh);
        mRv_listview = v.findViewById(R.id.rv_listview);
        ll_search = v.findViewById(R.id.ll_search);
    }

    @Override
    protected void setListeners() {
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefresh.setOnRefreshListener(this);
        // The fragment itself is the click listener, so taps on the search area arrive in onClick
        // below.
        ll_search.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registers before the first load so the onDataSynEvent handlers receive events for the
        // whole life of the fragment.
        EventBus.getDefault().register(this);
        initRecyclerView();
        cardNo="";
        getData();

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_search:
                // A new search starts at page 1, so its results replace the list instead of being
                // appended.
                page=1;
                cardNo=mSearch.getText().toString().trim();
                Utils.closeSoftInput(getActivity());
                getData();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A value of 1 forces a full reset and reload. Setting it to -1 afterwards makes one flag
        // set cause only one reload.
        if (AppValue.needRefresh==1){
            page=1;
            cardNo="";
            mSearch.setText("");
            getData();
            AppValue.needRefresh=-1;
        }
    }

    private void initRecyclerView() {
        adapter = new IntoCardAdapter();
        mRv_listview.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv_listview.setLayoutManager(manager);
        // The adapter shows this layout while it holds no items.
        View v = getLayoutInflater(null).inflate(R.layout.activity_no_data, mRv_listview, false);
        adapter.setEmptyView(v);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        setAdapterListener();
        // Child clicks are caught by a touch listener on the RecyclerView, not by a listener set
        // on the adapter.
        mRv_listview.addOnItemTouchListener(new MyOnItemChildClickListener());
    }

    private class MyOnItemChildClickListener extends OnItemChildClickListener {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Only taps on ll_top act: they open the details screen with the row's gid and the
            // whole row serialized to JSON.
            OutCardBean.DataBean.Rows cardbean = (OutCardBean.DataBean.Rows) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.ll_top:
                    Intent intent = new Intent(getActivity(),ComeoutDetailsActivity.class);
                    intent.putExtra("historyId",cardbean.getGid());
                    intent.putExtra("cardbean",new Gson().toJson(cardbean));
                    startActivity(intent);
                    break;
            }
        }
    }

    private void setAdapterListener() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // For example, after page 1 the next request sends page=2&rows=15. The filter is
                // re-read from the box, so any edited text applies to the appended pages.
                page++;
                cardNo=mSearch.getText().toString().trim();
                getData();
            }
        });
    }

    @Override
    public void onRefresh() {
        page=1;
        cardNo=mSearch.getText().toString().trim();
        getData();
    }

    private void getData() {
        // The spinner is turned off again at the start of the response callback.
        mSwipeRefresh.setRefreshing(true);
        Client.sendPost("https://app.example/parkmanager/carOutInHistory",
                "page=" + page + "&rows=" + rows + "&sort=&order=desc&status=0&cardNo=" + cardNo +"&parkId="+ AppValue.parkId, new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        Bundle bundle = msg.getData();
                        String post = bundle.getString("post");
                        // Refresh and load-more states are cleared before parsing, so an error
                        // return below does not leave them running.
                        mSwipeRefresh.setRefreshing(false);
                        adapter.loadMoreComplete();

                        Utils.loge("carOutInHistory++++++++++++", post);

                        OutCardBean outCardBean = Json.toObject(post, OutCardBean.class);
                        // A null result means the response could not be parsed, and a generic
                        // error message is shown instead.
                        if (outCardBean == null) {
                            ToastUtils.showToast(getActivity(), getResources().getString(R.string.error));
                            return false;
                        }

                        if (!outCardBean.isSuccess()) {
                            ToastUtils.showToast(getActivity(), outCardBean.getMessage());
                            return false;
                        }

                        // Page 1 replaces the data, which clears earlier results; any later page
                        // is appended.
                        if (1 == page) {
                            adapter.setNewData(outCardBean.getData().getList());
                        } else {
                            adapter.addData(outCardBean.getData().getList());
                        }

                        // An empty or null page ends load-more, so scrolling stops asking for
                        // further pages.
                        if (outCardBean.getData().getList() == null || outCardBean.getData().getList().size() <= 0) {
                            adapter.loadMoreEnd();
                        }
                        return false;
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(Boolean refresh) {
        // A true event resets the search and reloads from page 1; false is ignored.
        if (refresh){
            page=1;
            mSearch.setText("");
            cardNo="";
            getData();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(String str) {
        // The string "finish" triggers the same reset; other strings are ignored.
        if ("finish".equals(str)) {
            page=1;
            mSearch.setText("");
            cardNo="";
            getData();
        }
    }

}
