/*
 * Runs a shift handover for a parking attendant: it shows the current account and today's takings,
 * loads the booths (pavilions) of the current park, and loads the staff who can take over at the
 * chosen booth. The handover button checks the outgoing password against either the password held
 * in AppValue or a stored PBKDF2 digest. It then sends the incoming account, password and
 * handed-over amount to the re-login endpoint. A successful re-login is followed by an init call
 * whose profile, or the cached copy when that call fails, is written into AppValue, the app caches
 * and the SIP settings before MainActivity replaces this screen. The network callbacks share state
 * through fields such as pavilionId, account and goPwd, so the booths must load before the users,
 * and the users before a handover can pass the checks.
 */
package com.privinex.parking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cqxb.until.ACache;
import com.cqxb.yecall.YETApplication;
import com.cqxb.yecall.t9search.model.Contacts;
import com.cqxb.yecall.until.ContactBase;
import com.cqxb.yecall.until.PreferenceBean;
import com.cqxb.yecall.until.SettingInfo;
import com.google.gson.Gson;
import com.privinex.parking.R;
import com.privinex.parking.base.BaseActivity;
import com.privinex.parking.beans.InitApiBean;
import com.privinex.parking.beans.ParkInfoBean;
import com.privinex.parking.beans.ParkingBean;
import com.privinex.parking.beans.PavilionBean;
import com.privinex.parking.beans.ReLoginBean;
import com.privinex.parking.beans.UserBean;
import com.privinex.parking.net.Client;
import com.privinex.parking.net.Json;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.CacheDataUtils;
import com.privinex.parking.utils.ToastUtils;
import com.privinex.parking.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class ChangeShiftsActivity extends BaseActivity {

    private RelativeLayout mRela_title;
    private RelativeLayout mRl_close;
    private ImageView mBack_but;
    private TextView mTitle_text;
    private TextView mTv_name;
    private EditText mEt_outwork_pwd;
    private TextView mTv1;
    private Spinner mSpinner;
    private Spinner pavilion;
    private EditText mEt_gowork_pwd;
    private EditText et_money;
    private TextView mTv_add;
    /**
     * Takings text shown in et_money; it is set from AppValue.todayMoney in initData and again in
     * getParkDataInfo.
     */
    private String money = "";
    /**
     * Account of the incoming attendant. It is taken from the first user when a list loads and
     * replaced on each spinner pick; an empty value blocks the handover in onClick.
     */
    String account = "";
    /**
     * Both are read from the input fields at click time. goPwd is read again in saveData to build
     * the stored digest, so it must still hold the incoming password when the init call returns.
     */
    private String goPwd = "", OutPwd = "";
    /**
     * Gid of the selected booth, sent with each user-list request; it stays empty until the booth
     * list loads.
     */
    String pavilionId = "";
    private ArrayAdapter<String> adapter;
    private ArrayAdapter<String> pavilionAdapter;
    /**
     * Display strings for the user spinner, in the same order as the users in the reply, so a
     * spinner position indexes both.
     */
    private List<String> list;
    private List<String> pavilionList;
    private String pwd = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_shifts;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRela_title = findViewById(R.id.rela_title);
        mRl_close = findViewById(R.id.rl_close);
        mBack_but = findViewById(R.id.back_but);
        mTitle_text = findViewById(R.id.title_text);
        mTv_name = findViewById(R.id.tv_name);
        mEt_outwork_pwd = findViewById(R.id.et_outwork_pwd);
        mTv1 = findViewById(R.id.tv1);
        mSpinner = findViewById(R.id.spinner);
        pavilion = findViewById(R.id.pavilion);
        mEt_gowork_pwd = findViewById(R.id.et_gowork_pwd);
        et_money = findViewById(R.id.et_money);
        mTv_add = findViewById(R.id.tv_add);
    }

    @Override
    protected void setListeners() {
        mRl_close.setOnClickListener(this);
        mTv_add.setOnClickListener(this);
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {
        // An empty account is shown as blank text.
        mTv_name.setText(Utils.isEmpty(AppValue.account) ? "" : AppValue.account);
        // Maps the stored takings to display text: empty gives "0.0", the bare ".00" becomes
        // "0.00", and any other value, for example "12.50", is shown unchanged.
        if (Utils.isEmpty(AppValue.todayMoney))
            money = "0.0";
        else if (".00".equals(AppValue.todayMoney))
            money = "0.00";
        else
            money = "" + AppValue.todayMoney;
        et_money.setText(money);
        //获取岗亭列表及上班人员
        getPavilion();
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click before the handover logic below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_close:
                finish();
                break;
            case R.id.tv_add:
                // 添加
                OutPwd = mEt_outwork_pwd.getText().toString().trim();
                goPwd = mEt_gowork_pwd.getText().toString().trim();
                if (Utils.isEmpty(OutPwd)) {
                    ToastUtils.showToast(this, "请输入下班密码！");
                    return;
                } else if (!OutPwd.equals(AppValue.Mypassword) && !pwdDigest(AppValue.account, OutPwd).equals(ACache.get(this).getAsString("password"))) {
                    ToastUtils.showToast(this, "下班密码不正确,请重新输入！");
                    return;
                } else if (Utils.isEmpty(account)) {
                    ToastUtils.showToast(this, "请选择上班人员！");
                    return;
                } else if (Utils.isEmpty(goPwd)) {
                    ToastUtils.showToast(this, "请输入上班密码！");
                    return;
                } else if (goPwd.length() < 6) {
                    ToastUtils.showToast(this, "上班密码不正确,请重新输入！");
                    return;
                } else if (Utils.isEmpty(et_money.getText().toString().trim())) {
                    ToastUtils.showToast(this, "请输入交接金额！");
                    return;
                }
                //上传上班人员的信息
                getData(account, goPwd, et_money.getText().toString().trim());
                break;
        }
    }

    // 获取停车场的当日收入
    private void getParkDataInfo() {
        // The outer instance is kept in a final local so the anonymous callback can pass it as the
        // Context for toasts.
        final ChangeShiftsActivity activity = ChangeShiftsActivity.this;
        // A Handler built this way runs its callback on the Looper of the thread that created it,
        // so the reply can update views directly.
        Client.sendPost(NetParmet.getParkDataInfo, "parkId=" + AppValue.parkId, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String response = msg.getData().getString("post");
                ParkInfoBean parkInfoBean = Json.toObject(response, ParkInfoBean.class);
                if (parkInfoBean == null) {
                    ToastUtils.showToast(activity, getResources().getString(R.string.error));
                    return false;
                }
                if (parkInfoBean.isSuccess()) {
                    if (parkInfoBean.getData() != null) {
                        if (parkInfoBean.getData().getNowDataMoney() != null) {
                            // The pattern "######0.00" always keeps two decimals and at least one
                            // integer digit, so 12.5 becomes "12.50" and 0 becomes "0.00". A null
                            // amount leaves the previous AppValue value in place.
                            AppValue.todayMoney = new DecimalFormat("######0.00").format(parkInfoBean.getData().getNowDataMoney());
                        }
                        if (".00".equals(AppValue.todayMoney))
                            money = "0.00";
                        else
                            money = "" + AppValue.todayMoney;
                    }
                } else {
                    ToastUtils.showToast(activity, parkInfoBean.getMessage());
                    return false;
                }
                // This is reached only on success; both failure branches return early and leave
                // the field unchanged.
                et_money.setText(money);
                return false;
            }
        }));
    }


    /**
     * Loads the booths of AppValue.parkId and fills the booth spinner with their names in server
     * order. It makes the first booth current by storing its gid and loading its users at once. A
     * failure shows a toast and leaves both spinners as they were, and an empty list leaves them
     * unchanged without a message.
     */
    private void getPavilion() {
        Utils.showLoad(ChangeShiftsActivity.this);
        final ChangeShiftsActivity activity = ChangeShiftsActivity.this;
        Client.sendPost(NetParmet.pavilion, "parkId=" + AppValue.parkId,
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        String response = msg.getData().getString("post");
                        // The loading dialog is closed before parsing, so an unparseable reply
                        // still dismisses it.
                        Utils.exitLoad();
                        Utils.loge("获取岗亭列表++++++++++++", response);
                        final PavilionBean pavilionbean = Json.toObject(response, PavilionBean.class);
                        if (pavilionbean == null) {
                            ToastUtils.showToast(activity, getResources().getString(R.string.error));
                            return false;
                        }
                        if (pavilionbean.isSuccess()) {
                            List<PavilionBean.DataBean> pavilions = pavilionbean.getData();
                            if (pavilions != null && pavilions.size() > 0) {
                                pavilionList = new ArrayList<>();
                                for (int i = 0; i < pavilions.size(); i++) {
                                    pavilionList.add(pavilions.get(i).getName());
                                }
                                // The first booth is preselected, so its gid is stored here and
                                // its users are fetched without waiting for a spinner event.
                                pavilionId = pavilions.get(0).getGid();
                                pavilionAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_item, pavilionList);
                                pavilion.setAdapter(pavilionAdapter);
                                pavilion.setSelection(0, true);
                                getChangeUsers();
                                // Attached after the first load. Each later pick takes the gid at
                                // the same position in the parsed reply, which matches the spinner
                                // because the names were added in that order, and then reloads the
                                // user list.
                                pavilion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        pavilionId = pavilionbean.getData().get(position).getGid();
                                        getChangeUsers();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });
                            }
                        } else {
                            ToastUtils.showToast(activity, pavilionbean.getMessage());
                        }
                        // Returning false lets the Handler's own handleMessage run as well; the
                        // plain Handler built here does nothing more with it.
                        return false;
                    }
                }));
    }

    /**
     * Loads the staff for the current park and booth and rebuilds the user spinner. It reads
     * pavilionId at call time, so callers must set it first. On success the first user becomes the
     * incoming account; an empty user list keeps the previous spinner contents and account.
     */
    final void getChangeUsers() {
        Utils.showLoad(ChangeShiftsActivity.this);
        final ChangeShiftsActivity activity = ChangeShiftsActivity.this;
        Client.sendPost(NetParmet.user, "parkId=" + AppValue.parkId + "&pavilionId=" + pavilionId,
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        String response = msg.getData().getString("post");
                        Utils.exitLoad();
                        Utils.loge("获取上班人员++++++++++++", response);
                        final UserBean userbean = Json.toObject(response, UserBean.class);
                        if (userbean == null) {
                            ToastUtils.showToast(activity, getResources().getString(R.string.error));
                            return false;
                        }
                        if (userbean.isSuccess()) {
                            UserBean.DataBean userData = userbean.getData();
                            if (userData.getNewUsers() != null && userData.getNewUsers().size() > 0) {
                                list = new ArrayList<>();
                                for (int i = 0; i < userData.getNewUsers().size(); i++) {
                                    // An empty account is shown as a placeholder so the row is not
                                    // blank. The account field still receives the raw empty value,
                                    // which the check in onClick rejects.
                                    list.add(Utils.isEmpty(userData.getNewUsers().get(i).getAccount()) ? "无" : userData.getNewUsers().get(i).getAccount());
                                }
                                // The first user is preselected, so its account is stored here
                                // without waiting for a selection event.
                                account = userData.getNewUsers().get(0).getAccount();
                                adapter = new ArrayAdapter<String>(activity, R.layout.spinner_item, list);
                                mSpinner.setAdapter(adapter);
                                mSpinner.setSelection(0, true);
                                mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // Indexes the reply captured by this callback, so
                                        // positions map to the users of the booth that was loaded
                                        // last.
                                        account = userbean.getData().getNewUsers().get(position).getAccount();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });
                            }
                        } else {
                            ToastUtils.showToast(activity, userbean.getMessage());
                        }
                        return false;
                    }
                }));
    }

    /**
     * Re-logs in as the incoming attendant with the handover amount, passing each value through
     * Utils.encode before it goes into the form body. Only a success that carries a non-empty
     * token moves the session on; a success without a token changes nothing and shows no message.
     */
    private void getData(String name, String pwd, String money) {
        Utils.showLoad(ChangeShiftsActivity.this);
        final ChangeShiftsActivity activity = ChangeShiftsActivity.this;
        Client.sendPost(NetParmet.reLogin, "account=" + Utils.encode(name) + "&money=" + Utils.encode(money) + "&password=" + Utils.encode(pwd),
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        String response = msg.getData().getString("post");
                        Utils.exitLoad();
                        final ReLoginBean reloginbean = Json.toObject(response, ReLoginBean.class);
                        if (reloginbean == null) {
                            ToastUtils.showToast(activity, getResources().getString(R.string.error));
                            return false;
                        }
                        if (reloginbean.isSuccess()) {
                            ReLoginBean.DataBean reLoginData = reloginbean.getData();
                            if (reLoginData != null && !Utils.isEmpty(reLoginData.getToken())) {
                                AppValue.token = reLoginData.getToken();
                                // pwd here is the parameter holding the incoming password. Storing
                                // it in AppValue.Mypassword lets the next handover accept it as
                                // the outgoing password without computing a digest.
                                AppValue.Mypassword = pwd;
                                ChangeShiftsActivity.this.pwd = pwd;
                                // The new shift's query start is set to the current time and its
                                // takings are reset to "0" before the profile is reloaded for the
                                // new token.
                                AppValue.queryTimeStart = Utils.toDate(System.currentTimeMillis());
                                AppValue.todayMoney = "0";
                                getData();
                            }
                        } else {
                            ToastUtils.showToast(activity, reloginbean.getMessage());
                        }
                        return false;
                    }
                }));
    }

    /**
     * Fetches the profile of the logged-in user with the new token and hands it to saveData. If
     * the reply cannot be parsed or reports a failure, the JSON cached under AppValue.userInfo is
     * used instead. If that cache is also empty, nothing is saved and this screen stays open.
     */
    private void getData() {
        Utils.showLoad(ChangeShiftsActivity.this);
        final ChangeShiftsActivity activity = ChangeShiftsActivity.this;
        Client.sendPost(
                NetParmet.initApi, ""
                , new Handler(new Handler.Callback() {

                    public boolean handleMessage(Message msg) {
                        String response = msg.getData()
                                .getString("post");
                        Utils.exitLoad();
                        //解析json
                        InitApiBean initApiBean = Json.toObject(response,
                                InitApiBean.class);
                        // The cache is read before the result is checked, so both failure branches
                        // can fall back to it.
                        String userInfoCashe = (String) CacheDataUtils.getFromApp(activity, AppValue.userInfo, "");
                        if (initApiBean == null) {
                            ToastUtils.showToast(
                                    activity,
                                    getResources().getString(R.string.error));
                            if (!Utils.isEmpty(userInfoCashe)) {
                                saveData(new Gson().fromJson(userInfoCashe, InitApiBean.DataBean.class));
                            }
                            return false;
                        }
                        if (initApiBean.isSuccess()) {
                            saveData(initApiBean.getData());
                        } else {
                            ToastUtils.showToast(activity,
                                    initApiBean.getMessage());
                            if (!Utils.isEmpty(userInfoCashe)) {
                                saveData(new Gson().fromJson(userInfoCashe, InitApiBean.DataBean.class));
                            }
                        }
                        return false;
                    }

                }));
    }

    /**
     * Applies a profile to the global AppValue fields and caches it. It then writes the SIP and
     * login settings and the password digest, opens MainActivity and closes this screen. A null
     * profile skips the AppValue and JSON cache updates, but the settings, cache entries and
     * navigation below still run with whatever AppValue already holds.
     */
    private void saveData(InitApiBean.DataBean dataBean) {
        if (dataBean != null) {
            AppValue.user = dataBean.getName();
            AppValue.parkId = dataBean.getParkId();
            if (dataBean.getUserDTO() != null) {
                AppValue.account = dataBean.getUserDTO().getAccount();
                AppValue.Myadmin = dataBean.getUserDTO().getAccount();
                AppValue.ParkName = dataBean.getParkName();
                AppValue.user = dataBean.getName();
                AppValue.parkId = dataBean.getParkId();
                AppValue.userName = dataBean.getUserDTO().getUserName();
                AppValue.headImg = dataBean.getUserDTO().getHeadImg();
                AppValue.money = dataBean.getUserDTO().getMoney();
                AppValue.sipName = dataBean.getUserDTO().getSipPass();
                AppValue.sipPass = dataBean.getUserDTO().getSipPass();
            }
            // A minimal park row (monthly money, park id, name) is cached next to the profile JSON
            // under AppValue.parkInfo.
            ParkingBean.DataBean.RowsBean rowsBean = new ParkingBean.DataBean.RowsBean();
            rowsBean.setMonthMoney(AppValue.money);
            rowsBean.setParkId(AppValue.parkId);
            rowsBean.setName(AppValue.ParkName);
            CacheDataUtils.saveToApp(this, AppValue.userInfo, new Gson().toJson(dataBean));
            CacheDataUtils.saveToApp(this, AppValue.parkInfo, new Gson().toJson(rowsBean));

        }
        //保存信息
        ACache aCache = ACache.get(this);
        // These values are read after the update above, so the SIP login and the login flag match
        // the profile just applied.
        SettingInfo.setParams(PreferenceBean.USERACCOUNT, AppValue.sipName);
        SettingInfo.setParams(PreferenceBean.USERPWD, AppValue.sipPass);
        SettingInfo.setParams(PreferenceBean.LOGINFLAG, "true");
        SettingInfo.setParams(PreferenceBean.USERLINPHONEIP, AppValue.sipAddr);
        SettingInfo.setParams(PreferenceBean.USERLINPHONEPORT, AppValue.sipProt);
        SettingInfo.setLinphoneAccount(AppValue.sipName);
        SettingInfo.setLinphonePassword(AppValue.sipPass);
        aCache.put("token", AppValue.token);
        // Empty-string fallbacks keep missing account, park and user names out of the cache; the
        // token and SIP values are stored as they are.
        aCache.put("account", Utils.isEmpty(AppValue.account) ? "" : AppValue.account);
        aCache.put("parkName", Utils.isEmpty(AppValue.ParkName) ? "" : AppValue.ParkName);
        aCache.put("userName", Utils.isEmpty(AppValue.userName) ? "" : AppValue.userName);
        aCache.put("getSip", AppValue.sipName);
        aCache.put("getSipPass", AppValue.sipPass);
        //只保存密码摘要，交接班时核对下班密码
        aCache.put("password", pwdDigest(AppValue.account, goPwd));
        // The call history is reloaded before leaving.
        getCallLogs();
        startActivity(new Intent(this, MainActivity.class));
        // finish removes this screen, so going back from MainActivity does not return to the
        // handover form.
        finish();
    }


    /**
     * 密码摘要（PBKDF2，以账号加盐），本地只保存它，不保存密码明文
     */
    static String pwdDigest(String account, String pwd) {
        try {
            // This is PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit output, salted with
            // "parking:" plus the account in UTF-8, so equal passwords on different accounts give
            // different digests. The 32 key bytes encode to a 44-character Base64 string with no
            // line breaks. The same account and password always give the same string, which the
            // comparison in onClick depends on.
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
                    new PBEKeySpec(pwd.toCharArray(), ("parking:" + account).getBytes("UTF-8"), 10000, 256)).getEncoded();
            return Base64.encodeToString(key, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null password, surfaces as an unchecked
            // IllegalStateException instead of a fallback value.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reloads the call history from the device through ContactBase and stores it on the
     * application object. Exceptions are only logged, so a failure here does not stop the move to
     * MainActivity.
     */
    public void getCallLogs() {
        System.out.println("插入成功:::::::::::" + SettingInfo.getAccount());
        try {
            List<Contacts> lists = YETApplication.getinstant().getThjl();
            lists.clear();
            if (lists.size() <= 0) {
                ContactBase contact = new ContactBase(getApplicationContext());
                lists = contact.getPhoneCallLists();
                YETApplication.getinstant().setThjl(lists);
            }
        } catch (Exception e) {
            Log.e("", "loginAppActivity  line 380 ===>>>  " + e.getLocalizedMessage());
        }
    }
}
