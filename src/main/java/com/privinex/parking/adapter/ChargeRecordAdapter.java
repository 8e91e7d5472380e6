/*
 * Fills item_charge_record rows from payment records in the same way as the charge info list, but
 * hides the plate line, shows the divider view, and puts the order number where the other list
 * puts the duration. Pay type labels fall back to Alipay when empty, the receivable amount is
 * derived from the total or from coupon plus paid amounts, and ll_item taps go to the child-click
 * listener.
 */
package com.privinex.parking.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privinex.parking.R;
import com.privinex.parking.beans.ChargeRecordBean;
import com.privinex.parking.utils.Utils;

public class ChargeRecordAdapter extends BaseQuickAdapter<ChargeRecordBean.DataBean.Rows, BaseViewHolder> {

    public ChargeRecordAdapter() {
        super(R.layout.item_charge_record, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargeRecordBean.DataBean.Rows item) {
        // setGone with false hides the plate line; its text is still set below but stays
        // invisible.
        helper.setGone(R.id.tv_car_number, false);
        helper.setGone(R.id.view, true);
        helper.setText(R.id.tv_park_name,Utils.isEmpty(item.getParkName())? "车场名称：无":"车场名称："+ item.getParkName());
        helper.setText(R.id.tv_car_number, Utils.isEmpty(item.getCarNum())? "临时车：无":"临时车："+item.getCarNum());
        helper.setText(R.id.tv_date,Utils.isEmpty(item.getGmtPayment())? "支付时间：无":"支付时间："+item.getGmtPayment());
        // Known pay type codes map to localized labels, unknown codes appear raw, and an empty
        // code shows the Alipay label.
        if(!Utils.isEmpty(item.getPayType())){
            if("ALIPAY".equals(item.getPayType())){
                helper.setText(R.id.tv_pay_type,"支付方式：支付宝");

            }else if("WECHATPAY".equals(item.getPayType())){
                helper.setText(R.id.tv_pay_type,"支付方式：微信");

            }else if("CASH".equals(item.getPayType())){
                helper.setText(R.id.tv_pay_type,"支付方式：现金");

            }else {
                helper.setText(R.id.tv_pay_type,"支付方式："+item.getPayType());
            }
        }else {
            helper.setText(R.id.tv_pay_type,"支付方式：支付宝");

        }
        // totalAmount wins when present; otherwise coupon and buyer paid are added. For example,
        // coupon "1.5" and paid "3" with no total give 4.5, and nothing at all gives 0.0. A
        // non-numeric string makes Double.parseDouble throw.
        double receivable =0,couponMoney=0;
        if(!Utils.isEmpty(item.getCouponMoney())){
             couponMoney=Double.parseDouble(item.getCouponMoney());
         }

        if(!Utils.isEmpty(item.getTotalAmount())){
             receivable=Double.parseDouble(item.getTotalAmount());
        }else if(!Utils.isEmpty(item.getBuyerPayAmount())){
             receivable=couponMoney+Double.parseDouble(item.getBuyerPayAmount());
        }else {
             receivable=couponMoney+0.0;
        }

        helper.setText(R.id.tv_amount_receivable,"应收金额："+receivable);
        helper.setText(R.id.tv_amount_collected,Utils.isEmpty(item.getBuyerPayAmount())? "实收金额：0":"实收金额："+item.getBuyerPayAmount());

        helper.setText(R.id.tv_discount_amount, Utils.isEmpty(item.getCouponMoney())? "优惠金额：0":"优惠金额："+item.getCouponMoney());
        // The order number fills tv_pay_account; an empty one shows 0.
        helper.setText(R.id.tv_pay_account,Utils.isEmpty(item.getOrderNum())? "支付流水：0":"支付流水："+item.getOrderNum());

        helper.addOnClickListener(R.id.ll_item);
    }
}
