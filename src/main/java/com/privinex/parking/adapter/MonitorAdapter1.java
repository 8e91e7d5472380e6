/*
 * Binds monitor list entries into item_monitors rows. Each row shows the entry's name, or 无 when
 * it is empty, in the accent colour only when its gid matches the shared AppValue.monitorId, and
 * in grey otherwise.
 */
package com.privinex.parking.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privinex.parking.R;
import com.privinex.parking.beans.MonitorListBean;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.Utils;

public class MonitorAdapter1 extends BaseQuickAdapter<MonitorListBean.DataBean, BaseViewHolder> {
    private Context context;

    public MonitorAdapter1(Context context) {
        super(R.layout.item_monitors,null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder items, MonitorListBean.DataBean data) {
        if (AppValue.monitorId.equals(data.getGid())){
            items.setTextColor(R.id.tv_name,context.getResources().getColor(R.color.colorAccent));
        }else {
            items.setTextColor(R.id.tv_name,context.getResources().getColor(R.color.color_666666));
        }
        items.setText(R.id.tv_name, Utils.isEmpty(data.getName())?"无":data.getName());
        // Registers tv_name so its taps go to the adapter's item-child click listener rather than
        // the whole-row item listener.
        items.addOnClickListener(R.id.tv_name);
    }
}
