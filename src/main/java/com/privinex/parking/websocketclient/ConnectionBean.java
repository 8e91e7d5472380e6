/*
 * Gson target for the server message {"data":{"clientId":...}}. A missing data object makes
 * getData() return null.
 */
package com.privinex.parking.websocketclient;

/**
 * websocket连接成功后服务器发来的clientId消息
 */
public class ConnectionBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String clientId;

        public String getClientId() {
            return clientId;
        }
    }
}
