/*
 * Launches the start screen as the launcher would and follows where it leads. On a first run a
 * consent dialog comes first; agreeing triggers a permission request whose answer the tests feed
 * in directly, after which the guide opens whatever was granted. Refusing twice exits the process,
 * caught through a security manager. When FIRST_RUN is already false, a saved token in the cache
 * decides between login and main screen. next idles the main looper until an activity with a
 * component has been started, and the last test uses it to start twice and check the call log
 * table keeps its rows.
 */
package com.privinex.parking;

import android.content.pm.PackageManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.cqxb.until.ACache;
import com.cqxb.yecall.bean.CallLogBean;
import com.privinex.parking.activity.GuideActivity;
import com.privinex.parking.activity.LoginActivity;
import com.privinex.parking.activity.MainActivity;
import com.privinex.parking.activity.StartUpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The first run's consent and permissions, and a later start with or without a saved login. */
public class StartUpTest extends AppTest {

    private StartUpActivity start() {
        return Robolectric.buildActivity(StartUpActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    private static String next(StartUpActivity activity) {
        // The next screen is posted from a background thread, so the looper is advanced in
        // two-second steps until it appears.
        waitFor(() -> { // the start goes on from a background thread's post
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent started = shadowOf(activity).peekNextStartedActivity(); // not the permission request
            // Only intents naming a component count as the next screen, so an intent without one
            // is passed over.
            return started != null && started.getComponent() != null;
        });
        // Consumes the start just peeked, so a following call waits for a newer one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstRunAgreeingAndGrantingEverythingReachesTheGuide() {
        StartUpActivity activity = start();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(texts(consent.getWindow().getDecorView()).contains("《隐私政策》"));
        consent.findViewById(R.id.tv_ture).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // A new int array holds zeros, which is PERMISSION_GRANTED, so every asked permission is
        // answered as granted.
        activity.onRequestPermissionsResult(1, asked, new int[asked.length]);
        assertEquals(GuideActivity.class.getName(), next(activity));

        GuideActivity guide = show(GuideActivity.class, null);
        ViewPager pages = guide.findViewById(R.id.welcom_view);
        // The guide has three pages and the login button is used on the last one, index 2.
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        guide.findViewById(R.id.goto_login_but).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunDenyingPermissionsStillGoesOn() {
        StartUpActivity activity = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ture).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        // Every permission is answered as denied, yet the start must still reach the guide.
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(1, asked, results);
        assertEquals(GuideActivity.class.getName(), next(activity));
    }

    @Test
    public void refusingTheConsentAsksOnceMoreAndRefusingAgainClosesTheApp() {
        StartUpActivity activity = start();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.tv_cancel).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // Refusing once closes the consent dialog and opens a second one in its place.
        assertTrue(again != consent && again.isShowing() && !consent.isShowing());
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so the test can still restore the previous manager,
        // while checkExit turns the exit into an exception carrying its status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            again.findViewById(R.id.tv_cancel).performClick();
            fail("the app did not exit");
        } catch (SecurityException e) {
            // Status 0 is what the app passes when it closes after the second refusal.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterStartGoesToLoginWithoutSavedLoginAndToMainWithIt() {
        // With FIRST_RUN false the consent and guide are skipped.
        RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE).edit().putBoolean("FIRST_RUN", false).commit();
        assertEquals(LoginActivity.class.getName(), next(start()));
        // A cached token is what sends the next start to the main screen instead of login.
        ACache.get(RuntimeEnvironment.getApplication()).put("token", "t1");
        assertEquals(MainActivity.class.getName(), next(start()));
    }

    @Test
    public void startingCreatesTheCallRecordTableOnceAndKeepsItsRows() {
        // The first start creates the table; the row inserted after it must still be there after
        // the second start, so that start may not drop or recreate the table.
        RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE).edit().putBoolean("FIRST_RUN", false).commit();
        next(start());
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("yecall.db", Context.MODE_PRIVATE, null);
        db.execSQL("INSERT INTO " + CallLogBean.TABLE + " (" + CallLogBean.NUMBER + ") VALUES ('8002')");
        next(start());
        assertEquals(1, DatabaseUtils.queryNumEntries(db, CallLogBean.TABLE));
        db.close();
    }
}
