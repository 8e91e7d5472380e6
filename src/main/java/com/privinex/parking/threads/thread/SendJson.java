/*
 * Task that posts a JSON body through HTTP.sendJson on the thread that runs it and passes the
 * response string to a Handler. The handler reads it with getData().getString("json").
 */
package com.privinex.parking.threads.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privinex.parking.net.HTTP;

/**
 * 后台执行 HTTP.sendJson，结果以键 "json" 放入 Message 的 data 交给 handler
 */
public class SendJson implements Runnable {
    private final String path;
    private final String json;
    private final Handler handler;

    public SendJson(String path, String json, Handler handler) {
        this.path = path;
        this.json = json;
        this.handler = handler;
    }

    @Override
    public void run() {
        String result = HTTP.sendJson(path, json);
        // obtainMessage ties the message to this handler; sendMessage delivers it on the handler's
        // looper thread, so views can be updated there.
        Message msg = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("json", result);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
