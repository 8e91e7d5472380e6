/*
 * Exercises the month-card screens of park 1001 against the back end: the list with search and
 * delete, adding and editing a card, and extending one by QR code, scanned pay code or cash. Each
 * test opens the list through list(), which waits until a known plate is bound, then reaches the
 * add, edit or extend screen from a row and builds it from the intent the list started. Input goes
 * in through setText, spinner selection followed by idling the main looper, the on-screen plate
 * keyboard and the date-picking screen. Results are checked on screen and again in the card roster
 * and order list fetched through HTTP.
 */
package com.privinex.parking;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.parkingwang.keyboard.view.InputView;
import com.parkingwang.keyboard.view.KeyboardView;
import com.privinex.parking.activity.AddMonthlyCardActivity;
import com.privinex.parking.activity.DateSelectActivity;
import com.privinex.parking.activity.DelayActivity;
import com.privinex.parking.activity.MonthlyCardActivity;
import com.privinex.parking.activity.ScanCodeActivity;
import com.privinex.parking.net.HTTP;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.utils.AppValue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Month cards — list, search, delete, add, edit, and extend with payment. */
public class MonthlyCardTest extends AppTest {

    /**
     * needRefresh starts at -1 so that a later check for 1 can only pass if a screen set the flag
     * during the test.
     */
    @Before
    public void setUp() {
        signIn();
        AppValue.needRefresh = -1;
    }

    /** The park's month cards as the back end has them, for a plate or part of one. */
    private static String cards(String plate) {
        // An empty plate returns every card of the park, which the delete test uses to see that
        // the other card survives.
        return HTTP.sendPost(NetParmet.carRoster, "parkId=1001&plate=" + plate);
    }

    private static String orders() {
        return HTTP.sendPost(NetParmet.parkOrder, "parkId=1001");
    }

