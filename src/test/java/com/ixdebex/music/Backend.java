package com.ixdebex.music;

import static org.junit.Assert.fail;

import com.ixdebex.music.other.AppConfig;

import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.concurrent.Callable;

/** Starts the stand-in backend at the app's host setting and waits for its answers on the main looper. */
public final class Backend {

    public static void start() {
        try {
            server.StubServer.start(URI.create(AppConfig.getHostUrl()).getPort());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (answers arrive on background threads). */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for the backend's answer");
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }
}
