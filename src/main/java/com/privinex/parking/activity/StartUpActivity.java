/*
 * Launch screen that decides where the app starts. On the first run, a privacy-policy dialog must
 * be accepted, and declining it opens a second dialog whose decline exits the process. Either
 * acceptance requests runtime permissions, and setData follows. setData posts initSql to the main
 * thread, which creates the chat, contact and call-log tables once, loads phone contacts into the
 * app-wide list, and then after one second routes the user. The guide is shown on the first run,
 * MainActivity when a cached token restores the session into AppValue and SettingInfo, and
 * LoginActivity otherwise.
 */
package com.privinex.parking.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cqxb.until.ACache;
import com.cqxb.yecall.YETApplication;
import com.cqxb.yecall.bean.CallLogBean;
import com.cqxb.yecall.bean.ContactEntity;
import com.cqxb.yecall.bean.GroupChatEntity;
import com.cqxb.yecall.bean.InformationList;
import com.cqxb.yecall.bean.SingleChatEntity;
import com.cqxb.yecall.db.DBHelper;
import com.cqxb.yecall.t9search.model.Contacts;
import com.cqxb.yecall.until.ContactBase;
import com.cqxb.yecall.until.PreferenceBean;
import com.cqxb.yecall.until.SettingInfo;
import com.privinex.parking.R;
import com.privinex.parking.base.BaseActivity;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.PermissionListener;
import com.privinex.parking.utils.Utils;
import com.privinex.parking.view.ztl.UtilsZT;

import de.timroes.base64.Base64;

import java.io.File;
import java.util.List;

import org.linphone.core.LinphoneCoreFactory;
import org.linphone.mediastream.Log;

public class StartUpActivity extends BaseActivity{
    /**
     * Created on the main thread in setData, so everything posted through it runs on the main
     * thread. It must exist before ServiceWaitThread starts, because that thread posts to it.
     */
    private Handler mHandler;
    /**
     * The worker thread clears this itself right after handing initSql to the handler.
     */
    private ServiceWaitThread mThread;
    /**
     * Both dialog fields are null whenever their dialog is not showing. The click handlers check
     * for null so that a repeated tap does nothing after dismissal.
     */
    private Dialog dialogSure = null;
    private Dialog dialog = null;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_startup;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        UtilsZT.setStatusBar(this, false, false);
        // Combines the welcome-text resource with the package versionName, which is empty if the
        // lookup fails.
        AppValue.appVersion = this.getString(R.string.app_welcome_text_version) + getVersionName();
        
        //linphone 日志
        LinphoneCoreFactory.instance().setDebugMode(true, "");

