// Stand-in for the linphone SDK's LinphoneUtils (not served by any registry): clear() drops the SIP account.
package org.linphone.linphone;

import org.linphone.EasyLinphone;

public class LinphoneUtils {
    private static final LinphoneUtils INSTANCE = new LinphoneUtils();

    public static LinphoneUtils getInstance() {
        return INSTANCE;
    }

    public void clear() {
        EasyLinphone.setAccount(null, null, null);
    }
}
