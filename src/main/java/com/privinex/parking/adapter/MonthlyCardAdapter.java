/*
 * Renders monthly-card rows from item_monthly_card, one card per row. For each card it joins the
 * rental plates into one comma-separated line and builds an HTML block of truck entries with their
 * enable and overdue dates. It fills the owner, phone, park and area labels, using 无 as the
 * fallback. Truck periods that fail the Utils.dateCompare check against today are wrapped in red
 * font, and the block is parsed with Html.fromHtml before display. Three child views are
 * registered so the host can tell row taps, delete and delay apart.
 */
package com.privinex.parking.adapter;

import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privinex.parking.R;
import com.privinex.parking.beans.MonthlyCardBean;
import com.privinex.parking.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MonthlyCardAdapter extends BaseQuickAdapter<MonthlyCardBean.DataBean.Rows, BaseViewHolder> {
    public MonthlyCardAdapter() {
        super(R.layout.item_monthly_card, null);
    }

    @Override
    protected void convert(BaseViewHolder items, MonthlyCardBean.DataBean.Rows item) {
        if (item.getCarRosterList() != null && item.getCarRosterList().size() > 0) {
            String str = "";
            for (int j = 0; j < item.getCarRosterList().size(); j++) {
                // The comma goes after every plate except the last, so plates A and B give 月租车：A,B
                // and a single plate has no trailing comma.
                if (j == item.getCarRosterList().size() - 1) {
                    str = str + item.getCarRosterList().get(j).getPlate();
                } else {
                    str = str + item.getCarRosterList().get(j).getPlate() + ",";
                }
            }
            items.setText(R.id.tv_car_number, "月租车：" + str);
        } else {
            items.setText(R.id.tv_car_number, "月租车：无");
        }
        if (item.getTruckList() != null && item.getTruckList().size() > 0) {

            String str = "";
            for (int j = 0; j < item.getTruckList().size(); j++) {
                long time = System.currentTimeMillis();
                Date date1 = new Date(time);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                // Both sides are compared as eight-digit yyyyMMdd strings: the first ten
                // characters of the overdue time, a yyyy-MM-dd date, lose their dashes, and today
                // is formatted with the same pattern.
                boolean isAfter = (Utils.dateCompare(item.getTruckList().get(j).getOverdueTime().substring(0, 10).replaceAll("-", ""), formatter.format(date1)));
                if (isAfter) {
                    // Entry 0 starts the string and each later entry is prefixed with <br>, so
                    // each truck lands on its own line after HTML parsing. The else branch uses
                    // the same layout but puts the date range in red.
                    if (j == 0) {
                        str = item.getTruckList().get(j).getTruckNo() + "(" + item.getTruckList().get(j).getEnableTime().substring(0, 10) + "/" + item.getTruckList().get(j).getOverdueTime().substring(0, 10) + ")";
                    } else {
                        str = str + "<br>" + item.getTruckList().get(j).getTruckNo() + "(" + item.getTruckList().get(j).getEnableTime().substring(0, 10) + "/" + item.getTruckList().get(j).getOverdueTime().substring(0, 10) + ")";
                    }
                } else {
                    if (j == 0) {
                        str = item.getTruckList().get(j).getTruckNo() + "<font color='#FF0000'>(" + item.getTruckList().get(j).getEnableTime().substring(0, 10) + "/" + item.getTruckList().get(j).getOverdueTime().substring(0, 10) + ")</font>";
                    } else {
                        str = str + "<br>" + item.getTruckList().get(j).getTruckNo() + "<font color='#FF0000'>(" + item.getTruckList().get(j).getEnableTime().substring(0, 10) + "/" + item.getTruckList().get(j).getOverdueTime().substring(0, 10) + ")</font>";
                    }
                }

            }
            items.setText(R.id.tv_parking_lot, Html.fromHtml(str));
        } else {
            items.setText(R.id.tv_parking_lot, "无");
        }
        items.setText(R.id.tv_name, Utils.isEmpty(item.getOwnerName()) ? "车主姓名：无" : "车主姓名：" + item.getOwnerName());
        items.setText(R.id.tv_phone, Utils.isEmpty(item.getOwnerPhone()) ? "车主电话：无" : "车主电话：" + item.getOwnerPhone());
        items.setText(R.id.tv_parking, Utils.isEmpty(item.getParkName()) ? "所属车场：无" : "所属车场：" + item.getParkName());
        items.setText(R.id.tv_area, Utils.isEmpty(item.getAreaName()) ? "所属区域：无" : "所属区域：" + item.getAreaName());
        items.addOnClickListener(R.id.ll_item);
        items.addOnClickListener(R.id.rl_delete);
        items.addOnClickListener(R.id.tv_delay);
    }
}
