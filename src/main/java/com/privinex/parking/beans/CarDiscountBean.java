/*
 * Response listing discount options under data.list, each with an id, name, month count and total
 * price, all kept as strings; success and message report the call's outcome.
 */
package com.privinex.parking.beans;

import java.util.List;

public class CarDiscountBean {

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

        private List<RowsBean> list;

        public List<RowsBean> getList() {
            return list;
        }

        public static class RowsBean {

            private String gid;
            private String name;
            /**
             * Month count is a string, so parse it before doing arithmetic.
             */
            private String monthCount;
            private String totalMoney;

            public String getGid() {
                return gid;
            }

            public String getName() {
                return name;
            }

            public String getMonthCount() {
                return monthCount;
            }

            public String getTotalMoney() {
                return totalMoney;
            }
        }
    }
}
