/*
 * Binds a list of truck records to ListView rows that show the truck number and start time next to
 * a delete icon. Row views are recycled through a holder kept in each view's tag, and a tap on the
 * icon passes the row position to the CarTruckDeleteOnClick stored through setDeleteOnClick.
 */
package com.privinex.parking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privinex.parking.R;
import com.privinex.parking.beans.CarTruckBean;

import java.util.List;

public class CarTruckAdapter extends BaseAdapter {


    private LayoutInflater inflater;
    private List<CarTruckBean.DataBean> list;
    private Context context;

    public CarTruckAdapter(Context context, List<CarTruckBean.DataBean>  list) {
        this.context=context;
        this.list=list;
        inflater= LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView draws nothing.
        return list==null? 0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list==null? null:list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final viewHolder holder;
        if(view==null){
            // With a null parent, the row layout is inflated without the parent's layout params.
            view=inflater.inflate(R.layout.item_cartruck, null);
            holder=new viewHolder();
            holder.tv_cartruck=view.findViewById(R.id.tv_cartruck);
            holder.tv_time=view.findViewById(R.id.tv_time);
            holder.iv_delete=view.findViewById(R.id.iv_delete);
            view.setTag(holder);

        }else{
            // Recycled rows reuse the holder saved by setTag, so the child views are looked up
            // only once per row view.
            holder=(viewHolder) view.getTag();
        }


        holder.tv_cartruck.setText(list.get(position).getTruckNo());
        holder.tv_time.setText(list.get(position).getStartTime());
        // A fresh listener is attached on every bind, so a recycled icon reports the position of
        // the row it now shows, not the one it was first built for.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is sent; the receiver must map it back to an item itself.
                deleteOnClick.carTruckDelete(position);
            }
        });
        return view;
    }

    private class viewHolder{
        private TextView tv_cartruck, tv_time;
        private ImageView iv_delete;
    }

    public interface CarTruckDeleteOnClick{
        public void carTruckDelete(int postion);
    }


    public CarTruckDeleteOnClick getDeleteOnClick() {
        return deleteOnClick;
    }

    public void setDeleteOnClick(CarTruckDeleteOnClick deleteOnClick) {
        this.deleteOnClick = deleteOnClick;
    }

    /**
     * Stored by setDeleteOnClick and read when a delete icon is tapped.
     */
    private CarTruckDeleteOnClick deleteOnClick;

}
