/*
 * Covers the order list of park 1001, the order detail screen with its edit dialog and delete
 * action, and the shift handover screen. Orders are opened by tapping a row and building
 * OrderInfoActivity from the intent the list started; after a change, resume() cycles the list's
 * controller so it reloads, and waitFor follows the new row count or text. Every change is checked
 * again at the back end: the order list for edits and deletes, and for the handover the server's
 * shift records, the new token and the data cached on the device.
 */
package com.privinex.parking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cqxb.until.ACache;
import com.privinex.parking.activity.ChangeShiftsActivity;
import com.privinex.parking.activity.MainActivity;
import com.privinex.parking.activity.OrderActivity;
import com.privinex.parking.activity.OrderInfoActivity;
import com.privinex.parking.net.HTTP;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.CacheDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order list with editing and deleting an order, and the shift handover. */
public class OrderShiftTest extends AppTest {

    @Before
    public void setUp() {
        signIn();
        // -1 lets the delete test's check for 1 show that the detail screen set the flag.
        AppValue.needRefresh = -1;
    }

    private void resume(Activity activity) {
        // Pauses and resumes whichever controller in opened owns the activity, which the list
        // relies on to reload; an activity not found there is left as it is.
        for (ActivityController<?> c : opened) if (c.get() == activity) c.pause().resume();
    }

    private static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String orders() {
        return HTTP.sendPost(NetParmet.parkOrder, "parkId=1001");
    }

