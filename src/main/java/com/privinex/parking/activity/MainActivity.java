/*
 * Main screen of the parking-operator app: it hosts three tab activities in a TabHost, restores
 * the cached user, park and pavilion choice into the static AppValue fields, and fetches the park
 * and pavilion lists from the server when the cache lacks them. Once a park and pavilion are
 * known, mqttData builds the push topics and starts the websocket service, whose broadcasts and
 * the application-level push callback open either a car-entry dialog or an exit-charge dialog.
 * From the exit dialog the operator can confirm the exit, show payment QR codes, or scan the
 * customer's code and submit it. The activity also writes SIP credentials, logs in through
 * EasyLinphone after fixed delays and opens the incoming-call screen, and asks the server for a
 * newer app version. Server replies arrive on main-thread Handlers, so their callbacks may touch
 * views directly.
 */
package com.privinex.parking.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.cqxb.yecall.YETApplication;
import com.cqxb.yecall.until.PreferenceBean;
import com.cqxb.yecall.until.SettingInfo;
import com.google.gson.Gson;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.squareup.picasso.Picasso;
import com.privinex.parking.R;
import com.privinex.parking.beans.CarInfoBean;
import com.privinex.parking.beans.InitApiBean;
import com.privinex.parking.beans.OKBean;
import com.privinex.parking.beans.ParkingBean;
import com.privinex.parking.beans.PayTheFessBean;
import com.privinex.parking.beans.PushMessageOutBean;
import com.privinex.parking.beans.QueryByPark;
import com.privinex.parking.beans.VersionBean;
import com.privinex.parking.dialog.MyDialog;
import com.privinex.parking.dialog.PushIntoDialog;
import com.privinex.parking.dialog.VersionActivity;
import com.privinex.parking.net.Client;
import com.privinex.parking.net.Json;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.service.IGetMessageCallBack;
import com.privinex.parking.utils.ActivityCollector;
import com.privinex.parking.utils.AppManager;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.CacheDataUtils;
import com.privinex.parking.utils.EncodingUtils;
import com.privinex.parking.utils.PermissionListener;
import com.privinex.parking.utils.ToastUtils;
import com.privinex.parking.utils.Utils;
import com.privinex.parking.websocketclient.ConnectionBean;
import com.privinex.parking.websocketclient.JWebSocketClient;
import com.privinex.parking.websocketclient.JWebSocketClientService;
import com.privinex.parking.websocketclient.WebsocketMessageBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.EasyLinphone;
import org.linphone.IncomingCallActivity;
import org.linphone.callback.CalMonitoring;
import org.linphone.callback.RegistrationCallback;
import org.linphone.core.LinphoneCall;
import org.linphone.linphone.LinphoneUtils;
import org.linphone.service.LinphoneService;

/**
 * An ActivityGroup, so that each tab can host a full Activity through the local activity manager;
 * it also receives SIP registration and incoming-call callbacks.
 */
public class MainActivity extends ActivityGroup implements RegistrationCallback, CalMonitoring {
    private TabHost tabHost;
    private TextView tv_parking;
    /**
     * Duration in milliseconds of every tab slide animation, applied in setProperties.
     */
    private static final int ANIMATION_TIME = 350;
    /**
     * Index of the tab shown before the latest switch; onTabChanged compares the new index with it
     * to pick the slide direction.
     */
    private int currentTab;
    /**
     * View of the previously shown tab, animated out on the next switch and then replaced by the
     * new current view.
     */
    private View previousView;
    private View currentView;
    private int flag = 1;
    private static final int CALL_ACTIVITY = 19;
    /**
     * Set by registrationOk and cleared by registrationFailed; AppValue.isLoginLinphone holds the
     * same state for other screens.
     */
    private boolean isLinphoneLoginSuccess = false;
    private boolean isRegistrationFailed = true;
    private static MainActivity activity;

    /**
     * Set in onCreate; showImg reads system services through it and onDestroy compares it with
     * this to decide whether to detach the push callback.
     */
    public static MainActivity instance;
    public ImageView img;
    public LinearLayout imgGroup;
    private SharedPreferences mPref;
    public static MainActivity instance() {
        return activity;
    }

    /**
     * Starts as the bare topics; mqttData overwrites each entry with the park and pavilion ids
     * inserted, and the push callback in onCreate matches incoming topics against the current
     * entries, index 0 for car entry and index 1 for payment.
     */
    private String[] pushTopics = {"/push/carInfo", "/push/payTheFess"};
    /**
     * At most one exit-charge dialog is held here; any older one is dismissed before a new one is
     * shown, and it is cleared after a successful exit or scan payment.
     */
    private MyDialog myDialog = null;
    /**
     * Last QR payloads returned by getQrCodeStr for the wxPay and aliPay requests.
     */
    private String wxPayData = "";
    private String aliPayData = "";

    /**
     * Ids copied from the most recent payment message; payQrCode reads them after the scanner
     * returns, so a newer message arriving in between replaces them.
     */
    private String parkId_scan = "";
    private String gid_scan = "";
    private String outPassId_scan = "";
    /**
     * Request code passed to ScanCodeActivity and checked in onActivityResult.
     */
    private int REQUEST_SCAN_CODE = 100;
    /**
     * Code read by the scanner, sent by payQrCode as authCode.
     */
    private String authCode = "";

