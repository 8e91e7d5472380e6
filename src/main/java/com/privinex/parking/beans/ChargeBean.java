/*
 * Response whose data holds one amount for each of the three payment channels named by its fields,
 * each kept as a string, so callers parse it before summing or comparing.
 */
package com.privinex.parking.beans;

public class ChargeBean {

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

        private String CASH;
        private String ALIPAY;
        private String WECHATPAY;

        public String getCASH() {
            return CASH;
        }

        public String getALIPAY() {
            return ALIPAY;
        }

        public String getWECHATPAY() {
            return WECHATPAY;
        }
    }
}
