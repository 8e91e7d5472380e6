package com.privinex.parking.launch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.privinex.parking.AppTest;
import com.privinex.parking.activity.StartUpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: Robolectric is its Android host. With the stand-in back end started and the app's HTTP and
 * push socket pointed at it (AppTest), starts StartUpActivity as the launcher icon would, lets the main looper run
 * past the splash delay, follows the screens it opens and prints where it got to.
 * Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // Same action and category as a launcher tap, so StartUpActivity gets the intent it would
        // get on a real start.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(StartUpActivity.class, launch).setup().get();
        // At most five hops. Each hop idles the main looper for two seconds so posted delays such
        // as the splash can run, then follows the screen that was started. The loop stops early
        // when nothing new was started.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) break;
            // The next screen is built from the class named in the started intent and receives
            // that intent, so its extras reach it.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        StringBuilder out = new StringBuilder("Screen: " + screen.getClass().getSimpleName() + "\n");
        out.append(texts(screen.getWindow().getDecorView()));
        // The latest dialog is printed only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("Dialog:\n").append(texts(dialog.getWindow().getDecorView()));
        }
        System.out.println(out);
    }
}
