/*
 * Drives the management, About and privacy-policy screens under Robolectric after a sign-in,
 * checking what they show against the back end reached through HTTP and the base class's server.
 * The before-method fixes the account and opens the takings window at the current time, so only
 * payments made during a test count toward the shown amount. The helpers read a TextView's text,
 * take the next started activity's class name, and recognise the update prompt by its ok_but view.
 * The tests cover the takings figure, version checks, account cancellation and logout.
 */
package com.privinex.parking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cqxb.until.ACache;
import com.privinex.parking.activity.AboutUsActivity;
import com.privinex.parking.activity.FleetManagementActivity;
import com.privinex.parking.activity.LoginActivity;
import com.privinex.parking.activity.PrivacyPolicyActivity;
import com.privinex.parking.net.HTTP;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The management page (takings since the main screen opened, About, log out). */
public class ManagementTest extends AppTest {

    /**
     * Runs before each test so every screen sees a signed-in state with a known account and a
     * takings window that opens now; needRefresh starts at 0.
     */
    @Before
    public void loggedIn() {
        signIn();
        AppValue.account = "zhangwei";
        AppValue.queryTimeStart = Utils.toDate(System.currentTimeMillis()); // as MainActivity sets it on opening
        AppValue.needRefresh = 0;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the class name of the activity the given one started, or null when none was started;
     * Robolectric removes the intent it hands back, so a second call reports the next start, not
     * the same one.
     */
    private static String next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * True only when the latest dialog is showing and contains ok_but, which tells the update
     * prompt apart from other dialogs the screens open.
     */
    private static boolean updateDialogShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.ok_but) != null;
    }

    @Test
    public void todaysTakingsAddUpThePaymentsSinceTheShiftOpened() {
        ActivityController<FleetManagementActivity> page = Robolectric.buildActivity(FleetManagementActivity.class).setup();
        FleetManagementActivity activity = page.get();
        assertEquals("人员：zhangwei", text(activity, R.id.tv_user));
        waitFor(() -> "金额：0.00元".equals(text(activity, R.id.tv_money))); // earlier payments do not count
        // A cash exit of 10 plus the QR order of 20 below should make the takings read 10 + 20 =
        // 30.00 once the page reloads.
        HTTP.sendPost(NetParmet.outParkWeb, "carOutInHistoryId=11001&passId=3002&actualMoney=10"); // cash at the exit
        server.markPaid("PK2024000012001"); // a QR payment of 20
        // The test relies on the pause and resume to make the page fetch its takings again;
        // without it the amount would stay at 0.00.
        page.pause().resume();
        waitFor(() -> "金额：30.00元".equals(text(activity, R.id.tv_money)));

        // With the back end reporting V1.1 against the app's V1.0, the update entry must open the
        // update prompt.
        server.setVersion("V1.1");
        activity.findViewById(R.id.ll_update).performClick();
        waitFor(ManagementTest::updateDialogShown);
        page.destroy();
    }

    @Test
    public void aboutChecksForUpdatesAndShowsThePrivacyPolicy() {
        ActivityController<AboutUsActivity> about = Robolectric.buildActivity(AboutUsActivity.class).setup();
        AboutUsActivity activity = about.get();
        assertEquals("V1.0", text(activity, R.id.tv_banbenhao));
        activity.findViewById(R.id.jcgx_but).performClick();
        // At equal versions the check answers with the up-to-date toast; raising the back end to
        // V1.1 makes the same button open the update prompt.
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        server.setVersion("V1.1");
        activity.findViewById(R.id.jcgx_but).performClick();
        waitFor(ManagementTest::updateDialogShown);

        activity.findViewById(R.id.yszc_but).performClick();
        // next() consumes the start intent; Robolectric does not launch started activities by
        // itself, so the policy screen is built separately to check its text.
        assertEquals(PrivacyPolicyActivity.class.getName(), next(activity));
        Activity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertTrue(text(policy, R.id.tv_privacy_policy).startsWith("隐私政策"));
        about.destroy();
    }

    @Test
    public void aHigherMajorVersionIsNewerThanATwoDigitMinor() {
        // V2.0 against V1.10: the higher major version must win whatever the size of the minor
        // part.
        AppValue.appVersion = "V1.10";
        server.setVersion("V2.0");
        ActivityController<AboutUsActivity> about = Robolectric.buildActivity(AboutUsActivity.class).setup();
        about.get().findViewById(R.id.jcgx_but).performClick();
        settle();
        assertTrue(updateDialogShown());
        about.destroy();
    }

    @Test
    public void cancellingTheAccountNeedsALoginAndThenGoesToReview() {
        ActivityController<AboutUsActivity> about = Robolectric.buildActivity(AboutUsActivity.class).setup();
        AboutUsActivity activity = about.get();
        // Signed out, the cancel button only shows a toast; signed in, it opens a confirm dialog
        // whose tv_ture button replaces it with a second dialog saying the cancellation awaits
        // review.
        AppValue.online = false;
        activity.findViewById(R.id.zxzh_but).performClick();
        assertEquals("未登录，不能注销账户", ShadowToast.getTextOfLatestToast());

        AppValue.online = true;
        activity.findViewById(R.id.zxzh_but).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_ture).performClick();
        Dialog review = ShadowDialog.getLatestDialog();
        // The review dialog must be a new object and showing, with the confirmation closed.
        assertTrue(review != confirm && review.isShowing() && !confirm.isShowing());
        assertEquals("注销中，请联系物管人员审核！", ((TextView) review.findViewById(R.id.tips)).getText().toString());
        about.destroy();
    }

    @Test
    public void loggingOutForgetsTheLoginAndGoesBackToTheLoginScreen() {
        // The token is stored in the disk cache first so the test can show logout removes it there
        // as well as setting AppValue.token to "".
        ACache.get(RuntimeEnvironment.getApplication()).put("token", AppValue.token);
        ActivityController<FleetManagementActivity> page = Robolectric.buildActivity(FleetManagementActivity.class).setup();
        page.get().findViewById(R.id.tv_quit).performClick();
        // Logout starts the login screen; the in-memory token must be empty and getAsString must
        // find no cached token.
        assertEquals(LoginActivity.class.getName(), next(page.get()));
        assertEquals("", AppValue.token);
        assertNull(ACache.get(RuntimeEnvironment.getApplication()).getAsString("token"));
        page.destroy();
    }
}
