/*
 * Signs in before each test, then drives the exit record list, its plate search and one car's
 * charge details, and the charge record screen with its date range and totals. Moving between
 * screens goes through next, which checks which activity was started and shows it from that
 * intent. pick drives the date screen a time field opens; the charge totals are read as one
 * space-separated string of four amounts in the order all, cash, Alipay, WeChat.
 */
package com.privinex.parking;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.privinex.parking.activity.ChargeRecordActivity;
import com.privinex.parking.activity.DetailsOutcarActivity;
import com.privinex.parking.activity.OutCardActivity;
import com.privinex.parking.activity.SelectDateActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exit records with one car's charge history, and the charge records of a chosen date range with their totals. */
public class RecordsTest extends AppTest {

    @Before
    public void onDuty() {
        signIn();
    }

    private Activity next(Activity a, Class<? extends Activity> expected) {
        // Takes the last started activity, so each call consumes it and a later call sees only
        // newer starts.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return show(expected, i);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void exitRecordsAndOneCarsChargeHistory() {
        OutCardActivity out = show(OutCardActivity.class, null);
        ViewGroup list = out.findViewById(R.id.rv_listview);
        // The list is filled in after loading, so the test waits for both exit records before
        // reading them.
        waitFor(() -> list.getChildCount() == 2 && texts(list).contains("京D13579"));
        assertTrue(texts(list).startsWith("临时车：京E11223\n入口：东门入口\n")); // the latest exit first
        assertTrue(texts(list).contains("出口：东门出口"));

        ((EditText) out.findViewById(R.id.search)).setText("京D");
        out.findViewById(R.id.ll_search).performClick();
        // The search narrows the list to plates containing the typed text, leaving one of the two
        // cars.
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(texts(list).startsWith("临时车：京D13579"));
        list.getChildAt(0).findViewById(R.id.tv_details).performClick();

        Activity details = next(out, DetailsOutcarActivity.class);
        assertEquals("临时车：京D13579", text(details, R.id.tv_car_number));
        ViewGroup charges = details.findViewById(R.id.rv_listview);
        waitFor(() -> texts(charges).contains("支付流水"));
        assertEquals(1, charges.getChildCount());
        String charge = texts(charges);
        // The list's text is passed as the message so a failing check shows what the row held.
        assertTrue(charge, charge.contains("支付方式：现金") && charge.contains("实收金额：10.00") && charge.contains("支付流水：PK2024000012003"));
    }

    /** Picks a time on the date screen the given field of the charge records opens. */
    private void pick(Activity records, int field, LocalDateTime t) {
        records.findViewById(field).performClick();
        // Each time field opens the date screen anew, whose choice is written back into that
        // field.
        Activity date = next(records, SelectDateActivity.class);
        ((DatePicker) date.findViewById(R.id.datePicker)).updateDate(t.getYear(), t.getMonthValue() - 1, t.getDayOfMonth());
        ((TimePicker) date.findViewById(R.id.timepicker)).setHour(t.getHour());
        ((TimePicker) date.findViewById(R.id.timepicker)).setMinute(t.getMinute());
        date.findViewById(R.id.tv_sure).performClick();
        // Confirming the time closes the date screen.
        assertTrue(date.isFinishing());
    }

    private static String totals(Activity a) {
        return text(a, R.id.tv_amount_money) + " " + text(a, R.id.tv_cash_money) + " " + text(a, R.id.tv_lipay_money) + " " + text(a, R.id.tv_wechat_money);
    }

    @Test
    public void chargeRecordsOfAChosenRangeWithTheirTotals() {
        Activity records = show(ChargeRecordActivity.class, null);
        ViewGroup list = records.findViewById(R.id.rv_listview);
        // Waits until the totals are filled in and all three records are listed, since both load
        // after the screen shows.
        waitFor(() -> !text(records, R.id.tv_amount_money).isEmpty() && list.getChildCount() == 3);
        // The sum checks out: 10.00 plus 15.00 plus 900.00 is 925.00.
        assertEquals("925.00 10.00 15.00 900.00", totals(records)); // all, by cash, Alipay, WeChat
        assertTrue(texts(list).contains("临时车：京E11223\n支付时间："));

        LocalDateTime now = LocalDateTime.now();
        // A start a day after the end makes the search invalid.
        pick(records, R.id.tv_start_time, now.plusDays(1));
        pick(records, R.id.tv_end_time, now);
        // Counting toasts shows the invalid range yields exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        records.findViewById(R.id.tv_search).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("开始时间不能大于结束时间！！！", ShadowToast.getTextOfLatestToast());

        LocalDateTime from = now.minusHours(2), to = now.plusHours(1);
        pick(records, R.id.tv_start_time, from);
        pick(records, R.id.tv_end_time, to);
        // The field shows month and day without zero padding but hour and minute padded to two
        // digits.
        assertEquals(String.format("%d-%d-%d %02d:%02d", from.getYear(), from.getMonthValue(), from.getDayOfMonth(), from.getHour(), from.getMinute()),
                text(records, R.id.tv_start_time));
        records.findViewById(R.id.tv_search).performClick();
        // The window from two hours ago to one hour ahead holds only one record, so the totals
        // drop to that single 15.00 payment.
        waitFor(() -> totals(records).equals("15.00 0.00 15.00 0.00") && list.getChildCount() == 1); // only the Alipay exit of half an hour ago
        assertTrue(texts(list).contains("临时车：京E11223"));
        assertFalse(texts(list).contains("京D13579"));
    }
}
