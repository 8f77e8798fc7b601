// Stand-in for the platomix player engine's audio helper (not served): audio focus and the media button receiver.
package com.platomix.lib.playerengine.util;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;

public class AudioHelper {
    private final AudioManager audioManager;
    private final AudioManager.OnAudioFocusChangeListener focusListener;
    private final ComponentName receiver;

    public AudioHelper(Context context, AudioManager.OnAudioFocusChangeListener focusListener, Class<?> receiverClass) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.focusListener = focusListener;
        receiver = new ComponentName(context, receiverClass);
    }

    public void registerMediaButtonEventReceiver() {
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        audioManager.registerMediaButtonEventReceiver(receiver);
    }

    public void destroy() {
        audioManager.unregisterMediaButtonEventReceiver(receiver);
        audioManager.abandonAudioFocus(focusListener);
    }
}
