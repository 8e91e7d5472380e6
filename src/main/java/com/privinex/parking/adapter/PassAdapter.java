/*
 * A ListView adapter for a single-choice list of passes. Each row shows the pass name, or 无,
 * beside an icon that is goux1 for the one selected position and goux2 for all others. Selection
 * lives only in selectorPosition, and changeState moves it and redraws the list.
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
import com.privinex.parking.beans.PassBean;
import com.privinex.parking.utils.Utils;

import java.util.List;

public class PassAdapter extends BaseAdapter {
    private LayoutInflater inflater; //用来加载固定格式的布局，即Item布局
    private List<PassBean.DataBean.Rows> list; //List列表用来接收数据
    /**
     * Index of the selected row. It starts at 0, so the first row is drawn as selected until
     * changeState is called.
     */
    private int selectorPosition;
    private Context context;


    public PassAdapter(Context context,List<PassBean.DataBean.Rows> list) {
        super();
        this.list = list;
        this.context = context;
       inflater = LayoutInflater.from(context); //通过上下文加载布局并创建LayoutInflater实例


    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list asks getView, which reads list directly, for
        // no rows.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        //实现Item缓存优化，避免每次新建Item对性能的消耗
        final viewHodler view_hodler ;
        // A new row is inflated only when there is no recycled view. Its holder is kept in the
        // view tag and reused on later binds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pass,null);
            view_hodler = new viewHodler();
            view_hodler.mImage  = convertView.findViewById(R.id.image);
            view_hodler.mTv_name = convertView.findViewById(R.id.tv_name);

            convertView.setTag(view_hodler);
        } else  {
            view_hodler = (viewHodler)convertView.getTag();
        }

        if (position == selectorPosition) {
            //手动加载选中效果
            view_hodler.mImage.setImageResource(R.drawable.goux1);
        } else {
            //手动加载取消选中效果
            view_hodler.mImage.setImageResource(R.drawable.goux2);
        }

        view_hodler.mTv_name.setText(Utils.isEmpty(list.get(position).getName()) ? "无" : list.get(position).getName());

        return convertView;
    }
    public void changeState(int position) {
        selectorPosition = position;
        notifyDataSetChanged();
    }
    private class viewHodler {
        private ImageView mImage;
        private TextView mTv_name;


    }
}
