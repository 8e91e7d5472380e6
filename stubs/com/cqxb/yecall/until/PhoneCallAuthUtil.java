// Stand-in for the com.cqxb yecall PhoneCallAuthUtil (not served by any registry): a phone (GSM) call takes over from the intercom call.
package com.cqxb.yecall.until;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.cqxb.yecall.YETApplication;

import org.linphone.EasyLinphone;

public class PhoneCallAuthUtil {

    /** Listens to the phone's call state and hangs up the intercom call when a phone call rings or is taken. */
    public void callState() {
        TelephonyManager tm = (TelephonyManager) YETApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                if (state != TelephonyManager.CALL_STATE_IDLE) {
                    EasyLinphone.hangUp();
                }
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