    /**
     * The list is ready once four orders are bound.
     */
    private OrderActivity orderList() {
        OrderActivity list = show(OrderActivity.class, new Intent());
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.rv_listview)).getChildCount() == 4);
        return list;
    }

    /** Opens an order from the list as a tap on its row does. */
    private Intent tapOrder(OrderActivity list, int row) {
        ((ViewGroup) list.findViewById(R.id.rv_listview)).getChildAt(row).findViewById(R.id.ll_top).performClick();
        // The click must start OrderInfoActivity; the intent is returned so a test can build one
        // or more detail screens from it.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void anOrderIsShownAndEditedThroughTheDialog() {
        OrderActivity list = orderList();
        String rows = texts(list.findViewById(R.id.rv_listview));
        // A row shows plate, unpaid status, amount in yuan and the order type.
        assertTrue(rows, rows.contains("京C24680") && rows.contains("待付款") && rows.contains("15.00元") && rows.contains("类型：月租办理"));

        // Row 1 is a successful Alipay order; the detail screen shows its plate, amount, payment
        // method, status and payment serial.
        OrderInfoActivity info = show(OrderInfoActivity.class, tapOrder(list, 1));
        assertEquals("京E11223", text(info, R.id.tv_plate));
        assertEquals("15.00元", text(info, R.id.tv_money));
        assertEquals("支付宝", text(info, R.id.tv_out));
        assertEquals("交易成功", text(info, R.id.tv_date));
        assertEquals("支付流水：PK2024000012002", text(info, R.id.tv_into));

        info.findViewById(R.id.tv_edit).performClick();
        // The edit dialog opens filled in; its checks run in order (empty plate, a plate too
        // short, empty amount) and each leaves it open.
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText plate = edit.findViewById(R.id.et_plate), money = edit.findViewById(R.id.et_money);
        assertEquals("京E11223", plate.getText().toString());
        assertEquals("15.00", money.getText().toString());
        plate.setText("");
        edit.findViewById(R.id.tv_true).performClick();
        assertEquals("车牌号不能为空！！", ShadowToast.getTextOfLatestToast());
        plate.setText("京E112");
        edit.findViewById(R.id.tv_true).performClick();
        assertEquals("车牌号不正确！！", ShadowToast.getTextOfLatestToast());
        plate.setText("京E11224");
        money.setText("");
        edit.findViewById(R.id.tv_true).performClick();
        assertEquals("金额不能为空！！", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());

        money.setText("12.50");
        // A valid plate and 12.50 close the dialog and finish the detail screen; the back end then
        // has both carNum and cardNo changed and the new paid amount.
        edit.findViewById(R.id.tv_true).performClick();
        assertFalse(edit.isShowing());
        waitToast("编辑成功！");
        assertTrue(info.isFinishing());
        assertTrue(orders(), orders().contains("\"carNum\":\"京E11224\",\"cardNo\":\"京E11224\"") && orders().contains("\"buyerPayAmount\":\"12.50\""));
        resume(list);
        // The trailing newline makes the plate match exact.
        waitFor(() -> texts(list.findViewById(R.id.rv_listview)).contains("京E11224\n"));
        assertTrue(texts(list.findViewById(R.id.rv_listview)).contains("12.50元"));
    }

    @Test
    public void anOrderIsDeletedOnceAndTheListFollows() {
        OrderActivity list = orderList();
        // Two detail screens are built from one intent so the second still shows the order after
        // the first has deleted it.
        Intent first = tapOrder(list, 0);
        OrderInfoActivity info = show(OrderInfoActivity.class, first);
        OrderInfoActivity stale = show(OrderInfoActivity.class, first);
        assertEquals("待付款", text(info, R.id.tv_date));
        info.findViewById(R.id.tv_delete).performClick();
        waitToast("删除成功！");
        // Deleting finishes the screen and sets needRefresh to 1; the order leaves the back end
        // and the reloaded list drops to three rows.
        assertTrue(info.isFinishing() && AppValue.needRefresh == 1);
        assertFalse(orders().contains("\"orderId\":\"12001\""));
        resume(list);
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.rv_listview)).getChildCount() == 3);
        assertFalse(texts(list.findViewById(R.id.rv_listview)).contains("京C24680"));

        stale.findViewById(R.id.tv_delete).performClick(); // already gone at the back end
        // The back end answers that the order does not exist, and the stale screen stays open.
        waitToast("订单不存在");
        assertFalse(stale.isFinishing());
    }

    @Test
    public void aRowShowingAnotherOrderDropsTheExitPhotoOfTheOneBefore() {
        // a car let out by hand with the exit camera's photo: its order comes first, with that photo
        HTTP.sendPost(NetParmet.outParkWeb, "historyId=11001&passId=3002&picUrl=https://app.parking.example/parkmanager/img/1");
        // The manual exit adds a fifth order at the top whose row shows the exit photo.
        OrderActivity list = show(OrderActivity.class, new Intent());
        ViewGroup rows = list.findViewById(R.id.rv_listview);
        waitFor(() -> rows.getChildCount() == 5);
        assertNotNull(((ImageView) rows.getChildAt(0).findViewById(R.id.iv_icon)).getDrawable());
        // Deleting that order moves a photo-less order into row 0, whose ImageView must then have
        // no drawable, so a reused row cannot keep the image of the order before.
        show(OrderInfoActivity.class, tapOrder(list, 0)).findViewById(R.id.tv_delete).performClick();
        waitToast("删除成功！");
        resume(list);
        waitFor(() -> rows.getChildCount() == 4);
        assertTrue(texts(rows.getChildAt(0)).contains("京C24680")); // has no photo
        assertNull(((ImageView) rows.getChildAt(0).findViewById(R.id.iv_icon)).getDrawable());
    }

    @Test
    public void handoverChecksPasswordsPersonAndAmount() {
        // These preset the handover form: the outgoing name, the password the off-duty entry is
        // checked against, and the amount field.
        AppValue.account = "zhangwei";
        AppValue.Mypassword = "123456";
        AppValue.todayMoney = "25.00";

        // no attendant to choose where the park has no booths
        AppValue.parkId = "9999";
        // Park 9999 has no booths, so the attendant spinner stays empty and even a correct
        // off-duty password gets the choose-attendant toast.
        ChangeShiftsActivity none = show(ChangeShiftsActivity.class, new Intent());
        settle();
        ((EditText) none.findViewById(R.id.et_outwork_pwd)).setText("123456");
        none.findViewById(R.id.tv_add).performClick();
        assertEquals("请选择上班人员！", ShadowToast.getTextOfLatestToast());

        AppValue.parkId = "1001";
        ChangeShiftsActivity shift = show(ChangeShiftsActivity.class, new Intent());
        assertEquals("zhangwei", text(shift, R.id.tv_name));
        assertEquals("25.00", text(shift, R.id.et_money));
        Spinner people = shift.findViewById(R.id.spinner);
        // Park 1001 offers two attendants; the second is chosen, with the looper idled so the
        // selection reaches the screen.
        waitFor(() -> people.getCount() == 2);
        settle();
        people.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("lina", people.getSelectedItem());

        EditText out = shift.findViewById(R.id.et_outwork_pwd), in = shift.findViewById(R.id.et_gowork_pwd), money = shift.findViewById(R.id.et_money);
        // Each step sets off-duty password, on-duty password and amount, then expects the toast of
        // the first check still failing; the toasts are read without waiting, so these checks are
        // answered before any request.
        String[][] steps = {
                {"", "", "25.00", "请输入下班密码！"},
                {"12345", "", "25.00", "下班密码不正确,请重新输入！"},
                {"123456", "", "25.00", "请输入上班密码！"},
                {"123456", "65432", "25.00", "上班密码不正确,请重新输入！"},
                {"123456", "654321", "", "请输入交接金额！"}};
        for (String[] s : steps) {
            out.setText(s[0]);
            in.setText(s[1]);
            money.setText(s[2]);
            shift.findViewById(R.id.tv_add).performClick();
            assertEquals(s[3], ShadowToast.getTextOfLatestToast());
        }

        // The typed amount, not the preset one, must reach the back end, as the shift record
        // checked at the end shows.
        money.setText("88.50"); // typed over the preset 25.00
        in.setText("000000"); // wrong password of the incoming attendant: the back end refuses
        shift.findViewById(R.id.tv_add).performClick();
        waitToast("账号或密码错误");
        assertFalse(shift.isFinishing());

        String before = AppValue.token, password = "65&4=3+21"; // form separators in it reach the back end as typed
        server.setPassword("lina", password);
        in.setText(password);
        shift.findViewById(R.id.tv_add).performClick();
        // A successful handover finishes the screen, starts MainActivity and switches AppValue to
        // the incoming attendant with a new token and that attendant's password.
        waitFor(shift::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(shift).getNextStartedActivity().getComponent().getClassName());
        assertNotEquals(before, AppValue.token);
        assertEquals("lina", AppValue.account);
        assertEquals(password, AppValue.Mypassword);
        // kept on the device only as a digest
        assertFalse(((String) CacheDataUtils.getFromApp(shift, AppValue.userInfo, "")).contains(password));
        // The cached password entry must not equal the typed text either.
        assertNotEquals(password, ACache.get(shift).getAsString("password"));
        // Today's takings go back to "0" while the park stays 1001.
        assertEquals("0", AppValue.todayMoney);
        assertEquals("1001", AppValue.parkId);
        // The shift record names the incoming account and carries the typed 88.50.
        assertTrue(server.shifts(), server.shifts().contains("\"toAccount\":\"lina\",\"money\":\"88.50\""));
        // the new shift's takings start from zero at the back end
        String income = HTTP.sendPost(NetParmet.getParkDataInfo, "parkId=1001");
        assertTrue(income, income.contains("\"nowDataMoney\":0.0"));
    }
}
