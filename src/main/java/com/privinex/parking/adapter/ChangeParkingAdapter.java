/*
 * Lists parking lots by name so one can be picked, and marks the lot whose id equals
 * AppValue.parkId with the iv_now_parking icon. An empty name shows a placeholder, and taps on
 * rl_top go to the adapter's child-click listener.
 */
package com.privinex.parking.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privinex.parking.R;
import com.privinex.parking.beans.ParkingBean;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.Utils;

public class ChangeParkingAdapter extends BaseQuickAdapter<ParkingBean.DataBean.RowsBean, BaseViewHolder> {

    public ChangeParkingAdapter() {
        super(R.layout.item_change_parking, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ParkingBean.DataBean.RowsBean item) {
        helper.setText(R.id.house_location, Utils.isEmpty(item.getName())? "无":item.getName());
        // Both branches set visibility because a recycled row still has the marker state of the
        // item it showed before.
        if(AppValue.parkId.equals(item.getParkId())){
            helper.setVisible(R.id.iv_now_parking, true);
        }else{
            helper.setVisible(R.id.iv_now_parking, false);
        }
        helper.addOnClickListener(R.id.rl_top);

    }
}
