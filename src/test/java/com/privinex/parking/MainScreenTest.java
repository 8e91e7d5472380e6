/*
 * Robolectric tests of the main screen and the screens it starts: the three tabs, the update
 * dialog, choosing a park and a booth, and intercom calls. openMain signs in, sets a SIP account
 * and opens MainActivity with its push service left unbound, keeping it in main so that closeMain
 * can destroy it after each test. Screens started from another are opened with follow, which takes
 * the next started intent and runs it through setup, so a test walks the app screen by screen.
 * Changes are checked on the screens and in AppValue, and a park change also at the back end.
 */
package com.privinex.parking;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.privinex.parking.activity.ChangeParkingActivity;
import com.privinex.parking.activity.ChangePavilionActivity;
import com.privinex.parking.activity.FleetManagementActivity;
import com.privinex.parking.activity.MainActivity;
import com.privinex.parking.activity.MonitorActivity;
import com.privinex.parking.activity.OutFieldActivity;
import com.privinex.parking.dialog.CProgressDialog;
import com.privinex.parking.net.HTTP;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.websocketclient.JWebSocketClientService;

import org.junit.After;
import org.junit.Test;
import org.linphone.EasyLinphone;
import org.linphone.InCallActivity;
import org.linphone.IncomingCallActivity;
import org.linphone.service.LinphoneService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs and update dialog, changing park and booth, and the intercom. */
public class MainScreenTest extends AppTest {
    private ActivityController<MainActivity> main;

    @After
    public void closeMain() {
        // main stays null in a test that never opens the main screen.
        if (main != null) main.destroy();
        LinphoneService.setCalMonitoring(null); // no later call reaches this screen
    }

