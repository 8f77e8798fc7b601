/*
 * Built with a URL, request type and parameters, then started as a thread. run encodes the
 * parameters, sends GET or POST through HttpURLConnection with 10-second connect and read
 * time-outs, reads the whole body and hands results to the main thread through deliver. cancel and
 * removeHttpCallback silence it from any thread.
 */
package com.elvilio.lib.musicmodule.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One request on its own thread. The callback gets onStart, then onFinish with the body ("" on
 * failure, "timeout" on time-out), or onCancel, all on the main thread.
 */
public class MMHttpRequest extends Thread {
    private static final int TIMEOUT_MS = 10000;

    private final String url;
    private final MMHttpType type;
    private final Map<String, String> params;
    private boolean isPost;
    private String encode = "UTF-8";
    /**
     * Volatile, as it is set on the caller's thread and read on the request and main threads.
     */
    private volatile MMHttpCallback callback;
    private volatile boolean cancelled;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MMHttpRequest(String threadName, String url, MMHttpType type, Map<String, String> params) {
        super(threadName);
        this.url = url;
        this.type = type;
        this.params = params;
    }

    /**
     * Without a name the thread gets the platform's default one, which getName then passes to the
     * callback.
     */
    public MMHttpRequest(String url, MMHttpType type, Map<String, String> params) {
        this.url = url;
        this.type = type;
        this.params = params;
    }

    public void setPost(boolean isPost) {
        this.isPost = isPost;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }

    public void setHttpCallback(MMHttpCallback callback) {
        this.callback = callback;
    }

    public void removeHttpCallback() {
        callback = null;
    }

    /**
     * onCancel is posted with the callback present at this moment; the flag then stops deliver
     * from running any onStart or onFinish, even ones already posted.
     */
    public void cancel() {
        cancelled = true;
        interrupt();
        final MMHttpCallback cb = callback;
        if (cb != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onCancel(getName());
                }
            });
        }
    }

    @Override
    public void run() {
        deliver(new Runnable() {
            @Override
            public void run() {
                // deliver has checked callback for null just before this runs, on the same thread.
                callback.onStart(getName());
            }
        });
        String body = "";
        boolean success = false;
        HttpURLConnection conn = null;
        try {
            String query = query();
            // GET appends the query after "?" only when it is not empty; POST sends the bare URL
            // and the query as a form body in the chosen encoding.
            conn = (HttpURLConnection) new URL(isPost || query.isEmpty() ? url : url + "?" + query).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (isPost) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encode);
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes(encode));
                out.close();
            }
            // Any status other than 200 leaves success false and the body empty.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                in.close();
                body = buf.toString(encode);
                success = true;
            }
        } catch (SocketTimeoutException e) {
            // A connect or read time-out gives "timeout"; any other exception gives an empty body.
            body = "timeout";
        } catch (Exception e) {
            body = "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        final boolean ok = success;
        final String result = body;
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onFinish(ok, result, type, getName());
            }
        });
    }

    private String query() throws Exception {
        StringBuilder sb = new StringBuilder();
        // Entries with null values are left out and the rest are URL-encoded and joined by "&" in
        // the map's iteration order: {a="1", b=null, c="x y"} gives "a=1&c=x+y". params must not
        // be null.
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), encode)).append('=').append(URLEncoder.encode(e.getValue(), encode));
        }
        return sb.toString();
    }

    private void deliver(final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread when the post runs, so a cancel or callback removal
                // made after posting still suppresses the call.
                if (!cancelled && callback != null) {
                    r.run();
                }
            }
        });
    }
}