        // Encodes sipName directly followed by sipPass, with no separator. String concatenation
        // turns a null field into the text "null".
        AppValue.authorization = Base64.encode(AppValue.sipName + "" + AppValue.sipPass + "");
        // FIRST_RUN is cleared only inside onServiceReady, so the privacy dialog appears on every
        // launch until one launch reaches that point.
        if (firstRun(this)) {
            setDialog();
        } else {
            setData();
        }
    }

    private void setData() {
        mHandler = new Handler();
        //先建表、读联系人（initSql），完成后再跳转
        mThread = new ServiceWaitThread();
        mThread.start();
    }

    //创建数据库
    private void initSql() {
        // The folder path is the external storage root followed by a string resource. mkdir
        // creates only the last directory level.
        File newpath = new File(Environment.getExternalStorageDirectory() + YETApplication.getContext().getString(R.string.chat_pathimg));

        Log.i(getClass(), newpath.getAbsolutePath() + "");
        if (!newpath.exists()) {
            newpath.mkdir();
        }
        YETApplication.instanceContext(getApplicationContext());
        SettingInfo.init(getApplicationContext());
        //检查数据表是否创建完成
        String isok = SettingInfo.getParams(PreferenceBean.IS_FIRST_CREATE_DATA_SQL, "");



                Log.i(getClass(), " initSql " + isok + "!!!!!!!!!!!!!!!!!!!!!!!!");
                if ("".equals(isok)) {
                    SettingInfo.setParams(PreferenceBean.IS_FIRST_CREATE_DATA_SQL, "true");
                    DBHelper instants = new DBHelper(getApplicationContext());
                    instants.open();

                    //如果表存在  就删除
                    String sql = "DROP TABLE IF EXISTS " + SingleChatEntity.TABLE;
                    String sql1 = "DROP TABLE IF EXISTS " + GroupChatEntity.TABLE;
                    String sql2 = "DROP TABLE IF EXISTS " + InformationList.TABLE;
                    String sql3 = "DROP TABLE IF EXISTS " + ContactEntity.TABLE;
                    String sql4 = "DROP TABLE IF EXISTS " + CallLogBean.TABLE;


                    // Dropping first guarantees that the CREATE statements below produce these
                    // exact schemas, even if older tables with the same names exist.
                    instants.execSql(sql, null);
                    instants.execSql(sql1, null);
                    instants.execSql(sql2, null);
                    instants.execSql(sql3, null);
                    instants.execSql(sql4, null);

                    //创建单聊的表
                    String sql5 = "CREATE TABLE  IF NOT EXISTS " + SingleChatEntity.TABLE + "( "
                            + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + SingleChatEntity.USERID + " text , "
                            + SingleChatEntity.FRIENDID + " text  , "
                            + SingleChatEntity.CONTEXT + " text,"
                            + SingleChatEntity.WHO + " text,"
                            + SingleChatEntity.ISREAD + " text, "
                            + SingleChatEntity.NICKNAME + " text,"
                            + SingleChatEntity.MSGDATE + " text)";

                    //创建群聊的表
                    String sql6 = "CREATE TABLE  IF NOT EXISTS " + GroupChatEntity.TABLE + "( "
                            + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + GroupChatEntity.ROOMID + " text , "
                            + GroupChatEntity.FRIENDID + " text  , "
                            + GroupChatEntity.CONTEXT + " text,"
                            + GroupChatEntity.WHO + " text,"
                            + GroupChatEntity.ISREAD + " text, "
                            + GroupChatEntity.NICKNAME + " text,"
                            + GroupChatEntity.GID + " text,"
                            + GroupChatEntity.MSGDATE + " text)";

                    //创建消息列表的表
                    String sql7 = "CREATE TABLE  IF NOT EXISTS " + InformationList.TABLE + "( "
                            + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + InformationList.GID + " text , "
                            + InformationList.FRIENDID + " text , "
                            +   InformationList.ROOMID + " text , "
                            + InformationList.NICKNAME + " text, "
                            + InformationList.CONTEXT + " text,"
                            + InformationList.MSGDATE + " text,"
                            + InformationList.FRIENDIMG + " text,"
                            + InformationList.OBJECT + " text,"
                            + InformationList.FLAG + " text)";
                    //创建联系人的表
                    String sql8 = "CREATE TABLE  IF NOT EXISTS " + ContactEntity.TABLE + "( "
                            + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + ContactEntity.FRIENDID + " text,"
                            + ContactEntity.NICKNAME + " text,"
                            + ContactEntity.FRIENDIMG + " text,"
                            + ContactEntity.VISIBILITY + " text,"
                            + ContactEntity.DESCR + " text,"
                            + ContactEntity.GROUP + " text,"
                            + ContactEntity.VISIBILITYIMG + " text,"
                            + ContactEntity.STATUS + " text)";

                    //创建呼叫记录的表
                    String sql9 = "CREATE TABLE  IF NOT EXISTS " + CallLogBean.TABLE + "( "
                            + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + CallLogBean.NAME + " text,"
                            + CallLogBean.NUMBER + " text,"
                            + CallLogBean.TYPE + " text,"
                            + CallLogBean.CALLTIME + " text,"
                            + CallLogBean.BELONG + " text,"
                            + CallLogBean.NEWS + " text,"
                            + CallLogBean.STARTCALL + " text,"
                            + CallLogBean.RECORDPATH + " text,"
                            + CallLogBean.PHOTOPATH + " text)";
                    // Each table gets an autoincrement _id plus text-only columns, so values of
                    // every type are stored as strings.
                    instants.execSql(sql5, null);
                    instants.execSql(sql6, null);
                    instants.execSql(sql7, null);
                    instants.execSql(sql8, null);
                    instants.execSql(sql9, null);
                    Log.i(getClass()," 数据插入成功!");
                    instants.close();
                }
        // Runs on every launch, whether or not the tables were just created.
        initCallRecord();
    }

    //数据库创建成功后执行
    public void initCallRecord() {
        // The phone's contacts are read only when the app-wide list is empty, so an already filled
        // list is kept. The code expects getCltList to return a list, not null.
        List<Contacts> cltList = YETApplication.getinstant().getCltList();
        ContactBase cb = new ContactBase(getApplicationContext());
        if (cltList.size() <= 0) {
            List<Contacts> allcontact = cb.getAllcontact();
            YETApplication.getinstant().setCltList(allcontact);
        }

        onServiceReady();
    }

    private void onServiceReady() {

        // Routing waits 1000 ms on the main-thread handler after the database and contact work has
        // finished.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //判断是否首次进入
                if (firstRun(StartUpActivity.this)) {
                    saveFirstRun(StartUpActivity.this);
                    startActivity(new Intent(StartUpActivity.this, GuideActivity.class));
                    finish();
                } else {

                    ACache aCache = ACache.get(StartUpActivity.this);
                    String token = aCache.getAsString("token");
                    //账号和密码
                    AppValue.Myadmin = aCache.getAsString("Myadmin");
                    AppValue.Mypassword = aCache.getAsString("Mypassword");

                    String Asterisk_Account = aCache.getAsString("getSip");
                    String sipPass = aCache.getAsString("getSipPass");
                    // Utils.isEmpty on the cached token alone decides between a restored session
                    // and the login screen.
                    if (!Utils.isEmpty(token)) {
                        AppValue.token = token;
                        AppValue.sipName = Asterisk_Account;
                        AppValue.sipPass = sipPass;
                        AppValue.online = true;
                        // Copies the cached SIP account and password, plus AppValue's address and
                        // port, into SettingInfo so the linphone account settings match the
                        // restored session.
                        SettingInfo.setParams(PreferenceBean.USERACCOUNT, Asterisk_Account);
                        SettingInfo.setParams(PreferenceBean.USERPWD, sipPass);
                        SettingInfo.setParams(PreferenceBean.LOGINFLAG, "true");

                        SettingInfo.setParams(PreferenceBean.USERLINPHONEIP, AppValue.sipAddr);
                        SettingInfo.setParams(PreferenceBean.USERLINPHONEPORT, AppValue.sipProt);

                        SettingInfo.setLinphoneAccount(Asterisk_Account);

                        SettingInfo.setLinphonePassword(sipPass);

                        startActivity(new Intent(StartUpActivity.this,MainActivity.class));
                        finish();
                    } else {
                        // Logings is set to 1 just before the login screen opens.
                        AppValue.Logings = 1;
                        startActivity(new Intent(StartUpActivity.this, LoginActivity.class));
                        finish();
                    }
                }
            }
        }, 1000);

    }

    /**
     * Returns an empty string if the package lookup throws.
     */
    private String getVersionName() {
        String versionName = "";
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 判断是否是第一次安装
     */
    public static boolean firstRun(Context context) {
        // The missing key defaults to true, so a fresh install or cleared data counts as a first
        // run.
        SharedPreferences preference = context.getSharedPreferences("share", MODE_PRIVATE);
        boolean isFirst = preference.getBoolean("FIRST_RUN", true);
        preference.edit();
        if (isFirst) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 保存标志：第一次已经运行过
     */
    private void saveFirstRun(Context context) {
        // apply writes to disk asynchronously, but later reads of the same preferences see false
        // immediately.
        SharedPreferences preference = context.getSharedPreferences("share", MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("FIRST_RUN", false);
        editor.apply();
    }

    /**
     * The thread only hands initSql to the main-thread handler, so the table and contact work
     * itself runs on the main thread.
     */
    private class ServiceWaitThread extends Thread {
        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    initSql();
                }
            });
            mThread = null;
        }
    }

    /**
     * Tapping outside the dialog does not dismiss it. Cancel opens the second dialog, and agree
     * goes on to the permission request.
     */
    private void setDialog() {
        dialog = new Dialog(this, R.style.dialog1);
        LayoutInflater.from(this);

        View v = getLayoutInflater().inflate(R.layout.dialog_privacy_policy, null);
        TextView tvContent = v.findViewById(R.id.tv_content);
        TextView tvCancel = v.findViewById(R.id.tv_cancel);
        TextView tvSure = v.findViewById(R.id.tv_ture);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        String text = "你可阅读《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。";
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // Offsets 4 to 10 (exclusive) cover the bracketed policy title in the text, so only that
        // title is blue and tappable.
        style.setSpan(new TextAgreementClick(), 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps to the ClickableSpan. The transparent highlight
        // removes the colored flash when the link is pressed.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setHighlightColor(getResources().getColor(R.color.transparent));
        tvContent.setText(style);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                    setDialogSure();
                }
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                // Runs even if the dialog was already null.
                setPermission();
            }

        });
    }

    //点击隐私政策  跳转隐私政策界面
    private class TextAgreementClick extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The link is drawn in blue, and its underline is turned off after the default link
            // styling.
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            startActivity(new Intent(StartUpActivity.this, PrivacyPolicyActivity.class));
        }
    }

    //不同意时，重新提示用户
    private void setDialogSure() {
        dialogSure = new Dialog(this, R.style.dialog1);

        LayoutInflater.from(this);
        View v1 = getLayoutInflater().inflate(R.layout.dialog_privacy_policy_sure, null);
        TextView tvCancel = v1.findViewById(R.id.tv_cancel);
        TextView tvSure = v1.findViewById(R.id.tv_ture);

        dialogSure.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSure.setContentView(v1);
        dialogSure.setCanceledOnTouchOutside(false);
        dialogSure.show();

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A decline on this second dialog closes the activity and ends the process.
                if (dialogSure != null) {
                    dialogSure.dismiss();
                    dialogSure = null;
                    finish();
                    System.exit(0);
                }
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogSure != null) {
                    dialogSure.dismiss();
                    dialogSure = null;
                }
                setPermission();
            }
        });
    }

    /**
     * setData is reached from both onGranted() and onDenied, so startup continues even when
     * permissions are refused. The list form of onGranted only logs.
     */
    private void setPermission() {
        requestRunTimePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission
                .WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE
        , Manifest.permission.MODIFY_AUDIO_SETTINGS,Manifest.permission.FOREGROUND_SERVICE,Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS}, new PermissionListener() {
            @Override
            public void onGranted() {
                Log.e("申请权限为空");
                setData();
            }

            @Override
            public void onGranted(List<String> grantedPermission) {
                Log.e("");
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                Log.e("");
                        setData();
            }
        });
    }
}
