// Stand-in for the linphone SDK's org.linphone.Log (not served by any registry): hands on to android.util.Log.
package org.linphone;

public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
