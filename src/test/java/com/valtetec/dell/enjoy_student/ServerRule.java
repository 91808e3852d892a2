package com.valtetec.dell.enjoy_student;

import com.valtetec.dell.enjoy_student.server.AppServer;

import android.content.Context;

import com.valtetec.dell.enjoy_student.json.LoginJsonParse;
import com.valtetec.dell.enjoy_student.utils.DateUtil;
import com.valtetec.dell.enjoy_student.utils.MD5;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.function.Function;

/** Starts the server replacement on a free loopback port and points the app's calls at it. */
public class ServerRule extends ExternalResource {

    public AppServer server;
    private HttpServer front;

    @Override
    protected void before() throws Throwable {
        server = AppServer.start(0);
        System.setProperty("enjoy.server", server.baseUrl());
    }

    @Override
    protected void after() {
        System.clearProperty("enjoy.server");
        if (front != null) {
            front.stop(0);
        }
        server.stop();
    }

    /** Signs the student with this phone in as the app does (1100, then 1002 with the sent code) and keeps the token. */
    public String signIn(String phone) throws Exception {
        call("1100", "phone", phone);
        String token = LoginJsonParse.getToken(call("1002", "phone", phone, "verifycode", server.lastCode(phone)));
        RuntimeEnvironment.getApplication().getSharedPreferences("TOKEN", Context.MODE_PRIVATE)
                .edit().putString("TOKEN", token).commit();
        return token;
    }

    /**
     * Puts a server of the test's own in front: a call whose body the reply function answers gets that answer (an empty one
     * as HTTP 500, a failed call); the function's null passes the call on to the server replacement.
     */
    public void answer(Function<String, String> reply) throws Exception {
        front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front.createContext("/", exchange -> {
            byte[] request = read(exchange.getRequestBody());
            String answer = reply.apply(new String(request, "UTF-8"));
            int status = answer != null && answer.isEmpty() ? 500 : 200;
            byte[] body = answer == null ? null : answer.getBytes("UTF-8");
            if (answer == null) {
                HttpURLConnection on = (HttpURLConnection) new URL(server.baseUrl() + exchange.getRequestURI()).openConnection();
                on.setRequestMethod(exchange.getRequestMethod());
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null) {
                    on.setRequestProperty("Content-Type", type);
                }
                if (request.length > 0) {
                    on.setDoOutput(true);
                    try (OutputStream out = on.getOutputStream()) {
                        out.write(request);
                    }
                }
                status = on.getResponseCode();
                body = read(status < 400 ? on.getInputStream() : on.getErrorStream());
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        front.start();
        System.setProperty("enjoy.server", "http://127.0.0.1:" + front.getAddress().getPort());
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            all.write(buffer, 0, n);
        }
        return all.toByteArray();
    }

    /** One call to the server, signed the way the app signs it; gives the reply's body. */
    public String call(String opcode, String... fields) throws Exception {
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        StringBuilder body = new StringBuilder("partner=android&opcode=" + opcode + "&opsign=" + MD5.getMD5(opcode, optime)
                + "&optime=" + URLEncoder.encode(optime.replace(" ", "%20"), "UTF-8"));
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/interface/app.htm").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(read(in), "UTF-8");
        }
    }

    /** Idles the main looper until the condition holds (the reply has landed), for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the reply");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
