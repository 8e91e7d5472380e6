/*
 * Shows a searchable, paged list of parking lots and lets the user switch the current lot. getData
 * posts the search text, page and rows, and its Handler callback replaces the list for page 1 or
 * appends later pages, ending load-more when a page has no rows. Tapping a row's rl_top runs
 * getBindPark, which on server success writes the lot into the shared AppValue fields and the
 * cache, starts queryByPark to adopt that lot's first pavilion, posts the new parkId on EventBus,
 * sets needRefresh to 1 and closes the screen. The pavilion label opens ChangePavilionActivity,
 * and onResume re-reads the pavilion name when needRefresh is 1.
 */
package com.privinex.parking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.privinex.parking.R;
import com.privinex.parking.adapter.ChangeParkingAdapter;
import com.privinex.parking.base.BaseActivity;
import com.privinex.parking.beans.OKBean;
import com.privinex.parking.beans.ParkingBean;
import com.privinex.parking.beans.QueryByPark;
import com.privinex.parking.net.Client;
import com.privinex.parking.net.Json;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.CacheDataUtils;
import com.privinex.parking.utils.ToastUtils;
import com.privinex.parking.utils.Utils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChangeParkingActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRv_listview;
    private ChangeParkingAdapter adapter;
    private List<ParkingBean.DataBean> parkList = null;
    private SwipeRefreshLayout mSwipeRefresh;
    private String parkName = "";

    private EditText search;
    private LinearLayout ll_search;

    /**
     * Page number sent to the server, starting at 1; search and pull-to-refresh reset it to 1,
     * load-more increments it, and the getData callback compares it with 1 to choose between
     * replacing and appending.
     */
    private int page = 1;
    /**
     * Page size sent with every list request.
     */
    private int rows = 20;

    private RelativeLayout rl_close;

    //小岗亭名称
    private TextView tv_pavilion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_parking;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mSwipeRefresh = findViewById(R.id.swipeRefresh);
        mRv_listview = findViewById(R.id.rv_listview);
        rl_close = findViewById(R.id.rl_close);
        search = findViewById(R.id.search);
        ll_search = findViewById(R.id.ll_search);
        tv_pavilion = findViewById(R.id.tv_pavilion);
    }

    @Override
    protected void setListeners() {
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefresh.setOnRefreshListener(this);

        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeParkingActivity.this.finish();
            }
        });


        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //新的搜索从第一页查起
                page = 1;
                getData();
            }
        });
        tv_pavilion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeParkingActivity.this, ChangePavilionActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Log.e("车场岗亭列表",AppValue.pavilionName);
        // The label starts from the pavilion already held in AppValue, before any request
        // finishes.
        tv_pavilion.setText(AppValue.pavilionName);
        initRecyclerView();
        getData();

    }

    /**
     * needRefresh works as a one-shot flag: a value of 1 means another screen changed the
     * pavilion, and resetting it to -1 makes the label update only once for each change.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppValue.needRefresh == 1){
            AppValue.needRefresh = -1;
            tv_pavilion.setText(AppValue.pavilionName);
        }
    }

    /**
     * Pull-to-refresh restarts at page 1 so that the callback replaces the list instead of
     * appending to it.
     */
    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    //初始化RecycleView
    private void initRecyclerView() {
        adapter = new ChangeParkingAdapter();
        mRv_listview.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv_listview.setLayoutManager(layoutManager);
        // The adapter shows this view whenever it holds no rows.
        View emptyView = getLayoutInflater().inflate(R.layout.activity_no_data, mRv_listview, false);
        adapter.setEmptyView(emptyView);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        setAdapterListener();
        // Row clicks arrive through this touch listener and are filtered by child view id in
        // MyOnItemChildClickListener.
        mRv_listview.addOnItemTouchListener(new ChangeParkingActivity.MyOnItemChildClickListener());
    }

    /**
     * 设置Adapter监听
     */
    private void setAdapterListener() {
        // The page is advanced before the fetch, so any page above 1 is appended by the callback;
        // for example, after page 1 the next scroll requests page 2.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                getData();
            }
        });
    }

    private void getData() {
        // The search text is read again on every call, so load-more requests use whatever is in
        // the box at that moment; it is URL-encoded before being put in the form body.
        parkName = search.getText().toString().trim();
        Utils.showLoad(this);
        Client.sendPost(NetParmet.parkList, "name=" + Utils.encode(parkName) + "&page=" + page + "&rows=" + rows, new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // The response body arrives in the message bundle under the key "post".
                String strResult = msg.getData().getString("post");
                Utils.exitLoad();
                // The refresh spinner and the load-more state are cleared before parsing, so an
                // error response does not leave either indicator running.
                mSwipeRefresh.setRefreshing(false);
                adapter.loadMoreComplete();
                // A null result means the body could not be parsed, which shows the generic error
                // string.
                ParkingBean infoBean = Json.toObject(strResult, ParkingBean.class);
                if (infoBean == null){
                    ToastUtils.showToast(ChangeParkingActivity.this,ChangeParkingActivity.this.getResources().getString(R.string.error));
                    return false;
                }
                if (!infoBean.isSuccess()){
                    ToastUtils.showToast(ChangeParkingActivity.this,infoBean.getMessage());
                }else{
                    if (infoBean.getData() != null && infoBean.getData().getRows() != null){
                        // For example, a pull-to-refresh (page 1) replaces the list, while a
                        // load-more on page 3 adds its rows below the existing ones.
                        if (page == 1){
                            adapter.setNewData(infoBean.getData().getRows());
                        }else{
                            adapter.addData(infoBean.getData().getRows());
                        }
                    }
                    // A missing or empty rows list marks the end, so BaseQuickAdapter stops asking
                    // for more pages after the last one.
                    if (infoBean.getData() == null || infoBean.getData().getRows() == null || infoBean.getData().getRows().size() <= 0){
                        adapter.loadMoreEnd();
                    }
                }
                return false;
            }
        }));
    }

    /**
     * Fetches the pavilions of AppValue.parkId and makes the first one current, so it must run
     * after AppValue.parkId holds the new lot.
     */
    private void queryByPark(){
        String param = "Authorization="+AppValue.token+"&parkId="+AppValue.parkId;
        Utils.showLoad(this);
        Client.sendPost(NetParmet.QUERYBYPARK, param, new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                Utils.exitLoad();
                String strResult = msg.getData().getString("post");
                QueryByPark infoBean = Json.toObject(strResult, QueryByPark.class);
                if (infoBean == null){
                    ToastUtils.showToast(ChangeParkingActivity.this,ChangeParkingActivity.this.getResources().getString(R.string.error));
                    return false;
                }
                if (!infoBean.isSuccess()){
                    ToastUtils.showToast(ChangeParkingActivity.this,infoBean.getMessage());
                }else{
                    // Only a non-empty result changes the pavilion; an empty list leaves the
                    // previous pavilion in AppValue and the cache.
                    if (infoBean.getData() != null && infoBean.getData().size() > 0){
                        AppValue.pavilionId = infoBean.getData().get(0).getGid();
                        AppValue.pavilionName = infoBean.getData().get(0).getName();
                        tv_pavilion.setText(AppValue.pavilionName);
                        // The pavilion is stored as JSON under AppValue.pavilionInfo, and its id
                        // is then posted so that EventBus subscribers can react.
                        CacheDataUtils.saveToApp(ChangeParkingActivity.this, AppValue.pavilionInfo, new Gson().toJson(infoBean.getData().get(0)));
                        EventBus.getDefault().post(AppValue.pavilionId);
                    }
                }
                return false;
            }
        }));
    }

    /**
     * Handles taps on row child views; only the rl_top id acts.
     */
    private class MyOnItemChildClickListener extends OnItemChildClickListener {

        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // The row bean is taken from the adapter at the tapped position.
            ParkingBean.DataBean.RowsBean info = (ParkingBean.DataBean.RowsBean) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.rl_top:
                    //绑定成功后再切换车场
                    getBindPark(info);
                    break;
            }
        }
    }

    /**
     * Asks the server to bind the chosen lot; local state changes only after the server reports
     * success, which matches the existing note on the caller.
     */
    private void getBindPark(ParkingBean.DataBean.RowsBean info){
        Utils.showLoad(this);
        Client.sendPost(NetParmet.changePark, "parkId=" + info.getParkId(), new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                String strResult = msg.getData().getString("post");
                Utils.exitLoad();
                Log.e("绑定小区++++++++++++", strResult);
                OKBean infoBean = Json.toObject(strResult, OKBean.class);
                if (infoBean == null){
                    ToastUtils.showToast(ChangeParkingActivity.this,ChangeParkingActivity.this.getResources().getString(R.string.error));
                    return false;
                }
                if (!infoBean.isSuccess()){
                    ToastUtils.showToast(ChangeParkingActivity.this,infoBean.getMessage());
                }else{
                    // AppValue.parkId is set before queryByPark, because that method reads it to
                    // build its request.
                    AppValue.parkId = info.getParkId();
                    AppValue.ParkName = info.getName();
                    AppValue.money = info.getMonthMoney();
                    CacheDataUtils.saveToApp(ChangeParkingActivity.this, AppValue.parkInfo, new Gson().toJson(info));
                    queryByPark();
                    EventBus.getDefault().post(AppValue.parkId);
                    // Makes onResume screens that check this flag reload their pavilion label.
                    AppValue.needRefresh = 1;
                    //界面随即关闭，不留岗亭查询的加载框
                    Utils.exitLoad();
                    ChangeParkingActivity.this.finish();
                }
                return false;
            }
        }));
    }
}
