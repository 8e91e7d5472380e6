/*
 * Shows vehicle entry records with the plate, entrance, vehicle type, entry time and an entry
 * photo loaded by Picasso. The ImageView tag remembers the last URL bound to it, so a recycled row
 * that switches to a different photo shows the placeholder first, and ll_top taps go to the
 * child-click listener.
 */
package com.privinex.parking.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.privinex.parking.R;
import com.privinex.parking.beans.OutCardBean;
import com.privinex.parking.utils.Utils;

public class IntoCardAdapter extends BaseQuickAdapter<OutCardBean.DataBean.Rows, BaseViewHolder> {

    public IntoCardAdapter() {
        super(R.layout.item_come_out, null);
    }



    @Override
    protected void convert(BaseViewHolder helper, OutCardBean.DataBean.Rows item) {
        helper.setText(R.id.tv_plate, Utils.isEmpty(item.getCardNo())? "无":item.getCardNo());
        helper.setText(R.id.tv_admission, Utils.isEmpty(item.getInPassName())? "入口：无":"入口："+item.getInPassName());
        helper.setText(R.id.tv_type,Utils.isEmpty(item.getCarTypeName())? "车辆类型：无":"车辆类型："+item.getCarTypeName());
        helper.setText(R.id.tv_date,Utils.isEmpty(item.getInDate())? "入场时间：无":"入场时间："+item.getInDate());

        ImageView iv_icon=helper.getView(R.id.iv_icon);
        // Clears any image left from the previous item before deciding what to show.
        iv_icon.setImageURI(null);
        if(!Utils.isEmpty(item.getInImgUrl())){
            String url= (String) iv_icon.getTag();
            // A null tag means a newly created view, and an equal tag means the same photo again;
            // both load directly.
            if(url==null||url.equals(item.getInImgUrl())){
                Picasso.with(mContext).load(item.getInImgUrl())
                        .placeholder(R.drawable.z2)
                        .error(R.drawable.z2)
                        .into(iv_icon);
            }else{
                // The URL changed, so the placeholder is set at once, and the old photo is not
                // visible while Picasso fetches the new one.
                iv_icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.z2));
                Picasso.with(mContext).load(item.getInImgUrl())
                        .placeholder(R.drawable.z2)
                        .error(R.drawable.z2)
                        .into(iv_icon);
            }
        }else {
            // Without a URL, the placeholder drawable stands in for the photo.
            iv_icon.setImageResource(R.drawable.z2);
        }
        // Records this item's URL, possibly null, for the comparison on the next bind of this
        // view.
        iv_icon.setTag(item.getInImgUrl());
        helper.addOnClickListener(R.id.ll_top);


    }
}
