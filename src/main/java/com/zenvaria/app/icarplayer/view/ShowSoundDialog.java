/*
 * Full-screen, half-transparent speech-search popup built around a microphone image. A long press
 * vibrates, and 200 ms later the speech recognizer starts listening. Lifting the finger resets the
 * volume indicator and stops listening. While speaking, each volume callback sets the level of the
 * indicator's background. The last result chunk is parsed into text and passed, with this popup,
 * to MySoundListener. Callers still have to show the popup themselves.
 */
package com.zenvaria.app.icarplayer.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.util.WrapLog;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.speech.util.JsonParser;

/**
 * 语音搜索
 */
public class ShowSoundDialog extends PopupWindow {
    protected static final String TAG = null;
    private View popView;
    private Context mContext;
    private Activity mActivity;
    private ImageView iv_sound;
    private ImageView iv_volume;
    /**
     * Receives only the final recognized text; recognition errors never reach it.
     */
    private MySoundListener lisntener;

    private SpeechRecognizer mIat;//语音识别器
    /**
     * Holds the return code of the most recent startListening call.
     */
    int ret = 0;

    public ShowSoundDialog(Activity activity, Context context, MySoundListener listener) {
        super(context);
        mContext = context;
        mActivity = activity;
        lisntener = listener;
        // initView reads mActivity for the display size, so the fields above must be assigned
        // before it runs.
        initView(context);

        mIat = SpeechRecognizer.createRecognizer(context, null);

        //设置听写参数
        mIat.setParameter("domain", "iat");
        // Language and accent select Mandarin Chinese for the dictation set up by the line above.
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin");

        setOnListener();
    }

    /**
     * 给按钮设置监听
     */
    private void setOnListener() {
        iv_sound.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true below consumes the long press, so no plain click follows. The
                // Handler posts to the current thread's looper, where startListening then runs.
                vibrate();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ret = mIat.startListening(recognizerListener);
                    }
                }, 200);
                return true;
            }
        });

        iv_sound.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false lets the view keep its own touch handling, which is what detects
                // the long press.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP: {

                        Drawable drawable = iv_volume.getBackground();
                        // Clears the volume indicator and stops a running recognition as soon as
                        // the finger lifts.
                        drawable.setLevel(0);

                        if (mIat.isListening()) {
                            mIat.stopListening();
                        }
                        break;
                    }
                }

                return false;
            }
        });
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Activity.VIBRATOR_SERVICE);
        // Waits 100 ms, then vibrates for 100 ms; -1 means the pattern does not repeat.
        long[] pattern = {100, 100};
        vibrator.vibrate(pattern, -1);
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.layout_audio, null);
        iv_sound = (ImageView) popView.findViewById(R.id.iv_search_sound);
        iv_volume = (ImageView) popView.findViewById(R.id.iv_volume);

        //设置窗口的大小
        int width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        int heigth = mActivity.getWindowManager().getDefaultDisplay()
                .getHeight();

        this.setContentView(popView);
        this.setWidth(width);
        this.setHeight(heigth);
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        // ARGB 0x7F000000 is black at roughly half opacity, which dims the screen behind.
        ColorDrawable dw = new ColorDrawable(0x7F000000);
        this.setBackgroundDrawable(dw);
        this.update();
    }

    /**
     * 识别回调。
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onError(SpeechError error) {
            // Failures are only logged, so the caller gets no callback when recognition fails.
            Log.e("", "onError " + error.getErrorDescription());
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.i(TAG, "results.getResultString(): " + results.getResultString());
            Log.i(TAG, "isLast: " + isLast);
            // Intermediate chunks are logged and ignored; only the chunk flagged isLast is parsed
            // and delivered.
            if (isLast) {
                String text = JsonParser.parseIatResult(results.getResultString());
                Log.i(TAG, "text: " + text);

                // Passes this popup so the caller can dismiss it.
                lisntener.onSoundResult(ShowSoundDialog.this, text);
            }
        }

        @Override
        public void onVolumeChanged(int volume) {
            WrapLog.i(TAG, "当前正在说话，音量大小：" + volume);

            Drawable drawable = iv_volume.getBackground();
            // The reported volume is applied directly as the background drawable's level and reset
            // to 0 on release.
            drawable.setLevel(volume);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    public interface MySoundListener {
        /**
         * 语音转成文字结果返回
         *
         * @param dialog
         * @param content
         */
        void onSoundResult(ShowSoundDialog dialog, String content);
    }

}
