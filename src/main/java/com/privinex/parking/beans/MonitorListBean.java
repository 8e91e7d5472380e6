/*
 * Response listing monitors, each with an id, a name, a live-stream ip, port and code, and an
 * image url, all kept as strings.
 */
package com.privinex.parking.beans;

import java.util.List;

public class MonitorListBean {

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
        private String liveIp;
        /**
         * Port is a string and must be converted to a number before use as a port.
         */
        private String livePort;
        private String liveCode;
        private String imgUrl;

        public String getGid() {
            return gid;
        }

        public String getName() {
            return name;
        }

        public String getLiveIp() {
            return liveIp;
        }

        public String getLivePort() {
            return livePort;
        }

        public String getLiveCode() {
            return liveCode;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
