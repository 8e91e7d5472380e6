// Stand-in for the linphone SDK's LinphoneCoreFactory (not served by any registry): only switches the SDK's debug log.
package org.linphone.core;

import org.linphone.mediastream.Log;

public class LinphoneCoreFactory {
    private static final LinphoneCoreFactory INSTANCE = new LinphoneCoreFactory();

    public static LinphoneCoreFactory instance() {
        return INSTANCE;
    }

    public void setDebugMode(boolean enable, String tag) {
        Log.debug = enable;
        if (tag != null && !tag.isEmpty()) {
            Log.tag = tag;
        }
    }
}
