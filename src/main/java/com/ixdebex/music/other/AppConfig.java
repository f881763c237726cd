package com.ixdebex.music.other;

/**
 * App-wide settings. The backend's address is one setting: the system property
 * {@code app.host.url}, which defaults to the stand-in backend on this machine.
 */
public final class AppConfig {

    private static final String HOST_URL = "http://127.0.0.1:8089/";

    /** Base URL of the backend; it ends with "/", as Retrofit requires. */
    public static String getHostUrl() {
        return System.getProperty("app.host.url", HOST_URL);
    }

    public static int getVersionCode() {
        return 1;
    }

    public static String getVersionName() {
        return "1.0";
    }

    public static boolean isLogEnable() {
        return true;
    }
}
