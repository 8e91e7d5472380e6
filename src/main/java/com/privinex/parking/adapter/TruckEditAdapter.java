/*
 * Reuses the add-row binding and also shows the end time, taken from enableTime, as a third
 * clickable field.
 */
package com.privinex.parking.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.privinex.parking.R;
import com.privinex.parking.beans.CarTruckBean;
import com.privinex.parking.beans.TruckAddBean;
import com.privinex.parking.utils.Utils;

import java.util.List;

//修改月租车时的车位列表：比新增多一个结束时间
public class TruckEditAdapter extends TruckAddAdapter {

    public TruckEditAdapter(Context context, List<CarTruckBean.DataBean> carTruckList) {
        super(context, carTruckList);
    }

    @Override
    protected void convert(BaseViewHolder helper, TruckAddBean item) {
        // Must run first: the parent hides tv_end_time, and the lines below show it again for this
        // adapter.
        super.convert(helper, item);
        helper.setText(R.id.tv_end_time, Utils.isEmpty(item.getEnableTime()) ? "结束时间" : item.getEnableTime());
        helper.getView(R.id.tv_end_time).setVisibility(View.VISIBLE);
        helper.addOnClickListener(R.id.tv_end_time);
    }
}
