package com.zenvaria.lib.bluetooth.commands;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ToastRepeater {
	private static String toastText;

	private static long repeatIntervalMillis;

	private static Context toastContext;

	public static boolean enabled = true;

	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads this class, so
	 * that thread must have one.
	 */
	private static Handler toastHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Each message shows a toast and schedules the next one. stop() ends the loop by
			// zeroing the interval and leaves enabled false, so nothing repeats until start() is
			// called again.
			if (repeatIntervalMillis != 0 && enabled) {

				Toast.makeText(toastContext, toastText != null ? toastText : "", Toast.LENGTH_LONG).show();
				toastHandler.sendMessageDelayed(Message.obtain(), repeatIntervalMillis);
			}

		}

	};

	/**
	 * Shows the text as a long toast now and again every intervalMillis until stop() is called.
	 * A loop that is already running is replaced.
	 */
	public static void start(Context context, String text, long intervalMillis) {
		toastContext = context;
		toastText = text;
		repeatIntervalMillis = intervalMillis;
		enabled = true;
		toastHandler.removeCallbacksAndMessages(null);
		toastHandler.sendEmptyMessage(0);
	}

	public static void stop() {
		toastText = null;
		repeatIntervalMillis = 0;

		enabled = false;
	}
}
