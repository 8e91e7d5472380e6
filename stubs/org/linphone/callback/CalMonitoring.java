// Stand-in for the linphone SDK's CalMonitoring (not served by any registry): told of an incoming call.
package org.linphone.callback;

import org.linphone.core.LinphoneCall;

public interface CalMonitoring {

    void CalMonitoring(LinphoneCall call);
}
