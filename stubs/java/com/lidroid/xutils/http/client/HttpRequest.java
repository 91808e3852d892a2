// Replacement of xUtils 2's HttpRequest, reduced to the request method enum the app passes to HttpUtils.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    // 应用只发 POST 请求
    public enum HttpMethod {
        POST
    }
}
