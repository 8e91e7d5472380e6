/*
 * Date-and-time picker screen that returns its choice through a static, weakly held DateSet
 * callback instead of an activity result. A caller must call setDateSet before launching this
 * screen. The pickers start at today's date in 24-hour mode. Confirming sends both a formatted
 * string and the separate fields to the callback and then closes; cancelling closes without a
 * callback.
 */
package com.privinex.parking.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.privinex.parking.R;
import com.privinex.parking.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class SelectDateActivity extends BaseActivity {

    private DatePicker datePicker;
    private TimePicker timepicker;
    private TextView tvCancel;
    private TextView tvSure;

    /**
     * month is 1-based. The time string has no zero padding and its seconds are always "00". For
     * example, a picker month index of 2, day 5, hour 9 and minute 7 gives "-3-5 9:7:00" after the
     * year.
     */
    public interface DateSet {
        void setDate(String time, int year, int month, int day, int hour, int min);
    }

    /**
     * Being static, this is shared by every instance, and each setDateSet replaces the earlier
     * callback.
     */
    private static WeakReference<DateSet> dateSet;//弱引用，调用页面关闭后不再被持有

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_date;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        datePicker = findViewById(R.id.datePicker);
        timepicker = findViewById(R.id.timepicker);
        tvCancel = findViewById(R.id.tv_cancel);
        tvSure = findViewById(R.id.tv_sure);
    }

    @Override
    protected void setListeners() {
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar.MONTH and DatePicker both use 0-based months, so the value passes through
        // unchanged. The null listener means no callback fires on each change.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH), null);
        timepicker.setIs24HourView(true);
    }

    /**
     * TimePicker.getHour and getMinute exist only from API 23, which this annotation records.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_sure:
                DateSet dateSet = getDateSet();
                // The callback is null if it was never set or its owner has already been
                // collected. In that case the choice is dropped, but the screen still closes.
                if (dateSet != null) {
                    dateSet.setDate("" + datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker
                                    .getDayOfMonth() + " " + timepicker.getHour() + ":" + timepicker.getMinute() + ":" +
                                    "00", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
                            timepicker.getHour(), timepicker.getMinute());
                }
                finish();
                break;
        }
    }

    /**
     * Returns null both before any setDateSet call and after the referent has been
     * garbage-collected.
     */
    public static SelectDateActivity.DateSet getDateSet() {
        return dateSet == null ? null : dateSet.get();
    }

    /**
     * Every call wraps the callback in a new WeakReference. Passing null gives a reference whose
     * get returns null.
     */
    public static void setDateSet(SelectDateActivity.DateSet dateSet) {
        SelectDateActivity.dateSet = new WeakReference<>(dateSet);
    }
}
