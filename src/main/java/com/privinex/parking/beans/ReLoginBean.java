package com.privinex.parking.beans;

/**
 * Response to a repeat login, carrying only a new token under data; it has the same shape as
 * LoginOK.
 */
public class ReLoginBean {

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

        private String token;

        public String getToken() {
            return token;
        }
    }
}
