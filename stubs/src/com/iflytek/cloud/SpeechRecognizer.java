// Stands in for the iFlytek MSC speech SDK (com.iflytek.cloud): the dictation recogniser.
// It "hears" the text of the system property speech.text (read when listening starts) and hands it
// to the listener, on the main thread, as the SDK's dictation result JSON once listening stops
// (stopListening, or the end of speech 1 s after the start). No text: onError.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {
    public static final String TEXT_PROPERTY = "speech.text";
    private static final long END_OF_SPEECH_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;
    private String heard;
    private boolean listening;
    private final Runnable endOfSpeech = new Runnable() {
        @Override
        public void run() {
            stopListening();
        }
    };

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(final RecognizerListener l) {
        handler.removeCallbacks(endOfSpeech);
        listener = l;
        heard = System.getProperty(TEXT_PROPERTY, "").trim();
        listening = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onBeginOfSpeech();
                if (heard.length() > 0) l.onVolumeChanged(Math.min(30, heard.length()));
            }
        });
        handler.postDelayed(endOfSpeech, END_OF_SPEECH_MS);
        return 0;
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        if (!listening) return;
        listening = false;
        handler.removeCallbacks(endOfSpeech);
        final RecognizerListener l = listener;
        final String text = heard;
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onEndOfSpeech();
                if (text.length() == 0) {
                    l.onError(new SpeechError("No speech was heard (set -D" + TEXT_PROPERTY + ")"));
                } else {
                    l.onResult(new RecognizerResult(resultJson(text)), true);
                }
            }
        });
    }

    /** The dictation result format: words in ws[], each with its candidates cw[] of w and sc. */
    static String resultJson(String text) {
        try {
            JSONArray ws = new JSONArray();
            for (String w : text.split("(?<=\\s)")) {
                JSONObject cw = new JSONObject().put("w", w).put("sc", 0);
                ws.put(new JSONObject().put("bg", 0).put("cw", new JSONArray().put(cw)));
            }
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
