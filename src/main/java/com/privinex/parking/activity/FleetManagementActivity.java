/*
 * Main menu after login. It shows the signed-in account and today's takings for the current park,
 * and opens the other work screens from its tiles. It also checks for a newer app version, logs
 * out by clearing the token and cache, and exits the app on a second back press within two
 * seconds. Each onResume requests the total again, first posting the park id and a "finish" string
 * on the default EventBus when AppValue.needRefresh is 1. Network calls go through Client.sendPost
 * with a main-thread Handler whose callback parses the "post" payload, shows a toast on failure
 * and otherwise updates the view or AppValue.
 */
package com.privinex.parking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cqxb.until.ACache;
import com.privinex.parking.R;
import com.privinex.parking.base.BaseActivity;
import com.privinex.parking.beans.ChargeBean;
import com.privinex.parking.beans.ParkInfoBean;
import com.privinex.parking.beans.VersionBean;
import com.privinex.parking.dialog.VersionActivity;
import com.privinex.parking.net.Client;
import com.privinex.parking.net.Json;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.ToastUtils;
import com.privinex.parking.utils.Utils;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.linphone.mediastream.Log;

/**
 * 车队管理
 */

public class FleetManagementActivity extends BaseActivity {
    private TextView mTv_user;
    private TextView mTv_money;
    private LinearLayout mLl_out_card;
    private LinearLayout mLl_monthly_card;
    private LinearLayout mLl_charge_record;
    private LinearLayout mLl_change_shifts;
    private LinearLayout mLl_update;
    private TextView tv_quit;
    private TextView tv_parking;

