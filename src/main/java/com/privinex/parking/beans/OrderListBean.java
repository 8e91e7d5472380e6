/*
 * Holds only the row type for order lists, with no success, message or data fields of its own.
 */
package com.privinex.parking.beans;

public class OrderListBean {

    /**
     * One order: plate, amount paid, exit pass name, creation date, exit image url and trade
     * status, all kept as strings.
     */
    public static class DataBean {

        private String carNum;
        private String buyerPayAmount;
        private String outPassName;
        private String createDate;
        private String outImgUrl;
        private String tradeStatus;

        public String getCarNum() {
            return carNum;
        }

        public String getBuyerPayAmount() {
            return buyerPayAmount;
        }

        public String getOutPassName() {
            return outPassName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getOutImgUrl() {
            return outImgUrl;
        }

        public String getTradeStatus() {
            return tradeStatus;
        }
    }
}
