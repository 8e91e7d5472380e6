/*
 * Keeps one WebSocket connection for as long as the service exists. onCreate builds the client,
 * connects on a separate thread and starts a ten-second heartbeat on the main looper. Whenever the
 * heartbeat finds the socket closed, it reconnects on another thread. Each incoming text is
 * rebroadcast as an app-internal Intent with a "message" extra. Bound clients reach the service,
 * and its public client, through the binder.
 */
package com.privinex.parking.websocketclient;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.privinex.parking.net.NetParmet;

import java.net.URI;

/**
 * 保持websocket连接，把收到的每条消息以本应用内的广播发出
 */
public class JWebSocketClientService extends Service {
    private static final long HEART_BEAT_RATE = 10 * 1000;//每隔10秒检测一次连接

    public JWebSocketClient client;
    private JWebSocketClientBinder mBinder = new JWebSocketClientBinder();
    /**
     * The handler is created with the service, so the heartbeat runs on the main thread.
     */
    private Handler mHandler = new Handler();

    public class JWebSocketClientBinder extends Binder {
        public JWebSocketClientService getService() {
            return JWebSocketClientService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initSocketClient();
        // The first check runs ten seconds after creation, leaving time for the first connection
        // attempt.
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
    }

    @Override
    public void onDestroy() {
        // The heartbeat is stopped before closing, so it cannot start a reconnect for a service
        // that is shutting down.
        mHandler.removeCallbacks(heartBeatRunnable);
        client.close();
        super.onDestroy();
    }

    //连接地址，系统属性parking.socket.server可替换服务器地址
    static String socketUrl() {
        // Tests set this property to point the socket at a local server. Without it the built-in
        // address is used.
        String server = System.getProperty("parking.socket.server", NetParmet.Socket_Server);
        return server.replace("http://", "ws://") + NetParmet.USR_SOCket;
    }

    private void initSocketClient() {
        client = new JWebSocketClient(URI.create(socketUrl())) {
            @Override
            public void onMessage(String message) {
                Log.e("JWebSocketClientService", "收到的消息：" + message);
                // setPackage limits delivery to receivers inside this app.
                Intent intent = new Intent("com.xch.servicecallback.content");
                intent.putExtra("message", message);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        };
        new Thread() {
            @Override
            public void run() {
                try {
                    // connectBlocking waits until the socket opens or fails, so it runs here and
                    // onCreate returns at once.
                    client.connectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //心跳检测：连接断开时重连
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // A client that has not finished its first connection is not yet closed, so no
            // reconnect starts while it is still connecting.
            if (client.isClosed()) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            client.reconnectBlocking();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
            // The runnable posts itself again each time, so it repeats until onDestroy removes it.
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };
}