    /**
     * Clicks and reads the latest toast at once without waiting, so it only suits checks the
     * screen answers before any back-end reply.
     */
    private static String toastAfter(Activity a, int id) {
        a.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Used for toasts that come after a back-end reply, where an immediate read would see an older
     * toast.
     */
    private static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * The row index counts the container's bound child views, not adapter positions.
     */
    private static View cell(Activity a, int list, int row, int id) {
        return ((ViewGroup) a.findViewById(list)).getChildAt(row).findViewById(id);
    }

    /**
     * The spinner's selection listener is posted to the main looper, so the looper is idled to let
     * the screen react to the choice before the test goes on.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses keys on the plate keyboard shown at the bottom of the screen. */
    private static void keys(Activity a, String... keys) {
        // The keyboard is taken as the content view's last child and looked up again for each key;
        // every key row is scanned, the last key with a matching label is pressed, and a label not
        // found fails the test.
        ViewGroup content = a.findViewById(android.R.id.content);
        for (String key : keys) {
            ViewGroup board = (KeyboardView) content.getChildAt(content.getChildCount() - 1);
            View hit = null;
            for (int r = 0; r < board.getChildCount(); r++)
                for (int k = 0; k < ((ViewGroup) board.getChildAt(r)).getChildCount(); k++) {
                    TextView v = (TextView) ((ViewGroup) board.getChildAt(r)).getChildAt(k);
                    if (key.equals(v.getText().toString())) hit = v;
                }
            assertNotNull("no key " + key, hit);
            hit.performClick();
        }
    }

    /** Picks a date in the DateSelectActivity the screen has started; checks the date it showed first. */
    private void pickDate(Activity from, String shown, int year, int month, int day) {
        // DatePicker months are zero-based: the shown text adds 1 and updateDate subtracts 1, so
        // month 3 is set as index 2 and read back as "3"; a null shown skips the check of the
        // first date.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(DateSelectActivity.class.getName(), next.getComponent().getClassName());
        DateSelectActivity dates = show(DateSelectActivity.class, next);
        DatePicker picker = dates.findViewById(R.id.datePicker);
        if (shown != null) assertEquals(shown, picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth());
        picker.updateDate(year, month - 1, day);
        dates.findViewById(R.id.ok_but).performClick();
        // Confirming must close the date screen; callers then read the chosen date from their own
        // field.
        assertTrue(dates.isFinishing());
    }

    private ActivityController<MonthlyCardActivity> list() {
        ActivityController<MonthlyCardActivity> c = Robolectric.buildActivity(MonthlyCardActivity.class, new Intent()).setup();
        // The controller is kept in opened so the list can later be paused and resumed to reload.
        opened.add(c);
        // The list counts as loaded once plate 京F55667 is among its rows.
        waitFor(() -> texts(c.get().findViewById(R.id.rv_listview)).contains("京F55667"));
        return c;
    }

    /** Opens the screen a row's view starts. */
    private <T extends Activity> T fromRow(MonthlyCardActivity list, int row, int id, Class<T> type) {
        // The intent is taken from the list's queue and the new screen is built from it with show.
        cell(list, R.id.rv_listview, row, id).performClick();
        return show(type, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void listShowsTheParksCardsAndSearchesAndDeletes() {
        MonthlyCardActivity list = list().get();
        ViewGroup rows = list.findViewById(R.id.rv_listview);
        // The park starts with two cards; the row text must carry plate, owner, area and a space
        // number followed by a parenthesis.
        assertEquals(2, rows.getChildCount());
        String shown = texts(rows);
        assertTrue(shown, shown.contains("月租车：京B67890") && shown.contains("车主姓名：王芳") && shown.contains("所属区域：A区") && shown.contains("A-001("));

        // A part of a plate is enough: "F556" narrows the list to the one card containing it.
        type(list, R.id.search, "F556");
        list.findViewById(R.id.ll_search).performClick();
        waitFor(() -> rows.getChildCount() == 1 && texts(rows).contains("京F55667"));

        // Deleting goes through a confirm dialog; only after tv_sure and the success toast must
        // the row leave the list and the roster, while the other card stays.
        cell(list, R.id.rv_listview, 0, R.id.rl_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确定删除该月租车？"));
        confirm.findViewById(R.id.tv_sure).performClick();
        waitToast("删除成功！");
        waitFor(() -> !texts(rows).contains("京F55667"));
        assertFalse(cards("").contains("京F55667"));
        assertTrue(cards("").contains("京B67890"));
    }

    @Test
    public void addingACardWithKeyboardPlateCarTypeDiscountAndStartDate() {
        ActivityController<MonthlyCardActivity> listing = list();
        MonthlyCardActivity list = listing.get();
        list.findViewById(R.id.tv_add).performClick();
        AddMonthlyCardActivity add = show(AddMonthlyCardActivity.class, shadowOf(list).getNextStartedActivity());
        // The form is ready once area A's rate 300.0 shows and the first space spinner holds
        // exactly one free space.
        waitFor(() -> "300.0".equals(text(add, R.id.tv_month_money)) && ((Spinner) cell(add, R.id.rv_truck, 0, R.id.sp_truck)).getCount() == 1);
        settle();
        assertEquals("A-002", ((Spinner) cell(add, R.id.rv_truck, 0, R.id.sp_truck)).getItemAtPosition(0)); // A-001 is 王芳's

        // another area: its rate and its free spaces (B-001, now that 赵强's card is gone)
        HTTP.sendPost(NetParmet.deleteCarRoster, "groupIds=8002");
        // Each entry is spinner position, month rate and first free space; area B gives 250.0 and
        // B-001, and the loop ends back on area A so later amounts use the 300.0 rate.
        for (Object[] area : new Object[][]{{1, "250.0", "B-001"}, {0, "300.0", "A-002"}}) {
            select(add.findViewById(R.id.sp_mode), (Integer) area[0]);
            waitFor(() -> area[1].equals(text(add, R.id.tv_month_money))
                    && area[2].equals(((Spinner) cell(add, R.id.rv_truck, 0, R.id.sp_truck)).getItemAtPosition(0)));
            settle();
        }

        ((InputView) add.findViewById(R.id.input_view)).getChildAt(0).performClick();
        // Clicking the first plate cell brings up the keyboard; the keys type 京A88661 and the
        // confirm key moves it into the plate list.
        keys(add, "京", "A", "8", "8", "6", "6", "1", "确定");
        assertTrue(texts(add.findViewById(R.id.rv_plate)).contains("京A88661"));

        // Each row sets one field and expects the toast of the first check still failing; fields
        // keep their values, so the order matters: no phone, a seven-digit phone, a valid phone
        // with no name, then a name with no address.
        Object[][] checks = {{R.id.et_phone, "", "请输入手机号！"}, {R.id.et_phone, "1380000", "输入的手机号不正确！"},
                {R.id.et_phone, "13900000009", "请输入车主姓名！"}, {R.id.et_name, "孙丽", "请输入车主地址！"}};
        for (Object[] c : checks) {
            type(add, (Integer) c[0], (String) c[1]);
            assertEquals(c[2], toastAfter(add, R.id.tv_add));
        }
        type(add, R.id.et_address, "8栋3单元");

        // without discount: month rate x months x spaces; the car type sets the rate
        type(add, R.id.et_month, "2");
        // Without a discount the total is rate × months × spaces: 300 × 2 × 1 = 600.0.
        assertEquals("600.0", text(add, R.id.tv_money));
        Spinner carTypes = add.findViewById(R.id.sp_cartype_month);
        assertEquals("月租大型车", carTypes.getItemAtPosition(1));
        // The large-car type at position 1 changes the month rate to 450.0, which the test waits
        // for before going on.
        select(carTypes, 1);
        waitFor(() -> "450.0".equals(text(add, R.id.tv_month_money)));
        settle();

        // a discount package sets months and total
        select(add.findViewById(R.id.sp_isdiscount), 1);
        // A discount package fills in 12 months and its own total of 3000.0, not 450 × 12 = 5400.
        select(add.findViewById(R.id.sp_discount), 1);
        assertEquals("12", text(add, R.id.et_month));
        assertEquals("3000.0", text(add, R.id.tv_money));

        // Space A-002 is chosen at position 0 and its start day set through the date screen with
        // month 3, day 15.
        select((Spinner) cell(add, R.id.rv_truck, 0, R.id.sp_truck), 0);
        cell(add, R.id.rv_truck, 0, R.id.tv_overdue_time).performClick();
        pickDate(add, null, 2030, 3, 15);
        assertEquals("2030-3-15", ((TextView) cell(add, R.id.rv_truck, 0, R.id.tv_overdue_time)).getText().toString());

        add.findViewById(R.id.tv_add).performClick();
        waitToast("添加成功！");
        assertTrue(add.isFinishing());
        // The stored card holds owner, area, car type and space, running from the start of the
        // picked day to 23:59:59 on the same day twelve months on, the package's length.
        String stored = cards("京A88661");
        assertTrue(stored, stored.contains("\"ownerName\":\"孙丽\"") && stored.contains("\"areaName\":\"A区\"") && stored.contains("\"carTypeName\":\"月租大型车\"")
                && stored.contains("\"truckNo\":\"A-002\",\"enableTime\":\"2030-03-15 00:00:00\",\"overdueTime\":\"2031-03-15 23:59:59\""));
        // Adding also records a successful cash order for the package total, 3000.00.
        assertTrue(orders().contains("\"subject\":\"月租办理\",\"payType\":\"CASH\",\"tradeStatus\":\"TRADE_SUCCESS\",\"totalAmount\":\"3000.00\""));
        listing.pause().resume(); // back on the list, which reloads
        waitFor(() -> texts(list.findViewById(R.id.rv_listview)).contains("京A88661"));
    }

    @Test
    public void editingACardChangesOwnerAndEndDate() {
        // Row 0 holds the card of 京B67890; its edit screen opens filled with its owner and plate.
        AddMonthlyCardActivity edit = fromRow(list().get(), 0, R.id.ll_item, AddMonthlyCardActivity.class);
        assertEquals("编辑月租车", text(edit, R.id.title_text));
        assertEquals("王芳", text(edit, R.id.et_name));
        assertTrue(texts(edit.findViewById(R.id.rv_plate)).contains("京B67890"));
        waitFor(() -> ((Spinner) cell(edit, R.id.rv_truck, 0, R.id.sp_truck)).getCount() == 2); // its own A-001 and the free A-002
        settle();

        type(edit, R.id.et_name, "王芳芳");
        TextView end = (TextView) cell(edit, R.id.rv_truck, 0, R.id.tv_end_time);
        end.performClick();
        // The end field pads months and days with a zero while the picker text does not, so "-0"
        // becomes "-" before comparing, e.g. "-03-05" becomes "-3-5".
        pickDate(edit, end.getText().toString().replaceAll("-0", "-"), 2031, 1, 31);
        edit.findViewById(R.id.tv_add).performClick();
        waitToast("修改成功！");
        // Saving finishes the screen and sets needRefresh to 1 so the list reloads.
        assertTrue(edit.isFinishing() && AppValue.needRefresh == 1);
        String stored = cards("京B67890");
        // Group 5001 keeps space A-001 and gets the new owner name and the picked end day at
        // 23:59:59.
        assertTrue(stored, stored.contains("\"ownerName\":\"王芳芳\"") && stored.contains("\"gid\":\"5001\",\"truckNo\":\"A-001\"")
                && stored.contains("\"overdueTime\":\"2031-01-31 23:59:59\""));
    }

    @Test
    public void extendingByQrCodeWaitsForThePayment() {
        // Row 1 is the area-B card 京F55667, whose extension screen lists space B-001.
        DelayActivity delay = fromRow(list().get(), 1, R.id.tv_delay, DelayActivity.class);
        GridView spaces = delay.findViewById(R.id.gridview);
        assertTrue(texts(spaces).contains("B-001"));
        settle(); // the month rate has come

        // The checks come in this order, each answered at once by a toast: no months typed, months
        // of 0, no space selected.
        assertEquals("请输入要续费的月数", toastAfter(delay, R.id.tv_delay));
        type(delay, R.id.et_renew, "0");
        assertEquals("续费月数不能为0", toastAfter(delay, R.id.tv_delay));
        type(delay, R.id.et_renew, "2");
        assertEquals("请选择要延期的车位", toastAfter(delay, R.id.tv_delay));

        // The first space is selected and the months typed again before the amount is computed.
        spaces.performItemClick(spaces.getChildAt(0), 0, 0);
        type(delay, R.id.et_renew, "2");
        delay.findViewById(R.id.tv_delay).performClick();
        assertEquals("500.0", text(delay, R.id.tv_money)); // B区 250 x 2 months
        String expiry = LocalDate.now().plusMonths(2) + " 23:59:59"; // it has run out: from today
        assertEquals(expiry + "(B-001)", text(delay, R.id.tv_expiry_time));

        // WeChat payment shows a dialog with a QR image; the card is extended only once the back
        // end has the order paid, after which tv_errInfo shows and a click on it closes the
        // screen.
        delay.findViewById(R.id.ll_wechat).performClick();
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("微信支付二维码"));
        Dialog qr = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_QR)).getDrawable());
        assertFalse(cards("京F55667").contains(expiry)); // not paid yet
        // Once the last order is marked paid, the roster holds the new end date with no further
        // action on the screen.
        server.markPaid(server.lastOrderNum());
        assertTrue(cards("京F55667").contains("\"overdueTime\":\"" + expiry + "\""));
        assertEquals(View.VISIBLE, qr.findViewById(R.id.tv_errInfo).getVisibility());
        qr.findViewById(R.id.tv_errInfo).performClick();
        assertTrue(delay.isFinishing() && AppValue.needRefresh == 1);
    }

