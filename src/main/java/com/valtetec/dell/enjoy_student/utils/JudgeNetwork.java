/*
 * Checks whether a URL answers HTTP 200 by making the request on a new thread and blocking the
 * caller until that thread ends.
 */
package com.valtetec.dell.enjoy_student.utils;

import java.net.HttpURLConnection;
import java.net.URL;

//判断网络地址是否可用
public class JudgeNetwork {

    //地址应答200时返回true；主线程不能直接联网，所以在子线程请求并等待结果
    public static boolean checkURL(final String url) {
        // A one-element array lets the worker set the result, and join makes its write visible to
        // this thread.
        final boolean[] result = {false};
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL address = new URL(url);
                    // 设置了 enjoy.server 时换成该服务器的协议、主机和端口，保留路径和参数
                    String server = System.getProperty("enjoy.server");
                    if (server != null) {
                        // getFile returns path plus query, so for path /x and query y=1 the
                        // request goes to the enjoy.server value followed by /x?y=1.
                        address = new URL(server + address.getFile());
                    }
                    connection = (HttpURLConnection) address.openConnection();
                    // Each timeout is 5 s, so the caller can stay blocked through both in turn.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    result[0] = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                } catch (Exception e) {
                    // 地址无效或连接失败，保持false
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // On interrupt the caller gets false while the worker thread keeps running.
            return false;
        }
        return result[0];
    }
}
