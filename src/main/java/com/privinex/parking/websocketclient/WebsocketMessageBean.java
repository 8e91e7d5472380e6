/*
 * Gson target for a pushed message whose data field is read as a plain string.
 */
package com.privinex.parking.websocketclient;

/**
 * websocket推送的主题消息
 */
public class WebsocketMessageBean {
    private String data;

    public String getData() {
        return data;
    }
}