    @Test
    public void extendingByScannedPayCodeOrCash() {
        // Row 0 is the area-A card, so one month costs 300 × 1 = 300.0.
        MonthlyCardActivity list = list().get();
        DelayActivity delay = fromRow(list, 0, R.id.tv_delay, DelayActivity.class);
        GridView spaces = delay.findViewById(R.id.gridview);
        spaces.performItemClick(spaces.getChildAt(0), 0, 0);
        type(delay, R.id.et_renew, "1");
        settle();
        delay.findViewById(R.id.tv_delay).performClick();
        assertEquals("300.0", text(delay, R.id.tv_money));

        // the customer's pay code, scanned: refused until the billing service has the payment
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        delay.findViewById(R.id.tv_scan).performClick();
        Intent scan = shadowOf(delay).getNextStartedActivity();
        assertEquals(ScanCodeActivity.class.getName(), scan.getComponent().getClassName());
        Intent code = new Intent().putExtra("scanResult", "134567890123456789");
        shadowOf(delay).receiveResult(scan, Activity.RESULT_OK, code);
        // Before the code's order is paid the screen refuses and stays open; delivering the same
        // result again after markPaid extends the card, finishes the screen and sets needRefresh
        // to 1.
        waitToast("等待用户付款，请稍后重试");
        assertFalse(delay.isFinishing());
        server.markPaid("134567890123456789");
        shadowOf(delay).receiveResult(scan, Activity.RESULT_OK, code);
        waitToast("延期成功");
        assertTrue(delay.isFinishing() && AppValue.needRefresh == 1);

        // cash: extended at once
        DelayActivity cash = fromRow(list, 0, R.id.tv_delay, DelayActivity.class);
        // A second extension of the same card, paid in cash, finishes without any dialog.
        GridView spaces2 = cash.findViewById(R.id.gridview);
        spaces2.performItemClick(spaces2.getChildAt(0), 0, 0);
        type(cash, R.id.et_renew, "1");
        settle();
        cash.findViewById(R.id.tv_delay).performClick();
        cash.findViewById(R.id.ll_cash).performClick();
        waitFor(cash::isFinishing);
        String orders = orders();
        // The order list must hold both extensions of 300.00: the cash one as CASH and the scanned
        // one as WECHATPAY.
        assertTrue(orders, orders.contains("\"subject\":\"月租延期\",\"payType\":\"CASH\",\"tradeStatus\":\"TRADE_SUCCESS\",\"totalAmount\":\"300.00\"")
                && orders.contains("\"subject\":\"月租延期\",\"payType\":\"WECHATPAY\",\"tradeStatus\":\"TRADE_SUCCESS\",\"totalAmount\":\"300.00\""));
    }

