package com.privinex.parking.beans;

import java.util.List;

/**
 * Response whose data.newUsers lists users by account alone; no other user field is read from the
 * entries.
 */
public class UserBean {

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

        private List<NewUsersBean> newUsers;

        public List<NewUsersBean> getNewUsers() {
            return newUsers;
        }

        /**
         * Each entry exposes only its account string.
         */
        public static class NewUsersBean {

            private String account;

            public String getAccount() {
                return account;
            }
        }
    }
}
