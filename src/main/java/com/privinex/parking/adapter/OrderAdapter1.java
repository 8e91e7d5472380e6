/*
 * Binds charge-record rows into the same item_order layout used for orders: plate, amount in 元, a
 * type label, creation time, exit photo and a coloured trade-status label. Unlike the order list,
 * the status comes only from the trade status string, with no exit-name shortcut. It is shown only
 * when a creation time exists.
 */
package com.privinex.parking.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.privinex.parking.R;
import com.privinex.parking.beans.ChargeRecordBean;
import com.privinex.parking.utils.Utils;

public class OrderAdapter1 extends BaseQuickAdapter<ChargeRecordBean.DataBean.Rows, BaseViewHolder> {
    private Context context;

    public OrderAdapter1(Context context) {
        super(R.layout.item_order,null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder items, ChargeRecordBean.DataBean.Rows data) {
        items.setText(R.id.tv_plate, Utils.isEmpty(data.getCarNum())?"无":data.getCarNum());
        items.setText(R.id.tv_money,Utils.isEmpty(data.getBuyerPayAmount())?"0元":data.getBuyerPayAmount()+"元");
        // Type "2" always reads as parking-lot payment; any other type shows the subject, or 无
        // when the subject is empty.
        if ("2".equals(data.getType())){
            items.setText(R.id.tv_out,"类型：停车场缴费");
        }else {
            items.setText(R.id.tv_out,Utils.isEmpty(data.getSubject())?"类型：无":"类型："+data.getSubject());

        }
        items.setText(R.id.tv_date, Utils.isEmpty(data.getCreateDate())?"创建时间：无":"创建时间："+data.getCreateDate());

        // Non-empty URLs load with z2 as the placeholder and error image. The else branch cancels
        // any pending load so a late image from a recycled row cannot land here.
        if (!Utils.isEmpty(data.getOutImgUrl())) {
            Picasso.with(mContext).load(data.getOutImgUrl()).placeholder(R.drawable.z2).error(R.drawable.z2)
                    .into((ImageView) items.getView(R.id.iv_icon));
        } else {//无图片：取消复用行上次的加载并清掉旧图
            Picasso.with(mContext).cancelRequest((ImageView) items.getView(R.id.iv_icon));
            ((ImageView) items.getView(R.id.iv_icon)).setImageDrawable(null);
        }
        if (!Utils.isEmpty(data.getCreateDate())) {
            String createDate = data.getCreateDate();
            // Times longer than 19 characters drop their last two characters, so 21 characters
            // become 19. The result replaces the untrimmed tv_date text set earlier.
            createDate = (data.getCreateDate().length() > 19) ? createDate.substring(0, createDate.length() - 2) : createDate;
            items.setText(R.id.tv_date, "创建时间：" + createDate);
            // WAIT_BUYER_PAY and TRADE_CLOSED show red, TRADE_SUCCESS and TRADE_FINISHED show the
            // accent colour, and null or any other value becomes a red 异常订单.
            if ("WAIT_BUYER_PAY".equals(data.getTradeStatus())) {
                items.setText(R.id.tv_order_type, "待付款");
                items.setTextColor(R.id.tv_order_type,context.getResources().getColor(R.color.red));
            }else if ("TRADE_CLOSED".equals(data.getTradeStatus())){
                items.setText(R.id.tv_order_type, "交易超时");
                items.setTextColor(R.id.tv_order_type,context.getResources().getColor(R.color.red));
            }else if ("TRADE_SUCCESS".equals(data.getTradeStatus())){
                items.setText(R.id.tv_order_type, "交易成功");
                items.setTextColor(R.id.tv_order_type,context.getResources().getColor(R.color.colorAccent));

            } else if ("TRADE_FINISHED".equals(data.getTradeStatus())){
                items.setText(R.id.tv_order_type, "交易关闭");
                items.setTextColor(R.id.tv_order_type,context.getResources().getColor(R.color.colorAccent));

            }else {
                items.setText(R.id.tv_order_type, "异常订单");
                items.setTextColor(R.id.tv_order_type,context.getResources().getColor(R.color.red));
            }

        } else {
            items.setText(R.id.tv_order_type, "");//无创建时间不显示状态，清掉复用行的旧状态
        }
        // ll_top taps go to the item-child click listener.
        items.addOnClickListener(R.id.ll_top);
    }
}
