/*
 * Shows an about screen with the installed version and buttons for closing, checking for updates,
 * opening the privacy policy and asking to cancel the account. The version label is filled from
 * AppValue.appVersion in initData and refilled whenever a broadcast with action "dialer6" arrives;
 * the receiver is registered in initData and unregistered in onDestroy. An update check posts a
 * request, parses the reply into a VersionBean inside a Handler callback, and passes its data to
 * versionEquse. That method calls Utils.versionEquse with both version strings and then compares
 * AppValue.serverVersion with AppValue.localVersion. Account cancellation is offered only when
 * AppValue.online is true, and it ends in a confirmation dialog.
 */
package com.privinex.parking.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privinex.parking.R;
import com.privinex.parking.base.BaseActivity;
import com.privinex.parking.beans.VersionBean;
import com.privinex.parking.dialog.VersionActivity;
import com.privinex.parking.net.Client;
import com.privinex.parking.net.Json;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.ToastUtils;
import com.privinex.parking.utils.Utils;

import org.linphone.mediastream.Log;

//关于我们界面
public class AboutUsActivity extends BaseActivity {
    // 标题
    private RelativeLayout relaTitle;
    // 关闭
    private RelativeLayout rlClose;
    // 返回
    private ImageView backBut;
    // 标题
    private TextView titleText;
    // 版本更新
    private RelativeLayout jcgxBut;
    //检查更新
    private TextView jianchagengx;
    //版本号码
    private TextView tvBanbenhao;
    // 向右图片
    private ImageView imageMore;
    // 意见反馈
    private RelativeLayout yjfkBut;
    //注销账号
    private RelativeLayout zxzhBut;
    // 隐私政策
    private RelativeLayout yszcBut;

    /**
     * Refreshes the version label from the shared AppValue.appVersion on each matching broadcast;
     * the intent's own extras are ignored.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tvBanbenhao.setText(AppValue.appVersion);
        }
    };
    /**
     * Stays null until initData builds it, so the receiver is not listening before that point.
     */
    private IntentFilter mVersionFilter = null;

    /**
     * Holds the cancellation dialog while it is open; both buttons dismiss it and reset it to
     * null, and the null checks keep a second dismiss from running.
     */
    private Dialog dialogSure = null;// 对话框

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        relaTitle = findViewById(R.id.rela_title);
        rlClose = findViewById(R.id.rl_close);
        backBut = findViewById(R.id.back_but);
        titleText = findViewById(R.id.title_text);
        jcgxBut = findViewById(R.id.jcgx_but);
        jianchagengx = findViewById(R.id.jianchagengx);
        tvBanbenhao = findViewById(R.id.tv_banbenhao);
        imageMore = findViewById(R.id.image_more);
        yjfkBut = findViewById(R.id.yjfk_but);
        zxzhBut = findViewById(R.id.zxzh_but);
        yszcBut = findViewById(R.id.yszc_but);
    }

    @Override
    protected void setListeners() {
        rlClose.setOnClickListener(this);
        jcgxBut.setOnClickListener(this);
        yjfkBut.setOnClickListener(this);
        yszcBut.setOnClickListener(this);
        zxzhBut.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Sets the label once at start; later changes arrive only through myReceiver.
        tvBanbenhao.setText(AppValue.appVersion);

        mVersionFilter = new IntentFilter();
        mVersionFilter.addAction("dialer6");
        // This registration pairs with the unregisterReceiver call in onDestroy, so the two must
        // stay together if either moves.
        registerReceiver(myReceiver, mVersionFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_close:
                finish();
                break;
            case R.id.jcgx_but:
                checkVersion();
                break;
            case R.id.yjfk_but:

                break;
            case R.id.yszc_but:
                Intent intentyszc = new Intent(AboutUsActivity.this, PrivacyPolicyActivity.class);
                startActivity(intentyszc);
                break;
            case R.id.zxzh_but://账号注销
                // When not logged in, a toast explains why and no dialog is built.
                if (AppValue.online) {
                    setDialogSure();
                }else {
                    ToastUtils.showToast(this, "未登录，不能注销账户");
                }
                break;
        }
    }

    private void checkVersion() {

        // The loading indicator is closed first thing in the callback, before any early return, so
        // every reply clears it.
        Utils.showLoad(AboutUsActivity.this);
        String mUrl = "https://app.parking-service.example/community/api/version";
        String params = "type=GTSFYTJ";
        final AboutUsActivity activity = AboutUsActivity.this;

        // Client.sendPost delivers the reply as a Message whose bundle holds the response text
        // under "post". Returning false lets the Handler's own handleMessage run as well, which
        // does nothing here.
        Client.sendPost(mUrl, params, new Handler(msg -> {
            Utils.exitLoad();
            Bundle data = msg.getData();
            final String val = data.getString("post");
            Log.e("版本更新", val);
            VersionBean versionBean = Json.toObject(val, VersionBean.class);
            // A null bean means the reply could not be parsed and shows the generic error string.
            // A parsed but unsuccessful reply shows the server's message instead.
            if (versionBean == null) {
                ToastUtils.showToast(activity, getResources().getString(R.string.error));
                return false;
            } else {
                if (!versionBean.isSuccess()) {
                    ToastUtils.showToast(activity,versionBean.getMessage());
                    return false;
                }
            }

            // A successful reply with no data counts as already up to date.
            if (versionBean.getData() != null) {
                //进行版本的之间的比对
                VersionBean.DataBean dataBean = versionBean.getData();
                activity.versionEquse(dataBean);
            } else {
                ToastUtils.showToast(activity, "当前已是最新版本");
            }
            return false;
        }));
    }

    /**
     * 版本号的比较
     */
    private void versionEquse(VersionBean.DataBean dataBean) {
        // Only the AppValue fields are read after this call. For example, server 5 against local 4
        // opens the update dialog, while 4 against 4 shows the up-to-date toast.
        Utils.versionEquse(AppValue.appVersion, dataBean.getVersion());

        if (AppValue.serverVersion > AppValue.localVersion) {
            // The download path is stored globally before the dialog is built.
            AppValue.versionUrl = dataBean.getPath();
            // 判断版本更新
            VersionActivity.Version = new VersionActivity(AboutUsActivity.this);
            VersionActivity.Version.loadDialog(dataBean);
        } else {
            ToastUtils.showToast(this, "当前已是最新版本");
        }
    }


    private void setDialogSure() {
        // A new dialog is built on each tap rather than reused.
        dialogSure = new Dialog(AboutUsActivity.this, R.style.dialog1);
        LayoutInflater inflater = LayoutInflater.from(AboutUsActivity.this);
        View sureView = getLayoutInflater().inflate(R.layout.dialog_cancellation, null);
        TextView tvCancle = sureView.findViewById(R.id.tv_cancel);
        TextView tvTure = sureView.findViewById(R.id.tv_ture);
        dialogSure.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSure.setContentView(sureView);
        // Taps outside the dialog do not close it; the two buttons below dismiss it.
        dialogSure.setCanceledOnTouchOutside(false);// 点击屏幕dialog不消失
        dialogSure.show();

        tvCancle.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (dialogSure != null) {
                    dialogSure.dismiss();
                    dialogSure = null;
                }

            }
        });

        tvTure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialogSure != null) {
                    dialogSure.dismiss();
                    dialogSure = null;
                }
                // Confirming sends no request from here; it only shows a message that cancellation
                // awaits review.
                Utils.showOkDialog(AboutUsActivity.this, "注销中，请联系物管人员审核！");
            }
        });

    }

}