    /** The main screen as after a login (the push service it binds is left unbound: the push jobs are tested elsewhere). */
    private MainActivity openMain() {
        signIn();
        // SIP account 8001, with registration marked as not done, so the intercom test sees it
        // happen after the screen opens.
        AppValue.sipName = "8001";
        AppValue.sipPass = "8001";
        AppValue.isLoginLinphone = false;
        // 0, so that no refresh is pending when the screen opens.
        AppValue.needRefresh = 0;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, JWebSocketClientService.class));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView park = main.get().findViewById(R.id.tv_parking);
        // Ready once the park name has arrived and the progress dialog, tracked in
        // CProgressDialog.Progress, is gone.
        waitFor(() -> park.getText().length() > 0 && CProgressDialog.Progress == null);
        assertEquals("阳光花园停车场", park.getText().toString());
        return main.get();
    }

    private static boolean updateDialogShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The update dialog is told apart from other dialogs by its ok_but button.
        return d != null && d.isShowing() && d.findViewById(R.id.ok_but) != null;
    }

    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup takes the new screen to resumed with the intent it was started with.
        return Robolectric.buildActivity(expected, next).setup();
    }

    @Test
    public void theThreeTabsOpenTheirScreens() {
        MainActivity activity = openMain();
        TabHost tabs = activity.findViewById(R.id.myTabHost);
        Class<?>[] screens = {MonitorActivity.class, OutFieldActivity.class, FleetManagementActivity.class};
        assertSame(screens[0], activity.getLocalActivityManager().getCurrentActivity().getClass());
        // The order 1, 2, 0 reaches each tab from another one and ends back on the first.
        for (int tab : new int[]{1, 2, 0}) {
            tabs.getTabWidget().getChildAt(tab).performClick();
            Activity shown = activity.getLocalActivityManager().getCurrentActivity();
            assertSame(screens[tab], shown.getClass());
            // The content shown for a tab is the embedded activity's own window view.
            assertSame(shown.getWindow().getDecorView(), tabs.getCurrentView());
            TextView title = tabs.getTabWidget().getChildAt(tab).findViewById(R.id.title);
            // The selected tab's title turns #1374D9.
            assertEquals(Color.parseColor("#1374D9"), title.getCurrentTextColor());
        }
        assertFalse(updateDialogShown()); // the back end has this very version
    }

    @Test
    public void aNewerVersionOnTheBackEndBringsUpTheUpdateDialog() {
        // A version newer than the app's makes the main screen offer the update.
        server.setVersion("V1.1");
        openMain();
        assertTrue(updateDialogShown());
        // cancel_but dismisses the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_but).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theChosenParkIsShownAndTheBoothListFollowsIt() {
        MainActivity activity = openMain();
        activity.findViewById(R.id.tv_parking).performClick();
        ActivityController<ChangeParkingActivity> change = follow(activity, ChangeParkingActivity.class);
        TextView booth = change.get().findViewById(R.id.tv_pavilion);
        // The booth row shows the booth currently chosen.
        assertEquals("东门岗亭", booth.getText().toString());
        RecyclerView parks = change.get().findViewById(R.id.rv_listview);
        waitFor(() -> parks.getChildCount() == 2);
        assertEquals("阳光花园停车场\n滨江广场停车场\n", texts(parks));

        // a booth of the park
        booth.performClick();
        // Paused as when the booth list covers it, and resumed after the pick to read the chosen
        // booth back.
        change.pause();
        ActivityController<ChangePavilionActivity> booths = follow(change.get(), ChangePavilionActivity.class);
        RecyclerView list = booths.get().findViewById(R.id.rv_listview);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("东门岗亭\n西门岗亭\n", texts(list));
        // The second row is the 西门 booth, whose id 2002 is checked below.
        list.getChildAt(1).findViewById(R.id.rl_top).performClick();
        assertTrue(booths.get().isFinishing());
        change.resume();
        assertEquals("西门岗亭", booth.getText().toString());
        assertEquals("2002", AppValue.pavilionId);

        // another park: bound at the back end, its name on the main screen, its first booth chosen, only its booths listed
        parks.getChildAt(1).findViewById(R.id.rl_top).performClick();
        // Choosing the second park changes the booth to that park's first one and closes the
        // screen.
        waitFor(() -> "北门岗亭".equals(booth.getText().toString()) && change.get().isFinishing());
        assertTrue(HTTP.sendPost(NetParmet.pass, "").contains("北门入口")); // what the entry dialog asks, without a park
        assertEquals("滨江广场停车场", ((TextView) activity.findViewById(R.id.tv_parking)).getText().toString());
        // AppValue now holds the new park's id.
        assertEquals("1002", AppValue.parkId);
        booth.performClick();
        ActivityController<ChangePavilionActivity> others = follow(change.get(), ChangePavilionActivity.class);
        RecyclerView otherList = others.get().findViewById(R.id.rv_listview);
        waitFor(() -> texts(otherList).contains("岗亭"));
        // Only the new park's one booth is listed.
        assertEquals("北门岗亭\n", texts(otherList));
        // These screens are destroyed before main is resumed below.
        booths.destroy();
        others.destroy();
        change.destroy();

        // back on the main screen, the monitor lists the new park's lanes
        main.pause().resume();
        RecyclerView lanes = activity.getLocalActivityManager().getCurrentActivity().findViewById(R.id.rv_listview);
        // The monitor tab reloads on resume and lists the two lanes of the new park.
        waitFor(() -> lanes.getChildCount() == 2 && "北门入口".equals(((TextView) lanes.getChildAt(0).findViewById(R.id.tv_in)).getText().toString()));
        assertEquals("北门出口", ((TextView) lanes.getChildAt(1).findViewById(R.id.tv_in)).getText().toString());
    }

    @Test
    public void aSearchStartsAtTheFirstPageAndAParkTheBackEndRefusesIsNotTaken() {
        signIn();
        // Here the park and booth screens are opened directly, without the main screen.
        ActivityController<ChangeParkingActivity> change = open(ChangeParkingActivity.class, new Intent());
        RecyclerView parks = change.get().findViewById(R.id.rv_listview);
        waitFor(() -> parks.getChildCount() == 2);
        ActivityController<ChangePavilionActivity> booths = open(ChangePavilionActivity.class, new Intent());
        waitFor(() -> ((RecyclerView) booths.get().findViewById(R.id.rv_listview)).getChildCount() == 2);
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) { // the screens' own log, not the one of HTTP (tag Linphone)
            assertFalse(log.msg, !"Linphone".equals(log.tag) && log.msg.contains(AppValue.token));
        }

        parks.scrollTo(0, 1); // the end of the list: the next page is asked for, and is empty
        waitFor(() -> CProgressDialog.Progress == null);
        ((EditText) change.get().findViewById(R.id.search)).setText("滨江");
        change.get().findViewById(R.id.ll_search).performClick();
        waitFor(() -> CProgressDialog.Progress == null);
        // The search result replaces the list from its first page, with one park.
        assertEquals("滨江广场停车场\n", texts(parks));

        // A token the back end no longer accepts makes the choice of park fail.
        AppValue.token = "expired";
        parks.getChildAt(0).findViewById(R.id.rl_top).performClick();
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        // Park, booth and the shown booth all stay as before, and the screen stays open.
        assertEquals("1001", AppValue.parkId);
        assertEquals("2001", AppValue.pavilionId);
        assertEquals("东门岗亭", ((TextView) change.get().findViewById(R.id.tv_pavilion)).getText().toString());
        assertFalse(change.get().isFinishing());
    }

    @Test
    public void theSipAccountRegistersAndAnIncomingCallShowsItsScreen() {
        MainActivity activity = openMain();
        MonitorActivity monitor = (MonitorActivity) activity.getLocalActivityManager().getCurrentActivity();
        // Before registration, a call is refused with an offline message.
        monitor.calling("8002", "李娜");
        assertEquals("楼宇对讲不在线!", ShadowToast.getTextOfLatestToast());

        // Five seconds of main-looper time let the SIP registration complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(AppValue.isLoginLinphone);
        monitor.calling("8002", "李娜");
        // Once registered, a call starts InCallActivity.
        assertEquals(InCallActivity.class.getName(), shadowOf(monitor).getNextStartedActivity().getComponent().getClassName());

        // The open call is ended before an incoming one is simulated.
        EasyLinphone.hangUp();
        EasyLinphone.incomingCall(activity, "8002");
        ActivityController<IncomingCallActivity> ringing = follow(activity, IncomingCallActivity.class);
        // The ringing screen shows the caller's number.
        assertTrue(texts(ringing.get().getWindow().getDecorView()).contains("来电：8002"));
        ringing.destroy();
    }
}
