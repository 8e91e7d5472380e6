/*
 * Signs a user in and sets up the session before opening MainActivity. The login button checks
 * that both fields are non-empty, records the typed account, then calls login. login posts
 * USR_LOGIN and, on success, stores the token and calls getData, which posts initApi. When initApi
 * succeeds, saveData copies user and park fields into the static AppValue fields, writes them to
 * ACache, CacheDataUtils and SettingInfo, posts a String event and refreshes the call-log list.
 * getData then records LOGIN_STATE, starts MainActivity and finishes. The loading dialog opened in
 * login is closed on any login failure, or once initApi answers.
 */
package com.privinex.parking.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cqxb.until.ACache;
import com.cqxb.yecall.YETApplication;
import com.cqxb.yecall.t9search.model.Contacts;
import com.cqxb.yecall.until.BaseUntil;
import com.cqxb.yecall.until.ContactBase;
import com.cqxb.yecall.until.PhoneCallAuthUtil;
import com.cqxb.yecall.until.PreferenceBean;
import com.cqxb.yecall.until.SettingInfo;
import com.google.gson.Gson;
import com.privinex.parking.R;
import com.privinex.parking.adapter.FwqAdapter;
import com.privinex.parking.adapter.FwqccAdapter;
import com.privinex.parking.base.BaseActivity;
import com.privinex.parking.beans.BenDBean;
import com.privinex.parking.beans.BenDCCBean;
import com.privinex.parking.beans.InitApiBean;
import com.privinex.parking.beans.LoginOK;
import com.privinex.parking.beans.ParkingBean;
import com.privinex.parking.net.Client;
import com.privinex.parking.net.Json;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.CacheDataUtils;
import com.privinex.parking.utils.ShareOption;
import com.privinex.parking.utils.ToastUtils;
import com.privinex.parking.utils.Utils;
import com.privinex.parking.view.area.CsxzBean;
import com.privinex.parking.view.ztl.UtilsZT;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class LoginActivity extends BaseActivity {
    private RelativeLayout mRela_title;
    private ImageView mBack_but;
    private TextView mTitle_text;
    private EditText mEdiphonenum;
    private EditText mEdipwd;
    private CheckBox mLogin_psd_status;
    private TextView mText_ip;
    private TextView mSpinner;
    private TextView mLoginButton;
    private Type mType;
    private RelativeLayout linea_fwq;
    private PopupWindow popupWindow;
    private RelativeLayout rl_close;
    private ArrayList<BenDBean> messageList = new ArrayList<BenDBean>();
    private ArrayList<BenDCCBean> messageCCList = new ArrayList<BenDCCBean>();
    private ACache mCache = null;
    private ArrayList<CsxzBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private ArrayList<CsxzBean> options1Items1 = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items1 = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items1 = new ArrayList<>();

    private String SFCode = "";
    private String CSCode = "";
    private String QXCode = "";
    private String XZCode = "";
    private Dialog dialog1;
    private Dialog dialog2;
    private Dialog dialog3;
    private Dialog dialog4;
    private Dialog dialog5;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRela_title = findViewById(R.id.rela_title);
        mBack_but = findViewById(R.id.back_but);
        mTitle_text = findViewById(R.id.title_text);
        mEdiphonenum = findViewById(R.id.ediphonenum);
        mEdipwd = findViewById(R.id.edipwd);
        mLogin_psd_status = findViewById(R.id.login_psd_status);
        mText_ip = findViewById(R.id.text_ip);
        mSpinner = findViewById(R.id.spinner);
        mLoginButton = findViewById(R.id.loginButton);
        linea_fwq = findViewById(R.id.linea_fwq);
        rl_close = findViewById(R.id.rl_close);
    }

    @Override
    protected void setListeners() {
        mLoginButton.setOnClickListener(this);
        linea_fwq.setOnClickListener(this);
        rl_close.setOnClickListener(this);
        mLogin_psd_status.setOnClickListener(this);
    }

    private JSONArray result, results;
    FwqAdapter passwordAdapter;
    FwqccAdapter passwordCCAdapter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The fields are pre-filled from AppValue, so values left by an earlier login in the same
        // process appear here.
        UtilsZT.setStatusBar(this, false, false);
        // YETApplication and SettingInfo are given the application context before SettingInfo is
        // read below. saveData and getCallLogs later rely on both.
        YETApplication.instanceContext(getApplicationContext());
        mEdiphonenum.setText(AppValue.Myadmin);
        mEdipwd.setText(AppValue.Mypassword);
        SettingInfo.init(getApplicationContext());
        new PhoneCallAuthUtil().callState();
        Log.i("", "LOGINFLAG=[" + BaseUntil.stringNoNull(SettingInfo.getParams(PreferenceBean.LOGINFLAG, "")) + "]");

        mCache = ACache.get(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.loginButton:
                if ("".equals(mEdiphonenum.getText().toString())) {
                    ToastUtils.showToast(getApplicationContext(), "请输入手机号！");
                    return;
                }
                if ("".equals(mEdipwd.getText().toString())) {
                    ToastUtils.showToast(getApplicationContext(), "请输入密码！");
                    return;
                }
                {
                    {
                        // The typed account is cached under "Myadmin", and both typed values are
                        // copied into AppValue before the request, so they remain even if login
                        // fails.
                        ACache aCache = ACache.get(LoginActivity.this);
                        aCache.put("Myadmin", mEdiphonenum.getText().toString());
                        AppValue.Myadmin = mEdiphonenum.getText().toString();
                        AppValue.Mypassword = mEdipwd.getText().toString();
                    }
                    login(mEdiphonenum.getText().toString().trim(), mEdipwd.getText().toString().trim());
                }
                break;
            case R.id.rl_close:
                finish();
                break;
            case R.id.login_psd_status:
                passwordStatus();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * 提交登录
     */
    private void login(String account, String pwd) {
        // The dialog opened here is closed on each failure path of this callback. On success it
        // stays open until getData's callback closes it.
        Utils.showLoad(this);
        // Account and password are URL-encoded into the form body, and loginType is fixed at 2.
        Client.sendPost(NetParmet.USR_LOGIN, "account=" + Utils.encode(account) + "&password=" + Utils.encode(pwd) + "&loginType=2", new Handler((msg) -> {
            String response = msg.getData().getString("post");
            LoginOK data = Json.toObject(response, LoginOK.class);
            if (data == null) {
                Utils.exitLoad();
                ToastUtils.showToast(this, getResources().getString(R.string.error));
                return false;
            }
            if (data.isSuccess() == false) {
                Utils.exitLoad();
                ToastUtils.showToast(this, data.getMessage());
                return false;
            }
            if (data != null) {
                // The token is stored in AppValue before the initApi request is sent.
                AppValue.token = data.getData().getToken();
            }
            getData(data.getData(), account, pwd);
            if (data.getMessage().equals("用户名或密码错误")) {
                ToastUtils.showToast(this, "用户名或密码错误");
            }
            // The user is marked online as soon as login succeeds, before initApi has answered.
            AppValue.online = true;
            return false;
        }));
    }

    /**
     * Posts an empty body to initApi and closes the loading dialog as soon as any response
     * arrives. On failure a toast is shown and the user stays on this screen. On success saveData
     * runs, the account is written to LOGIN_STATE, and MainActivity replaces this activity.
     */
    private void getData(LoginOK.DataBean bean, String account, String pwd) {
        Client.sendPost(NetParmet.initApi, "", new Handler((msg) -> {
            String response = msg.getData().getString("post");
            Utils.exitLoad();
            InitApiBean data = Json.toObject(response, InitApiBean.class);
            String userInfos = (String) CacheDataUtils.getFromApp(LoginActivity.this, AppValue.userInfo, "");
            if (data == null) {
                ToastUtils.showToast(this, getResources().getString(R.string.error));
                return false;
            }
            if (data.isSuccess() == false) {
                ToastUtils.showToast(this, data.getMessage());
            } else {
                saveData(data.getData(), bean);
                ShareOption.writerString("LOGIN_STATE", account, this);
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
            return false;
        }));
    }

    /**
     * AppValue is updated only when both data and its userDTO are present. Otherwise the earlier
     * AppValue values are kept, and the SettingInfo and ACache writes below still run with them.
     */
    private void saveData(InitApiBean.DataBean data, LoginOK.DataBean bean) {
        ACache aCache = ACache.get(this);
        if (data != null) {
            if (data.getUserDTO() != null) {
                AppValue.account = data.getUserDTO().getAccount();
                AppValue.Myadmin = data.getUserDTO().getAccount();
                AppValue.ParkName = data.getParkName();//停车场名字
                AppValue.user = data.getName();
                AppValue.parkId = data.getParkId();
                AppValue.userName = data.getUserDTO().getUserName();//登录 名称
                AppValue.headImg = data.getUserDTO().getHeadImg();
                //余额
                AppValue.money = data.getUserDTO().getMoney();
                AppValue.sipPass = data.getUserDTO().getSipPass();
                AppValue.sipName = data.getUserDTO().getSipPass();
            }
            ParkingBean.DataBean.RowsBean rowsBean = new ParkingBean.DataBean.RowsBean();
            //余额
            rowsBean.setMonthMoney(AppValue.money);
            rowsBean.setParkId(AppValue.parkId);
            rowsBean.setName(AppValue.ParkName);
            CacheDataUtils.saveToApp(this, AppValue.userInfo, new Gson().toJson(data));
            // Park and pavilion selections are reset to empty strings on every successful login.
            CacheDataUtils.saveToApp(this, AppValue.parkInfo, "");
            CacheDataUtils.saveToApp(this, AppValue.pavilionInfo, "");


        }
        // The SIP credentials come from the values set above. sipAddr and sipProt are written from
        // whatever AppValue already holds, since this class never sets them.
        SettingInfo.setParams(PreferenceBean.USERACCOUNT, AppValue.sipName);
        SettingInfo.setParams(PreferenceBean.USERPWD, AppValue.sipPass);
        SettingInfo.setParams(PreferenceBean.LOGINFLAG, "true");
        SettingInfo.setParams(PreferenceBean.USERLINPHONEIP, AppValue.sipAddr);
        SettingInfo.setParams(PreferenceBean.USERLINPHONEPORT, AppValue.sipProt);
        SettingInfo.setLinphoneAccount(AppValue.sipName);
        SettingInfo.setLinphonePassword(AppValue.sipPass);
        aCache.put("token", AppValue.token);
        // Values that Utils.isEmpty reports as empty are stored as "" instead.
        aCache.put("account", Utils.isEmpty(AppValue.account) ? "" : AppValue.account);

        aCache.put("parkName", Utils.isEmpty(AppValue.ParkName) ? "" : AppValue.ParkName);
        aCache.put("userName", Utils.isEmpty(AppValue.userName) ? "" : AppValue.userName);

        aCache.put("getSip", AppValue.sipName);
        aCache.put("getSipPass", AppValue.sipPass);
        //只保存密码摘要，交接班时核对下班密码
        aCache.put("password", ChangeShiftsActivity.pwdDigest(AppValue.account, mEdipwd.getText().toString().trim()));
        // EventBus delivers by event class, so this reaches subscribers that take a String.
        EventBus.getDefault().post("登录成功");
        getCallLogs();
    }

    /**
     * Swaps the call-log list held by YETApplication for one read through ContactBase. Any
     * exception is logged and swallowed, so a failure here does not stop the login from finishing.
     */
    public void getCallLogs() {
        System.out.println("插入成功:::::::::::" + SettingInfo.
                getAccount());
        try {

            List<Contacts> thjl = YETApplication.getinstant().getThjl();
            thjl.clear();
            if (thjl.size() <= 0) {
                List<Contacts> phoneCallLists = new ContactBase(getApplicationContext()).getPhoneCallLists();
                YETApplication.getinstant().setThjl(phoneCallLists);
            }
        } catch (Exception e) {
            Log.e("", "loginAppActivity  line 380 ===>>>  " + e.getLocalizedMessage());
        }

    }

    /**
     * 密码可见
     */
    private void passwordStatus() {
        if (mLogin_psd_status.isChecked() == true) {
            //根据复选框设置输入框密码是否可见
            mEdipwd.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            mEdipwd.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
        //获取输入框内的文本
        Editable eta = mEdipwd.getText();
        if (eta instanceof Spannable) {
            //设置光标的位置为文本尾
            Spannable spanText = (Spannable) eta;
            Selection.setSelection(spanText, eta.length());
        }
    }
}
