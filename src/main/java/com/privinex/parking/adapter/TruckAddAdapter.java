/*
 * Binds TruckAddBean rows for choosing trucks: each row shows its start time or a placeholder, an
 * add or delete icon chosen by the row's add flag, and a spinner over the shared truck list.
 * Clicks on the icon and the time field go out through the adapter's child-click listener, while
 * the spinner writes the chosen truck's gid and number straight into the row's bean.
 */
package com.privinex.parking.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privinex.parking.R;
import com.privinex.parking.beans.CarTruckBean;
import com.privinex.parking.beans.TruckAddBean;
import com.privinex.parking.utils.Utils;

import java.util.ArrayList;
import java.util.List;

//新增月租车时的车位列表：每行选一个车位和开始时间，最后一行可添加，其余可删除
public class TruckAddAdapter extends BaseQuickAdapter<TruckAddBean, BaseViewHolder> {
    private Context context;
    private List<CarTruckBean.DataBean> carTruckList;

    public TruckAddAdapter(Context context, List<CarTruckBean.DataBean> carTruckList) {
        // Starts with no rows; every row uses the item_truck_add layout.
        super(R.layout.item_truck_add, null);
        this.context = context;
        this.carTruckList = carTruckList;
    }

    /**
     * Only swaps the reference: rows already bound keep the old list inside their spinner listener
     * until they are bound again.
     */
    public void setCarTruckList(List<CarTruckBean.DataBean> carTruckList) {
        this.carTruckList = carTruckList;
    }

    @Override
    protected void convert(BaseViewHolder helper, final TruckAddBean item) {
        helper.setText(R.id.tv_overdue_time, Utils.isEmpty(item.getOverdueTime()) ? "开始时间" : item.getOverdueTime());
        helper.getView(R.id.tv_end_time).setVisibility(View.GONE);
        ImageView iv_add_truck = helper.getView(R.id.iv_add_truck);
        iv_add_truck.setImageResource(item.isAdd() ? android.R.drawable.ic_input_add : android.R.drawable.ic_delete);
        helper.addOnClickListener(R.id.iv_add_truck);
        helper.addOnClickListener(R.id.tv_overdue_time);

        //车位下拉选择，选中的车位存入该行
        final List<CarTruckBean.DataBean> trucks = carTruckList == null ? new ArrayList<CarTruckBean.DataBean>() : carTruckList;
        List<String> names = new ArrayList<>();
        // Falls back to 0, the first truck, when the row has no truckId or none matches; with
        // duplicate gids the last match wins, since the loop does not stop early.
        int selection = 0;
        for (int i = 0; i < trucks.size(); i++) {
            names.add(trucks.get(i).getTruckNo());
            if (item.getTruckId() != null && item.getTruckId().equals(trucks.get(i).getGid())) {
                selection = i;
            }
        }
        Spinner sp_truck = helper.getView(R.id.sp_truck);
        // Detaches the listener left from this view's previous binding before the adapter and
        // selection change, so those changes cannot write into the old row's bean.
        sp_truck.setOnItemSelectedListener(null);
        sp_truck.setAdapter(new ArrayAdapter<>(context, R.layout.spinner_item, names));
        sp_truck.setSelection(selection, false);
        sp_truck.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                item.setTruckId(trucks.get(position).getGid());
                item.setTruckName(trucks.get(position).getTruckNo());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
