// Replacement of xUtils 2's HttpUtils: sends the request with HttpURLConnection on a background thread and calls
// the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Returns nothing, while xUtils 2's send returns an HttpHandler that can cancel the request;
     * and here only status 200 counts as success, where xUtils accepts any status below 300.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            String result = null;
            HttpException error = null;
            try {
                HttpURLConnection conn = openConnection(url);
                try {
                    conn.setRequestMethod(method.name());
                    params.writeTo(conn);
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = conn.getInputStream()) {
                            ByteArrayOutputStream body = new ByteArrayOutputStream();
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
                            result = body.toString("UTF-8");
                        }
                    } else {
                        error = new HttpException(code + " " + conn.getResponseMessage(), null);
                    }
                } finally {
                    conn.disconnect();
                }
            } catch (IOException e) {
                error = new HttpException(e.toString(), e);
            }
            final String body = result;
            final HttpException exception = error;
            mainHandler.post(() -> {
                if (exception == null) {
                    callBack.onSuccess(new ResponseInfo<>(body));
                } else {
                    callBack.onFailure(exception, exception.getMessage());
                }
            });
        });
    }

    /**
     * 打开连接；设置了系统属性 enjoy.server（如 http://127.0.0.1:8080）时，用它替换地址的协议、主机和端口，
     * 路径和查询串不变。HttpUtils 和 BitmapUtils 都经这里。
     */
    static HttpURLConnection openConnection(String url) throws IOException {
        // xUtils itself never reads this system property, so only this stub can point requests at
        // another server.
        String server = System.getProperty("enjoy.server");
        if (server != null && !server.isEmpty()) {
            url = server.replaceAll("/+$", "") + new URL(url).getFile();
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        return conn;
    }
}
