// Stand-in for the linphone SDK's EasyLinphone (not served by any registry): sends nothing on the network; registration succeeds for a non-empty account, calls are kept in memory.
package org.linphone;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.linphone.callback.CalMonitoring;
import org.linphone.callback.RegistrationCallback;
import org.linphone.core.LinphoneCall;
import org.linphone.service.LinphoneService;

public class EasyLinphone {
    private static String account;
    private static RegistrationCallback registrationCallback;
    private static LinphoneCall call;

    public static void startService(Context context) {
        context.startService(new Intent(context, LinphoneService.class));
    }

    /** Nothing is sent to the server, so only the user name counts. */
    public static void setAccount(String account, String password, String server) {
        EasyLinphone.account = account;
    }

    /** Registers the account set; the result reaches the registration callback later, as from the SIP core. */
    public static void login() {
        final boolean ok = account != null && !account.isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (registrationCallback == null) {
                    return;
                }
                if (ok) {
                    registrationCallback.registrationOk();
                } else {
                    registrationCallback.registrationFailed();
                }
            }
        });
    }

    public static void addCallback(RegistrationCallback registration, CalMonitoring monitoring) {
        registrationCallback = registration;
        if (monitoring != null) {
            LinphoneService.setCalMonitoring(monitoring);
        }
    }

    /** Places a call to sipUri (user@host:port); InCallActivity shows it. */
    public static void callTo(String sipUri, boolean isVideoCall) {
        call = new LinphoneCall(sipUri, LinphoneCall.State.OutgoingInit);
    }

    /** Simulates a call from caller arriving: the CalMonitoring set is told, else IncomingCallActivity is shown. */
    public static void incomingCall(Context context, String caller) {
        call = new LinphoneCall(caller, LinphoneCall.State.IncomingReceived);
        CalMonitoring monitoring = LinphoneService.getCalMonitoring();
        if (monitoring != null) {
            monitoring.CalMonitoring(call);
        } else {
            context.startActivity(new Intent(context, IncomingCallActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static LinphoneCall getCall() {
        return call;
    }

    public static void acceptCall() {
        call.setState(LinphoneCall.State.Connected);
    }

    public static void hangUp() {
        if (call != null) {
            call.setState(LinphoneCall.State.CallEnd);
            call = null;
        }
    }
}
