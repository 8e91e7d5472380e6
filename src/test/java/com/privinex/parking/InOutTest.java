/*
 * Robolectric tests that drive the entry and exit screens by clicks and typed keys, then check
 * both what the screens show and what the back end reports through records. Most steps follow one
 * pattern. A screen is opened with open and a click or key press is made. waitFor then holds until
 * the answer reaches the views, and toastAfter or next read the toast or started activity it led
 * to. Each test starts signed in with AppValue.needRefresh at -1. Plate input goes through the
 * app's own keyboard view, and photo picks are answered by the Gallery provider, whose static path
 * the test sets before each pick.
 */
package com.privinex.parking;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.parkingwang.keyboard.view.InputView;
import com.parkingwang.keyboard.view.KeyboardView;
import com.privinex.parking.activity.ComeoutDetailsActivity;
import com.privinex.parking.activity.ImageActivity;
import com.privinex.parking.activity.IntoCardActivity;
import com.privinex.parking.activity.MarkupCarnoActivity;
import com.privinex.parking.activity.OutFieldActivity;
import com.privinex.parking.activity.ScanCodeActivity;
import com.privinex.parking.activity.SelectDateActivity;
import com.privinex.parking.beans.OutCardBean;
import com.privinex.parking.fragment.AdmissionFragment;
import com.privinex.parking.fragment.ComeOutFragment;
import com.privinex.parking.net.HTTP;
import com.privinex.parking.net.Json;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.utils.AppValue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Letting a car in by hand, a car leaving (fee, QR code, scanned pay code, cash), the cars in the park and a missed entry added with a photo. */
public class InOutTest extends AppTest {

    @Before
    public void onDuty() {
        signIn();
        // Set to -1 rather than 0, so that the later checks for 1, after a payment or a missed
        // entry, show that the screen under test set it.
        AppValue.needRefresh = -1;
    }

