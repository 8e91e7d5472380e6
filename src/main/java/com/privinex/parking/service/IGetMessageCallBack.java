/*
 * Declares one callback that receives a pushed message text together with its topic.
 */
package com.privinex.parking.service;

/**
 * 推送消息回调
 */
public interface IGetMessageCallBack {
    void setMessage(String message, String topic);
}