    /**
     * Order matters here: SettingInfo must be initialised before setLinphone writes to it, and the
     * views must be looked up before getParkData and the network callbacks set the park name on
     * tv_parking.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingInfo.init(getApplicationContext());
        instance = this;
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        AppManager.getAppManager().addActivity(this);
        img = findViewById(R.id.main_show_img);
        imgGroup = findViewById(R.id.main_img_group);
        tabHost = findViewById(R.id.myTabHost);
        tv_parking = findViewById(R.id.tv_parking);
        // Records when this screen started as the start time for queries that read
        // AppValue.queryTimeStart.
        AppValue.queryTimeStart = Utils.toDate(System.currentTimeMillis());

        // Registers on the application-wide service connection, so push messages reach this
        // activity even though the connection outlives it; onDestroy removes the callback again.
        YETApplication.serviceConnection.setIGetMessageCallBack(new IGetMessageCallBack() {
            @Override
            public void setMessage(String message, String topic) {
                Log.e("asdasfasfas","么么哒啊啊啊");
                // Topics are compared by exact equality with pushTopics, so before mqttData runs
                // only the bare topics match, and afterwards only those for the current park and
                // pavilion.
                if (topic.equals(pushTopics[1])) {
                    if (!Utils.isEmpty(message)) {
                        outCarDialog(message);

                    }
                } else if (topic.equals(pushTopics[0])) {
                    Gson gson = new Gson();
                    CarInfoBean carInfoBean =  gson.fromJson(message,CarInfoBean.class);
                    // Any open entry dialog is closed first so a newer car replaces it instead of
                    // stacking on top.
                    PushIntoDialog.closeDialog();
                    PushIntoDialog.showDialog(MainActivity.this, carInfoBean);
                }


            }
        });
        // Either restores the cached park and pavilion or starts the chain of requests that picks
        // them; the tabs are built meanwhile.
        getParkData();
        addTab();
        // Tab indicators exist only after addTab, so the white background is applied here and not
        // before.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        checkVersion();
        setLiphoneLogin();
        tv_parking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MainActivity.this,ChangeParkingActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Fills default SIP and STUN hosts only when none are set, but always overwrites both ports;
     * it runs at startup and again when the login-success EventBus message arrives.
     */
    private void setLiphoneLogin() {
        if (Utils.isEmpty(AppValue.sipAddr)) {
            AppValue.sipAddr = "sip.carpark.example";
        }
        AppValue.sipProt = "1235";
        if (Utils.isEmpty(AppValue.sipStunAddr)) {
            AppValue.sipStunAddr = "stun.carpark.example";
        }
        AppValue.sipStunPort = "1236";
        setLinphone();
    }


