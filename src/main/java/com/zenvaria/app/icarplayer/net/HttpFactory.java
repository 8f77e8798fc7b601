package com.zenvaria.app.icarplayer.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's own server requests. The server's base URL is the system property
 * icarplayer.server.url (unset: no request is made and the call finishes unsuccessfully).
 * Callbacks run on the main thread; onFinish gets true when the server answered with 200.
 */
public class HttpFactory {
    public static final String SERVER_URL_PROPERTY = "icarplayer.server.url";

    public static void getCloudMusicState(Context context, HttpCallback callback) {
        request("/module/state", HttpType.GET_MODULE_STATE, callback);
    }

    private static void request(final String path, final HttpType type, final HttpCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final String tag = type.name();
        callback.onStart(tag);
        new Thread(tag) {
            @Override
            public void run() {
                String body = "";
                boolean success = false;
                String base = System.getProperty(SERVER_URL_PROPERTY);
                if (base != null && base.length() > 0) {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);
                        success = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
                        InputStream in = success ? conn.getInputStream() : conn.getErrorStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        for (int n; in != null && (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                        body = success ? out.toString("UTF-8") : "";
                        conn.disconnect();
                    } catch (Exception e) {
                        success = false;
                    }
                }
                final boolean ok = success;
                final String respond = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(ok, respond, type, tag);
                    }
                });
            }
        }.start();
    }
}