    /**
     * Time of the last back press in milliseconds. Because it starts at 0, the first press always
     * shows the reminder.
     */
    private long exitTime = 0;
    private LinearLayout ll_into_card;
    private LinearLayout ll_order;
    private LinearLayout ll_about_us;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_fleet_management;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mTv_user = findViewById(R.id.tv_user);
        mTv_money = findViewById(R.id.tv_money);
        mLl_out_card = findViewById(R.id.ll_out_card);
        mLl_monthly_card = findViewById(R.id.ll_monthly_card);
        mLl_charge_record = findViewById(R.id.ll_charge_record);
        mLl_change_shifts = findViewById(R.id.ll_change_shifts);
        mLl_update = findViewById(R.id.ll_update);
        tv_quit = findViewById(R.id.tv_quit);
        tv_parking = findViewById(R.id.tv_parking);
        ll_into_card = findViewById(R.id.ll_into_card);
        ll_order = findViewById(R.id.ll_order);
        ll_about_us = findViewById(R.id.ll_about_us);
    }

    @Override
    protected void setListeners() {
        mLl_out_card.setOnClickListener(this);
        mLl_monthly_card.setOnClickListener(this);
        mLl_charge_record.setOnClickListener(this);
        mLl_change_shifts.setOnClickListener(this);
        mLl_update.setOnClickListener(this);
        tv_quit.setOnClickListener(this);
        ll_into_card.setOnClickListener(this);
        ll_order.setOnClickListener(this);
        ll_about_us.setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mTv_user.setText(Utils.isEmpty(AppValue.account) ? "人员：" : "人员：" + AppValue.account);
        // Placeholder until the response to getDataInfo replaces the amount.
        mTv_money.setText("金额：0.0元");

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_out_card://出场管理

                startActivity(new Intent(this, OutCardActivity.class));
                break;
            case R.id.ll_monthly_card://月租车缴费

                startActivity(new Intent(this, MonthlyCardActivity.class));

                break;
            case R.id.ll_charge_record://缴费记录

                startActivity(new Intent(this, ChargeRecordActivity.class));

                break;
            case R.id.ll_change_shifts://交接班

                startActivity(new Intent(this, ChangeShiftsActivity.class));

                break;
            case R.id.ll_update:

                checkVersion();

                break;
            case R.id.ll_into_card:

                Intent intent = new Intent(this, IntoCardActivity.class);
                startActivity(intent);

                break;
            case R.id.ll_order:

                startActivity(new Intent(this, OrderActivity.class));

                break;
            case R.id.ll_about_us:

                startActivity(new Intent(this, AboutUsActivity.class));

                break;

            case R.id.tv_quit:
                // Clears the shared token and the ACache store before opening the login screen.
                AppValue.token = "";
                ACache.get(this).clear();
                startActivity(new Intent(this, LoginActivity.class));

                break;
        }
    }

    private void checkVersion() {
        // The callback closes this loading dialog first, on every response path.
        Utils.showLoad(FleetManagementActivity.this);
        Client.sendPost(NetParmet.CHECK_VERSION,
                "type=GTSFYTJ",
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        Utils.exitLoad();
                        String json = msg.getData().getString("post");
                        Log.e("版本更新", json);
                        VersionBean bean = Json.toObject(json, VersionBean.class);
                        if (bean == null) {
                            ToastUtils.showToast(FleetManagementActivity.this, getResources().getString(R.string.error));
                            return false;
                        }
                        if (!bean.isSuccess()) {
                            ToastUtils.showToast(FleetManagementActivity.this, bean.getMessage());
                            return false;
                        }
                        // Data in the reply means there is a candidate version to compare; no data
                        // means nothing newer exists.
                        if (bean.getData() != null) {
                            versionEquse(bean.getData());
                        } else {
                            ToastUtils.showToast(FleetManagementActivity.this, "当前已是最新版本");
                        }
                        return false;
                    }
                }));
    }

    private void versionEquse(VersionBean.DataBean bean) {
        String version = AppValue.appVersion;
        String newversion = bean.getVersion();
        // The decision below rests on AppValue.serverVersion and AppValue.localVersion, which are
        // read right after Utils.versionEquse is given the local and server version strings.
        Utils.versionEquse(version, newversion);
        if (AppValue.serverVersion > AppValue.localVersion) {
            // The download path goes into AppValue.versionUrl, and the dialog instance is kept in
            // VersionActivity's static Version field before the dialog is loaded with this data.
            AppValue.versionUrl = bean.getPath();
            VersionActivity.Version = new VersionActivity(FleetManagementActivity.this);
            VersionActivity.Version.loadDialog(bean);
        } else {
            ToastUtils.showToast(FleetManagementActivity.this, "当前已是最新版本");
        }
    }

    //监听back键,退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press more than 2000 ms after the last one only shows the reminder and restarts
            // the timer. For example, after a reminder at 3500 ms, a press at 5000 ms (1500 ms
            // later) exits, while one at 6000 ms (2500 ms later) shows the reminder again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showToast(FleetManagementActivity.this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // finish closes only this screen; System.exit(0) then ends the whole process.
                System.exit(0);
            }
            // Back is consumed here in both cases, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set to -1 before posting, so the two events go out once each time the flag
        // is set to 1. The park id is posted before "finish".
        if (AppValue.needRefresh == 1) {
            AppValue.needRefresh = -1;
            EventBus.getDefault().post(AppValue.parkId);
            EventBus.getDefault().post("finish");
        }
        // Runs on every resume, so the total is refreshed after returning from any other screen.
        getDataInfo();

    }

    private void getDataInfo() {
        // The query window runs from AppValue.queryTimeStart to now, as formatted by Utils.toDate.
        String queryTimeEnd = Utils.toDate(System.currentTimeMillis());
        String params = "parkId=" + AppValue.parkId + "&queryTimeStart=" + AppValue.queryTimeStart
                + "&queryTimeEnd=" + queryTimeEnd;
        Log.e("金额", params);
        Client.sendPost(NetParmet.getTotal,
                params,
                new Handler(new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        String json = msg.getData().getString("post");
                        Log.e("金额", json);

                        ChargeBean bean = Json.toObject(json, ChargeBean.class);
                        if (bean == null) {
                            ToastUtils.showToast(FleetManagementActivity.this, getResources().getString(R.string.error));
                            return false;
                        }
                        if (!bean.isSuccess()) {
                            ToastUtils.showToast(FleetManagementActivity.this, bean.getMessage());
                            return false;
                        }
                        // Each amount defaults to 0 and is parsed only when its string is
                        // non-empty, so a missing payment type adds nothing to the sum.
                        double cash = 0;
                        double alipay = 0;
                        double wechatPay = 0;
                        DecimalFormat df = new DecimalFormat("######0.00");
                        if (!Utils.isEmpty(bean.getData().getCASH())) {
                            cash = Double.parseDouble(bean.getData().getCASH());
                            df.format(cash);

                        }
                        if (!Utils.isEmpty(bean.getData().getALIPAY())) {
                            alipay = Double.parseDouble(bean.getData().getALIPAY());
                            df.format(alipay);
                        }
                        if (!Utils.isEmpty(bean.getData().getWECHATPAY())) {
                            wechatPay = Double.parseDouble(bean.getData().getWECHATPAY());
                            df.format(wechatPay);
                        }
                        // The three amounts are summed and formatted with two decimals and at
                        // least one integer digit. For example, CASH "12.5", ALIPAY "3" and an
                        // empty WECHATPAY give 15.5, which is stored and shown as "15.50".
                        AppValue.todayMoney = df.format(cash + alipay + wechatPay);
                        mTv_money.setText("金额：" + AppValue.todayMoney + "元");
                        return false;
                    }
                }));
    }

    /**
     * A second total source: formats the park's nowDataMoney into AppValue.todayMoney with two
     * decimals and shows it on the label.
     */
    private void getParkDataInfo() {
        Client.sendPost(NetParmet.getParkDataInfo,
                "parkId=" + AppValue.parkId,
                new Handler(new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        String json = msg.getData().getString("post");
                        ParkInfoBean bean = Json.toObject(json, ParkInfoBean.class);
                        if (bean == null) {
                            ToastUtils.showToast(FleetManagementActivity.this, getResources().getString(R.string.error));
                            return false;
                        }
                        if (!bean.isSuccess()) {
                            ToastUtils.showToast(FleetManagementActivity.this, bean.getMessage());
                            return false;
                        }
                        // If the reply has no data, the label shows an empty amount. If
                        // nowDataMoney is null, the previously stored todayMoney is shown. A
                        // stored ".00" is shown as "0.00".
                        String money = "";
                        if (bean.getData() != null) {
                            if (bean.getData().getNowDataMoney() != null) {
                                DecimalFormat df = new DecimalFormat("######0.00");
                                AppValue.todayMoney = df.format(bean.getData().getNowDataMoney());
                            }
                            if (".00".equals(AppValue.todayMoney)) {
                                money = "0.00";
                            } else {
                                money = "" + AppValue.todayMoney;
                            }
                        }
                        mTv_money.setText("金额：" + money + "元");
                        return false;
                    }
                }));
    }


}
