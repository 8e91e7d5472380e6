/*
 * Binds vehicle passage rows into item_out_card. Each row shows the card number under its car type
 * name (临时车 when there is none), the entry and exit gates with their times, and the entry and exit
 * photos. Each photo ImageView keeps the URL it last loaded in its view tag. On the next bind that
 * tag decides whether the recycled view must be reset to the z2 image before Picasso loads the new
 * URL. Only the details button is registered as a clickable child.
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

public class OutCardAdapter extends BaseQuickAdapter<OutCardBean.DataBean.Rows, BaseViewHolder> {
    public OutCardAdapter() {
        super(R.layout.item_out_card, null);
    }

    @Override
    protected void convert(BaseViewHolder items, OutCardBean.DataBean.Rows data) {
        // An empty car type name falls back to the 临时车 label; the card number falls back to 无
        // either way.
        if (Utils.isEmpty(data.getCarTypeName())) {
            items.setText(R.id.tv_car_number, Utils.isEmpty(data.getCardNo()) ? "临时车：无" : "临时车：" + data.getCardNo());

        } else {
            items.setText(R.id.tv_car_number, Utils.isEmpty(data.getCardNo()) ? data.getCarTypeName() + "：无" : data.getCarTypeName() + "：" + data.getCardNo());

        }
        items.setText(R.id.tv_entry, Utils.isEmpty(data.getInPassName()) ? "入口：无" : "入口：" + data.getInPassName());

        items.setText(R.id.tv_date, Utils.isEmpty(data.getInDate()) ? "时间：无" : "时间：" + data.getInDate());
        items.setText(R.id.tv_entry1, Utils.isEmpty(data.getOutPassName()) ? "出口：无" : "出口：" + data.getOutPassName());

        items.setText(R.id.tv_date1, Utils.isEmpty(data.getOutDate()) ? "时间：无" : "时间：" + data.getOutDate());

        ImageView inImageView = items.getView(R.id.iv_car);
        if (!Utils.isEmpty(data.getInImgUrl())) {
            String imgtag = (String) inImageView.getTag();
            // A non-null tag that differs from the new URL means the view last showed another
            // row's photo, so it is reset to z2 first. A null tag or the same URL goes straight to
            // loading.
            if (imgtag != null && !imgtag.equals(data.getInImgUrl())) {
                //加载前，清空原先的图像
                inImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.z2));
                Picasso.with(mContext)
                        .load(data.getInImgUrl())
                        .placeholder(R.drawable.z2).error(R.drawable.z2)
                        .into(inImageView);
            } else {
                Picasso.with(mContext)
                        .load(data.getInImgUrl())
                        .placeholder(R.drawable.z2).error(R.drawable.z2)
                        .into(inImageView);
            }
        } else {
            // With no URL the view shows z2 directly, without starting a Picasso load.
            inImageView.setImageResource(R.drawable.z2);
        }
        // The tag is written on every bind, even for a null URL, so the next bind compares against
        // this row's URL.
        inImageView.setTag(data.getInImgUrl());

        ImageView outImageView = items.getView(R.id.iv_car1);
        if (!Utils.isEmpty(data.getOutImgUrl())) {
            String imgtag = (String) outImageView.getTag();
            if (imgtag != null && !imgtag.equals(data.getOutImgUrl())) {
                //加载前，清空原先的图像
                outImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.z2));
                Picasso.with(mContext)
                        .load(data.getOutImgUrl())
                        .placeholder(R.drawable.z2).error(R.drawable.z2)
                        .into(outImageView);
            } else {
                Picasso.with(mContext)
                        .load(data.getOutImgUrl())
                        .placeholder(R.drawable.z2).error(R.drawable.z2)
                        .into(outImageView);
            }
        } else {
            outImageView.setImageResource(R.drawable.z2);
        }
        outImageView.setTag(data.getOutImgUrl());

        items.addOnClickListener(R.id.tv_details);
    }
}
