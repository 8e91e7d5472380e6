package com.privinex.parking.beans;

/**
 * Response describing an app version by a version string and a path; both are plain strings, so
 * any ordering of versions has to be worked out by the caller.
 */
public class VersionBean {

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

        private String version;
        private String path;

        public String getVersion() {
            return version;
        }

        public String getPath() {
            return path;
        }
    }
}
