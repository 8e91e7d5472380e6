/*
 * Shows a paged, searchable list of monthly-rental cars for the current park and lets the user
 * add, edit, extend or delete them. getData sends the page number, a page size of 15, descending
 * order, the plate keyword and the park id; page 1 replaces the adapter data and later pages are
 * appended. Load-more raises page and a failed load moves it back, while refresh, search, resume
 * and delete reset it to 1. The keyword in plate is shared by refresh, load-more and delete so
 * they repeat the last search. Deletion goes through a confirm dialog and then reloads page 1.
 */
package com.privinex.parking.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.privinex.parking.R;
import com.privinex.parking.adapter.MonthlyCardAdapter;
import com.privinex.parking.base.BaseActivity;
import com.privinex.parking.beans.MonthlyCardBean;
import com.privinex.parking.beans.OKBean;
import com.privinex.parking.net.Client;
import com.privinex.parking.net.Json;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.ToastUtils;
import com.privinex.parking.utils.Utils;

import java.util.List;

public class MonthlyCardActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private MonthlyCardAdapter adapter;
    private SwipeRefreshLayout mSwipeRefresh;
    private int page = 1;
    /**
     * Page size sent as rows in every list request.
     */
    private int rows = 15;
    private List<MonthlyCardBean.DataBean.Rows> list;
    private RecyclerView mRv_listview;
    private TextView mTv_add;
    private LinearLayout mLl_search;
    private RelativeLayout mRl_close;
    private ImageView mBack_but;
    private TextView mTitle_text;
    private RelativeLayout mRela_title;
    private Dialog mDialog;
    private EditText mSearch;

    /**
     * Last searched plate keyword; empty means no filter.
     */
    private String plate = "";//搜索关键字

    @Override
    protected int getLayoutId() {
        return R.layout.activity_monthly_card;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRela_title = findViewById(R.id.rela_title);
        mRl_close = findViewById(R.id.rl_close);
        mBack_but = findViewById(R.id.back_but);
        mTitle_text = findViewById(R.id.title_text);
        mTv_add = findViewById(R.id.tv_add);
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
        mTv_add.setOnClickListener(this);
        mLl_search.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initRecyclerView();
        getData("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyword and search box are cleared on every resume, but the list is reloaded only
        // when another screen set needRefresh to 1.
        plate = "";
        mSearch.setText("");
        if (AppValue.needRefresh == 1) {
            AppValue.needRefresh = -1;
            page = 1;
            getData(plate);
        }
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        adapter = new MonthlyCardAdapter();
        mRv_listview.setAdapter(adapter);//添加适配器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv_listview.setLayoutManager(linearLayoutManager);//添加管理器
        // Shown by the adapter whenever its data is empty.
        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.activity_no_data, mRv_listview, false));
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        // Needs the adapter created above; it wires load-more to the next page.
        setAdapterListener();
        mRv_listview.addOnItemTouchListener(new MyOnItemChildClickListener());
    }

    /**
     * RecyclerView子内容点击监听
     */
    private class MyOnItemChildClickListener extends OnItemChildClickListener {

        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            MonthlyCardBean.DataBean.Rows item = (MonthlyCardBean.DataBean.Rows) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.ll_item:
                    Intent intent = new Intent(MonthlyCardActivity.this, AddMonthlyCardActivity.class);
                    // The row is passed as JSON under "info"; the add button starts the same
                    // screen without this extra.
                    intent.putExtra("info", new Gson().toJson(item));
                    startActivity(intent);
                    break;
                case R.id.rl_delete:
                    // Deletion is keyed by the row's group id, confirmed through the dialog first.
                    loadDialog("确定删除该月租车？", item.getGroupId());
                    break;
                case R.id.tv_delay:
                    Intent intent1 = new Intent(MonthlyCardActivity.this, DelayActivity.class);
                    intent1.putExtra("info", new Gson().toJson(item));
                    startActivity(intent1);
                    break;
            }
        }
    }

    private void setAdapterListener() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before the request; getData moves it back if the load fails.
                page++;
                getData(plate);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from the first page with the current keyword.
        page = 1;
        getData(plate);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_close:
                finish();
                break;
            case R.id.tv_add:
                startActivity(new Intent(this, AddMonthlyCardActivity.class));
                break;
            case R.id.ll_search:
                page = 1;
                // The keyword is trimmed, so "  A12 " searches "A12".
                plate = mSearch.getText().toString().trim();
                getData(plate);
                break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Debounce: each edit cancels the pending search and schedules a new one, so edits at
            // 0 ms and 500 ms give one search at 2500 ms.
            if (delayRun != null) {
                //每次editText有变化的时候，则移除上次发出的延迟线程
                handler.removeCallbacks(delayRun);
            }
            //延迟2000ms，如果不再输入字符，则执行该线程的run方法
            handler.postDelayed(delayRun, 2000);
        }
    };
    /**
     * Created with the activity on the main thread, so delayRun runs there and may read the search
     * box.
     */
    private Handler handler = new Handler();

    //      使用Handler发送延迟消息
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            //在这里调用服务器的接口，获取数据
            page = 1;
            plate = mSearch.getText().toString().trim();
            getData(plate);
        }
    };

    /**
     * 获取月租车列表
     */
    private void getData(String keyword) {
        mSwipeRefresh.setRefreshing(true);
        // For example page 2, keyword "A12" and park 7 give
        // "page=2&rows=15&order=desc&plate=A12&parkId=7".
        String params = "page=" + page + "&rows=" + rows + "&order=desc&plate=" + keyword + "&parkId=" + AppValue.parkId;
        Log.e("月租管理列表", params);
        Client.sendPost(NetParmet.carRoster, params, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                Bundle bundle = message.getData();
                String post = bundle.getString("post");
                // Spinner and load-more footer are reset before the checks, so they stop on
                // failure too.
                mSwipeRefresh.setRefreshing(false);
                adapter.loadMoreComplete();
                Utils.loge("月租管理列表++++++++++++", post);
                MonthlyCardBean monthlyCardBean = Json.toObject(post, MonthlyCardBean.class);
                //判断返回值是否为null
                if (monthlyCardBean == null) {
                    // Undoes the load-more increment, so a failed page 3 leaves page at 2 and the
                    // next attempt asks for 3 again; page never drops below 1.
                    if (page > 1) page--;//加载失败，页数退回
                    ToastUtils.showToast(MonthlyCardActivity.this, getResources().getString(R.string.error));
                    return false;
                }
                //判断success对应的值是否为true
                if (!monthlyCardBean.isSuccess()) {
                    if (page > 1) page--;//加载失败，页数退回
                    ToastUtils.showToast(MonthlyCardActivity.this, monthlyCardBean.getMessage());
                    return false;
                }
                // Page 1 replaces the list, so refresh and search clear old rows; later pages
                // append.
                if (1 == page) {
                    adapter.setNewData(monthlyCardBean.getData().getList());
                } else {
                    adapter.addData(monthlyCardBean.getData().getList());
                }
                // A null or empty page ends load-more.
                if (monthlyCardBean.getData().getList() == null || monthlyCardBean.getData().getList().size() <= 0) {
                    adapter.loadMoreEnd();
                }
                return false;
            }
        }));
    }

    /**
     * 弹框
     */
    private void loadDialog(String message, String id) {
        // A new dialog is built each time, and mDialog points to the latest one.
        mDialog = new Dialog(MonthlyCardActivity.this, R.style.dialog1);
        View inflate = LayoutInflater.from(MonthlyCardActivity.this).inflate(R.layout.dialog_ok, null);
        TextView tips = inflate.findViewById(R.id.tips);
        Window window = mDialog.getWindow();
        window.getAttributes();
        window.setGravity(Gravity.CENTER);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(inflate);
        mDialog.show();

        // Confirm starts the delete and closes the dialog at once, before the server replies.
        inflate.findViewById(R.id.tv_sure).setOnClickListener(view -> {
            //删除月租车
            deleteData(id);
            mDialog.dismiss();
        });
        // The tips text stays as the layout default when the message is empty.
        if (!Utils.isEmpty(message)) tips.setText(message);
    }

    /**
     * 删除月租车
     */
    private void deleteData(String groupId) {
        Utils.showLoad(MonthlyCardActivity.this);
        // One group id is sent under the groupIds key.
        String params = "groupIds=" + groupId;
        Client.sendPost(NetParmet.deleteCarRoster, params, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                Bundle bundle = message.getData();
                String post = bundle.getString("post");
                Utils.exitLoad();
                Log.e("删除月租车", post);
                OKBean okBean = Json.toObject(post, OKBean.class);
                //判断返回值是否为null
                if (okBean == null) {
                    ToastUtils.showToast(MonthlyCardActivity.this, getResources().getString(R.string.error));
                    return false;
                }
                //判断success对应的值是否为true
                if (!okBean.isSuccess()) {
                    ToastUtils.showToast(MonthlyCardActivity.this, okBean.getMessage());
                    return false;
                }
                // On success the list reloads from page 1 with the current keyword; the success
                // toast shows before that reload returns.
                page = 1;
                getData(plate);
                ToastUtils.showToast(MonthlyCardActivity.this, "删除成功！");
                return false;
            }
        }));
    }
}
