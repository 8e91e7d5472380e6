/*
 * Shows one vehicle's exit record and lets an operator release it from the car park, either as a
 * cash exit or after a payment code is received. initData parses the Gson row from the "cardbean"
 * extra, fills the header views, then requests the fee (getInfo) and the exit lanes (getPass).
 * Their handlers fill totalMoney and outPassId, which the later requests send along with historyId
 * and cardno. The radio group sets payType (1 cash, 2 aliPay, 3 wxPay) and swaps the confirm
 * button for the payment panel. A payment code can come from the scanner activity, the text field
 * or keystrokes such as a scan gun's, and each path ends in payQrCode, whose success sets
 * AppValue.needRefresh and finishes.
 */
package com.privinex.parking.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.squareup.picasso.Picasso;
import com.privinex.parking.R;
import com.privinex.parking.adapter.PassAdapter;
import com.privinex.parking.base.BaseActivity;
import com.privinex.parking.beans.ComeOutInfoBean;
import com.privinex.parking.beans.OKBean;
import com.privinex.parking.beans.OutCardBean;
import com.privinex.parking.beans.PassBean;
import com.privinex.parking.net.Client;
import com.privinex.parking.net.Json;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.EncodingUtils;
import com.privinex.parking.utils.ToastUtils;
import com.privinex.parking.utils.Utils;

import java.util.List;

/**
 * 出场信息
 */
