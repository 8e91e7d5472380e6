/*
 * Lists the park's pass-history records, requested with status=1, in a paged list with
 * pull-to-refresh and a card-number search. getData posts the page, row count, URL-encoded cardNo
 * and AppValue.parkId. Its callback replaces the list for page 1, appends for later pages and ends
 * paging on an empty page. On a failed load-more it steps page back, so the next attempt asks for
 * the same page again. The search button, refresh and load-more share the page and cardNo fields.
 * Tapping an item's details view opens DetailsOutcarActivity with that row as JSON.
 */
package com.privinex.parking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.privinex.parking.adapter.OutCardAdapter;
import com.privinex.parking.base.BaseActivity;
import com.privinex.parking.beans.OutCardBean;
import com.privinex.parking.net.Client;
import com.privinex.parking.net.Json;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.ToastUtils;
import com.privinex.parking.utils.Utils;

import java.util.List;

public class OutCardActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RelativeLayout mRela_title;
    private RelativeLayout mRl_close;
    private ImageView mBack_but;
    private TextView mTitle_text;
    private EditText mSearch;
    private LinearLayout mLl_search;
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRv_listview;
    /**
     * Page numbers start at 1. Search and refresh reset it, load-more increments it, and a failed
     * later page decrements it.
     */
    private int page = 1;
    private int rows = 15;
    private OutCardAdapter adapter;
    /**
     * The search term sent with every request. Refresh and load-more keep it, so their pages stay
     * within the current search.
     */
    private String cardNo = "";
    private List<OutCardBean.DataBean.Rows> list;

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
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefresh.setOnRefreshListener(this);
        mRl_close.setOnClickListener(this);
        mLl_search.setOnClickListener(this);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (delayRun != null) {
                handler.removeCallbacks(delayRun);
            }
            handler.postDelayed(delayRun, 2000);//延时执行搜索
        }
    };
    private Handler handler = new Handler();
    private Runnable delayRun = new Runnable() {

        @Override
        public void run() {
            page = 1;
            cardNo = mSearch.getText().toString().trim();
            getData();
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        initRecyclerView();
        // Cleared so the first request sends an empty cardNo.
        cardNo = "";
        getData();
    }

    private void initRecyclerView() {
        adapter = new OutCardAdapter();
        mRv_listview.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv_listview.setLayoutManager(manager);
        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.activity_no_data, mRv_listview, false));
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        setAdapterListener();
        mRv_listview.addOnItemTouchListener(new MyOnItemChildClickListener());
    }

    private void setAdapterListener() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is incremented before the request. If the request fails, the callback
                // undoes the increment.
                page++;
                getData();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Refresh goes back to page 1 but keeps the current cardNo filter.
        page = 1;
        getData();
    }

    private class MyOnItemChildClickListener extends OnItemChildClickListener {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            final OutCardBean.DataBean.Rows mData = (OutCardBean.DataBean.Rows) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.tv_details:
                    Intent intent = new Intent(OutCardActivity.this, DetailsOutcarActivity.class);
                    // Despite its key, the "historyId" extra carries the whole row as JSON, not
                    // just an id.
                    intent.putExtra("historyId", new Gson().toJson(mData));
                    startActivity(intent);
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
            case R.id.ll_search:
                // A search reads the trimmed input, hides the keyboard and reloads from page 1, so
                // its results replace the current list.
                page = 1;
                cardNo = mSearch.getText().toString().trim();
                Utils.closeSoftInput(this);
                getData();
                break;
        }
    }

    private void getData() {
        mSwipeRefresh.setRefreshing(true);
        final OutCardActivity activity = this;
        // Only cardNo passes through Utils.encode, because it comes from user input. For example,
        // page 1 with an empty search sends "page=1&rows=15&sort=&order=desc&status=1&cardNo="
        // followed by the encoded empty term and the park id.
        String postData = "page=" + page + "&rows=" + rows + "&sort=&order=desc&status=1&cardNo=" + Utils.encode(cardNo) + "&parkId=" + AppValue.parkId;
        Client.sendPost(NetParmet.carOutInHistory, postData, new Handler(msg -> {
            String mess = msg.getData().getString("post");
            mSwipeRefresh.setRefreshing(false);
            adapter.loadMoreComplete();
            Utils.loge("carOutInHistory++++++++++++", mess);
            OutCardBean outCardBean = Json.toObject(mess, OutCardBean.class);
            if (outCardBean == null) {
                ToastUtils.showToast(activity, getResources().getString(R.string.error));
                // The guard keeps page at 1 or above. For example, a failed page 3 sets page back
                // to 2, so the next load-more asks for 3 again.
                if (page > 1) page--; // 未加载成功，下次仍加载这一页
                return false;
            }
            if (!outCardBean.isSuccess()) {
                ToastUtils.showToast(activity, outCardBean.getMessage());
                if (page > 1) page--;
                return false;
            }
            // Page 1 replaces the adapter data, while later pages are appended.
            if (1 == page) {
                adapter.setNewData(outCardBean.getData().getList());
            } else {
                adapter.addData(outCardBean.getData().getList());
            }
            // Only a null or empty list ends paging. A partial page is added without stopping
            // further load-more requests.
            if (outCardBean.getData().getList() == null || outCardBean.getData().getList().size() <= 0) {
                adapter.loadMoreEnd();
            }
            return false;
        }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_out_card;
    }

}
