/*
 * Response listing car types as pairs of sub-type id and display name under data.
 */
package com.privinex.parking.beans;

import java.util.List;

public class CarTypeBean {

    private boolean success;
    private String message;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Named carTypeSubId, unlike the carTypeId of CarTypesBean and of the MonthlyCardBean
         * rows.
         */
        private String carTypeSubId;
        private String carTypeName;

        public String getCarTypeSubId() {
            return carTypeSubId;
        }

        public String getCarTypeName() {
            return carTypeName;
        }
    }
}
