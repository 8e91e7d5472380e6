/*
 * Drives the main screen against the server fixture: openMain signs in, creates the push service,
 * hands its binder to Robolectric so the main activity's bind reaches that instance, then waits
 * until the activity has started the service and its socket client is open. Each test has the
 * server push an entry or exit car and works the dialog that appears, checking its labels, toasts
 * and whether it closes. left then asks the history endpoint whether the car was recorded as
 * leaving. read decodes the payment QR images with ZXing, and payWithCustomersCode feeds a scanned
 * code back to the main activity as an activity result.
 */
package com.privinex.parking;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.mylhyl.zxing.scanner.ScannerView;
import com.privinex.parking.activity.IntoCardActivity;
import com.privinex.parking.activity.MainActivity;
import com.privinex.parking.activity.ScanCodeActivity;
import com.privinex.parking.net.HTTP;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.websocketclient.JWebSocketClientService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cars the lane cameras see are pushed to the booth, which lets them in, or charges them and lets them out. */
public class PushTest extends AppTest {
    /**
     * Kept in fields so closeMain can destroy what openMain built; main is nulled by a test that
     * destroys the screen itself.
     */
    private ServiceController<JWebSocketClientService> service;
    private ActivityController<MainActivity> main;

    /** Starts the main screen as after a login, with the push service created as the system would create it. */
    private MainActivity openMain() {
        signIn();
        AppValue.needRefresh = 0;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        service = Robolectric.buildService(JWebSocketClientService.class).create();
        // Without this mapping a bindService call for the service component would not connect to
        // the instance created above, so the activity would talk to no service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JWebSocketClientService.class), service.get().onBind(null));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The service must have been started by the activity, not only bound, before the test goes
        // on.
        waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedService();
            return started != null && started.getComponent().getClassName().equals(JWebSocketClientService.class.getName());
        });
        // Pushes can only arrive once the socket client is open, so the tests do not make the
        // server push before this holds.
        waitFor(() -> service.get().client.isOpen());
        return main.get();
    }

    @After
    public void closeMain() {
        // Activity first, then service, so the screen unbinds before the service it is bound to
        // goes away; the null checks cover tests that never opened the screen or already destroyed
        // it.
        if (main != null) main.destroy();
        if (service != null) service.destroy();
    }

    private static Dialog waitForDialog(int viewId) {
        // Requiring the given view to be present picks the right kind of dialog, since the entry
        // and exit pushes open dialogs with different view ids.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void carAtTheEntryIsShownAndLetIn() {
        openMain();
        // The same entry passage, 3001, is used for every entry push, so the gate label on the
        // dialog is expected to match.
        server.carAtEntry("京D11223", "3001");
        Dialog dialog = waitForDialog(R.id.tv_carno);
        assertEquals("车牌号：京D11223", text(dialog, R.id.tv_carno));
        for (Intent push : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            assertEquals("com.privinex.parking", push.getPackage()); // the push goes to this app alone
        // The gate name is waited for, not asserted at once, because it is filled in after the
        // dialog first shows.
        waitFor(() -> texts(dialog.getWindow().getDecorView()).contains("东门入口"));
        dialog.findViewById(R.id.tv_ture).performClick();
        waitFor(() -> "手动入场成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());

        // A fresh list screen is built so it loads the in-park cars after the confirmation, and
        // the confirmed car must be among them.
        ActivityController<IntoCardActivity> inPark = Robolectric.buildActivity(IntoCardActivity.class).setup();
        RecyclerView cars = inPark.get().findViewById(R.id.rv_listview);
        waitFor(() -> texts(cars).contains("京D11223"));
        assertTrue(texts(cars).contains("入口：东门入口"));
        inPark.destroy();

        server.carAtEntry("京A12345", "3001"); // already in the park
        Dialog again = waitForDialog(R.id.tv_carno);
        // Each push opens a new dialog instance rather than reusing the previous one.
        assertTrue(again != dialog);
        waitFor(() -> texts(again.getWindow().getDecorView()).contains("东门入口"));
        again.findViewById(R.id.tv_ture).performClick();
        waitFor(() -> "该车辆已在场内".equals(ShadowToast.getTextOfLatestToast()));
        // When the back end refuses the entry the dialog stays open, and only the cancel button
        // closes it.
        assertTrue(again.isShowing());
        again.findViewById(R.id.tv_cancel).performClick();
        assertFalse(again.isShowing());
    }

    @Test
    public void confirmingACarInClosesItsOwnDialogNotTheNextCars() {
        openMain();
        server.carAtEntry("京D11223", "3001");
        Dialog first = waitForDialog(R.id.tv_carno);
        waitFor(() -> texts(first.getWindow().getDecorView()).contains("东门入口"));
        Dialog next;
        // Holding the server's lock keeps its reply to the confirmation back until the second
        // car's dialog has been captured, so the reply lands while another dialog is the latest
        // one; the test then fails if confirming dismisses that latest dialog instead of its own.
        synchronized (server) { // the back end answers the confirmation after the next car is pushed
            first.findViewById(R.id.tv_ture).performClick();
            server.carAtEntry("京D11224", "3001");
            waitFor(() -> "车牌号：京D11224".equals(text(waitForDialog(R.id.tv_carno), R.id.tv_carno)));
            next = ShadowDialog.getLatestDialog();
        }
        waitFor(() -> "手动入场成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(next.isShowing());
    }

    @Test
    public void carAtTheExitIsChargedAndLetOut() {
        openMain();
        // Worked through the expected fee: 95 minutes is 1 hour 35 minutes, which starts 2 hours,
        // and 2 times 5 gives the 10.00 asserted below.
        server.carAtExit("京A12345", "3002"); // in for 95 minutes: 2 started hours at 5
        Dialog charge = waitForDialog(R.id.tv_outcharge_plate);
        assertEquals("京A12345", text(charge, R.id.tv_outcharge_plate));
        assertEquals("入口:东门入口", text(charge, R.id.tv_outcharge_admission));
        assertEquals("出口：东门出口", text(charge, R.id.tv_out));
        assertTrue(text(charge, R.id.tv_outcharge_date).matches("入场时间:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("停车时长：1小时35分钟", text(charge, R.id.tv_outcharge_time));
        assertEquals("应收金额：10.00", text(charge, R.id.tv_outcharge_money));
        charge.findViewById(R.id.tv_outcharge_sure).performClick();
        waitFor(() -> "车辆出场成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(charge.isShowing());
        // The exit shows up in the history as a JSON field holding the plate.
        assertTrue(left().contains("\"cardNo\":\"京A12345\""));
    }

    @Test
    public void exitChargeShowsPaymentCodesAndTakesTheCustomersCode() throws Exception {
        MainActivity main = openMain();
        // 190 minutes is 3 hours 10 minutes, so 4 started hours at 5 each gives 20.00, the amount
        // carried in the payment link checked below.
        server.carAtExit("京C24680", "3002"); // in for 190 minutes: 20.00
        Dialog charge = waitForDialog(R.id.tv_outcharge_plate);
        // This button only reveals the two payment QR images; the images are drawn later, hence
        // the wait below.
        charge.findViewById(R.id.tv_outcharge_sure2).performClick();
        assertEquals(View.VISIBLE, charge.findViewById(R.id.ll_code).getVisibility());
        ImageView ali = charge.findViewById(R.id.iv_alipay_code), wx = charge.findViewById(R.id.iv_wechat_code);
        waitFor(() -> ali.getDrawable() != null && wx.getDrawable() != null);
        assertTrue(read(ali).startsWith("https://pay.parking.example/aliPay?orderNum="));
        assertTrue(read(wx).startsWith("https://pay.parking.example/wxPay?orderNum="));
        assertTrue(read(wx).contains("&amount=20.00&historyId=11003&passId=3002"));

        // The server has not marked this code as paid, so the payment is left waiting: the dialog
        // stays open for another scan and no exit is recorded.
        payWithCustomersCode(main, charge, "281234567890123456");
        waitFor(() -> "等待用户付款，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(charge.isShowing()); // open to scan again
        assertFalse(left().contains("京C24680"));

        // A different code is marked paid before it is scanned, so this time the payment goes
        // through, the dialog closes and the car appears in the history.
        server.markPaid("281234567890123457");
        payWithCustomersCode(main, charge, "281234567890123457");
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(charge.isShowing());
        assertTrue(left().contains("\"cardNo\":\"京C24680\""));
    }

    /** The main screen's receiver of the push service's broadcasts. */
    private static ShadowApplication.Wrapper pushReceiver() {
        // findFirst().get() throws when no receiver for the push action is registered, which fails
        // the test.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction("com.xch.servicecallback.content")).findFirst().get();
    }

    @Test
    public void thePushReceiverTakesOnlyTheAppsOwnBroadcastsAndGoesWithTheScreen() {
        openMain();
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.xch.servicecallback.content");
        // The masked bit equals the flag only when the receiver was registered as not exported.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, pushReceiver().flags & Context.RECEIVER_NOT_EXPORTED);
        // Destroying the screen must unregister its receiver and unbind from the service; main is
        // nulled so closeMain does not destroy it twice.
        main.destroy();
        main = null;
        assertFalse(shadowOf(app).hasReceiverForIntent(push));
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void belowApi33ThePushReceiverTakesOnlyBroadcastsOfAppsSignedLikeThisOne() throws Exception {
        // Forcing an older API level makes the app take its branch for systems before API 33,
        // where it registers the receiver with a permission instead of the not-exported flag.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("com.privinex.parking.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION"); // as at install, the app signed like itself
        openMain();
        // The receiver's broadcast permission must be a signature-level one, so only apps signed
        // with the same key may send to it.
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE,
                app.getPackageManager().getPermissionInfo(pushReceiver().broadcastPermission, 0).protectionLevel);
        server.carAtEntry("京D11223", "3001"); // the app's own push still comes through
        assertEquals("车牌号：京D11223", text(waitForDialog(R.id.tv_carno), R.id.tv_carno));
    }

    /** Opens the scanner from the charge dialog, shows it the customer's pay code, and hands its answer back. */
    private static void payWithCustomersCode(MainActivity main, Dialog charge, String code) throws Exception {
        // Opening the sweep panel reveals the scan buttons; the test checks it became visible
        // before using it.
        charge.findViewById(R.id.tv_outcharge_sweep).performClick();
        assertEquals(View.VISIBLE, charge.findViewById(R.id.ll_scan_pay).getVisibility());
        charge.findViewById(R.id.tv_alipay_scan).performClick();
        // Takes the request the dialog sent, so the same intent both builds the scanner with its
        // extras and routes the result back to the main activity.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ScanCodeActivity.class.getName(), asked.getComponent().getClassName());
        ActivityController<ScanCodeActivity> scan = Robolectric.buildActivity(ScanCodeActivity.class, asked).setup();
        ((ScannerView) scan.get().findViewById(R.id.scanner_view)).decode(ScanTest.qr(code));
        // Hands the scanner's result code and data to the main activity as the answer to the
        // intent it asked with.
        shadowOf(main).receiveResult(asked, shadowOf(scan.get()).getResultCode(), shadowOf(scan.get()).getResultIntent());
        scan.destroy();
    }

    /** The back end's record of the cars that have left park 1001. */
    private static String left() {
        // status=1 selects the cars that have left; the answer is the raw response body, searched
        // as text by the tests.
        return HTTP.sendPost(NetParmet.carOutInHistory, "status=1&parkId=1001");
    }

    /** The text of the QR code an image view shows. */
    private static String read(ImageView view) throws Exception {
        Bitmap code = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // One int per pixel, read row by row with a stride of the bitmap's width, which is the
        // layout RGBLuminanceSource expects.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns the pixels into black and white before decoding; decode throws
        // when no code is found, which fails the test.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
    }
}
