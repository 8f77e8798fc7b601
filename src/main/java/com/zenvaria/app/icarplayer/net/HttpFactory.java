/*
 * Sends a GET to the module server on a background thread and reports the result on the main
 * thread. request calls onStart on the caller's thread and builds the URL from the system property
 * and the type name. It reads the whole body only on status 200, then posts onFinish with the
 * outcome. A non-200 answer, an unset property or an exception before the body is read all end
 * with an empty body and false.
 */
package com.zenvaria.app.icarplayer.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elvilio.lib.musicmodule.net.MMHttpConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's own server requests, to the music module's server: base URL from the system property
 * MMHttpConfig.BASE_URL_PROPERTY (unset: the call finishes unsuccessfully), path "/" + the
 * type's lower-case name. Callbacks run on the main thread; onFinish gets true when the server
 * answered with 200.
 */
public class HttpFactory {

    public static void getCloudMusicState(Context context, HttpCallback callback) {
        // Requests the path "/get_module_state", the lower-cased name of GET_MODULE_STATE.
        request(HttpType.GET_MODULE_STATE, callback);
    }

    private static void request(final HttpType type, final HttpCallback callback) {
        // The handler is bound to the main looper, so onFinish runs on the UI thread whichever
        // thread called request.
        final Handler handler = new Handler(Looper.getMainLooper());
        final String tag = type.name();
        callback.onStart(tag);
        new Thread(tag) {
            @Override
            public void run() {
                String body = "";
                boolean success = false;
                // The empty default makes an unset property skip the connection entirely and
                // report failure.
                String base = System.getProperty(MMHttpConfig.BASE_URL_PROPERTY, "");
                if (base.length() > 0) {
                    try {
                        // replaceAll strips one trailing slash, so a base ending in "/api/" yields
                        // ".../api/get_module_state" rather than a double slash.
                        HttpURLConnection conn = (HttpURLConnection) new URL(base.replaceAll("/$", "") + "/" + tag.toLowerCase()).openConnection();
                        // Connect and read limits of 10 seconds make a dead server end in failure
                        // instead of blocking the thread indefinitely.
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream in = conn.getInputStream();
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            byte[] buf = new byte[4096];
                            // read returns -1 at the end of the stream, which stops the loop; each
                            // chunk of up to 4096 bytes is appended in order.
                            for (int n; (n = in.read(buf)) > 0; ) {
                                out.write(buf, 0, n);
                            }
                            // The body is decoded as UTF-8, whatever charset the response
                            // declares.
                            body = out.toString("UTF-8");
                            success = true;
                        }
                        conn.disconnect();
                    } catch (Exception e) {
                        // A timeout, a malformed URL or an I/O error clears the body; the thread
                        // still posts onFinish afterwards.
                        body = "";
                    }
                }
                // The results are copied into final locals so the posted Runnable can capture
                // them.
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
