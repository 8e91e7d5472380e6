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
        if (Utils.isEmpty(data.getCarTypeName())) {
            items.setText(R.id.tv_car_number, Utils.isEmpty(data.getCardNo()) ? "临时车：无" : "临时车：" + data.getCardNo());

        } else {
            items.setText(R.id.tv_car_number, Utils.isEmpty(data.getCardNo()) ? data.getCarTypeName() + "：无" : data.getCarTypeName() + "：" + data.getCardNo());

        }
        items.setText(R.id.tv_entry, Utils.isEmpty(data.getInPassName()) ? "入口：无" : "入口：" + data.getInPassName());

        items.setText(R.id.tv_date, Utils.isEmpty(data.getInDate()) ? "时间：无" : "时间：" + data.getInDate());
        items.setText(R.id.tv_entry1, Utils.isEmpty(data.getOutPassName()) ? "出口：无" : "出口：" + data.getOutPassName());

        items.setText(R.id.tv_date1, Utils.isEmpty(data.getOutDate()) ? "时间：无" : "时间：" + data.getOutDate());

        ImageView mImageView = items.getView(R.id.iv_car);
        if (!Utils.isEmpty(data.getInImgUrl())) {
            String imgtag = (String) mImageView.getTag();
            if (imgtag != null && !imgtag.equals(data.getInImgUrl())) {
                //加载前，清空原先的图像
                mImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.z2));
                Picasso.with(mContext)
                        .load(data.getInImgUrl())
                        .placeholder(R.drawable.z2).error(R.drawable.z2)
                        .into(mImageView);
            } else {
                Picasso.with(mContext)
                        .load(data.getInImgUrl())
                        .placeholder(R.drawable.z2).error(R.drawable.z2)
                        .into(mImageView);
            }
        } else {
            mImageView.setImageResource(R.drawable.z2);
        }
        mImageView.setTag(data.getInImgUrl());

        ImageView mImageView1 = items.getView(R.id.iv_car1);
        if (!Utils.isEmpty(data.getOutImgUrl())) {
            String imgtag = (String) mImageView1.getTag();
            if (imgtag != null && !imgtag.equals(data.getOutImgUrl())) {
                //加载前，清空原先的图像
                mImageView1.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.z2));
                Picasso.with(mContext)
                        .load(data.getOutImgUrl())
                        .placeholder(R.drawable.z2).error(R.drawable.z2)
                        .into(mImageView1);
            } else {
                Picasso.with(mContext)
                        .load(data.getOutImgUrl())
                        .placeholder(R.drawable.z2).error(R.drawable.z2)
                        .into(mImageView1);
            }
        } else {
            mImageView1.setImageResource(R.drawable.z2);
        }
        mImageView1.setTag(data.getOutImgUrl());

        items.addOnClickListener(R.id.tv_details);
    }
}