    /**
     * Copies the current SIP account into SettingInfo preferences, starts the SIP service when it
     * is not ready, then clears state after 3 seconds and logs in after 5 seconds.
     */
    private void setLinphone() {
        SettingInfo.setParams(PreferenceBean.CHECKLOGIN, "");
        SettingInfo.setParams(PreferenceBean.USERACCOUNT, AppValue.sipName);
        SettingInfo.setParams(PreferenceBean.USERPWD, AppValue.sipPass);
        SettingInfo.setParams(PreferenceBean.LOGINFLAG, "true");
        SettingInfo.setLinphoneAccount(AppValue.sipName);
        SettingInfo.setLinphonePassword(AppValue.sipPass);
        SettingInfo.setParams(PreferenceBean.USERLINPHONEIP, AppValue.sipAddr);
        SettingInfo.setParams(PreferenceBean.USERLINPHONEPORT, AppValue.sipProt);
        if (!LinphoneService.isReady()) {
            EasyLinphone.startService(this);
        }
        // Both runnables are posted on the same main-thread Handler with 3000 and 5000 ms delays,
        // so the clear step runs before the login step.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                LinphoneUtils.getInstance().clear();
            }
        }, 3000);
        handler.postDelayed(new Runnable() {
            public void run() {
                // The server is given as host plus colon plus port, so with the port set above it
                // ends in ":1235".
                EasyLinphone.setAccount(AppValue.sipName, AppValue.sipPass, AppValue.sipAddr + ":" + AppValue.sipProt);
                EasyLinphone.login();
                // Registers this activity for registration state changes and LinphoneService for
                // incoming-call notifications, both handled by the callbacks below.
                EasyLinphone.addCallback(MainActivity.this, null);
                LinphoneService.setCalMonitoring(MainActivity.this);
            }
        }, 5000);
    }

    @Override
    public void CalMonitoring(LinphoneCall arg0) {
        Log.e("linphone：", "来电显示");
        startActivity(new Intent(MainActivity.this, IncomingCallActivity.class));
    }

    @Override
    public void registrationNone() {
        Log.e("linphone：", "注册无效");

    }

    @Override
    public void registrationProgress() {
        org.linphone.Log.e("linphone：", "注册中。。。。");
        AppValue.isLoginLinphone = false;
    }

    @Override
    public void registrationOk() {
        org.linphone.Log.e("linphone：", "注册成功");
        isLinphoneLoginSuccess = true;
        AppValue.isLoginLinphone = true;
    }

    @Override
    public void registrationCleared() {
        org.linphone.Log.e("linphone：", "注册清除");
    }

    @Override
    public void registrationFailed() {
        org.linphone.Log.e("linphone：", "注册失败");
        AppValue.isLoginLinphone = false;
        isLinphoneLoginSuccess = false;
    }


    /**
     * Restores state from three cached JSON strings, user info, park and pavilion, and chooses the
     * next step: with both park and pavilion cached it builds topics right away, with only a park
     * it asks the server for that park's pavilions, and with no park it loads the park list, which
     * then also loads the pavilions.
     */
    private void getParkData() {
        ParkingBean.DataBean.RowsBean parkInfo = null;
        QueryByPark.DataBean pavilionInfo = null;
        // 获取用户信息
        String userInfoStr = (String) CacheDataUtils.getFromApp(this, AppValue.userInfo, "");
        if (!Utils.isEmpty(userInfoStr)) {
            Gson gson = new Gson();
            InitApiBean.DataBean dataBean = gson.fromJson(userInfoStr, InitApiBean.DataBean.class);
            if (dataBean != null && dataBean.getUserDTO()!=null) {
                // Both AppValue.account and AppValue.Myadmin receive the account from the user
                // record.
                AppValue.account = dataBean.getUserDTO().getAccount();
                AppValue.Myadmin = dataBean.getUserDTO().getAccount();
                AppValue.user = dataBean.getName();
                AppValue.userName = dataBean.getUserDTO().getUserName();
                AppValue.headImg = dataBean.getUserDTO().getHeadImg();
                AppValue.cellId = dataBean.getUserDTO().getCellId();
                AppValue.Mypassword = dataBean.getUserDTO().getPwd();
            }
        }

        String parkInfloStr = (String) CacheDataUtils.getFromApp(this,AppValue.parkInfo, "");
        if (!Utils.isEmpty(parkInfloStr)) {
            Gson gson = new Gson();
            parkInfo = gson.fromJson(parkInfloStr, ParkingBean.DataBean.RowsBean.class);
        }

        String pavilionInfoStr = (String) CacheDataUtils.getFromApp(this,AppValue.pavilionInfo, "");
        if (!Utils.isEmpty(pavilionInfoStr)) {
            Gson gson = new Gson();
            pavilionInfo =  gson.fromJson(pavilionInfoStr, QueryByPark.DataBean.class);
        }


        if (parkInfo!=null) {
            AppValue.parkId = parkInfo.getParkId();
            AppValue.ParkName = parkInfo.getName();
            AppValue.money = parkInfo.getMonthMoney();

            // The cached park name is shown at once so the header reads correctly before any
            // network reply.
            tv_parking.setText(parkInfo.getName()); // 显示上次选择的停车场

            if (pavilionInfo!=null) {
                AppValue.pavilionName = pavilionInfo.getName();
                AppValue.pavilionId = pavilionInfo.getGid();
                Log.e("车场岗亭列表",AppValue.pavilionName+"====="+pavilionInfo.getName());
                // With a cached pavilion no request is needed; the topics can be built from the
                // restored ids.
                mqttData();
            } else {
                if (parkInfo != null) {
                    queryByPark();
                }
            }
        } else {
            getParkList();
        }


    }


    /**
     * 拼接mqtt消息
     */
    private void mqttData() {
        // Builds each topic by splicing the park and pavilion ids after the first six characters.
        // Example with parkId 12 and pavilionId 34: "/push/carInfo" becomes "/push/" + "12/34/" +
        // "carInfo" = "/push/12/34/carInfo". Each topic must be at least six characters long for
        // the first loop.
        String[] topicStr = new String[]{"/push/carInfo", "/push/payTheFess"};

        String str = AppValue.parkId+ "/" + AppValue.pavilionId + "/";


        for (int i = 0; i < topicStr.length; i++) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int j = 0; j < 6; j++) {
                stringBuffer.append(topicStr[i].charAt(j));
            }

            stringBuffer.append(str);

            for (int j = 6; j < topicStr[i].length(); j++) {
                stringBuffer.append(topicStr[i].charAt(j));
            }
            pushTopics[i] = stringBuffer.toString();
            Log.e("mqtt消息订阅", pushTopics[i]);

        }
        Log.e("asdasfasfas",str);
        Log.e("mqtt消息订阅", pushTopics[0]);
        Log.e("mqtt消息订阅", pushTopics[1]);
        // chatMessageReceiver is created only when the websocket starts, so later calls after a
        // park or pavilion change just rebuild the topics without starting a second service
        // binding or receiver.
        if (chatMessageReceiver == null) startWebsocket();

    }


    /**
     * 获取停车场列表
     */
    private void getParkList() {
        // The Handler is created on the main thread, so the reply callback runs there and may
        // update tv_parking directly.
        Client.sendPost("https://app.carpark.example/parkmanager/park", "",
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        String jsonData = msg.getData().getString("post");
                        Log.e("车场列表++++++++", jsonData);
                        ParkingBean park = Json.toObject(jsonData, ParkingBean.class);
                        // A reply that cannot be parsed or reports failure is dropped silently;
                        // the header keeps its current text.
                        if (park == null) {
                            return false;
                        }
                        if (!park.isSuccess()) {
                            return false;
                        }
                        if (park.getData() != null && park.getData().getRows() != null
                                && park.getData().getRows().size() > 0) {
                            // The first park in the list becomes the current park, is cached as
                            // the park selection, and drives the pavilion lookup.
                            AppValue.parkId = park.getData().getRows()
                                    .get(0).getParkId();
                            AppValue.ParkName = park.getData().getRows()
                                    .get(0).getName();
                            tv_parking.setText(AppValue.ParkName);
                            CacheDataUtils.saveToApp(MainActivity.this,AppValue.parkInfo, new Gson().toJson(park.getData().getRows()
                                    .get(0)));
                            queryByPark();
                            // Tells other screens listening on EventBus that the park changed so
                            // they can reload their pavilion lists.
                            EventBus.getDefault().post("更新岗亭列表");

                        }
                        // Returning false lets the Handler fall through to its own handleMessage
                        // after this callback.
                        return false;
                    }
                }));

    }


    private void queryByPark() {
        // Form-style body built by plain concatenation with the token and current parkId; values
        // are not URL-encoded.
        String postData = "Authorization=" + AppValue.token + "&parkId="
                + AppValue.parkId;
        Client.sendPost(NetParmet.QUERYBYPARK, postData,
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        String jsonData = msg.getData().getString("post");
                        Log.e("车场岗亭列表++", jsonData);
                        QueryByPark result = Json.toObject(jsonData, QueryByPark.class);
                        if (result == null) {
                            ToastUtils.showToast(MainActivity.this, getResources().getString(R.string.error));
                            return false;
                        }
                        if (!result.isSuccess()) {
                            ToastUtils.showToast(MainActivity.this, result.getMessage());
                            return false;
                        }
                        // The first pavilion of the park becomes the current one and is cached,
                        // then the push topics are rebuilt for it; an empty list leaves the
                        // previous pavilion and topics in place.
                        if (result.getData() != null && result.getData().size() > 0) {
                            AppValue.pavilionId = result.getData().get(0)
                                    .getGid();
                            AppValue.pavilionName = result.getData().get(0)
                                    .getName();


                            CacheDataUtils.saveToApp(MainActivity.this, AppValue.pavilionInfo, new Gson().toJson(result.getData().get(0)));
                            mqttData();
                        }
                        return false;
                    }
                }));

    }


    /**
     * Builds the three tabs, each backed by its own Activity; the tags dialer1 to dialer3 are the
     * ids that onTabChanged checks to colour the titles.
     */
    private void addTab() {
        // 第一个
        tabHost.setup(this.getLocalActivityManager());
        Intent it = new Intent();
        it.setClass(MainActivity.this, MonitorActivity.class);
        TabHost.TabSpec spec = tabHost.newTabSpec("dialer1");
        spec.setIndicator(getTabView("实时监控", R.drawable.tab1));
        spec.setContent(it);
        tabHost.addTab(spec);
        // 第二个
        Intent it2 = new Intent();
        it2.setClass(MainActivity.this, OutFieldActivity.class);
        TabHost.TabSpec spec2 = tabHost.newTabSpec("dialer2");
        spec2.setIndicator(getTabView("出入场", R.drawable.tab2));
        spec2.setContent(it2);
        tabHost.addTab(spec2);
        // 第三个
        Intent it3 = new Intent();
        it3.setClass(MainActivity.this, FleetManagementActivity.class);
        TabHost.TabSpec spec3 = tabHost.newTabSpec("dialer3");
        spec3.setIndicator(getTabView("车辆管理", R.drawable.tab3));
        spec3.setContent(it3);
        tabHost.addTab(spec3);
        tabHost.setCurrentTab(0);
        // All titles are first set grey, then the first tab's title blue, matching the tab
        // selected just above.
        initTabHostTvColor(0, "#666666");
        initTabHostTvColor(1, "#666666");
        initTabHostTvColor(2, "#666666");
        TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0)
                .findViewById(R.id.title);
        tv.setTextColor(Color.parseColor("#1374D9"));

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            {
                // Instance initializer of the listener: it captures the view shown when the
                // listener is created, which is tab 0 after setCurrentTab(0), as the first view to
                // animate out.
                previousView = tabHost.getCurrentView();
            }

            @Override
            public void onTabChanged(String tabId) {
                currentView = tabHost.getCurrentView();
                // Moving to a higher index slides the old view out to the left and the new one in
                // from the right. Example: from tab 0 to tab 2, 2 > 0, so the left-out and
                // right-in pair is used; going back from 2 to 1 uses the other pair.
                if (tabHost.getCurrentTab() > currentTab) {
                    previousView.setAnimation(outToLeftAnimation());
                    currentView.setAnimation(inFromRightAnimation());
                } else {
                    previousView.setAnimation(outToRightAnimation());
                    currentView.setAnimation(inFromLeftAnimation());
                }
                previousView = currentView;
                // Updated after the comparison so the next switch compares against the tab now
                // shown.
                currentTab = tabHost.getCurrentTab();
                if ("dialer1".equals(tabId)) {
                    initTabHostTvColor(0, "#1374D9");
                    initTabHostTvColor(1, "#666666");
                    initTabHostTvColor(2, "#666666");
                }

                if ("dialer2".equals(tabId)) {
                    initTabHostTvColor(0, "#666666");
                    initTabHostTvColor(1, "#1374D9");
                    initTabHostTvColor(2, "#666666");
                }
                if ("dialer3".equals(tabId)) {
                    initTabHostTvColor(0, "#666666");
                    initTabHostTvColor(1, "#666666");
                    initTabHostTvColor(2, "#1374D9");
                }
            }
        });
    }

    /**
     * Inflates the indicator layout without a parent and returns its inner LinearLayout, whose
     * title TextView initTabHostTvColor later looks up by id.
     */
    public View getTabView(String text, int drawableId) {
        View layout = LayoutInflater.from(this)
                .inflate(R.layout.tab_styles, null);
        LinearLayout ll = (LinearLayout) layout
                .findViewById(R.id.layoutTabStyle);
        ImageView iv = ll.findViewById(R.id.image);
        TextView tv = ll.findViewById(R.id.title);

        iv.setImageResource(drawableId);
        tv.setText(text);
        Log.i("agent", "tab style height:" + ll.getHeight());

        return ll;
    }

    private Animation inFromRightAnimation() {
        // Offsets are fractions of the parent's width: X moves from +1.0 (one full width to the
        // right) to 0.0 while Y stays at 0, so the view slides in from the right edge.
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight = setProperties(inFromRight);
        return inFromRight;
    }

    private Animation outToRightAnimation() {
        // Moves X from 0.0 to +1.0 parent widths, pushing the leaving view off to the right.
        Animation outtoRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoRight = setProperties(outtoRight);
        return outtoRight;
    }

    private Animation inFromLeftAnimation() {
        // Starts one parent width to the left (-1.0) and slides to 0.0, the mirror of
        // inFromRightAnimation.
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft = setProperties(inFromLeft);
        return inFromLeft;
    }

    private Animation outToLeftAnimation() {
        // Moves X from 0.0 to -1.0 parent widths, pushing the leaving view off to the left.
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoLeft = setProperties(outtoLeft);
        return outtoLeft;
    }

    /**
     * Gives every slide the same 350 ms duration with an ease-in, ease-out curve.
     */
    private Animation setProperties(Animation anim) {
        anim.setDuration(ANIMATION_TIME);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        return anim;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * index must be a tab that exists (0 to 2 here) and its indicator must contain the title view
     * built by getTabView.
     */
    private void initTabHostTvColor(int index, String color) {
        TextView tv = (TextView) tabHost.getTabWidget().getChildAt(index)
                .findViewById(R.id.title);
        tv.setTextColor(Color.parseColor(color));
    }

    /**
     * Requests the init data with an empty body and, on success, passes it to saveData; a missing
     * reply shows a network-check toast and a failed one shows the server message.
     */
    private void getData() {
        Client.sendPost("https://app.carpark.example/parkmanager/index/initApi", "", new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String jsonData = msg.getData().getString("post");
                Log.e("initApi++++++++++++", jsonData);
                InitApiBean bean = Json.toObject(jsonData, InitApiBean.class);
                String str = (String) CacheDataUtils.getFromApp(MainActivity.this, AppValue.userInfo, "");
                if (bean == null) {
                    ToastUtils.showToast(MainActivity.this,"请检查网络连接");
                    return false;
                }
                if (!bean.isSuccess()) {
                    ToastUtils.showToast(MainActivity.this,bean.getMessage());
                    return false;
                } else {
                    saveData(bean.getData());
                }
                return false;
            }
        }));
    }

    /**
     * Copies the user and park fields into AppValue, then caches the user record and a park record
     * rebuilt from AppValue. When the user record is absent the park record is built from whatever
     * values AppValue already held.
     */
    private void saveData(InitApiBean.DataBean data) {
        if (data != null) {
            if (data.getUserDTO()!=null) {
                AppValue.account = data.getUserDTO().getAccount();
                AppValue.Myadmin = data.getUserDTO().getAccount();
                AppValue.ParkName = data.getParkName();
                AppValue.user = data.getName();
                AppValue.parkId = data.getParkId();
                AppValue.userName = data.getUserDTO().getUserName();
                AppValue.headImg = data.getUserDTO().getHeadImg();
                AppValue.money = data.getUserDTO().getMoney();
            }

            ParkingBean.DataBean.RowsBean rowsBean = new ParkingBean.DataBean.RowsBean();
            // The park record's month money comes from the user's money field here, not from a
            // park list entry.
            rowsBean.setMonthMoney(AppValue.money);
            rowsBean.setParkId(AppValue.parkId);
            rowsBean.setName(AppValue.ParkName);


            CacheDataUtils.saveToApp(MainActivity.this, AppValue.userInfo, new Gson().toJson(data));
            CacheDataUtils.saveToApp(MainActivity.this, AppValue.parkInfo, new Gson().toJson(rowsBean));
            // 更新停车场名称
            tv_parking.setText(AppValue.ParkName);

        }
    }

    private void checkVersion() {
        // The loading indicator shown here is dismissed first thing in the reply callback,
        // whatever the reply says.
        Utils.showLoad(this);
        Client.sendPost("https://app.carpark.example/community/api/version", "type=paking", new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Utils.exitLoad();
                String jsonData = msg.getData().getString("post");
                Log.e("CHECK_VERSION+++++++", jsonData+"------------");
                VersionBean bean = Json.toObject(jsonData, VersionBean.class);
                if (bean == null) {
                    return false;
                }
                if (!bean.isSuccess()) {
                    return false;
                } else {
                    if (bean.getData() != null) {
                       versionEquse(bean.getData());
                    }
                }
                return false;
            }
        }));
    }

    /**
     * 对比版本号
     */
    private void versionEquse(VersionBean.DataBean data) {
        // Strips the letter V and whitespace from both versions before comparing. Example: "V1.2.3
        // " becomes "1.2.3". The decision reads AppValue.serverVersion and AppValue.localVersion
        // right after the Utils.versionEquse call.
        String localVersion = AppValue.appVersion;
        String serverVersion = data.getVersion();
        // 去掉V
        localVersion = localVersion.replace("V","");
        serverVersion = serverVersion.replace("V","");
        // 去空格
        localVersion = Utils.clearString(localVersion);
        serverVersion = Utils.clearString(serverVersion);
        Utils.versionEquse(localVersion, serverVersion);
        if (AppValue.serverVersion>AppValue.localVersion) {
            // Only when the server version is higher is the download path stored and the update
            // dialog created and kept in the static VersionActivity.Version field.
            AppValue.versionUrl = data.getPath();
            VersionActivity.Version = new VersionActivity(MainActivity.this);
            VersionActivity.Version.loadDialog(data);
        }
    }

    /**
     * Shows the image file full-screen, scaling width and height separately to the screen size, so
     * the aspect ratio is not kept. Example: a 1000x500 image on a 1080x1920 screen gets scale
     * factors 1.08 and 3.84. Tapping the image hides it and its container.
     */
    public void showImg(String path) {
        WindowManager wm = (WindowManager)
                instance.getSystemService(Context.WINDOW_SERVICE);
        Bitmap bm = BitmapFactory.decodeFile(path);
        int width = bm.getWidth();
        int height = bm.getHeight();
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) screenWidth / width);
        float scaleHeight = ((float) screenHeight / height);
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        img.setImageBitmap(newbm);
        imgGroup.setVisibility(View.VISIBLE);
        img.setVisibility(View.VISIBLE);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img.setVisibility(View.GONE);
                imgGroup.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the SIP registration and login markers in SettingInfo before the activity goes
        // away.
        SettingInfo.setParams(PreferenceBean.USERLINPHONEREGISTOK, "");
        SettingInfo.setParams(PreferenceBean.CHECKLOGIN, "");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // chatMessageReceiver is non-null only after startWebsocket, so it marks whether there is
        // a receiver to unregister and a binding to undo.
        if (chatMessageReceiver != null) { // 释放websocket的消息接收器和服务绑定
            unregisterReceiver(chatMessageReceiver);
            unbindService(serviceConnection);
        }
        if (instance == this) { // 推送回调是本界面设置的，界面销毁后不再持有
            YETApplication.serviceConnection.setIGetMessageCallBack(null);
        }
        finish();
    }

    /**
     * String events are checked in order: a match with the current parkId refreshes the header, a
     * match with the current pavilionId rebuilds the push topics, and the login-success literal
     * reruns SIP setup. Runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(String message) {
        if (message.equals(AppValue.parkId)) {
            tv_parking.setText(AppValue.ParkName);
        } else if (message.equals(AppValue.pavilionId)) {
            mqttData();
        } else if (message.equals("登录成功")) {
            setLiphoneLogin(); // 配置并注册电话
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(PushMessageOutBean pushMessageBean) {
    }

    /**
     * 出场车辆
     *
     * @param message
     */
    private void outCarDialog(String message) {

        Gson gson = new Gson();
        PayTheFessBean payTheFessBean = gson.fromJson(message, PayTheFessBean.class);
        String outPassName = "";

        String payableFee = payTheFessBean.getPayableFee();

        String parkId = payTheFessBean.getParkId();
        parkId_scan = payTheFessBean.getParkId();

        String actualMoney = payTheFessBean.getPaidFee();

        String picUrl = payTheFessBean.getLeavePic();
        String plateNumber = "";
        String outPassId = "";

        String gid = "";

        // Without the in-out record, the plate, pass id and history id stay empty strings and go
        // into the requests that way.
        if (payTheFessBean.getCarOutInData() != null) {
            outPassId = payTheFessBean.getCarOutInData().getOutPassId();
            outPassName = payTheFessBean.getCarOutInData().getOutPassName();

            plateNumber = payTheFessBean.getCarOutInData().getCardNo();

            gid = payTheFessBean.getCarOutInData().getGid();
            gid_scan = payTheFessBean.getCarOutInData().getGid();
            outPassId_scan = payTheFessBean.getCarOutInData().getOutPassId();

        }
        View view = getLayoutInflater().inflate(R.layout.dialog_car_onsite_comeout_charge, null);

        ImageView iv_outcharge_icon = view.findViewById(R.id.iv_outcharge_icon);
        ImageView iv_outcharge_icon_out = view.findViewById(R.id.iv_outcharge_icon_out);
        TextView tv_outcharge_plate = view.findViewById(R.id.tv_outcharge_plate);
        TextView tv_outcharge_admission = view.findViewById(R.id.tv_outcharge_admission);
        TextView tv_outcharge_date = view.findViewById(R.id.tv_outcharge_date);
        TextView tv_outcharge_time = view.findViewById(R.id.tv_outcharge_time);
        TextView tv_outcharge_money = view.findViewById(R.id.tv_outcharge_money);
        LinearLayout ll_scan_pay = view.findViewById(R.id.ll_scan_pay);
        LinearLayout ll_code = view.findViewById(R.id.ll_code);

        TextView tv_alipay_scan = view.findViewById(R.id.tv_alipay_scan);
        TextView tv_wechat_scan = view.findViewById(R.id.tv_wechat_scan);

        ImageView iv_alipay_code = view.findViewById(R.id.iv_alipay_code);
        ImageView iv_wechat_code = view.findViewById(R.id.iv_wechat_code);
        TextView tv_out = view.findViewById(R.id.tv_out);

        // Both payment sections start hidden; the QR and scan buttons below each show one of them
        // and hide the other.
        ll_scan_pay.setVisibility(View.GONE);
        ll_code.setVisibility(View.GONE);


        // Each photo is loaded only when its URL is non-empty; otherwise the layout's default
        // image stays.
        if (!Utils.isEmpty(payTheFessBean.getInImgUrl())) {
            Picasso.with(view.getContext())
                    .load(payTheFessBean.getInImgUrl())
                    .placeholder(R.drawable.cc_tu1)
                    .error(R.drawable.cc_tu1)
                    .into(iv_outcharge_icon);
        }
        if (!Utils.isEmpty(payTheFessBean.getLeavePic())) {
            Picasso.with(view.getContext())
                    .load(payTheFessBean.getLeavePic())
                    .placeholder(R.drawable.cc_tu1)
                    .error(R.drawable.cc_tu1)
                    .into(iv_outcharge_icon_out);
        }

        tv_out.setText(Utils.isEmpty(outPassName) ? "出口：" : "出口：" + outPassName);
        tv_outcharge_plate.setText(Utils.isEmpty(payTheFessBean.getPlateNumber()) ? "无" : payTheFessBean.getPlateNumber());
        tv_outcharge_admission.setText(Utils.isEmpty(payTheFessBean.getInPassName()) ? "入口:无" : "入口:" + payTheFessBean.getInPassName());
        tv_outcharge_date.setText(payTheFessBean.getCarOutInData() == null || Utils.isEmpty(payTheFessBean.getCarOutInData().getInDate()) ? "入场时间:无" : "入场时间:" + payTheFessBean.getCarOutInData().getInDate());
        tv_outcharge_time.setText(Utils.isEmpty(payTheFessBean.getUseTime()) ? "停车时长：无" : "停车时长：" + payTheFessBean.getUseTime());
        // An empty payable fee is shown as 0.00 instead of a blank.
        tv_outcharge_money.setText(Utils.isEmpty(payTheFessBean.getPayableFee()) ? "应收金额：0.00" : "应收金额：" + payTheFessBean.getPayableFee());
        // Only one exit dialog is kept: an older one is dismissed before this one replaces it.
        if (myDialog != null) {
            myDialog.dismiss();
            myDialog = null;
        }
        myDialog = new MyDialog(this, 0, 0, view, R.style.dialog1);
        myDialog.setCancelable(true);
        // The back key can close the dialog, but a touch outside it cannot.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();

        //关闭弹窗
        myDialog.findViewById(R.id.ll_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                myDialog = null;
            }
        });

        //确认车辆出场
        String finalCardNo = plateNumber;
        String finalOutPassId = outPassId;
        String finalGid = gid;
        myDialog.findViewById(R.id.tv_outcharge_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_scan_pay.setVisibility(View.GONE);
                ll_code.setVisibility(View.GONE);
                // Builds the exit request body by plain concatenation; values are not URL-encoded.
                // Example:
                // cardNo=A1&payableFee=5&actualMoney=0&passId=7&carOutInHistoryId=9&parkId=12&picUrl=<leave
                // photo>.
                String query_string = "cardNo=" + finalCardNo+ "&payableFee=" + payableFee+
                        "&actualMoney=" + actualMoney + "&passId=" + finalOutPassId+
                        "&carOutInHistoryId=" + finalGid+ "&parkId=" + parkId+
                        "&picUrl=" + picUrl;
                outParkWeb(query_string);
            }
        });
        //显示支付宝和微信支付二维码
        myDialog.findViewById(R.id.tv_outcharge_sure2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_code.setVisibility(View.VISIBLE);
                ll_scan_pay.setVisibility(View.GONE);

                // The same park, history and pass ids go into both QR requests, each asking for a
                // 240 by 240 code, the size the image is rendered at in getQrCodeStr.
                String aliPayQuery = "payType=" + "aliPay" + "&parkId=" + parkId + "&historyId=" +
                        finalGid + "&passId=" + finalOutPassId + "&width=" + 240 + "&height=" + 240;
                getQrCodeStr(aliPayQuery, "aliPay", iv_alipay_code);

                String wxPayQuery = "payType=" + "wxPay" + "&parkId=" + parkId + "&historyId=" +
                        finalGid + "&passId=" + finalOutPassId + "&width=" + 240 + "&height=" + 240;
                getQrCodeStr(wxPayQuery, "wxPay", iv_wechat_code);

            }
        });

        //显示扫码付款界面
        myDialog.findViewById(R.id.tv_outcharge_sweep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_scan_pay.setVisibility(View.VISIBLE);
                ll_code.setVisibility(View.GONE);

            }
        });

        //打开扫描付款界面
        tv_alipay_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转摄像头
                SoulPermission.getInstance().checkAndRequestPermissions(
                        Permissions.build(Manifest.permission.CAMERA),
                        new CheckRequestPermissionsListener() {

                            @Override
                            public void onAllPermissionOk(Permission[] allPermissions) {
                                Intent intent = new Intent(MainActivity.this, ScanCodeActivity.class);
                                startActivityForResult(intent, REQUEST_SCAN_CODE);
                            }

                            @Override
                            public void onPermissionDenied(Permission[] refusedPermissions) {
                                Toast.makeText(MainActivity.this, "拒绝权限将无法使用扫描功能,请前往设置中开启相机权限", Toast.LENGTH_LONG).show();

                            }
                        });


            }
        });
        // Same flow as the other scan button; both lead to the same scanner and the same payQrCode
        // request.
        tv_wechat_scan.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //跳转摄像头

            SoulPermission.getInstance().checkAndRequestPermissions(
                    Permissions.build(Manifest.permission.CAMERA),
                    new CheckRequestPermissionsListener() {

                        @Override
                        public void onAllPermissionOk(Permission[] allPermissions) {
                            Intent intent = new Intent(MainActivity.this, ScanCodeActivity.class);
                            startActivityForResult(intent, REQUEST_SCAN_CODE);
                        }

                        @Override
                        public void onPermissionDenied(Permission[] refusedPermissions) {
                            Toast.makeText(MainActivity.this, "拒绝权限将无法使用扫描功能,请前往设置中开启相机权限", Toast.LENGTH_LONG).show();

                        }
                    });


        }
    });

    }


    /**
     * Sends the exit confirmation. On success the exit dialog is closed and a success toast shown;
     * on failure the dialog stays open so the operator can try again or choose another payment
     * path.
     */
    private void outParkWeb(String query_string) {
        Utils.showLoad(this);
        Client.sendPost("https://app.carpark.example/parkmanager/surePass/outParkWeb", query_string, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String jsonData = msg.getData().getString("post");
                Utils.exitLoad();
                OKBean bean = Json.toObject(jsonData, OKBean.class);
                if (bean == null) {
                    ToastUtils.showToast(MainActivity.this,"请检查网络连接");
                    return false;
                }
                if (!bean.isSuccess()) {
                    ToastUtils.showToast(MainActivity.this,bean.getMessage());
                    return false;
                } else {
                    if (myDialog != null) {
                        myDialog.dismiss();
                        myDialog = null;
                    }
                    ToastUtils.showToast(MainActivity.this,"车辆出场成功！");

                }
                return false;
            }
        }));
    }


    /**
     * 获取二维码相关参数
     */
    private void getQrCodeStr(String query_string, String payType, ImageView img_code) {
        // Requests the payment string for one payment type, keeps it in wxPayData or aliPayData,
        // and renders it as a 240 by 240 QR code into the given view; empty data leaves the image
        // as it was.
        Client.sendPost("https://app.carpark.example/parkmanager/parkOrder/getQrCodeStr", query_string, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String jsonData = msg.getData().getString("post");
                OKBean bean = Json.toObject(jsonData, OKBean.class);
                if (bean == null) {
                    ToastUtils.showToast(MainActivity.this,"请检查网络连接");
                    return false;
                }
                if (!bean.isSuccess()) {
                    ToastUtils.showToast(MainActivity.this,bean.getMessage());
                    return false;
                } else {

                    if ("wxPay".equals(payType)) {
                        wxPayData = (String) bean.getData();
                    } else if ("aliPay".equals(payType)) {
                        aliPayData = (String) bean.getData();
                    }

                    String codeStr = (String) bean.getData();
                    if (!Utils.isEmpty(codeStr)) {
                        img_code.setImageBitmap(EncodingUtils.createQRCode(codeStr, 240, 240, null));
                    }


                }
                return false;
            }
        }));
    }


    /**
     * 再次扫码付款
     */
    private void payQrCode() {
        // Sends the code read by the scanner together with the ids captured from the most recent
        // payment message, so it charges for the car of that message even if the dialog was opened
        // earlier.
        Utils.showLoad(this);
        String query_string = "authCode=" + authCode + "&parkId=" + parkId_scan +
                "&historyId=" + gid_scan + "&passId=" + outPassId_scan;

        Client.sendPost("https://app.carpark.example/parkmanager/parkOrder/payQrCode", query_string, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String jsonData = msg.getData().getString("post");
                Utils.exitLoad();
                OKBean bean = Json.toObject(jsonData, OKBean.class);
                if (bean == null) {
                    ToastUtils.showToast(MainActivity.this,"请检查网络连接");
                    return false;
                }
                if (!bean.isSuccess()) {
                    ToastUtils.showToast(MainActivity.this,bean.getMessage());
                    return false;
                } else {
                    // The server message is shown on success too, then the exit dialog is closed.
                    ToastUtils.showToast(MainActivity.this,bean.getMessage());
                    if (myDialog != null) {
                        myDialog.dismiss();
                        myDialog = null;
                    }
                }
                return false;
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //获取二维码返回的结果
        if (requestCode == REQUEST_SCAN_CODE && resultCode == RESULT_OK) {
            authCode = data.getStringExtra("scanResult");


            // An empty scan result is not sent; a toast reports the bad code instead.
            if (!Utils.isEmpty(authCode)) {
                payQrCode();
            } else {
                ToastUtils.showToast(MainActivity.this,"二维码有错");
            }
        }
    }
    /**
     * websocket相关
     */
    private JWebSocketClient client;
    private JWebSocketClientService jWebSClientService;
    private JWebSocketClientService.JWebSocketClientBinder binder;
    /**
     * Also acts as the marker that the websocket has been started, checked in mqttData and
     * onDestroy.
     */
    private ChatMessageReceiver chatMessageReceiver;

    /**
     * Starting the service before binding keeps it running beyond the binding, and the receiver
     * registered last delivers the service's message broadcasts to this activity.
     */
    private void startWebsocket() {
        startJWebSClientService();
        bindService();
        doRegisterReceiver();
    }

    /**
     * 开启服务用于建立websocket连接
     */
    private void startJWebSClientService() {
        Intent intent = new Intent(this, JWebSocketClientService.class);
        startService(intent);
    }

    /**
     * 绑定服务
     */
    private void bindService() {
        Intent intent = new Intent(this, JWebSocketClientService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * 注册消息接收器
     */
    private void doRegisterReceiver() {
        chatMessageReceiver = new ChatMessageReceiver();
        // Listens only for the action the websocket service broadcasts its messages under.
        IntentFilter filter = new IntentFilter("com.xch.servicecallback.content");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(chatMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED); // 只接收本应用发出的广播
        } else {
            registerReceiver(chatMessageReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null); // 只接收同签名应用发出的广播
        }
    }

    /**
     * Holds the binding to the websocket service; onDestroy unbinds through this same object.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("websocket", "服务与活动成功断开");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("websocket", "服务与活动成功绑定");
            // The binder is the service's own local binder, so it can be cast and used to reach
            // the service object and its client.
            binder = (JWebSocketClientService.JWebSocketClientBinder) service;
            jWebSClientService = binder.getService();
            client = jWebSClientService.client;
        }
    };

    /**
     * 消息接收器
     */
    private class ChatMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            Log.e("IndexActivity", "收到的消息：" + message);
            // The clientId check runs first, so a message containing both words is treated as a
            // connection message.
            if (!Utils.isEmpty(message) && message.contains("clientId")) {
                Log.e("JWebSocketClientService", "包含clientId");
                ConnectionBean connectionBean = new Gson().fromJson(message, ConnectionBean.class);
                if (connectionBean != null && connectionBean.getData() != null) {
                    AppValue.websocketClientId = connectionBean.getData().getClientId();
                }
            } else if (!Utils.isEmpty(message) && message.contains("topic")) {
                WebsocketMessageBean websocketMessageBean = new Gson().fromJson(message, WebsocketMessageBean.class);
                if (websocketMessageBean != null && !Utils.isEmpty(websocketMessageBean.getData())) {
                    // Messages count only when their data contains "push/<parkId>/<pavilionId>/"
                    // followed by carInfo or payTheFess, so pushes for other parks or pavilions
                    // are ignored. The whole data string is then parsed as the dialog's JSON.
                    String str = AppValue.parkId+ "/" + AppValue.pavilionId + "/";
                    if (websocketMessageBean.getData().contains("push/" + str + "carInfo")) {
                        String massage = websocketMessageBean.getData();
                        Gson gson = new Gson();
                        CarInfoBean carInfoBean =  gson.fromJson(massage,CarInfoBean.class);
                        PushIntoDialog.closeDialog();
                        PushIntoDialog.showDialog(MainActivity.this, carInfoBean);
                    } else if (websocketMessageBean.getData().contains("push/" + str + "payTheFess")) {

                        String massage = websocketMessageBean.getData();

                        if (!Utils.isEmpty(massage)) {
                            outCarDialog(massage);

                        }
                    }

                }

            }
        }
    }

    /**
     * 进入运行时权限处理监听
     */
    private static PermissionListener mlistener;

    /**
     * 申请运行时权限
     *
     * @param permissions
     * @param listener
     */
    protected static void requestRunTimePermission(String[] permissions, PermissionListener listener) {
        mlistener = listener;
        Activity topActivity = ActivityCollector.getTopActivity();
        if (topActivity == null) return;

        List<String> permissionList = new ArrayList<>();

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(topActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            // The result is delivered to onRequestPermissionsResult of the activity passed here.
            ActivityCompat.requestPermissions(topActivity, permissionList.toArray(new String[permissionList.size()]), 1);

        } else {
            listener.onGranted();
        }
    }

    /**
     * 调用申请权限回调函数
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    List<String> deniedPermission = new ArrayList<>();
                    List<String> grantedPermission = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            String permission = permissions[i];
                            deniedPermission.add(permission);
                        } else {
                            grantedPermission.add(permissions[i]);
                        }
                    }
                    if (deniedPermission.isEmpty()) {
                        mlistener.onGranted();
                    } else {
                        mlistener.onDenied(deniedPermission);
                        mlistener.onGranted(grantedPermission);
                    }
                }
                break;
            default:
                break;
        }
    }


}
