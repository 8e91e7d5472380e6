/*
 * Extends a monthly parking card for vehicles the operator selects, then takes payment by cash, by
 * a QR code shown to the customer, or by scanning the customer's payment code. The card arrives as
 * JSON in the "info" intent extra, and the monthly price is then loaded from the server. Ticking
 * trucks in the grid and pressing the calculate button fills the shared fields month, truckNum,
 * truckIds and money. Changing the selection clears those fields, so a fresh calculation is needed
 * before any payment button will send a request. When cash or scan payment succeeds,
 * AppValue.needRefresh is set to 1 and the page closes.
 */
package com.privinex.parking.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.privinex.parking.R;
import com.privinex.parking.adapter.TruckAdapter;
import com.privinex.parking.base.BaseActivity;
import com.privinex.parking.beans.MonthMoneyBean;
import com.privinex.parking.beans.MonthlyCardBean;
import com.privinex.parking.beans.OKBean;
import com.privinex.parking.net.Client;
import com.privinex.parking.net.Json;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.EncodingUtils;
import com.privinex.parking.utils.ToastUtils;
import com.privinex.parking.utils.Utils;
import com.privinex.parking.view.MyGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.linphone.mediastream.Log;

/**
 * 月卡延期页面
 */
public class DelayActivity extends BaseActivity {

    /**
     * 页面的设置*************************************************************************************************************************************************************************
     */
    private RelativeLayout relaTitle, rlClose;
    private ImageView backBut;

    private TextView titleText;
    private ScrollView scrollView;

    private MyGridView gridview;

    private EditText etRenew;//续费的月数
    private TextView tvDelay;//计算金额按钮
    private TextView tvMoney;//续费的金额
    private TextView tvMonth;//续费的月数
    private TextView tvExpiryTime;//续费的到期时间

    private LinearLayout radiogroup;//支付方式
    private LinearLayout llAlipay;//支付方式-支付宝
    private LinearLayout llWechat;//支付方式-微信
    private LinearLayout llCash;//支付方式-现金
    private TextView tvScan;//扫码支付按钮
    private TextView tvSure;//确认按钮

    /**
     * 页面的bean*************************************************************************************************************************************************************************
     */
    //传过来的bean
    private MonthlyCardBean.DataBean.Rows info = null;
    /**
     * Set from the server reply in getMonthMoney. It stays 0 if that reply fails, carries no
     * money, or has not arrived yet, and reckon then yields a total of 0.
     */
    private double monthMoney = 0;//每月多少钱
    /**
     * The four fields below are filled by getSelectTruck and reckon. The grid click handler resets
     * them, and every payment request sends them.
     */
    private int truckNum = 0;//选中的车辆数
    private int month = 0;//续费的月数
    private String truckIds = "";//要延期的车的id
    private double money = 0;//计算的金额
    private TruckAdapter adapter;//车位的适配器
    /**
     * Request code passed to the scanner activity and checked again in onActivityResult.
     */
    private int REQUEST_SCAN_CODE = 1;//扫码
    /**
     * Raw QR payloads from getQrCodeStr, kept per payment type alongside the one drawn in the
     * dialog.
     */
    private String wxPayData = "";//微信支付的二维码
    private String aliPayData = "";//支付宝支付的二维码

