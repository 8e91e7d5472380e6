/*
 * Response to the start-up call: data names the park by id and name along with a name of its own,
 * and nests the user's details under userDTO, including account, user name, head image, balance, a
 * SIP password, a cell id and a password.
 */
package com.privinex.parking.beans;

public class InitApiBean {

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

        private String name;
        private String parkId;
        private String parkName;
        private UserDTOBean userDTO;

        public String getName() {
            return name;
        }

        public String getParkId() {
            return parkId;
        }

        public String getParkName() {
            return parkName;
        }

        public UserDTOBean getUserDTO() {
            return userDTO;
        }

        /**
         * Only pwd has a setter, so the password is the one user detail that code can overwrite
         * after the response is read.
         */
        public static class UserDTOBean {

            private String account;
            private String userName;
            private String headImg;
            /**
             * Balance is a string, so parse it before any arithmetic.
             */
            private String money;
            private String sipPass;
            private String cellId;
            private String pwd;

            public String getAccount() {
                return account;
            }

            public String getUserName() {
                return userName;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getMoney() {
                return money;
            }

            public String getSipPass() {
                return sipPass;
            }

            public String getCellId() {
                return cellId;
            }

            public String getPwd() {
                return pwd;
            }

            public void setPwd(String pwd) {
                this.pwd = pwd;
            }
        }
    }
}
