/*
 * Shows the live device list for the park and cell held in AppValue, and lets the user open or
 * close a lane's gate or start a SIP intercom call from it. getData posts the park and cell ids,
 * and the main-thread Handler callback puts the parsed list into the adapter. A row's child click
 * stores that row in bean and dispatches open or close; the top buttons reuse bean and sip. The
 * call path runs callOut, isOnline, chooseCall and calling, writing call details into SettingInfo
 * before dialing through EasyLinphone. The activity is registered on EventBus from initData until
 * onDestroy, and string events reload the list.
 */
package com.privinex.parking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.cqxb.yecall.until.PreferenceBean;
import com.cqxb.yecall.until.SettingInfo;
import com.cqxb.yecall.until.T;
import com.privinex.parking.R;
import com.privinex.parking.adapter.MonitorAdapter;
import com.privinex.parking.base.BaseActivity;
import com.privinex.parking.beans.MonitorListBean;
import com.privinex.parking.beans.OKBean;
import com.privinex.parking.beans.ParkInfoBean;
import com.privinex.parking.net.Client;
import com.privinex.parking.net.Json;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.ToastUtils;
import com.privinex.parking.utils.Utils;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.EasyLinphone;
import org.linphone.InCallActivity;
import org.linphone.mediastream.Log;

/**
 * Screen with the live device list, gate buttons and the intercom call path; implements the
 * swipe-to-refresh callback itself.
 */
