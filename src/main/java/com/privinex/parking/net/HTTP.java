/*
 * Blocking HTTP helpers that each send one request to a full URL and return the response body as a
 * string, with AppValue.token as the Authorization header. sendJson posts a JSON body through the
 * Apache client, sendGet appends a query string, sendPost writes a re-encoded form body, and
 * sendPostWithFile builds a multipart upload with OkHttp and waits for its asynchronous callback.
 * Failures are printed rather than thrown: sendJson then returns null, and the other three return
 * an empty or partially read string.
 */
package com.privinex.parking.net;

import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.linphone.mediastream.Log;

public class HTTP {
    /**
     * Body of the current sendPostWithFile call, written by the OkHttp callback thread and read by
     * the waiting caller; it is reset to an empty string at the start of each upload, so a failed
     * upload returns an empty string rather than the previous body.
     */
    private static volatile String req = "";
    // 异步文件上传请求是否已结束（成功或失败）
    private static volatile boolean reqFinished;

    /**
     * 以Json字符串格式向后台发送请求并得到返回后的响应数据
     *
     * @param path     请求的url
     * @param jsonBody 发送给服务器的json
     */
    public static String sendJson(String path, String jsonBody) {

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost();
        String result = null;

        httpPost.addHeader("Accept", "application/json");
        httpPost.addHeader("Content-Type", "application/json;charset=UTF-8");
        httpPost.addHeader("Authorization", AppValue.token);

        // 发送请求，获取响应数据
        try {
            // URI指定
            httpPost.setURI(URI.create(path));
            // 参数设置
            httpPost.setEntity(new StringEntity(jsonBody, "UTF-8"));
            // 发送数据
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // 获取数据
            result = EntityUtils.toString(httpResponse.getEntity());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 以Get方式向后台发送请求并得到返回后的响应数据
     *
     * @param path   请求的url
     * @param params 发送给服务器的字符串
     */
    public static String sendGet(String path, String params) {
        String result = "";
        // Params are appended without encoding, and an empty params still leaves a trailing '?' on
        // the URL.
        String url = path + "?" + params;

        BufferedReader reader = null;
        try {
            URL getUrl = new URL(url);
            // 打开连接
            URLConnection connection = getUrl.openConnection();
            // 设置通用的请求属性
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Connection", "Close");
            connection.setRequestProperty("Authorization", AppValue.token);
            // Both limits are 50000 ms, so a stalled server can hold the calling thread for about
            // 50 seconds while connecting and again while reading.
            connection.setConnectTimeout(50000);
            connection.setReadTimeout(50000);
            // 建立实际的连接
            connection.connect();

            // 读取url的响应
            reader = new BufferedReader(new InputStreamReader(connection
                    .getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, so a multi-line body comes back as one
                // line.
                result += line;
            }
        } catch (Exception e) {
            // An HTTP error status makes getInputStream throw, so the caller gets whatever was
            // read so far, usually the empty string.
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 以Post方式向后台发送请求并得到返回后的响应数据
     *
     * @param path   请求的url
     * @param params 发送给服务器的字符串
     */
    public static String sendPost(String path, String params) {
        String result = "";

        Log.e("参数====", path);
        PrintWriter out = null;
        BufferedReader reader = null;
        try {
            URL getUrl = new URL(path);

            URLConnection connection = getUrl.openConnection();
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Connection", "Close");
            connection.setRequestProperty("Authorization", AppValue.token);
            connection.setConnectTimeout(50000);
            connection.setReadTimeout(50000);
            // 发送POST请求必须设置如下两行
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(connection.getOutputStream());

            String param = "";
            if (!Utils.isEmpty(params)) {
                // 值可由调用方先行编码（URLEncoder），此处解码后再统一编码，值中的 & = 不再拆开参数
                String[] paramStrs = params.split("&");
                // For params "a=x%26y&b=", the first segment's value decodes to "x&y" and
                // re-encodes to "x%26y"; "b=" splits to a single element because split drops the
                // trailing empty piece, so it is written as "b="; the body is "a=x%26y&b=".
                for (int i = 0; i < paramStrs.length; i++) {
                    // Only the text between the first and second '=' is kept, so a segment "a=1=2"
                    // is sent as "a=1".
                    String[] parsStr = paramStrs[i].split("=");
                    if (parsStr.length > 1) {
                        if (i == 0) {
                            param = parsStr[0] + "=" + URLEncoder.encode(URLDecoder.decode(parsStr[1], "UTF-8"), "UTF-8");
                        } else {
                            param = param + "&" + parsStr[0] + "=" + URLEncoder.encode(URLDecoder.decode(parsStr[1], "UTF-8"), "UTF-8");
                        }
                    } else {
                        if (i == 0) {
                            param = parsStr[0] + "=";
                        } else {
                            param = param + "&" + parsStr[0] + "=";
                        }
                    }
                }
            }
            Log.e("参数====", param);
            // 发送请求参数
            out.print(param);
            // flush输出流的缓冲
            out.flush();
            // 读取url的响应
            reader = new BufferedReader(new InputStreamReader(connection
                    .getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                result = result + line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 以Post方式向后台发送文件请求并得到返回后的响应数据
     *
     * @param imgFiles 需要上传的文件
     * @param path     请求的url
     * @param params   发送给服务器的字符串
     */
    public static synchronized String sendPostWithFile(List<String> imgFiles, String path, String params) {
        OkHttpClient client = new OkHttpClient();
        // The method is synchronized so only one caller at a time resets and uses the shared req
        // and reqFinished fields; the reset has to come before the request is enqueued, or the
        // loop below could see the previous upload's finished flag.
        req = "";
        reqFinished = false;
        MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String imgPath : imgFiles) {
            File file = new File(imgPath);
            // Each file becomes a part named "inFile" with its own file name, so the server
            // receives the files as repeated fields under one name.
            mb.addFormDataPart("inFile", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        // params must be non-null; it is split on '&' and '=' without URL decoding, so values are
        // sent as raw text.
        String[] dataStrs = params.split("&");

        for (String asStr : dataStrs) {
            String[] str = asStr.split("=");
            // Only exact key=value pairs are added: "b=" splits to one piece and "a=1=2" to three,
            // and both are skipped.
            if (str.length == 2) {
                mb.addFormDataPart(str[0], str[1]);
            }
        }
        RequestBody requestBody = mb.build();
        Request request = new Request.Builder()
                .url(path)
                .post(requestBody)
                .addHeader("Accept", "*/*")
                .addHeader("Connection", "Close")
                .addHeader("Authorization", AppValue.token)
                .build();
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                reqFinished = true;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read whatever the HTTP status is, so an error page comes back
                    // like a normal response.
                    req = response.body().string();
                } finally {
                    // Setting the flag in finally releases the waiting caller even if reading the
                    // body throws; req is written before the flag, so once the loop sees true it
                    // also sees the body.
                    reqFinished = true;
                }
            }
        };
        client.newCall(request).enqueue(callback);

        // Polls every 200 ms with no upper bound, so the caller blocks until OkHttp reports
        // success or failure; an interrupt is printed and the wait goes on.
        while (!reqFinished) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return req;
    }

}
