// Stand-in for the com.cqxb yecall YETApplication (not served by any registry): holds the context, the contact and call lists and the push message connection.
package com.cqxb.yecall;

import android.app.Application;
import android.content.Context;

import com.cqxb.yecall.t9search.model.Contacts;
import com.cqxb.yecall.until.SettingInfo;
import com.privinex.parking.service.IGetMessageCallBack;

import java.util.ArrayList;
import java.util.List;

public class YETApplication extends Application {
    public static final MessageConnection serviceConnection = new MessageConnection();
    private static YETApplication instance;
    private static Context context;
    private List<Contacts> cltList = new ArrayList<>();
    private List<Contacts> thjl = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        instanceContext(this);
        SettingInfo.init(this);
    }

    public static YETApplication getinstant() {
        if (instance == null) {
            instance = new YETApplication();
        }
        return instance;
    }

    public static void instanceContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }

    public List<Contacts> getCltList() {
        return cltList;
    }

    public void setCltList(List<Contacts> cltList) {
        this.cltList = cltList;
    }

    public List<Contacts> getThjl() {
        return thjl;
    }

    public void setThjl(List<Contacts> thjl) {
        this.thjl = thjl;
    }

    /** Hands a pushed message (message, topic) on to the callback the app set. */
    public static class MessageConnection implements IGetMessageCallBack {
        private IGetMessageCallBack callBack;

        public void setIGetMessageCallBack(IGetMessageCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void setMessage(String message, String topic) {
            callBack.setMessage(message, topic);
        }
    }
}
