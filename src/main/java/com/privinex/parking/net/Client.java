package com.privinex.parking.net;

import android.os.Handler;

import com.privinex.parking.threads.ThreadPool;
import com.privinex.parking.threads.thread.SendFile;
import com.privinex.parking.threads.thread.SendGet;
import com.privinex.parking.threads.thread.SendJson;
import com.privinex.parking.threads.thread.SendPost;

import java.util.List;

/**
 * Each method only hands a new worker to ThreadPool.addThread and returns at once; nothing is
 * returned, so any response must come back through the given Handler.
 */
public class Client {
    /**
     * 以Json字符串格式向后台发送请求并得到返回后的响应数据
     * 使用方法，将线程添加到线程池中，具体方法在ThreadPool中
     *
     * @param path 请求的url
     * @param json 发送给服务器的json
     * @param handler 消息通知处理主窗口
     */
    public static void sendJson(String path, String json, Handler handler) {
        ThreadPool.addThread(new SendJson(path, json, handler));
    }

    /**
     * 以Post方式
     * 使用方法，将线程添加到线程池中，具体方法在ThreadPool中
     *
     * @param path   请求的url
     * @param params 发送给服务器的字符串
     * @param handler 消息通知处理主窗口
     */
    public static void sendPost(String path, String params, Handler handler) {
        ThreadPool.addThread(new SendPost(path, params, handler));
    }

    /**
     * 以Post方式
     * 使用方法，将线程添加到线程池中，具体方法在ThreadPool中
     *
     * @param path 请求的url
     * @param params 发送给服务器的字符串
     * @param filePaths 需要上传文件的路径
     * @param handler 消息通知处理主窗口
     */
    public static void sendFile(String path, String params, List<String> filePaths, Handler handler) {
        // The same list reference is passed to the worker, which uses it later, not during this
        // call.
        ThreadPool.addThread(new SendFile(path, params, filePaths, handler));
    }

    /**
     * 以Get方式向后台发送请求并得到返回后的响应数据
     * 使用方法，将线程添加到线程池中，具体方法在ThreadPool中
     *
     * @param path   请求的url
     * @param params 发送给服务器的字符串
     * @param handler 消息通知处理主窗口
     */
    public static void sendGet(String path, String params, Handler handler) {
        ThreadPool.addThread(new SendGet(path, params, handler));
    }

}
