// Stand-in for support-v4's ActivityCompat, shadowing r7's: r7's startActivities (which r7's TaskStackBuilder calls) plus requestPermissions, which r7 lacks; hands on to the platform's Activity.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    public static boolean startActivities(Activity activity, Intent[] intents) {
        activity.startActivities(intents);
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
