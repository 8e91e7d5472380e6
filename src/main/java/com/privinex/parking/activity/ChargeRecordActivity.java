/*
 * Shows a parking lot's successful charge records as a paged, pull-to-refresh list, with totals
 * per payment channel, over an optional start and end time. initData sets up the list and sends
 * two separate posts: getDataInfo fills the cash, Alipay, WeChat and grand-total views, and
 * getData replaces or appends a page of rows. The time fields open SelectDateActivity, which calls
 * back setDate. The shared isStart flag, set just before the picker opens, decides which bound the
 * picked time fills. Search, refresh and load-more each reset or advance the shared page counter
 * before getData reads it.
 */
package com.privinex.parking.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.privinex.parking.R;
import com.privinex.parking.adapter.ChargeInfoAdapter;
import com.privinex.parking.base.BaseActivity;
import com.privinex.parking.beans.ChargeBean;
import com.privinex.parking.beans.ChargeRecordBean;
import com.privinex.parking.net.Client;
import com.privinex.parking.net.Json;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.ToastUtils;
import com.privinex.parking.utils.Utils;

import java.text.DecimalFormat;
import java.util.List;

/**
 *收费记录展示
 */
public class ChargeRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener ,SelectDateActivity.DateSet {
    private RelativeLayout mRela_title;
    private RelativeLayout mRl_close;
    private ImageView mBack_but;
    private TextView mTitle_text;
    private TextView mTv_start_time;
    private TextView mTv_end_time;
    private TextView mTv_search;
    private TextView mTv_amount_money;
    private TextView mTv_cash_money;
    private TextView mTv_lipay_money;
    private TextView mTv_wechat_money;
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRv_listview;

