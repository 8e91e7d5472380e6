/*
 * Shows pavilions from a QueryByPark response in the same row layout as the parking picker. An
 * empty name shows a placeholder, rl_top taps go to the child-click listener, and no current-item
 * marker is set.
 */
package com.privinex.parking.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privinex.parking.R;
import com.privinex.parking.beans.QueryByPark;
import com.privinex.parking.utils.Utils;

public class ChangePavilionAdapter extends BaseQuickAdapter<QueryByPark.DataBean, BaseViewHolder> {

    public ChangePavilionAdapter() {
        super(R.layout.item_change_parking, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, QueryByPark.DataBean item) {
        helper.setText(R.id.house_location, Utils.isEmpty(item.getName())? "无":item.getName());
        helper.addOnClickListener(R.id.rl_top);

    }
}
