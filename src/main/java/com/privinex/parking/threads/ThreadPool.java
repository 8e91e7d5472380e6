/*
 * Runs every submitted task on one shared cached thread pool, which starts threads as needed and
 * reuses idle ones.
 */
package com.privinex.parking.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求线程池
 */
public class ThreadPool {
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static void addThread(Runnable thread) {
        pool.execute(thread);
    }
}
