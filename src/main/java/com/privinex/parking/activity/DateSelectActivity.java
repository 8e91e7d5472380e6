/*
 * Lets the user pick a date and hands it back through a static DateSet callback. A caller
 * registers with setDateSet before starting this activity and may pass a "time" extra in
 * yyyy-MM-dd form to preset the picker. Pressing OK sends the formatted date and its numeric parts
 * to the callback if it is still reachable, then closes.
 */
package com.privinex.parking.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.privinex.parking.R;
import com.privinex.parking.base.BaseActivity;
import com.privinex.parking.utils.Utils;

import org.linphone.mediastream.Log;

import java.lang.ref.WeakReference;

public class DateSelectActivity extends BaseActivity {

    private DatePicker mDatePicker;
    private LinearLayout mOk_but;
    private static WeakReference<DateSet> dateSet;//弱引用，调用页面关闭后不再被持有

    public static void setDateSet(DateSet dateSet) {
        DateSelectActivity.dateSet = new WeakReference<>(dateSet);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_date_select;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mDatePicker = findViewById(R.id.datePicker);
        mOk_but = findViewById(R.id.ok_but);
    }

    @Override
    protected void setListeners() {
        mOk_but.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String time = getIntent().getStringExtra("time");
        if (!Utils.isEmpty(time)){
            // Characters 0-3, 5-6 and 8-9 are read as year, month and day; a month of "03" becomes
            // picker month 2 because DatePicker months start at zero.
            if (time.length()>=10){
                String year = time.substring(0,4);
                String month = time.substring(5,7);
                String day = time.substring(8,10);
                Log.e("year",year+"-"+month+"-"+day);
                mDatePicker.updateDate(Integer.parseInt(year),Integer.parseInt(month)-1,Integer.parseInt(day));
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ok_but){
            // A null reference or a collected caller both give null, and the page then closes
            // without reporting.
            DateSet dateSet = DateSelectActivity.dateSet == null ? null : DateSelectActivity.dateSet.get();
            if (dateSet!=null){
                // getMonth is zero-based, so one is added for both the text and the month
                // argument, giving months 1 to 12.
                dateSet.setDate(mDatePicker.getYear()+"年"+(mDatePicker.getMonth()+1)+"月"+mDatePicker.getDayOfMonth()+"日",mDatePicker.getYear(),mDatePicker.getMonth()+1,mDatePicker.getDayOfMonth());
            }
            finish();
        }
    }
    public interface DateSet{
        void setDate(String date,int year,int month,int day);
    }
}
