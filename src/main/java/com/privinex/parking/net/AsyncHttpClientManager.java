/*
 * Calls made through get and post share one static AsyncHttpClient and its 5000 ms timeout, set
 * once when the class loads; each response goes to the handler the caller passes in.
 */
package com.privinex.parking.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class AsyncHttpClientManager {

    public static AsyncHttpClient client = new AsyncHttpClient();
    static {
        client.setTimeout(5000);
    }

    public static void get(String url, ResponseHandlerInterface responseHandler) {
        client.get(url, responseHandler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        client.post(url, params, responseHandler);
    }

}