public class MonitorActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private MonitorAdapter adapter;
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Raised by the load-more listener and reset to 1 by events, but the device-list request built
     * in getData carries only the park and cell ids.
     */
    private int page = 1;
    private int rows = 20;
    private RecyclerView mRv_listview;
    private List<MonitorListBean.DataBean> list;
    private RelativeLayout mRl_content;
    private ImageView mIv_call;
    private ImageView mIv_open;
    private LinearLayout mLl_noData;
    /**
     * Set on every row child click and null until the first one; the top open button does nothing
     * while it is null.
     */
    private MonitorListBean.DataBean bean;//当前操作的数据
    private String name = "";//当前操作的数据名字
    /**
     * Passed to callOut by the top call button; an empty value makes callOut show the no-device
     * toast and return.
     */
    private String sip = "";//当前的sip
    private TextView tv_time;
    private ImageView iv_icon;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_monitor;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mSwipeRefresh = findViewById(R.id.swipeRefresh);
        mRv_listview = findViewById(R.id.rv_listview);
        mRl_content = findViewById(R.id.rl_content);
        mIv_call = findViewById(R.id.iv_call);
        mIv_open = findViewById(R.id.iv_open);
        mLl_noData = findViewById(R.id.ll_noData);
        tv_time=findViewById(R.id.tv_time);
        iv_icon=findViewById(R.id.iv_icon);
    }

    @Override
    protected void setListeners() {
        mSwipeRefresh.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefresh.setOnRefreshListener(this);
        mIv_call.setOnClickListener(this);
        mIv_open.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registration must be paired with the unregister in onDestroy; while registered,
        // onDataSynEvent receives String events posted anywhere in the process.
        EventBus.getDefault().register(this);
        initRecyclerView();
        // Shows the spinner for the first load; getData sets it again, and its callback clears it.
        mSwipeRefresh.setRefreshing(true);
        getData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_call://对讲
                callOut(sip);
                break;
            case R.id.iv_open://开闸
                // The top open button acts on the last row the user touched, so it is ignored
                // until a row has been clicked.
                if (bean != null) {
                    open(bean.getGid());
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A value of 1 means another screen asked for a reload; setting it to -1 makes the reload
        // run only once per request.
        if (AppValue.needRefresh == 1) {
            AppValue.needRefresh = -1;
            getData();
            EventBus.getDefault().post(AppValue.parkId);
            // This instance is registered too, so it receives "finish" itself and reloads again
            // with page reset to 1.
            EventBus.getDefault().post("finish");
        }
        // Guard in case the adapter has not been created yet; otherwise rebinding redraws rows
        // from their current data.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initRecyclerView() {
        adapter = new MonitorAdapter(this);
        mRv_listview.setAdapter(adapter);//添加适配器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mRv_listview.setLayoutManager(linearLayoutManager);//添加管理器
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        // Row child clicks (intercom, open, close) are routed through this touch listener rather
        // than the adapter's own click callbacks.
        mRv_listview.addOnItemTouchListener(new MyOnItemChildClickListener());
        mRv_listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //停止滑动时刷新列表
                        adapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Registers load-more: each request raises page by one and calls getData again.
     */
    private void setAdapterListener() {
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
        getData();
    }

    /**
     * 获取实时监控列表
     */
    private void getData() {
        // Set again here so a swipe refresh, a resume reload and an event reload all show the
        // spinner until the callback clears it.
        mSwipeRefresh.setRefreshing(true);
        // Body comes only from static AppValue ids, for example parkId 5 and cellId 2 give
        // "parkId=5&cellId=2".
        String params = "parkId=" + AppValue.parkId + "&cellId=" + AppValue.cellId;
        // The Handler is created on the calling thread, so the callback runs there and may touch
        // views; the reply text arrives under the bundle key "post".
        Client.sendPost(NetParmet.querydeviceList, params, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                Bundle bundle = message.getData();
                // The spinner and load-more footer are reset before the result is checked, so they
                // stop on failure as well as on success.
                if (mSwipeRefresh != null) {
                    mSwipeRefresh.setRefreshing(false);
                }
                adapter.loadMoreComplete();
                String post = bundle.getString("post");
                Log.e("实时监控", post);
                // A null parse result is reported with the generic error string and leaves the
                // current list unchanged.
                MonitorListBean monitorListBean = Json.toObject(post, MonitorListBean.class);
                //判断返回值是否为null
                if (monitorListBean == null) {
                    ToastUtils.showToast(MonitorActivity.this, getResources().getString(R.string.error));
                    return false;
                }
                //判断success对应的值是否为true
                if (!monitorListBean.isSuccess()) {
                    ToastUtils.showToast(MonitorActivity.this, monitorListBean.getMessage());
                    return false;
                }
                // Each successful reply replaces the whole list instead of appending to it.
                adapter.setNewData(monitorListBean.getData());
                // A null or empty list ends load-more so the footer stops asking for more.
                if (monitorListBean.getData() == null || monitorListBean.getData().size() <= 0) {
                    adapter.loadMoreEnd();
                }
                return false;
            }
        }));
    }


    /**
     * 获取停车场信息
     */
    private void getParkDataInfo() {
        // Only the park id is sent; the reply updates the shared daily income value and nothing on
        // this screen.
        String params = "parkId=" + AppValue.parkId;
        Client.sendPost(NetParmet.getParkDataInfo, params, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                Bundle bundle = message.getData();
                String post = bundle.getString("post");
                ParkInfoBean parkInfoBean = Json.toObject(post, ParkInfoBean.class);
                //判断返回值是否为null
                if (parkInfoBean == null) {
                    ToastUtils.showToast(MonitorActivity.this, "请检查网络连接");
                    return false;
                }
                //判断success对应的值是否为true
                if (!parkInfoBean.isSuccess()) {
                    ToastUtils.showToast(MonitorActivity.this, parkInfoBean.getMessage());
                    return false;
                }
                //获取当日收入
                if (parkInfoBean.getData() != null && parkInfoBean.getData().getNowDataMoney() != null) {
                    // The "#.00" pattern always keeps two decimals but drops a leading zero, so
                    // 12.5 becomes "12.50" and 0.5 becomes ".50".
                    DecimalFormat myformat = new DecimalFormat("#.00");
                    // Stored as text in AppValue for other screens to read.
                    AppValue.todayMoney = myformat.format(parkInfoBean.getData().getNowDataMoney());
                }
                return false;
            }
        }));
    }

    /**
     * 开闸
     *
     * @param gid 通道id
     */
    private void open(String gid) {
        // The loading dialog is closed first thing in the callback, so it is dismissed on every
        // outcome.
        Utils.showLoad(MonitorActivity.this);
        // gid is sent as passId, for example gid "3" in park 7 gives "passId=3&parkId=7".
        String params = "passId=" + gid + "&parkId=" + AppValue.parkId;
        Client.sendPost(NetParmet.open, params, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                Bundle bundle = message.getData();
                Utils.exitLoad();
                String post = bundle.getString("post");
                OKBean okBean = Json.toObject(post, OKBean.class);
                //判断返回值是否为null
                if (okBean == null) {
                    ToastUtils.showToast(MonitorActivity.this, getResources().getString(R.string.error));
                    return false;
                }
                //判断success对应的值是否为true
                if (!okBean.isSuccess()) {
                    // The generic server-exception message is shown instead as "the current lane
                    // has no bound device"; any other failure message is shown as received.
                    if ("服务器异常".equals(okBean.getMessage())) {
                        ToastUtils.showToast(MonitorActivity.this, "当前通道未绑定设备");
                    } else {
                        ToastUtils.showToast(MonitorActivity.this, okBean.getMessage());
                    }
                    return false;
                }
                ToastUtils.showToast(MonitorActivity.this, "开闸成功！");
                return false;
            }
        }));
    }

    /**
     * 关闸
     *
     * @param gid 通道id
     */
    private void close(String gid) {
        // Same request and reply handling as open, against the close endpoint and with a
        // close-success toast.
        Utils.showLoad(MonitorActivity.this);
        String params = "passId=" + gid + "&parkId=" + AppValue.parkId;
        Client.sendPost(NetParmet.close, params, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                Bundle bundle = message.getData();
                Utils.exitLoad();
                String post = bundle.getString("post");
                OKBean okBean = Json.toObject(post, OKBean.class);
                //判断返回值是否为null
                if (okBean == null) {
                    ToastUtils.showToast(MonitorActivity.this, getResources().getString(R.string.error));
                    return false;
                }
                //判断success对应的值是否为true
                if (!okBean.isSuccess()) {
                    // Same message substitution as in open: the server-exception text becomes the
                    // no-bound-device text.
                    if ("服务器异常".equals(okBean.getMessage())) {
                        ToastUtils.showToast(MonitorActivity.this, "当前通道未绑定设备");
                    } else {
                        ToastUtils.showToast(MonitorActivity.this, okBean.getMessage());
                    }

                    return false;
                }
                ToastUtils.showToast(MonitorActivity.this, "关闸成功！");
                return false;
            }
        }));
    }

    /**
     * Handles the intercom, open and close buttons inside each row.
     */
    private class MyOnItemChildClickListener extends OnItemChildClickListener {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Assigned before the switch, so any child click, even on intercom, changes which lane
            // the top open button targets.
            bean = (MonitorListBean.DataBean) adapter.getItem(position); // 记下当前操作的通道，供顶部开闸按钮使用
            switch (view.getId()) {
                case R.id.tv_intercom://对讲
                    ToastUtils.showToast(MonitorActivity.this, "暂无对讲设备");
                    break;
                case R.id.tv_open://开闸
                    // Uses the lane id of the clicked row, which is also now stored in bean.
                    open(bean.getGid());
                    break;
                case R.id.tv_close://关闸
                    close(bean.getGid());
                    break;
            }
        }
    }

    /**
     * Time of the last back press that only showed the hint; 0 means none yet.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two presses within 2000 ms exit: a press at 10000 ms then one at 11500 ms gives
            // 1500, so the app exits; at 12500 ms the gap is 2500, so the hint shows again and the
            // time resets.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showToast(MonitorActivity.this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // Ends the whole process, not just this activity.
                System.exit(0);
            }
            // Back is consumed in both branches, so the default finish never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 呼叫对讲
     *
     * @param phone 手机号
     */
    public void callOut(String phone) {
        // The caller name comes from the last touched row, or is empty if none was touched.
        name = bean != null ? bean.getName() : "";
        // Call name, phone and position are cleared first, so an aborted call leaves no stale
        // details for the in-call screen.
        SettingInfo.setParams(PreferenceBean.CALLNAME, "");
        SettingInfo.setParams(PreferenceBean.CALLPHONE, "");
        SettingInfo.setParams(PreferenceBean.CALLPOSITION, "");
        if (Utils.isEmpty(phone)) {
            ToastUtils.showToast(this, "此通道无对讲设备");
            return;
        } else {
            // Numbers longer than 11 characters are tagged "enterprise number", the rest "private
            // number": 12345678901 (11 chars) is private, 123456789012 is enterprise.
            if (phone.length() > 11) {
                SettingInfo.setParams(PreferenceBean.CALLPOSITION, "企业号");
            } else {
                SettingInfo.setParams(PreferenceBean.CALLPOSITION, "私人号码");
            }
            if (Utils.isEmpty(phone)) {
                ToastUtils.showToast(this, "此通道无对讲设备");
            } else {
                // Cleared before the call starts; isOnline then places the call.
                SettingInfo.setParams(PreferenceBean.ADDCONTACTSUCCESSBACK, "");
                isOnline(phone, name);
            }
        }
    }

    /**
     * 判断用户是否在线
     *
     * @param phone 手机号
     * @param name  名字
     */
    private void isOnline(String phone, String name) {
        // The call is placed at once and synchronously; the online-check reply only closes the
        // loading dialog and parses the result.
        chooseCall(phone, name);
        String params = "phone=" + phone;
        Client.sendPost(NetParmet.isOnline, params, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Utils.exitLoad();
                Bundle bundle = msg.getData();
                String post = bundle.getString("post");
                OKBean okBean = Json.toObject(post, OKBean.class);
                return false;
            }
        }));
    }

    public void chooseCall(String number, String name) {
        // An empty number places no call; a null number would fail on equals only if passed here,
        // which callOut rules out.
        if ("".equals(number)) {
            return;
        }
        if (Utils.isNetworkConnected(this)) {
            calling(number, name);
            // Clears the field; the parameter name hides it inside this method.
            this.name = "";
        } else {
            T.show(this, "请检查网络连接！", Toast.LENGTH_SHORT);
        }
    }

    public void calling(String number, String name) {
        // A static AppValue flag must say the SIP account is logged in; otherwise only an
        // "intercom offline" toast is shown.
        if (!AppValue.isLoginLinphone) {
            ToastUtils.showToast(this, "楼宇对讲不在线!");
            return;
        } else {
            SettingInfo.setParams(PreferenceBean.CALLSTATUS, "拨号");
            SettingInfo.setParams(PreferenceBean.CALLNAME, name);
            SettingInfo.setParams(PreferenceBean.CALLPHONE, number);
            // Same 11-character rule as callOut, writing the position again after callOut's clear.
            if (number.length() <= 11) {
                SettingInfo.setParams(PreferenceBean.CALLPOSITION, "私人号码");
            } else {
                SettingInfo.setParams(PreferenceBean.CALLPOSITION, "企业号");
            }
            // Builds the SIP target as number@address:port from the server address and port held
            // in AppValue.
            String callTo = number + "@" + AppValue.sipAddr + ":" + AppValue.sipProt;
            android.util.Log.e("linphone呼叫的号码:", callTo);
            EasyLinphone.callTo(callTo, true);
            // The in-call screen opens right after dialing and reads the call details stored
            // above.
            startActivity(new Intent(this, InCallActivity.class));
        }
    }

    /**
     * 接收event
     *
     * @param event 传递的参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(String event) {
        // Both events reset page to 1 and reload; any other String is ignored.
        if ("finish".equals(event)) {
            page = 1;
            getData();
        } else if ("更新岗亭列表".equals(event)) {
            page = 1;
            getData();
        }
    }

}
