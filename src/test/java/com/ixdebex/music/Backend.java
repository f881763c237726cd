package com.ixdebex.music;

import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.ixdebex.music.http.AesEncryptUtils;
import com.ixdebex.music.other.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okio.Okio;

/** Starts the stand-in backend at the app's host setting and waits for its answers on the main looper. */
public final class Backend {

    public static void start() {
        try {
            server.StubServer.start(URI.create(AppConfig.getHostUrl()).getPort());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Loads more twice, as a tap on a failed footer does, while the app's host answers every request
     * with HTTP 500; waits for the footer to show the failure each time and returns the pages asked.
     */
    public static List<Integer> failLoadMoreTwice(BaseLoadMoreModule more) throws IOException {
        List<Integer> pages = new CopyOnWriteArrayList<>();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            try {
                String body = Okio.buffer(Okio.source(ex.getRequestBody())).readUtf8();
                pages.add(JSON.parseObject(AesEncryptUtils.decrypt(
                        JSON.parseObject(body).getString("requestData"))).getInteger("page"));
            } catch (Exception e) {
                throw new IOException(e);
            }
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        String host = AppConfig.getHostUrl();
        System.setProperty("app.host.url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
        try {
            for (int i = 0; i < 2; i++) {
                more.loadMoreToLoading();
                waitUntil(() -> more.getLoadMoreStatus() == LoadMoreStatus.Fail);
            }
        } finally {
            System.setProperty("app.host.url", host);
            failing.stop(0);
        }
        return pages;
    }

    /** Takes the step with the app's host at a port nothing listens on, so its requests fail, until the condition holds. */
    public static void offline(Runnable step, Callable<Boolean> condition) {
        String host = AppConfig.getHostUrl();
        System.setProperty("app.host.url", "http://127.0.0.1:1/");
        try {
            step.run();
            waitUntil(condition);
        } finally {
            System.setProperty("app.host.url", host);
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
