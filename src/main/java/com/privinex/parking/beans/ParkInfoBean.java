package com.privinex.parking.beans;

/**
 * Response carrying a single figure for the current day, held as a boxed Double, so it can be null
 * and must be checked before unboxing.
 */
public class ParkInfoBean {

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

        private Double nowDataMoney;//当日收入

        public Double getNowDataMoney() {
            return nowDataMoney;
        }
    }
}
