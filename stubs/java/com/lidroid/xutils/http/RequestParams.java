// Replacement of xUtils 2's RequestParams: body parameters, sent form-urlencoded, or multipart when a File is present.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();// String 或 File
    private boolean hasFile;

    public void addBodyParameter(String name, String value) {
        names.add(name);
        values.add(value);
    }

    public void addBodyParameter(String name, File file) {
        names.add(name);
        values.add(file);
        hasFile = true;
    }

    /**
     * 设置 Content-Type 并写出请求体
     */
    public void writeTo(HttpURLConnection conn) throws IOException {
        // Has no counterpart in xUtils, whose RequestParams hands an HttpEntity to HttpClient and
        // gives none when no parameter was added; this method always opens an output stream and
        // writes a body, even an empty one.
        conn.setDoOutput(true);
        if (!hasFile) {
            // 与表单一样编码每个值（值里已有的 "%20" 会变成 "%2520"）
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < names.size(); i++) {
                if (i > 0) body.append('&');
                body.append(URLEncoder.encode(names.get(i), "UTF-8"));
                if (values.get(i) != null) body.append('=').append(URLEncoder.encode((String) values.get(i), "UTF-8"));
            }
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        String boundary = "----xutils" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = conn.getOutputStream()) {
            for (int i = 0; i < names.size(); i++) {
                Object value = values.get(i);
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names.get(i) + "\"";
                if (value instanceof File) {
                    File file = (File) value;
                    head += "; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream";
                    out.write((head + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    try (InputStream in = new FileInputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                    }
                } else {
                    out.write((head + "\r\n\r\n" + (value == null ? "" : value)).getBytes(StandardCharsets.UTF_8));
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }
}