    ///////////////////////////////////////////////////////////////
    private int page=1;
    /**
     * Page size sent as the rows parameter with every list request.
     */
    private int rows=15;
    private int pageTotle=0;
    /**
     * Display text built by setDate, sent as queryTimeStart and queryTimeEnd to both requests; the
     * value stays empty until a time is picked.
     */
    private String starttime="";
    private String endtime="";
    /**
     * Numeric yyyyMMddHHmm keys built by setDate, used only for the order check in onClick; 0
     * means the bound has not been picked.
     */
    private long start=0;
    private long end=0;
    /**
     * Sent as the carNum filter of the list request; initData resets it to empty.
     */
    private String cardNo="";
    private List<ChargeRecordBean.DataBean.Rows> list;
    private ChargeInfoAdapter adapter;
    private boolean isStart=true;//是否选择开始时间
    ////////////////////////////////////////////////////////////////

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge_record;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRela_title = findViewById(R.id.rela_title);
        mRl_close = findViewById(R.id.rl_close);
        mBack_but = findViewById(R.id.back_but);
        mTitle_text = findViewById(R.id.title_text);
        mTv_start_time = findViewById(R.id.tv_start_time);
        mTv_end_time = findViewById(R.id.tv_end_time);
        mTv_search = findViewById(R.id.tv_search);
        mTv_amount_money = findViewById(R.id.tv_amount_money);
        mTv_cash_money = findViewById(R.id.tv_cash_money);
        mTv_lipay_money = findViewById(R.id.tv_lipay_money);
        mTv_wechat_money = findViewById(R.id.tv_wechat_money);
        mSwipeRefresh = findViewById(R.id.swipeRefresh);
        mRv_listview = findViewById(R.id.rv_listview);
    }

    @Override
    protected void setListeners() {
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefresh.setOnRefreshListener(this);
        mRl_close.setOnClickListener(this);
        mTv_search.setOnClickListener(this);
        mTv_start_time.setOnClickListener(this);
        mTv_end_time.setOnClickListener(this);

        // Registers this activity through a static setter so the picker can deliver the chosen
        // time to setDate.
        SelectDateActivity.setDateSet(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initRecyclerView();
        cardNo="";

        mTv_amount_money.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mTv_amount_money.getPaint().setAntiAlias(true);//抗锯齿
        mTv_cash_money.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mTv_cash_money.getPaint().setAntiAlias(true);//抗锯齿
        mTv_lipay_money.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mTv_lipay_money.getPaint().setAntiAlias(true);//抗锯齿
        mTv_wechat_money.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mTv_wechat_money.getPaint().setAntiAlias(true);//抗锯齿


        // Both requests go out on open with empty time bounds, so the first load has no range.
        getData();
        getDataInfo();
    }
    private void initRecyclerView() {

        adapter = new ChargeInfoAdapter();
        mRv_listview.setAdapter(adapter);

        LinearLayoutManager manager = new LinearLayoutManager(ChargeRecordActivity.this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        mRv_listview.setLayoutManager(manager);

        // The adapter shows this layout whenever it holds no rows, for example after a first page
        // that came back empty.
        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.activity_no_data, mRv_listview, false));
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        setAdapterListener();

        // Row child clicks go through this touch listener rather than an adapter callback.
        mRv_listview.addOnItemTouchListener(new ChargeRecordActivity.MyOnItemChildClickListener());
    }

    @Override
    public void setDate(String timeTitle, int year, int month, int day, int hour, int min) {
        // Only hour and minute are padded to two digits: hour 9 and minute 5 become "09" and "05".
        // Month and day are used unpadded in the text.
        String start_hour=hour+"";
        String start_min=min+"";

        if (hour<10){
            start_hour="0"+start_hour;
        }
        if (min<10){
            start_min="0"+start_min;
        }
        //日期时间转为 yyyyMMddHHmm 形式的数字，便于比较先后
        if (isStart){
            starttime=year+"-"+month+"-"+day+" "+start_hour+":"+start_min;
            mTv_start_time.setText(starttime);
            // year*10000L forces long arithmetic, because the 12-digit key overflows int. Month
            // and day each fill two decimal places, so numeric order matches time order.
            start=(year*10000L+month*100+day)*10000+hour*100+min;
        }else {
            endtime=year+"-"+month+"-"+day+" "+start_hour+":"+start_min;
            mTv_end_time.setText(endtime);
            end=(year*10000L+month*100+day)*10000+hour*100+min;
        }

    }
    private void setAdapterListener() {
        // Load-more advances the page before fetching. If the fetch fails, getData's callback
        // steps the page back so a retry asks for the same page.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                getData();
            }
        });
    }
    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the callback replace the list instead of appending to it.
        page=1;
        getData();
    }
    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the switch below handles only this screen's
        // views.
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_search:
                // The order check runs only when an end time is set. With no start picked, start
                // is 0 and never exceeds end, so the search goes ahead.
                if (end!=0&&start>end){
                    ToastUtils.showToast(this,"开始时间不能大于结束时间！！！");
                }else {
                    // The page resets before fetching so the new range replaces the old rows.
                    // Totals and list are requested independently.
                    page=1;
                    getDataInfo();
                    getData();
                }
                break;
            case R.id.tv_start_time:
                // The flag must be set before the picker opens, because setDate reads it to choose
                // which bound to fill.
                isStart=true;
                startActivity(new Intent(ChargeRecordActivity.this,SelectDateActivity.class));
                break;
            case R.id.tv_end_time:
                isStart=false;
                startActivity(new Intent(ChargeRecordActivity.this,SelectDateActivity.class));
                break;
            case R.id.rl_close:
                ChargeRecordActivity.this.finish();
                break;

            default:
                break;
        }
    }

    //获取缴费统计
    private void getDataInfo(){
        String url=NetParmet.getTotal;
        // Empty strings are sent for bounds that were never picked.
        String  params="parkId="+ AppValue.parkId+
                "&queryTimeStart="+starttime+
                "&queryTimeEnd="+endtime;
        Client.sendPost(url, params, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The response body arrives under the "post" key of the message bundle.
                String postStr = msg.getData().getString("post");
                ChargeBean bean = Json.toObject(postStr,ChargeBean.class);
                // A reply that cannot be parsed shows the generic error text and leaves the totals
                // unchanged.
                if(bean==null){
                    ToastUtils.showToast(ChargeRecordActivity.this,getResources().getString(R.string.error));
                    return false;
                }
                else if(!bean.isSuccess()){
                    ToastUtils.showToast(ChargeRecordActivity.this,bean.getMessage());
                    return false;
                }
                // Keeps at least one integer digit and exactly two decimals: 0.5 becomes "0.50"
                // and 12.5 becomes "12.50".
                DecimalFormat format = new DecimalFormat("######0.00");
                double cash=0;
                double alipay=0;
                double wechatPay=0;

                // Each channel is parsed only when non-empty. An empty channel shows "0" and adds
                // 0 to the total.
                if (!Utils.isEmpty(bean.getData().getCASH())){
                    double data=Double.parseDouble(bean.getData().getCASH());
                    mTv_cash_money.setText(format.format(data));
                    cash=data;
                }else {
                    mTv_cash_money.setText("0");
                }
                if (!Utils.isEmpty(bean.getData().getALIPAY())){
                    double data=Double.parseDouble(bean.getData().getALIPAY());
                    mTv_lipay_money.setText(format.format(data));
                    alipay=data;
                }else {
                    mTv_lipay_money.setText("0");
                }
                if (!Utils.isEmpty(bean.getData().getWECHATPAY())){
                    double data=Double.parseDouble(bean.getData().getWECHATPAY());
                    mTv_wechat_money.setText(format.format(data));
                    wechatPay=data;
                }else {
                    mTv_wechat_money.setText("0");
                }
                // The total is summed on the client from the three parsed values: 12.5 + 3 + 0
                // shows "15.50".
                double total=cash+alipay+wechatPay;
                mTv_amount_money.setText(format.format(total));
                return false;
            }
        }));
    }
    //获取数据
    private void getData(){
        // The spinner is cleared in the callback whatever the outcome, so it is not left running
        // after an error.
        mSwipeRefresh.setRefreshing(true);
        String url=NetParmet.vehicleChargingHistory;
        // Sorted newest first and limited to TRADE_SUCCESS records. Values are concatenated
        // without encoding.
        String  params="page="+page+
                "&rows="+rows+
                "&sort="+
                "&order="+"desc"+
                "&carNum="+cardNo+
                "&queryTimeStart="+starttime+
                "&queryTimeEnd="+endtime+
                "&parkId="+AppValue.parkId+"&tradeStatus=TRADE_SUCCESS";
        Client.sendPost(url, params, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String postStr = msg.getData().getString("post");
                mSwipeRefresh.setRefreshing(false);
                // Ends the adapter's pending load-more state before the result is checked, so a
                // failed page does not stay stuck loading.
                adapter.loadMoreComplete();
                ChargeRecordBean bean = Json.toObject(postStr,ChargeRecordBean.class);
                if(bean==null){
                    if (page>1) page--;//加载失败，页数退回
                    ToastUtils.showToast(ChargeRecordActivity.this,getResources().getString(R.string.error));
                    return false;
                }
                else if(!bean.isSuccess()){
                    if (page>1) page--;//加载失败，页数退回
                    ToastUtils.showToast(ChargeRecordActivity.this,bean.getMessage());
                    return false;
                }
                // Page 1 comes from open, refresh or search and replaces the rows. Later pages
                // come from load-more and are appended.
                if (1 == page) {
                    adapter.setNewData(bean.getData().getList());
                } else {
                    adapter.addData(bean.getData().getList());
                }
                // A null or empty page is treated as the end of the data, so the adapter stops
                // asking for more pages.
                if(bean.getData().getList()==null||bean.getData().getList().size()<=0){
                    adapter.loadMoreEnd();
                }
                return false;
            }
        }));
    }
    /**
     * Main-thread handler used to schedule delayRun for the text watcher's delay.
     */
    private Handler handler = new Handler();
    /**
     * Debounces typing: each change cancels the pending delayRun and schedules it again, so it
     * runs only after 2000 ms without input.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            if (delayRun != null) {
                //每次editText有变化的时候，则移除上次发出的延迟线程
                handler.removeCallbacks(delayRun);
            }
            //延迟2000ms，如果不再输入字符，则执行该线程的run方法
            handler.postDelayed(delayRun, 2000);
        }
    };
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * Resolves a clicked child view to the row at the clicked position in the adapter.
     */
    private class MyOnItemChildClickListener extends OnItemChildClickListener {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            final ChargeRecordBean.DataBean.Rows item =(ChargeRecordBean.DataBean.Rows)adapter.getItem(position);

            view.getId();
        }
    }
}