public class ComeoutDetailsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private LinearLayout ll_input_payNo;
    private EditText et_payNo;
    private TextView tv_pay;
    private RelativeLayout mRela_title;
    private RelativeLayout mRl_close;
    private ImageView mBack_but;
    private TextView mTitle_text;
    private ImageView mIv_icon;
    private TextView mTv_plate;
    private TextView mTv_admission;
    private TextView mTv_type;
    private TextView mTv_date;
    private TextView mTv_time;
    private TextView mTv_money;
    private GridView mRv_listview;
    private RadioButton mRb_alipay;
    private RadioButton mRb_wechat;
    private RadioButton mRb_cash;
    private TextView mTv_ture;
    private RadioGroup radiogroup;
    /**
     * Starts from the "historyId" extra but is replaced by the card row's gid when a row is
     * passed; the exit, QR-code and payment requests send it as the history id.
     */
    private String historyId = "";
    private String cardno = "";
    private TextView tv_scan_code;  //点击铵扫码
    /**
     * Gid of the selected exit lane. getPass presets it to the first lane and item clicks change
     * it; it stays empty until getPass succeeds, so requests sent before then carry an empty
     * passId.
     */
    private String outPassId = "";
    /**
     * Fee text from getInfo, "0.0" when the server gives no money; stays empty if that request
     * fails or no card row was passed.
     */
    private String totalMoney = "";
    private OutCardBean.DataBean.Rows info = null;
    /**
     * Payment code being collected. The scan result, the tv_pay click and dispatchKeyEvent all
     * write it, so each path clears or replaces it before the next code.
     */
    private String authCode = "";
    /**
     * Read by tv_code to choose which QR code to request and by dispatchKeyEvent to skip
     * submitting in cash mode.
     */
    private int payType = 1;
    private LinearLayout ll_pay;
    private String wxPayData = "";
    private String aliPayData = "";
    private TextView tv_code;
    /**
     * Assigned inside showFullScreenDialog, so showPayQrDialog must call that method before it
     * inflates.
     */
    private LayoutInflater inflater = null;
    private Dialog qrDialog = null;
    /**
     * Matched in onActivityResult to recognize the scanner activity's reply.
     */
    private int REQUEST_SCAN_CODE = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comeout_details;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ll_input_payNo = findViewById(R.id.ll_input_payNo);
        et_payNo = findViewById(R.id.et_payNo);
        tv_pay = findViewById(R.id.tv_pay);
        mRela_title = findViewById(R.id.rela_title);
        mRl_close = findViewById(R.id.rl_close);
        mBack_but = findViewById(R.id.back_but);
        mTitle_text = findViewById(R.id.title_text);
        mIv_icon = findViewById(R.id.iv_icon);
        mTv_plate = findViewById(R.id.tv_plate);
        mTv_admission = findViewById(R.id.tv_admission);
        mTv_type = findViewById(R.id.tv_type);
        mTv_date = findViewById(R.id.tv_date);
        mTv_time = findViewById(R.id.tv_time);
        mTv_money = findViewById(R.id.tv_money);
        mRv_listview = findViewById(R.id.rv_listview);
        mRb_alipay = findViewById(R.id.rb_alipay);
        mRb_wechat = findViewById(R.id.rb_wechat);
        mRb_cash = findViewById(R.id.rb_cash);
        mTv_ture = findViewById(R.id.tv_ture);
        radiogroup = findViewById(R.id.radiogroup);
        tv_scan_code = findViewById(R.id.tv_scan_code);
        ll_pay = findViewById(R.id.ll_pay);
        tv_code = findViewById(R.id.tv_code);
    }
    /**
     * Both stay null until getPass gets a non-empty list, so the grid has no items to click before
     * then.
     */
    private PassAdapter adapter;
    private List<PassBean.DataBean.Rows> list;
    @Override
    protected void setListeners() {
        // Marks the tapped lane in the adapter and makes its gid the exit lane for every later
        // request.
        mRv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.changeState(position);
                outPassId = list.get(position).getGid();
            }
        });
        mTv_ture.setOnClickListener(this);//确定的
        mRl_close.setOnClickListener(this);//关闭
        tv_scan_code.setOnClickListener(this);//扫码

        radiogroup.setOnCheckedChangeListener(this);

        tv_pay.setOnClickListener(this);
        tv_code.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This extra is only a fallback: a parsed card row replaces historyId with its own gid.
        historyId = getIntent().getStringExtra("historyId");
        String cardbean = getIntent().getStringExtra("cardbean");
        // Without a "cardbean" extra info stays null, the header and fee stay unfilled and getInfo
        // is skipped.
        if (!Utils.isEmpty(cardbean)){
            info = new Gson().fromJson(cardbean, OutCardBean.DataBean.Rows.class);
        }
        if (info!=null){
            cardno = info.getCardNo();
            mTv_plate.setText(Utils.isEmpty(info.getCardNo())?"无":info.getCardNo());
            mTv_admission.setText(Utils.isEmpty(info.getInPassName())?"入口：无":"入口："+info.getInPassName());
            mTv_type.setText(Utils.isEmpty(info.getCarTypeName())?"车辆类型：无":"车辆类型："+info.getCarTypeName());
            mTv_date.setText(Utils.isEmpty(info.getInDate())?"入场时间：无":"入场时间："+info.getInDate());
            historyId = info.getGid();
            if (!Utils.isEmpty(info.getInImgUrl())){
                Picasso.with(this).load(info.getInImgUrl()).placeholder(R.drawable.z2).error(R.drawable.z2).into(mIv_icon);
            }
            // getInfo reads info.getCardNo(), so it is called only inside this null check.
            getInfo();
        }
        // Lanes load whether or not a card row was passed.
        getPass();
        // Every opening starts in cash mode: payment panel hidden, exit confirm button shown.
        payType = 1;
        mRb_cash.setChecked(true);
        ll_pay.setVisibility(View.GONE);
        mTv_ture.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_close:
                finish();
                break;
            // Asks for the camera permission first; only when it is granted is the scanner started
            // for a result, which onActivityResult turns into a payment.
            case R.id.tv_scan_code:
                //权限申请
                SoulPermission.getInstance().checkAndRequestPermissions(
                        Permissions.build(Manifest.permission.CAMERA),
                        new CheckRequestPermissionsListener() {
                            @Override
                            public void onAllPermissionOk(Permission[] allPermissions) {
                                Intent intent = new Intent(ComeoutDetailsActivity.this,ScanCodeActivity.class);
                                startActivityForResult(intent,REQUEST_SCAN_CODE);
                            }

                            @Override
                            public void onPermissionDenied(Permission[] refusedPermissions) {
                                Toast.makeText(ComeoutDetailsActivity.this, "拒绝权限将无法使用扫描功能,请前往设置中开启相机权限", Toast.LENGTH_LONG).show();
                            }
                        });
                break;
            // Cash exit: posts the exit directly, with the fee from getInfo as both the payable
            // and the actual amount.
            case R.id.tv_ture://确定的
                getData();
                break;
            case R.id.tv_code:
                //点击了二维码
                if (payType == 2){
                    //支付宝支付
                    Log.e("支付宝支付","支付宝支付");
                    getQrCodeStr("aliPay");
                }else if (payType == 3){
                    //微信支付
                    Log.e("微信支付","微信支付");
                    getQrCodeStr("wxPay");
                }
                break;
            // Submits the code typed in the field; blank input is ignored without a message.
            case R.id.tv_pay://确定支付的

                authCode = et_payNo.getText().toString().trim();
                if (!Utils.isEmpty(authCode)){
                    payQrCode();
                }
                break;
        }
    }

    /**
     * Fetches the fee and parking time for the car number under AppValue.parkId. Like the other
     * request methods, the Handler receives the raw response under the "post" bundle key, hides
     * the loader, then parses it; on success the vehicle type is overwritten with the server's
     * value and the money text is shown and kept in totalMoney, with null money becoming "0.0".
     */
    private void getInfo(){
        Utils.showLoad(this);
        Handler handler = new Handler(msg -> {
            String post = msg.getData().getString("post");
            Utils.exitLoad();
            Utils.loge("详细信息++++++++++++",post+"-------"+historyId);
            ComeOutInfoBean object = Json.toObject(post, ComeOutInfoBean.class);
            if (object != null){
                if (object.isSuccess()){
                    if (object.getData() != null){
                        ComeOutInfoBean.DataBean data = object.getData();
                        mTv_type.setText(Utils.isEmpty(data.getCarTypeName())?"车辆类型：无":"车辆类型："+data.getCarTypeName());
                        mTv_time.setText(Utils.isEmpty(data.getTime())?"无":data.getTime());
                        mTv_money.setText(data.getMoney()==null?"0.0":data.getMoney()+"");
                        totalMoney = data.getMoney()==null?"0.0":data.getMoney()+"";
                    }
                }else{
                    ToastUtils.showToast(ComeoutDetailsActivity.this,object.getMessage());
                }
            }else{
                ToastUtils.showToast(ComeoutDetailsActivity.this,getResources().getString(R.string.error));
            }
            return false;
        });
        Client.sendPost(NetParmet.getCarMoney,"parkId="+ AppValue.parkId+"&carNo="+info.getCardNo(),handler);
    }

    @SuppressLint("WrongConstant")
    private void getPass(){
        Handler handler = new Handler(msg -> {
            String post = msg.getData().getString("post");
            PassBean object = Json.toObject(post, PassBean.class);
            if (object != null){
                if (object.isSuccess()){
                    list = object.getData().getList();
                    if (list!=null&&list.size()>0){
                        adapter = new PassAdapter(this,list);
                        adapter.changeState(0);
                        outPassId = list.get(0).getGid();
                        mRv_listview.setAdapter(adapter);
                    }
                }else{
                    ToastUtils.showToast(this,object.getMessage());
                }
            }else{
                ToastUtils.showToast(this,"请检查网络连接");
            }
            return false;
        });
        Client.sendPost(NetParmet.pass,"passType=1&order=desc&parkId="+AppValue.parkId,handler);

    }

    /**
     * Posts the manual exit. Success flags the list screen for refresh through
     * AppValue.needRefresh and closes this one; a "服务器异常" message is shown as a
     * lane-not-bound-to-a-device message instead, and other failure messages are shown as
     * received.
     */
    private void getData(){
        Utils.showLoad(this);
        Handler handler = new Handler(msg -> {
            String post = msg.getData().getString("post");
            Utils.exitLoad();
            OKBean object = Json.toObject(post, OKBean.class);
            if (object!=null){
                if (object.isSuccess()){
                    ToastUtils.showToast(ComeoutDetailsActivity.this,"手动出场成功！");
                    AppValue.needRefresh = 1;
                    finish();
                }else{
                    if("服务器异常".equals(object.getMessage())){
                        ToastUtils.showToast(ComeoutDetailsActivity.this,"通道未绑定设备");
                    }else {
                        ToastUtils.showToast(ComeoutDetailsActivity.this, object.getMessage());
                    }
                }
            }else{
                ToastUtils.showToast(ComeoutDetailsActivity.this,"请检查网络连接");
            }
            return false;
        });
        Client.sendPost(NetParmet.outParkWeb,"cardNo="+cardno+"&payableFee="+totalMoney+"&actualMoney="+totalMoney+"&passId="+outPassId+"&carOutInHistoryId="+historyId+"&parkId="+AppValue.parkId,handler);
    }

    /**
     * Asks the server for the QR content of payWay ("aliPay" or "wxPay") at 240 by 240, stores it
     * in the field for that way and opens the QR dialog with it; the data is cast to String, so
     * the server must return text there.
     */
    private void getQrCodeStr(String payWay){
        Utils.showLoad(this);
        Handler handler = new Handler(msg -> {
            String post = msg.getData().getString("post");
            Log.e("二维码",post);
            Utils.exitLoad();
            OKBean object = Json.toObject(post, OKBean.class);
            if (object!=null){
                if (object.isSuccess()){
                    if ("wxPay".equals(payWay)){
                        wxPayData = (String) object.getData();
                    }else if ("aliPay".equals(payWay)){
                        aliPayData = (String) object.getData();
                    }
                    //请求到二维码以后显示二维码弹窗
                    showPayQrDialog(payWay,(String) object.getData());

                }else{
                    ToastUtils.showToast(ComeoutDetailsActivity.this, object.getMessage());
                }
            }else{
                ToastUtils.showToast(ComeoutDetailsActivity.this,"请检查网络连接");
            }
            return false;
        });
        //获取支付二维码内容的接口
        Client.sendPost(NetParmet.getQrCodeStr,"payType="+payWay+"&parkId="+AppValue.parkId+"&historyId="+historyId+"&passId="+outPassId+"&width=240&height=240",handler);
    }

    /**
     * Submits authCode with the current historyId and lane. Success shows the server's message,
     * flags the refresh and finishes; failure keeps the screen open so another code can be tried.
     */
    private void payQrCode(){
        Utils.showLoad(this);
        Handler handler = new Handler(msg -> {
            String post = msg.getData().getString("post");
            Utils.exitLoad();
            OKBean object = Json.toObject(post, OKBean.class);
            if (object!=null){
                if (object.isSuccess()){
                    //执行支付成功后的出场任务
                    ToastUtils.showToast(ComeoutDetailsActivity.this,object.getMessage());
                    AppValue.needRefresh = 1;
                    finish();
                }else{
                    ToastUtils.showToast(ComeoutDetailsActivity.this, object.getMessage());
                }
            }else{
                ToastUtils.showToast(ComeoutDetailsActivity.this,"请检查网络连接");
            }
            return false;
        });
        Client.sendPost(NetParmet.payQrCode,"authCode="+authCode+"&parkId="+AppValue.parkId+"&historyId="+historyId+"&passId="+outPassId,handler);
        // The request string was already built above, so clearing here does not change what is
        // sent.
        authCode = ""; // 已提交，扫码枪再输入时不接在旧码后面
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.rb_alipay:
                payType = 2;
                ll_pay.setVisibility(View.VISIBLE);
                mTv_ture.setVisibility(View.GONE);
                tv_code.setText("支付宝付款码");
                break;
            case R.id.rb_cash:
                payType = 1;
                ll_pay.setVisibility(View.GONE);
                mTv_ture.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_wechat:
                payType = 3;
                ll_pay.setVisibility(View.VISIBLE);
                mTv_ture.setVisibility(View.GONE);
                tv_code.setText("微信付款码");
                break;
        }
    }

    //二维码支付
    @SuppressLint("WrongConstant")
    private Dialog showFullScreenDialog() {
        // Builds a transparent, untitled dialog dimmed by 0.3 and sized to the activity's visible
        // display frame; requestWindowFeature comes before show because Android needs window
        // features set before content is added.
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        inflater = LayoutInflater.from(this);

        final Dialog mDialog = new Dialog(this);
        mDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        //去除标题栏
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.show();
        mDialog.getWindow().setDimAmount(0.3f);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow
                .getAttributes();
        // The size copies the frame measured above, so a visible area of 1080 by 1920 gives a
        // dialog of 1080 by 1920.
        lp.width = frame.width();
        lp.height = frame.height();
        dialogWindow.setAttributes(lp);

        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return mDialog;
    }

    //弹出二维码
    private void showPayQrDialog(final String payWay, String qrcontent) {
        //先显示出来
        qrDialog=showFullScreenDialog();
        // inflater is non-null here because showFullScreenDialog has just set it; this layout
        // replaces the dialog's whole content.
        final View dialogLayout = inflater.inflate(R.layout.dialog_pay_qr, null);
        qrDialog.getWindow().setContentView(dialogLayout);

        RelativeLayout rl_bg = dialogLayout.findViewById(R.id.rl_bg);
        LinearLayout ll_dialog = dialogLayout.findViewById(R.id.ll_dialog);
        TextView tv_title = dialogLayout.findViewById(R.id.tv_title);
        RelativeLayout rl_close = dialogLayout.findViewById(R.id.rl_close);
        ImageView iv_QR = dialogLayout.findViewById(R.id.iv_QR);
        TextView tv_errInfo = dialogLayout.findViewById(R.id.tv_errInfo);

        // Any payWay other than these two keeps the layout's own title.
        if ("wxPay".equals(payWay)){
            tv_title.setText("微信支付二维码");
        }else if("aliPay".equals(payWay)){
            tv_title.setText("支付宝支付二维码");
        }
        // Empty content hides the image rather than drawing a blank code; otherwise the bitmap is
        // 240 by 240, the same size asked of the server.
        if(!Utils.isEmpty(qrcontent)){
            iv_QR.setVisibility(View.VISIBLE);
            iv_QR.setImageBitmap(EncodingUtils.createQRCode(qrcontent, 240,240,null));
        }else {
            iv_QR.setVisibility(View.GONE);
        }

        // Closing only hides the dialog, so the operator can tap tv_code again for a new code.
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭二维码弹窗
                qrDialog.dismiss();
                qrDialog=null;
            }
        });
        // Ends the whole exit screen and flags the previous list for refresh.
        tv_errInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //手动关闭了车辆信息后关闭这个页面
                AppValue.needRefresh = 1;
                qrDialog.dismiss();
                qrDialog=null;
                finish();
            }
        });
    }


    /** ---------------获取到其它页面的数据------------------ */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN_CODE && resultCode == RESULT_OK) {
            authCode = data.getStringExtra("scanResult");
            if (!Utils.isEmpty(authCode)){
                payQrCode();
            }else{
                ToastUtils.showToast(this,"二维码有错");
            }
        }

    }



    /** --------------------拦截键盘输入---------- */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            // getUnicodeChar returns 0 for keys without a character, and 0 is an ISO control, so
            // such keys add nothing.
            char pressedKey = (char) event.getUnicodeChar();
            if (!Character.isISOControl(pressedKey)) { // 回车等控制字符不算付款码
                authCode += pressedKey;
            }
        }
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (payType != 1 && !Utils.isEmpty(authCode)) { // 现金支付时不提交付款码
                    payQrCode();
                }
                authCode = ""; // 下一次扫码重新累计
            }
        }
        return super.dispatchKeyEvent(event);
    }




    /**
     * Posts an exit with another set of parameter names, then flags the refresh and closes on any
     * reply without reading its result.
     */
    private void getData1(){
        Utils.showLoad(this);
        Handler handler = new Handler(msg -> {
            String post = msg.getData().getString("post");
            Utils.exitLoad();
            Utils.loge("手动出场++++++++++++",post);
            OKBean object = Json.toObject(post, OKBean.class);
            AppValue.needRefresh = 1;
            finish();
            return false;
        });
        Client.sendPost(NetParmet.outParkWeb,"totalMoney="+totalMoney+"&outPassId="+outPassId+"&historyId="+historyId+"&parkId="+AppValue.parkId,handler);
    }
}
