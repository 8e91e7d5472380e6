package com.privinex.parking.beans;

import java.util.List;

/**
 * Response listing parks under data.rows, each with a park id, a name and a monthly amount; unlike
 * most response types here, every row field has a setter.
 */
public class ParkingBean {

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

        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        /**
         * The setters allow a row to be built or changed in code as well as read from a response.
         */
        public static class RowsBean {

            private String parkId;
            private String name;
            /**
             * Monthly amount is a string, so parse it before using it as a number.
             */
            private String monthMoney;

            public String getParkId() {
                return parkId;
            }

            public void setParkId(String parkId) {
                this.parkId = parkId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMonthMoney() {
                return monthMoney;
            }

            public void setMonthMoney(String monthMoney) {
                this.monthMoney = monthMoney;
            }
        }
    }
}
