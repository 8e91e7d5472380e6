/*
 * Lists a monthly card's trucks as text cells for an AdapterView, choosing each cell's background
 * from the item's check flag so selected trucks stand out; calling setCheck on items and then
 * notifying the adapter redraws the highlight.
 */
package com.privinex.parking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privinex.parking.R;
import com.privinex.parking.beans.MonthlyCardBean;

import java.util.List;

//延期页面的车位适配器，选中的车位高亮
public class TruckAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MonthlyCardBean.DataBean.Rows.TruckListBean> list;

    public TruckAdapter(Context context, List<MonthlyCardBean.DataBean.Rows.TruckListBean> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows no cells instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses a recycled cell when one is given; the steps below reset both the text and the
        // background, the only things this cell shows.
        if (view == null) {
            view = inflater.inflate(R.layout.item_truck, parent, false);
        }
        TextView tv_truck = view.findViewById(R.id.tv_truck);
        tv_truck.setText(list.get(position).getTruckNo());
        // Set on every bind in both cases, so a recycled cell never keeps the highlight of the
        // item it showed before.
        tv_truck.setBackgroundResource(list.get(position).isCheck() ? R.drawable.bg_accent_8 : R.drawable.bg_c9c8c8_8);
        return view;
    }
}
