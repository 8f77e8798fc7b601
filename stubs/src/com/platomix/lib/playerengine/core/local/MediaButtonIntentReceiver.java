// Stand-in for the platomix player engine's media button receiver (not served): turns media keys into the
// commands "com.fenmedor.next|pre|pause|play|toggle" and by default runs them on the LocalPlayer.
package com.platomix.lib.playerengine.core.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        String command;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                command = "com.fenmedor.next";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                command = "com.fenmedor.pre";
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                command = "com.fenmedor.pause";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                command = "com.fenmedor.play";
                break;
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                command = "com.fenmedor.toggle";
                break;
            default:
                return;
        }
        onReceiveCommand(context, command);
    }

    protected void onReceiveCommand(Context context, String command) {
        LocalPlayer player = LocalPlayer.getInstance(context);
        switch (command) {
            case "com.fenmedor.next":
                player.next();
                break;
            case "com.fenmedor.pre":
                player.prev();
                break;
            case "com.fenmedor.pause":
                player.pause();
                break;
            case "com.fenmedor.play":
                player.play();
                break;
            case "com.fenmedor.toggle":
                player.toggle();
                break;
        }
    }
}
