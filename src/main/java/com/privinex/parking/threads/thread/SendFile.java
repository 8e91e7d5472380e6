/*
 * Task that posts form parameters and files through HTTP.sendPostWithFile on the thread that runs
 * it, then passes the response string to a Handler. The handler's thread reads it with
 * getData().getString("file").
 */
package com.privinex.parking.threads.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privinex.parking.net.HTTP;

import java.util.List;

/**
 * 后台执行 HTTP.sendPostWithFile，结果以键 "file" 放入 Message 的 data 交给 handler
 */
public class SendFile implements Runnable {
    private final String path;
    private final String params;
    private final List<String> filePaths;
    private final Handler handler;

    /**
     * Nothing is sent here; the upload starts only when run() executes, normally on a pool thread.
     */
    public SendFile(String path, String params, List<String> filePaths, Handler handler) {
        this.path = path;
        this.params = params;
        this.filePaths = filePaths;
        this.handler = handler;
    }

    @Override
    public void run() {
        String result = HTTP.sendPostWithFile(filePaths, path, params);
        // obtainMessage binds the message to this handler, and sendMessage queues it on the
        // handler's looper, so the result reaches that thread and not the worker.
        Message msg = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("file", result);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
