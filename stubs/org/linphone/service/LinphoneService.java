// Stand-in for the linphone SDK's LinphoneService (not served by any registry): a service doing no SIP work; keeps the incoming-call monitor.
package org.linphone.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.linphone.callback.CalMonitoring;

public class LinphoneService extends Service {
    private static LinphoneService instance;
    private static CalMonitoring calMonitoring;

    public static boolean isReady() {
        return instance != null;
    }

    public static void setCalMonitoring(CalMonitoring monitoring) {
        calMonitoring = monitoring;
    }

    public static CalMonitoring getCalMonitoring() {
        return calMonitoring;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
