package com.privinex.parking.beans;

import java.util.List;

/**
 * Response listing gid and name pairs directly under data; it has the same shape as ParkAreaBean
 * and PavilionBean, so only the declared type tells these lists apart.
 */
public class QueryByPark {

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

        private String gid;
        private String name;

        public String getGid() {
            return gid;
        }

        public String getName() {
            return name;
        }
    }
}
