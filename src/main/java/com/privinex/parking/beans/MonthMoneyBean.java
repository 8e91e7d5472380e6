/*
 * Response whose data holds a single amount kept as a string, so the caller parses it before use.
 */
package com.privinex.parking.beans;

public class MonthMoneyBean {

    private boolean success;
    private String message;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String money;//每月金额

        public String getMoney() {
            return money;
        }
    }
}
