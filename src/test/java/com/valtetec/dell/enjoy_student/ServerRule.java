package com.valtetec.dell.enjoy_student;

import com.valtetec.dell.enjoy_student.server.AppServer;

import android.content.Context;

import com.valtetec.dell.enjoy_student.json.LoginJsonParse;
import com.valtetec.dell.enjoy_student.utils.DateUtil;
import com.valtetec.dell.enjoy_student.utils.MD5;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.concurrent.Callable;

/** Starts the server replacement on a free loopback port and points the app's calls at it. */
public class ServerRule extends ExternalResource {

    public AppServer server;

    @Override
    protected void before() throws Throwable {
        server = AppServer.start(0);
        System.setProperty("enjoy.server", server.baseUrl());
    }

    @Override
    protected void after() {
        System.clearProperty("enjoy.server");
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
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
        }
        return reply.toString("UTF-8");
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
