/*
 * Task that calls HTTP.sendGet on the thread that runs it and passes the response string to a
 * Handler. The handler reads it with getData().getString("get").
 */
package com.privinex.parking.threads.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privinex.parking.net.HTTP;

/**
 * 后台执行 HTTP.sendGet，结果以键 "get" 放入 Message 的 data 交给 handler
 */
public class SendGet implements Runnable {
    private final String path;
    private final String params;
    private final Handler handler;

    public SendGet(String path, String params, Handler handler) {
        this.path = path;
        this.params = params;
        this.handler = handler;
    }

    @Override
    public void run() {
        String result = HTTP.sendGet(path, params);
        // obtainMessage ties the message to this handler; sendMessage delivers it on the handler's
        // looper thread, usually the UI thread.
        Message msg = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("get", result);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