    @Test
    public void editSendsItsAmountAndTheListReloadsFromPageOne() {
        ActivityController<MonthlyCardActivity> listing = list();
        MonthlyCardActivity list = listing.get();
        list.findViewById(R.id.rv_listview).scrollTo(0, 1); // loads page 2, which is empty
        settle();
        AddMonthlyCardActivity edit = fromRow(list, 0, R.id.ll_item, AddMonthlyCardActivity.class);
        waitFor(() -> ((Spinner) cell(edit, R.id.rv_truck, 0, R.id.sp_truck)).getCount() == 2);
        settle();
        type(edit, R.id.et_name, "王芳芳");
        // The typed edit amount is sent with the edit and stored as money "200".
        type(edit, R.id.et_edit_money, "200");
        edit.findViewById(R.id.tv_add).performClick();
        waitToast("修改成功！");
        assertTrue(cards("京B67890").contains("\"money\":\"200\""));
        // After page 2 was loaded, resuming must reload from the first page so the edited first
        // card shows its new name.
        listing.pause().resume();
        settle();
        String shown = texts(list.findViewById(R.id.rv_listview));
        // The trailing newline makes each match exact, so the old name, a prefix of the new one,
        // is found only if a row still shows it.
        assertTrue(shown, shown.contains("车主姓名：王芳芳\n") && !shown.contains("车主姓名：王芳\n"));
    }

