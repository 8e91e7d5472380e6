/*
 * Task that calls HTTP.sendPost with form parameters on the thread that runs it and passes the
 * response string to a Handler. The handler reads it with getData().getString("post").
 */
package com.privinex.parking.threads.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privinex.parking.net.HTTP;

/**
 * 后台执行 HTTP.sendPost，结果以键 "post" 放入 Message 的 data 交给 handler
 */
public class SendPost implements Runnable {
    private final String path;
    private final String params;
    private final Handler handler;

    public SendPost(String path, String params, Handler handler) {
        this.path = path;
        this.params = params;
        this.handler = handler;
    }

    @Override
    public void run() {
        String result = HTTP.sendPost(path, params);
        // obtainMessage ties the message to this handler; sendMessage delivers it on the handler's
        // looper thread, not on the worker.
        Message msg = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("post", result);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
