/*
 * Response whose data is a flat list of trucks, each with a gid, a number and a start time.
 */
package com.privinex.parking.beans;

import java.util.List;

public class CarTruckBean {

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

    /**
     * The gid is what TruckAddAdapter stores as a row's truckId and truckNo is the label its
     * spinner shows; both have setters, unlike the start time.
     */
    public static class DataBean {

        private String gid;
        private String truckNo;
        private String startTime;

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getTruckNo() {
            return truckNo;
        }

        public void setTruckNo(String truckNo) {
            this.truckNo = truckNo;
        }

        public String getStartTime() {
            return startTime;
        }
    }
}
