// Stand-in for the linphone SDK's mediastream Log (not served by any registry): joins its arguments and hands them on to android.util.Log.
package org.linphone.mediastream;

public class Log {
    public static String tag = "Linphone";
    public static boolean debug;

    public static void i(Object... objects) {
        if (debug) {
            android.util.Log.i(tag, join(objects));
        }
    }

    public static void e(Object... objects) {
        android.util.Log.e(tag, join(objects));
    }

    private static String join(Object... objects) {
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) {
            sb.append(o);
        }
        return sb.toString();
    }
}