    @Test
    public void discountComesOffTheTotalOfTheMonthsNowTyped() {
        AppValue.parkId = "1002"; // a park with no 产权车 type
        AddMonthlyCardActivity add = show(AddMonthlyCardActivity.class, new Intent());
        // Park 1002's month rate is 200.0.
        waitFor(() -> "200.0".equals(text(add, R.id.tv_month_money)));
        settle();
        type(add, R.id.et_month, "2");
        type(add, R.id.et_discount_money, "."); // on the way to ".5"
        // The discount comes off the total: 200 × 2 − 50 = 350.0.
        type(add, R.id.et_discount_money, "50");
        assertEquals("350.0", text(add, R.id.tv_money));
        // Changing the months recomputes with the same discount: 200 × 3 − 50 = 550.0, and a
        // discount of 60 then gives 540.0.
        type(add, R.id.et_month, "3");
        assertEquals("550.0", text(add, R.id.tv_money));
        type(add, R.id.et_discount_money, "60");
        assertEquals("540.0", text(add, R.id.tv_money));
        select(add.findViewById(R.id.sp_car_type), 1); // 产权车: none here, and no crash
        settle();
    }

    @Test
    public void extendingAfterChangingSpacesAndWithAScannedCodeOfAnyCharacters() {
        DelayActivity delay = fromRow(list().get(), 0, R.id.tv_delay, DelayActivity.class);
        GridView spaces = delay.findViewById(R.id.gridview);
        settle();
        // Selecting, computing, then tapping the same space again deselects it; cash must then
        // answer with the zero-months toast and leave the screen open.
        spaces.performItemClick(spaces.getChildAt(0), 0, 0);
        type(delay, R.id.et_renew, "1");
        delay.findViewById(R.id.tv_delay).performClick();
        spaces.performItemClick(spaces.getChildAt(0), 0, 0); // unselected: compute again
        assertEquals("续费月数不能为0", toastAfter(delay, R.id.ll_cash));
        settle();
        assertFalse(delay.isFinishing());

        // Selecting and computing again makes the scanned payment below go through.
        spaces.performItemClick(spaces.getChildAt(0), 0, 0);
        type(delay, R.id.et_renew, "1");
        delay.findViewById(R.id.tv_delay).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        delay.findViewById(R.id.tv_scan).performClick();
        // The code is marked paid before the scan, so the first result already succeeds; it holds
        // "+", "/" and "=", which carry meaning in URL-encoded form bodies.
        server.markPaid("MjgwMTIz+/w==");
        shadowOf(delay).receiveResult(shadowOf(delay).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("scanResult", "MjgwMTIz+/w=="));
        waitToast("延期成功");
    }
}