    /**
     * Assigned in showFullScreenDialog. showPayQrDialog uses it straight after, so that call must
     * come first.
     */
    private LayoutInflater inflater = null;
    /**
     * Held in a field so the dialog's own click listeners can dismiss it.
     */
    private Dialog qrDialog = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_delay;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        relaTitle = findViewById(R.id.rela_title);
        rlClose = findViewById(R.id.rl_close);
        backBut = findViewById(R.id.back_but);
        titleText = findViewById(R.id.title_text);
        scrollView = findViewById(R.id.scrollView);
        gridview = findViewById(R.id.gridview);
        etRenew = findViewById(R.id.et_renew);
        tvDelay = findViewById(R.id.tv_delay);
        tvMoney = findViewById(R.id.tv_money);
        tvMonth = findViewById(R.id.tv_month);
        tvExpiryTime = findViewById(R.id.tv_expiry_time);
        radiogroup = findViewById(R.id.radiogroup);
        llAlipay = findViewById(R.id.ll_alipay);
        llWechat = findViewById(R.id.ll_wechat);
        llCash = findViewById(R.id.ll_cash);
        tvScan = findViewById(R.id.tv_scan);
        tvSure = findViewById(R.id.tv_sure);
    }

    @Override
    protected void setListeners() {
        rlClose.setOnClickListener(this);
        tvScan.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        tvDelay.setOnClickListener(this);
        llCash.setOnClickListener(this);
        llAlipay.setOnClickListener(this);
        llWechat.setOnClickListener(this);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes info's truck list directly, because the adapter was built
                // on that same list, so flipping the flag here is what the adapter draws after
                // notifyDataSetChanged.
                if (info.getTruckList().get(position).isCheck()) {
                    info.getTruckList().get(position).setCheck(false);
                } else {
                    info.getTruckList().get(position).setCheck(true);
                }
                adapter.notifyDataSetChanged();
                //清空要延期的日期
                etRenew.setText("");
                tvMoney.setText("");
                tvMonth.setText("延期时长：0个月");
                tvExpiryTime.setText("");
                //清空上次计算的结果，需重新计算
                month = 0;
                money = 0;
                truckNum = 0;
                truckIds = "";
            }
        });

        //延期的月数
        etRenew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Only the button background changes, as a hint that a month count has been typed.
                // tvDelay stays clickable, and reckon does its own empty check.
                if (!Utils.isEmpty(str)) {
                    tvDelay.setBackgroundResource(R.drawable.bg_accent_8);
                } else {
                    tvDelay.setBackgroundResource(R.drawable.bg_c9c8c8_8);
                }
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String jsonStr = intent.getStringExtra("info");
        // If the extra is missing or empty, info stays null, no price is requested and no grid
        // adapter is set.
        if (!Utils.isEmpty(jsonStr)) {
            info = new Gson().fromJson(jsonStr, MonthlyCardBean.DataBean.Rows.class);
        }
        if (info != null) {
            // The price request is asynchronous. monthMoney is filled only when the Handler
            // callback runs, which may be after the grid is shown.
            getMonthMoney(info.getAreaId(), info.getCarTypeId());
            //发现车辆
            if (info.getTruckList() != null && info.getTruckList().size() > 0) {
                // All check flags are cleared so the page always opens with no vehicle selected,
                // whatever flags the JSON carried.
                for (int i = 0; i < info.getTruckList().size(); i++) {
                    info.getTruckList().get(i).setCheck(false);
                }
                adapter = new TruckAdapter(this, info.getTruckList());
                gridview.setAdapter(adapter);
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
            case R.id.tv_scan:
                //判断权限
                SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(Manifest.permission.CAMERA),
                        new CheckRequestPermissionsListener() {
                            @Override
                            public void onAllPermissionOk(Permission[] allPermissions) {
                                Intent intent = new Intent(DelayActivity.this, ScanCodeActivity.class);
                                startActivityForResult(intent, REQUEST_SCAN_CODE);
                            }

                            @Override
                            public void onPermissionDenied(Permission[] refusedPermissions) {
                                Toast.makeText(DelayActivity.this, "拒绝权限将无法使用扫描功能,请前往设置中开启相机权限", Toast.LENGTH_LONG).show();
                            }
                        });
                break;
            case R.id.tv_delay:
                //点击计算
                Utils.closeSoftInput(this);//关闭软键盘
                reckon();
                break;
            case R.id.ll_cash:
                // This guard is repeated for all three payment methods. month and truckNum are
                // non-zero together only after a reckon that passed every check and has not since
                // been cleared by a grid tap.
                if (month == 0) {
                    ToastUtils.showToast(this, "续费月数不能为0");
                    return;
                }
                if (truckNum == 0) {
                    ToastUtils.showToast(this, "请选择要延期的车位");
                    return;
                }
                postPoneMonth();
                break;
            case R.id.ll_alipay:
                if (month == 0) {
                    ToastUtils.showToast(this, "续费月数不能为0");
                    return;
                }
                if (truckNum == 0) {
                    ToastUtils.showToast(this, "请选择要延期的车位");
                    return;
                }
                getQrCodeStr("aliPay");
                break;
            case R.id.ll_wechat:
                if (month == 0) {
                    ToastUtils.showToast(this, "续费月数不能为0");
                    return;
                }
                if (truckNum == 0) {
                    ToastUtils.showToast(this, "请选择要延期的车位");
                    return;
                }
                getQrCodeStr("wxPay");
                break;

            default:
                break;

        }
    }

    /**
     * Recounts the selection first, so truckNum and truckIds always match the current check flags,
     * then reads the month count, validates it, and computes the total and the new expiry dates.
     */
    private void reckon() {
        // 选择的车辆
        getSelectTruck();

        // 都做验证
        String str = etRenew.getText().toString().trim();
        if (!Utils.isEmpty(str)) {
            // month is assigned before the checks below. An input of "0" therefore leaves month at
            // 0, and the payment guards keep refusing.
            month = Integer.parseInt(str);
        } else {
            month = 0;
        }
        // The empty case is tested after month has been set to 0, so leaving this branch early
        // still leaves month cleared.
        if (Utils.isEmpty(str)) {
            ToastUtils.showToast(this, "请输入要续费的月数");
            return;
        }
        if (month == 0) {
            ToastUtils.showToast(this, "续费月数不能为0");
            return;
        }
        if (truckNum == 0) {
            ToastUtils.showToast(this, "请选择要延期的车位");
            return;
        }

        // Total = months × monthly price × vehicles. For example, 3 months at 200.0 for 2 trucks
        // gives 1200.0.
        money = month * monthMoney * truckNum;
        // Concatenating a double with "" shows its Java form, so 1200 is shown as "1200.0".
        tvMoney.setText(money + "");
        tvMonth.setText("延期时长：" + month + "个月");
        String timeStr = reckonTime();
        tvExpiryTime.setText(timeStr);
    }

    /**
     * 推算出来的时间
     */
    private String reckonTime() {
        // Builds one line per checked truck, joined by newlines, in the form "yyyy-MM-dd
        // 23:59:59(truckNo)". Each new date is the truck's current overdue time or today,
        // depending on Utils.dateCompare, moved forward by month months.
        String timeStr = "";

        if (info != null && info.getTruckList() != null && info.getTruckList().size() > 0) {
            for (int i = 0; i < info.getTruckList().size(); i++) {
                if (info.getTruckList().get(i).isCheck()) {
                    if (!Utils.isEmpty(timeStr)) {
                        timeStr += "\n";
                    }
                    // The expected format of this value is noted at the end of this line. The
                    // substring below needs at least its first 10 characters.
                    String expiryTime = info.getTruckList().get(i).getOverdueTime();//yyyy-MM-dd HH:mm:ss

                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
                    long currentTime = System.currentTimeMillis();
                    Date curDate = new Date(currentTime);

                    // Keeps the yyyy-MM-dd part and removes the dashes, so both strings passed to
                    // dateCompare share the yyyyMMdd form produced by dayFormat.
                    String overdueDate = expiryTime.substring(0, 10).replaceAll("-", "");
                    String currentDate = dayFormat.format(curDate);
                    boolean notExpired = Utils.dateCompare(overdueDate, currentDate);

                    try {
                        if (notExpired) {
                            //按过期时间往后加
                            Date overdueTime = Utils.stringToDate(expiryTime, "yyyy-MM-dd HH:mm:ss");
                            calendar.setTime(overdueTime);
                        } else {
                            //按当前日期往后加
                            calendar.setTime(curDate);
                        }
                        // Calendar clamps the day of month. A base on the 31st plus one month
                        // lands on the last day of a shorter month.
                        calendar.add(Calendar.MONTH, month);

                        SimpleDateFormat fordate = new SimpleDateFormat("yyyy-MM-dd");
                        String date = fordate.format(calendar.getTime());
                        // 拼接成字符串
                        timeStr += (date + " 23:59:59" + "(" + info.getTruckList().get(i).getTruckNo() + ")");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // When no truck is checked, the result is just the expiry label with no dates.
        if (Utils.isEmpty(timeStr)) {
            timeStr = "过期时间：";
        }
        return timeStr;
    }


    /**
     * 获取选择的车辆和车辆的数目
     */
    private void getSelectTruck() {
        // 选择的车辆
        truckNum = 0;
        // Both values are reset on every call, so repeated calculations never add to the old
        // count. Gids are joined by commas, for example "a", "b" and "c" become "a,b,c".
        truckIds = "";
        if (info != null && info.getTruckList() != null && info.getTruckList().size() > 0) {
            for (int i = 0; i < info.getTruckList().size(); i++) {
                if (info.getTruckList().get(i).isCheck()) {
                    //选中的车辆
                    truckNum++;
                    if (Utils.isEmpty(truckIds)) {
                        truckIds = info.getTruckList().get(i).getGid();
                    } else {
                        truckIds += ("," + info.getTruckList().get(i).getGid());
                    }
                }
            }
        }
    }


    /**
     * 获取月租车每月的价钱
     */
    private void getMonthMoney(String areaId, String carType) {
        // Shows the loading indicator and posts a form-style body with areaId, carTypeId and
        // parkId. The Handler reads the reply from the Bundle key "post" and hides the indicator
        // before parsing.
        Utils.showLoad(this);
        String url = "https://app.parkservice.example/parkmanager/monthMoney/findByAreaAndCarType";//月租车钱地址
        String ct = "areaId=" + areaId + "&carTypeId=" + carType + "&parkId=" + AppValue.parkId;
        Client.sendPost(url, ct, new Handler(msg -> {
            Utils.exitLoad();
            Bundle bd = msg.getData();
            String strMsg = bd.getString("post");
            Log.e("月租车每月金额" + strMsg);
            MonthMoneyBean bean = Json.toObject(strMsg, MonthMoneyBean.class);
            if (bean == null) {
                ToastUtils.showToast(DelayActivity.this, getResources().getString(R.string.error));
                return false;
            } else if (!bean.isSuccess()) {
                ToastUtils.showToast(DelayActivity.this, bean.getMessage());
                return false;
            } else {
                if (bean.getData() != null && !Utils.isEmpty(bean.getData().getMoney())) {
                    // The price arrives as a string and is converted here. It is kept unchanged
                    // when data or money is empty.
                    monthMoney = Double.valueOf(bean.getData().getMoney());
                }
            }
            return false;
        }));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan for this request code is handled. Cancelling the scanner does
        // nothing.
        if (requestCode == REQUEST_SCAN_CODE && resultCode == RESULT_OK) {
            String scanResult = data.getStringExtra("scanResult");// 扫码返回的结果
            if (!Utils.isEmpty(scanResult)) {
                // The scanned code is the customer's payment code, sent by payQrCode together with
                // the total calculated earlier.
                payQrCode(scanResult);
            } else {
                ToastUtils.showToast(this, "二维码有错");
            }
        }
    }

    /**
     * 调取摄像头，扫码支付
     */
    private void payQrCode(String authCode) {
        // Sends the last calculated total, vehicle ids and month count along with the scanned
        // code. Only authCode goes through Utils.encode, and mac is sent empty. The loading
        // indicator is hidden when the Handler receives the reply.
        Utils.showLoad(this);
        String url = "https://app.parkservice.example/parkmanager/parkOrder/payQrCodeByMonth";
        String str = "parkId=" + AppValue.parkId
                + "&cellId=" + AppValue.cellId
                + "&totalMoney=" + money
                + "&truckIds=" + truckIds
                + "&monthNum=" + month
                + "&authCode=" + Utils.encode(authCode)
                + "&mac=";
        Client.sendPost(url, str, new Handler(msg -> {
            Bundle bd = msg.getData();
            String strMsg = bd.getString("post");
            Log.e("overlook扫码支付", strMsg);
            Utils.exitLoad();
            OKBean bean = Json.toObject(strMsg, OKBean.class);
            if (bean == null) {
                ToastUtils.showToast(DelayActivity.this, getResources().getString(R.string.error));
                return false;
            } else if (!bean.isSuccess()) {
                ToastUtils.showToast(DelayActivity.this, bean.getMessage());
                return false;
            } else {
                ToastUtils.showToast(DelayActivity.this, "延期成功");
                // 标记已延期
                AppValue.needRefresh = 1;
                finish();
                return false;
            }
        }));
    }


    /**
     * 月租车确认延期服务
     */
    private void postPoneMonth() {
        // Cash payment uses the same parameters as the scan request, without an authCode. The
        // server records the extension directly.
        Utils.showLoad(this);
        String url = "https://app.parkservice.example/parkmanager/moreTruckMoreCar/postPoneMonth";
        String str = "parkId=" + AppValue.parkId
                + "&cellId=" + AppValue.cellId
                + "&totalMoney=" + money
                + "&truckIds=" + truckIds
                + "&monthNum=" + month
                + "&mac=";
        Log.e("overlook现金缴费", str);
        Client.sendPost(url, str, new Handler(msg -> {
            Bundle bd = msg.getData();
            String strMsg = bd.getString("post");
            Log.e("overlook现金缴费", strMsg);
            Utils.exitLoad();
            OKBean bean = Json.toObject(strMsg, OKBean.class);
            if (bean == null) {
                ToastUtils.showToast(DelayActivity.this, getResources().getString(R.string.error));
                return false;
            } else if (!bean.isSuccess()) {
                ToastUtils.showToast(DelayActivity.this, bean.getMessage());
                return false;
            } else {
                ToastUtils.showToast(DelayActivity.this, "延期成功");
                // 标记已延期
                AppValue.needRefresh = 1;
                finish();
                return false;
            }
        }));
    }


    /**
     * 生成二维码字符串
     */
    private void getQrCodeStr(String payType) {
        // payType is either "wxPay" or "aliPay". On success the reply's data, taken as a string,
        // becomes the QR content shown to the customer, and the page stays open.
        Utils.showLoad(this);
        String url = "https://app.parkservice.example/parkmanager/parkOrder/getQrCodeByMonth";
        //payType  wxPay微信   aliPay支付宝
        String str = "payType=" + payType
                + "&parkId=" + AppValue.parkId
                + "&cellId=" + AppValue.cellId
                + "&totalMoney=" + money
                + "&truckIds=" + truckIds
                + "&monthNum=" + month
                + "&mac=";
        Log.e("overlook生成支付宝", str);
        Client.sendPost(url, str, new Handler(msg -> {
            Bundle bd = msg.getData();
            String strMsg = bd.getString("post");
            Log.e("overlook生成支付宝", strMsg);
            Utils.exitLoad();
            OKBean bean = Json.toObject(strMsg, OKBean.class);
            if (bean == null) {
                ToastUtils.showToast(DelayActivity.this, getResources().getString(R.string.error));
                return false;
            } else if (!bean.isSuccess()) {
                ToastUtils.showToast(DelayActivity.this, bean.getMessage());
                return false;
            } else {
                //弹出支付二维码
                if ("wxPay".equals(payType)) {
                    // The payload is stored in the field for its pay type before the dialog is
                    // built from the same value.
                    wxPayData = bean.getData().toString();
                } else if ("aliPay".equals(payType)) {
                    aliPayData = bean.getData().toString();
                }
                showPayQrDialog(payType, bean.getData().toString());
                return false;
            }
        }));
    }

    /**
     * Measures the visible frame of the activity window and sizes the dialog to match, so it
     * covers the page with a 0.3 dim. The dialog is shown before its window attributes are
     * changed, and the inflater field is set here for showPayQrDialog.
     */
    private Dialog showFullScreenDialog() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        inflater = LayoutInflater.from(this);
        Dialog listDlg = new Dialog(this);
        listDlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDlg.show();
        listDlg.getWindow().setDimAmount(0.3f);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams wlp = listDlg.getWindow().getAttributes();
        wlp.width = frame.width();
        wlp.height = frame.height();
        listDlg.getWindow().setAttributes(wlp);

        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return listDlg;
    }

    /**
     * Fills the dialog_pay_qr layout: the title depends on the pay type, the QR bitmap is drawn at
     * 260 by 260, and the image is hidden when qrData is empty.
     */
    private void showPayQrDialog(String payType, String qrData) {
        qrDialog = showFullScreenDialog();
        View dialogLayout = inflater.inflate(R.layout.dialog_pay_qr, null);
        qrDialog.getWindow().setContentView(dialogLayout);

        // 界面显示内容
        RelativeLayout rlBg = dialogLayout.findViewById(R.id.rl_bg);
        LinearLayout llDialog = dialogLayout.findViewById(R.id.ll_dialog);
        TextView tvTitle = dialogLayout.findViewById(R.id.tv_title);
        RelativeLayout rlCloseButton = dialogLayout.findViewById(R.id.rl_close);
        ImageView ivQR = dialogLayout.findViewById(R.id.iv_QR);
        TextView tvErrInfo = dialogLayout.findViewById(R.id.tv_errInfo);

        if ("wxPay".equals(payType)) {
            tvTitle.setText("微信支付二维码");
        } else if ("aliPay".equals(payType)) {
            tvTitle.setText("支付宝支付二维码");
        }
        // 生成二维码
        if (!Utils.isEmpty(qrData)) {
            ivQR.setVisibility(View.VISIBLE);
            Bitmap bitmap = EncodingUtils.createQRCode(qrData, 260, 260, null);
            ivQR.setImageBitmap(bitmap);
        } else {
            ivQR.setVisibility(View.GONE);
        }

        // Closing only dismisses the dialog and clears the field, leaving the calculated values so
        // another payment method can be tried.
        rlCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭弹窗
                qrDialog.dismiss();
                qrDialog = null;
            }
        });

        // 标记已延期并关闭页面
        tvErrInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping this text treats the QR payment as done. It sets the refresh flag and
                // closes the page with no further server call.
                AppValue.needRefresh = 1;
                qrDialog.dismiss();
                finish();
            }
        });
    }


}
