package com.privinex.parking.view;

/**
 * EventBus事件：关闭大图页面
 */
public class ZoomBus {
}
