package com.valtetec.dell.enjoy_student;

import com.valtetec.dell.enjoy_student.server.AppServer;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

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