    /** The tab's fragment, under the tag its pager adapter gives it. */
    private static <T extends Fragment> T fragment(OutFieldActivity a, Class<T> type) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>".
        // AdmissionFragment is page 0 and any other type is taken as page 1, so passing a class
        // that is not on page 1 makes the cast throw.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + (type == AdmissionFragment.class ? 0 : 1));
        return type.cast(f);
    }

    private static String toastAfter(Runnable action) {
        // The count is read before the action, because the action may show its toast at once.
        // Waiting for a higher count then ignores any toast left from earlier steps, even one with
        // the same text.
        int n = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > n);
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent next(Activity a, Class<?> expected) {
        // Takes the next started intent from the queue; if none was started, the null makes this
        // throw and the test fails.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Presses keys of the app's plate keyboard (one per character, or its 删除 key) after selecting the first empty field of the plate. */
    private static void type(Activity a, InputView input, String keys) {
        // The field after the characters already entered is selected, capped at index 6. With
        // "京A12345" (7 characters) the last field, index 6, is selected, so 删除 removes the 5 and a
        // following "6" lands in that same place.
        input.getChildAt(Math.min(input.getNumber().length(), 6)).performClick();
        ViewGroup content = a.findViewById(android.R.id.content);
        // The plate keyboard is expected as the newest child of the content view, and the
        // assertion stops the test if it is not there.
        View keyboard = content.getChildAt(content.getChildCount() - 1);
        assertTrue(keyboard instanceof KeyboardView);
        // split("") gives one string per character, so "京A1" becomes 京, A and 1. 删除 is kept whole
        // because it names a single key. A key that is not found makes find return null, and the
        // click then throws.
        for (String key : "删除".equals(keys) ? new String[]{keys} : keys.split("")) find(keyboard, key).performClick();
    }

    private static View find(View v, String text) {
        // Depth-first: the first TextView whose whole text equals the key wins, so a label that
        // appears twice in the keyboard matches the earlier one.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The back end's records of a plate (status 0: in the park, 1: gone). */
    private static String records(String status, String plate) {
        // Always asks about park 1001. The answer is the raw response text, which the tests search
        // for fields or parse into OutCardBean.
        return HTTP.sendPost(NetParmet.carOutInHistory, "status=" + status + "&parkId=1001&cardNo=" + plate);
    }

    @Test
    public void admittingACarByHandChecksThePlateAndPutsItInThePark() {
        OutFieldActivity a = open(OutFieldActivity.class, null).get();
        View in = fragment(a, AdmissionFragment.class).getView(), out = fragment(a, ComeOutFragment.class).getView();
        GridView lanes = in.findViewById(R.id.rv_listview);
        // The lane list is checked through the adapter's row view once the adapter is set, not
        // through the GridView's children.
        waitFor(() -> lanes.getAdapter() != null);
        assertEquals("东门入口\n", texts(lanes.getAdapter().getView(0, null, lanes)));
        assertEquals(1, lanes.getAdapter().getCount());
        View add = in.findViewById(R.id.tv_add);
        InputView plate = in.findViewById(R.id.input_view);

        // The steps build one plate. It starts empty, then has 5 characters (refused as wrong),
        // then becomes 京A12345, which is already in the park. Its last character is then replaced
        // to give 京A12346, which is admitted.
        assertEquals("请输入车牌号！", toastAfter(add::performClick));
        type(a, plate, "京A123");
        assertEquals("输入的车牌号不正确！", toastAfter(add::performClick));
        type(a, plate, "45");
        assertEquals("该车辆已在场内", toastAfter(add::performClick));
        type(a, plate, "删除");
        type(a, plate, "6");
        assertEquals("京A12346", plate.getNumber());
        assertEquals("手动入场成功!", toastAfter(add::performClick));
        // A successful entry clears the plate input.
        assertEquals("", plate.getNumber());
        // The back end records the entry under the single lane listed above.
        assertTrue(records("0", "京A12346").contains("\"inPassName\":\"东门入口\""));
        waitFor(() -> texts(out).contains("京A12346")); // the leaving tab's list is refreshed
    }

    @Test
    public void aCarLeavingIsShownItsFeeAndPaysInCash() {
        ActivityController<OutFieldActivity> tabs = open(OutFieldActivity.class, null);
        View out = fragment(tabs.get(), ComeOutFragment.class).getView();
        // The leaving tab lists several cars; 京C24680 disappearing marks the search result
        // replacing the full list.
        waitFor(() -> texts(out).contains("京A12345"));
        ((EditText) out.findViewById(R.id.search)).setText("京A12345");
        out.findViewById(R.id.ll_search).performClick();
        ViewGroup list = out.findViewById(R.id.rv_listview);
        waitFor(() -> !texts(list).contains("京C24680"));
        assertEquals(1, list.getChildCount());
        // Tapping the row's ll_top starts the details screen, which is then opened with that same
        // intent.
        list.getChildAt(0).findViewById(R.id.ll_top).performClick();

        ComeoutDetailsActivity d = open(ComeoutDetailsActivity.class, next(tabs.get(), ComeoutDetailsActivity.class)).get();
        TextView money = d.findViewById(R.id.tv_money);
        waitFor(() -> "10.0".equals(money.getText().toString())); // 95 minutes: 2 started hours at 5
        assertTrue(texts(d.getWindow().getDecorView()).contains("京A12345\n入口：东门入口\n车辆类型：临时车\n"));
        // 95 minutes is 1 hour 35. Only the leading digit of the minutes is checked, which leaves
        // room for time passing during the test.
        assertTrue(((TextView) d.findViewById(R.id.tv_time)).getText().toString().startsWith("1小时3"));
        GridView lanes = d.findViewById(R.id.rv_listview);
        waitFor(() -> lanes.getAdapter() != null);
        assertEquals("东门出口\n", texts(lanes.getAdapter().getView(0, null, lanes)));

        // tv_ture exits the car with the payment mode left at its default.
        assertEquals("手动出场成功！", toastAfter(d.findViewById(R.id.tv_ture)::performClick));
        assertTrue(d.isFinishing());
        // Status 1 lists the car as gone, with the 10.00 fee charged.
        assertTrue(records("1", "京A12345").contains("\"totalMoney\":\"10.00\""));
        tabs.pause().resume(); // back on the tabs the list is reloaded without the car
        waitFor(() -> texts(list).contains("京C24680"));
        assertFalse(texts(list).contains("京A12345"));
    }

    private ComeoutDetailsActivity details(String plate) {
        // The first in-park record of the plate supplies the extras the details screen is opened
        // with: its gid as historyId and the whole row, serialised again with Gson, as cardbean.
        OutCardBean.DataBean.Rows row = Json.toObject(records("0", plate), OutCardBean.class).getData().getList().get(0);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ComeoutDetailsActivity.class)
                .putExtra("historyId", row.getGid()).putExtra("cardbean", new Gson().toJson(row));
        ComeoutDetailsActivity d = open(ComeoutDetailsActivity.class, i).get();
        // Both the fee and the exit lanes arrive after the screen opens, so the payment buttons
        // are only used once both are there.
        waitFor(() -> ((TextView) d.findViewById(R.id.tv_money)).length() > 0 && ((GridView) d.findViewById(R.id.rv_listview)).getAdapter() != null);
        return d;
    }

    @Test
    public void aCarLeavingPaysByQrCodeOrByItsScannedPayCode() throws Exception {
        ComeoutDetailsActivity d = details("京C24680");
        assertEquals("20.0", ((TextView) d.findViewById(R.id.tv_money)).getText().toString());
        // Choosing rb_wechat shows the pay panel ll_pay in place of the tv_ture button.
        d.findViewById(R.id.rb_wechat).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_pay).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.tv_ture).getVisibility());
        assertEquals("微信付款码", ((TextView) d.findViewById(R.id.tv_code)).getText().toString());
        d.findViewById(R.id.tv_code).performClick();
        // The latest dialog only counts once it holds iv_QR, the image the code is read from.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.iv_QR) != null);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertEquals("微信支付二维码", ((TextView) qr.findViewById(R.id.tv_title)).getText().toString());
        // The QR image is read back pixel by pixel and decoded with ZXing. getPixels fills one int
        // per pixel, row after row, in the layout RGBLuminanceSource takes.
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_QR)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        // The link must carry the order number the back end last issued and the fee with two
        // decimals, so 20.0 becomes amount=20.00.
        assertTrue(link, link.contains("orderNum=" + server.lastOrderNum()) && link.contains("amount=20.00"));
        server.markPaid(server.lastOrderNum()); // the driver pays with his phone
        // Once paid at the back end, the car is recorded as gone with this option's payType, with
        // no further click in the app.
        assertTrue(records("1", "京C24680").contains("\"payType\":\"WECHATPAY\""));
        qr.findViewById(R.id.rl_close).performClick();
        assertFalse(qr.isShowing());

        ComeoutDetailsActivity s = details("京A12345");
        s.findViewById(R.id.rb_alipay).performClick();
        assertEquals("支付宝付款码", ((TextView) s.findViewById(R.id.tv_code)).getText().toString());
        // The camera permission is granted before tv_scan_code is pressed, since that button opens
        // ScanCodeActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent scanned = new Intent().putExtra("scanResult", "280012345678");
        s.findViewById(R.id.tv_scan_code).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(ScanCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanned code comes back as the scanResult extra. The back end has not yet seen it
        // paid, so the screen stays open with the waiting message.
        assertEquals("等待用户付款，请稍后重试", toastAfter(() -> shadowOf(s).receiveResult(scan.intent, Activity.RESULT_OK, scanned)));
        assertFalse(s.isFinishing());
        // After the code is marked paid, the scan is made again through a new request for a
        // result, with the same code.
        server.markPaid("280012345678");
        s.findViewById(R.id.tv_scan_code).performClick();
        Intent again = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals("支付成功", toastAfter(() -> shadowOf(s).receiveResult(again, Activity.RESULT_OK, scanned)));
        // Success closes the screen and sets needRefresh to 1, up from the -1 set in onDuty.
        assertTrue(s.isFinishing() && AppValue.needRefresh == 1);
        String gone = records("1", "京A12345");
        assertTrue(gone, gone.contains("\"payType\":\"ALIPAY\"") && gone.contains("\"totalMoney\":\"10.00\""));
    }

    /** Keys a desk scanner types: the code's digits, then Enter. */
    private static void scanByKeys(Activity a, String code) {
        for (char c : (code + "\n").toCharArray()) {
            // Digit key codes are consecutive, so '7' gives KEYCODE_0 + 7, which is KEYCODE_7.
            // Only digits and the final newline map to the intended keys.
            int key = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + c - '0';
            // Each character is sent as a key down then a key up, dispatched to the activity
            // itself.
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
    }

    @Test
    public void aPayCodeTypedByADeskScannerPaysOnlyInAPayCodeMode() {
        // The code is paid at the back end up front, so any request carrying it succeeds at once.
        // A toast is therefore the sign that the code was sent.
        server.markPaid("280012345678");
        ComeoutDetailsActivity d = details("京A12345");
        int n = ShadowToast.shownToastCount();
        scanByKeys(d, "280012345678"); // cash: nothing is sent
        settle();
        // The toast count is unchanged after settle: in the default mode the keys led to no
        // request.
        assertEquals(n, ShadowToast.shownToastCount());
        d.findViewById(R.id.rb_alipay).performClick();
        assertEquals("支付成功", toastAfter(() -> scanByKeys(d, "280012345678")));
        assertTrue(d.isFinishing());
    }

    @Test
    public void carsInTheParkAreShownOnceAfterLoadingMoreAndComingBack() {
        // i runs from 10 to 22, adding the 13 plates 京H10010 to 京H10022. Together with the three
        // cars already in the park, that makes the 16.
        for (int i = 10; i < 23; i++) HTTP.sendPost(NetParmet.inPark, "cardNo=京H100" + i + "&inPassId=3001"); // 16 cars: a page of 15, then one
        ActivityController<IntoCardActivity> c = open(IntoCardActivity.class, null);
        ViewGroup list = c.get().findViewById(R.id.rv_listview);
        waitFor(() -> list.getChildCount() == 15);
        list.scrollTo(0, 100000); // to the last row: the next page is added
        waitFor(() -> list.getChildCount() == 16);
        // Pausing and resuming reloads the list. The count of 15 then shows the first page
        // replacing the rows, not being appended to the 16.
        c.pause().resume();
        settle();
        assertEquals(15, list.getChildCount()); // the first page again
    }

    /** The gallery's answer to the photo pick: one row with the file's path. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before each pick and read by query; null gives a row with no file.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes are not supported: insert gives no Uri, and delete and update change nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void carsInTheParkAndAMissedEntryAddedWithAPhoto() throws Exception {
        ActivityController<IntoCardActivity> c = open(IntoCardActivity.class, null);
        IntoCardActivity a = c.get();
        ViewGroup list = a.findViewById(R.id.rv_listview);
        // Three cars of park 1001 are in the park at the start.
        waitFor(() -> list.getChildCount() == 3 && texts(list).contains("京C24680"));
        assertTrue(texts(list).contains("京A12345\n入口：东门入口\n车辆类型：临时车\n"));
        assertFalse(texts(list).contains("沪A88888")); // the other park's car

        a.findViewById(R.id.tv_markup_carno).performClick();
        // tv_markup_carno starts MarkupCarnoActivity, where a missed entry is added.
        MarkupCarnoActivity m = open(MarkupCarnoActivity.class, next(a, MarkupCarnoActivity.class)).get();
        waitFor(() -> ((GridView) m.findViewById(R.id.rv_listview)).getAdapter() != null);
        View add = m.findViewById(R.id.tv_add);
        assertEquals("请输入车牌号！", toastAfter(add::performClick));
        type(m, m.findViewById(R.id.input_view), "京G24681");
        // The plate is checked before the entry time, so each missing field is refused in that
        // order.
        assertEquals("请选择入场时间！", toastAfter(add::performClick));

        LocalDateTime at = LocalDateTime.now().minusHours(2);
        m.findViewById(R.id.ll_intodate).performClick();
        // DatePicker months start at 0, so LocalDateTime's month is lowered by 1 when set, and the
        // expected text below uses it unchanged.
        SelectDateActivity date = open(SelectDateActivity.class, next(m, SelectDateActivity.class)).get();
        ((DatePicker) date.findViewById(R.id.datePicker)).updateDate(at.getYear(), at.getMonthValue() - 1, at.getDayOfMonth());
        ((TimePicker) date.findViewById(R.id.timepicker)).setHour(at.getHour());
        ((TimePicker) date.findViewById(R.id.timepicker)).setMinute(at.getMinute());
        date.findViewById(R.id.tv_sure).performClick();
        assertTrue(date.isFinishing());
        // The chosen time is shown without zero padding: month 4, day 3 at 7:05 reads "-4-3
        // 7:5:00" after the year.
        assertEquals(at.getYear() + "-" + at.getMonthValue() + "-" + at.getDayOfMonth() + " " + at.getHour() + ":" + at.getMinute() + ":00",
                ((TextView) m.findViewById(R.id.tv_intodate)).getText().toString());

        File photo = File.createTempFile("car", ".jpg");
        try (FileOutputStream o = new FileOutputStream(photo)) {
            // A blank 40 by 30 JPEG gives a real file that can be decoded.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        Robolectric.buildContentProvider(Gallery.class).create("gallery");
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: a file that can't be read gives no bitmap
        for (String path : new String[]{photo.getPath() + ".gone", photo.getPath()}) { // first a picture that can't be read: none is taken
            Gallery.path = path;
            // Each round taps iv_add, checks that a pick intent was started for a result, and
            // answers it with the gallery Uri. The path set just before decides which file the
            // screen reads.
            m.findViewById(R.id.iv_add).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(m).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            shadowOf(m).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
        }

        assertEquals("手动补录成功!", toastAfter(add::performClick));
        assertTrue(m.isFinishing() && AppValue.needRefresh == 1);
        c.pause().resume();
        // The list shows the entry time zero-padded, unlike the picker's text above.
        String in = at.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")) + ":00";
        waitFor(() -> texts(list).contains("京G24681\n入口：东门入口\n车辆类型：临时车\n入场时间：" + in));
        String url = Json.toObject(records("0", "京G24681"), OutCardBean.class).getData().getList().get(0).getInImgUrl();
        try (InputStream img = new URL(url).openStream()) { // the photo as stored by the back end
            // Only the readable photo was taken, so the upload matches the temp file with index 0.
            assertArrayEquals(Files.readAllBytes(new File("/sdcard/tedi/WH/file/user/temp/temp_upload_img_0.jpg").toPath()), img.readAllBytes());
        }

        ((EditText) a.findViewById(R.id.search)).setText("京G");
        // The partial plate 京G leaves only the new car of the four.
        a.findViewById(R.id.ll_search).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("京G24681"));
    }

    /** Picks a photo of the given size (or, without a size, a gallery row with no file) for the manual entry tab. */
    private static void pick(OutFieldActivity a, int width) {
        // Cleared first, so a width of 0 leaves the row's path null.
        Gallery.path = null;
        if (width > 0) try {
            File photo = File.createTempFile("car", ".jpg");
            try (FileOutputStream o = new FileOutputStream(photo)) {
                Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
            Gallery.path = photo.getPath();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        fragment(a, AdmissionFragment.class).getView().findViewById(R.id.iv_add).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        // The pick's answer goes back through receiveResult for the intent just taken.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decoding nothing gives no picture, as on a device
    public void aGalleryRowWithoutAFileAddsNoPhoto() {
        OutFieldActivity a = open(OutFieldActivity.class, null).get();
        Robolectric.buildContentProvider(Gallery.class).create("gallery");
        // With width 0 the row has no path: the screen says the image cannot be read, and no
        // thumbnail is added to img_list.
        assertEquals("图片无法读取！", toastAfter(() -> pick(a, 0)));
        assertEquals(0, ((ViewGroup) fragment(a, AdmissionFragment.class).getView().findViewById(R.id.img_list)).getChildCount());
    }

    @Test
    public void photosOfAManualEntryAreOpenedRemovedAndSentOneByOne() throws Exception {
        OutFieldActivity a = open(OutFieldActivity.class, null).get();
        View in = fragment(a, AdmissionFragment.class).getView();
        waitFor(() -> ((GridView) in.findViewById(R.id.rv_listview)).getAdapter() != null);
        Robolectric.buildContentProvider(Gallery.class).create("gallery");
        ViewGroup photos = in.findViewById(R.id.img_list);
        // Widths 40, 60 and 80 make three distinct files, and only the first path is kept to
        // compare with.
        pick(a, 40);
        String first = Gallery.path;
        pick(a, 60);
        pick(a, 80);
        assertEquals(3, photos.getChildCount());

        photos.getChildAt(0).performClick(); // the tapped photo opens, not the last one
        next(a, ImageActivity.class);
        assertEquals(first, AppValue.tempImage);
        // Removing the middle photo leaves the first at index 0, so tapping index 0 still opens
        // it.
        assertTrue(photos.getChildAt(1).performLongClick()); // the pressed photo goes
        assertEquals(2, photos.getChildCount());
        photos.getChildAt(0).performClick();
        next(a, ImageActivity.class);
        assertEquals(first, AppValue.tempImage);

        type(a, in.findViewById(R.id.input_view), "京A12346");
        assertEquals("手动入场成功!", toastAfter(in.findViewById(R.id.tv_add)::performClick));
        // A successful entry empties the photo list.
        assertEquals(0, photos.getChildCount());
        String url = Json.toObject(records("0", "京A12346"), OutCardBean.class).getData().getList().get(0).getInImgUrl();
        assertFalse(url.isEmpty());
        try (InputStream img = new URL(url).openStream()) { // the last photo, as the back end stored it
            // The temp file with index 2 belongs to the third pick, the 80-wide photo that stayed
            // last.
            assertArrayEquals(Files.readAllBytes(new File("/sdcard/tedi/WH/file/user/temp/temp_upload_img_2.jpg").toPath()), img.readAllBytes());
        }
    }
}
