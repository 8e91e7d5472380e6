/*
 * Plain mutable holder grouping a Linphone core, a call and a call state so they can be passed
 * around as one object; each field starts null and is set independently, with no checks.
 */
package com.privinex.parking.eventbus;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

public class LinphoneEventBus {

    private LinphoneCore linphoneCore;
    private LinphoneCall linphoneCall;
    private LinphoneCall.State state;

    public LinphoneCore getLinphoneCore() {
        return linphoneCore;
    }

    public void setLinphoneCore(LinphoneCore linphoneCore) {
        this.linphoneCore = linphoneCore;
    }

    public LinphoneCall getLinphoneCall() {
        return linphoneCall;
    }

    public void setLinphoneCall(LinphoneCall linphoneCall) {
        this.linphoneCall = linphoneCall;
    }

    public LinphoneCall.State getState() {
        return state;
    }

    public void setState(LinphoneCall.State state) {
        this.state = state;
    }
}
