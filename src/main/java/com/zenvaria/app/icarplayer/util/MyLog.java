/*
 * Forwards log calls to WrapLog while the debug switch is on. d() also appends the message with a
 * timestamp to a log file, starting a new background thread for each call. The file goes under
 * external storage when it is mounted, otherwise under the app's files directory.
 */
package com.zenvaria.app.icarplayer.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyLog {

	/**
	 * Setting this to false silences every method, including the file writes.
	 */
	private static boolean debug = true;

	private static DateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss SSS", Locale.CHINA );

	public static void v(String tag, final String msg) {
		if (debug) {
			WrapLog.v(tag, msg);
		}
	}

	public static void e(String tag, final String msg) {
		if (debug) {
			WrapLog.e(tag, msg);
		}
	}

	public static void d(final Context context, String tag, final String msg) {
		if (debug) {
			WrapLog.d(tag, msg);
			// Each call gets its own thread, so lines can land in the file in a different order
			// than the calls were made.
			new Thread(new Runnable() {
				@Override
				public void run() {
					saveToFile(context, msg);
				}
			}).start();
		}
	}

	public static void i(String tag, final String msg) {
		if (debug) {
			WrapLog.i(tag, msg);
		}
	}

	public static void w(String tag, final String msg) {
		if (debug) {
			WrapLog.w(tag, msg);
		}
	}

	public static void w(String tag, final String msg,final Throwable throwable) {
		if (debug) {
			WrapLog.w(tag, msg, throwable);
		}
	}

	/**
	 * Synchronized: the shared formatter is not thread-safe, and each d() call runs this on its own
	 * thread.
	 */
	private static synchronized void saveToFile(final Context context, String msg) {
		StringBuffer sb = new StringBuffer();
		String time = formatter.format( new Date() );
		sb.append(time);
		sb.append("  "+msg +"\n");
		try {
			String fileName = "SendFm.log";
			String path;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				path = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + File.separator
						+ "platomix" + File.separator +"test_log";
			} else {
				path = context.getFilesDir().getAbsolutePath()
						+ File.separator + "test_log";
			}
			File dir = new File(path);
			if (!dir.exists()) {
				// If the directory cannot be created, opening the stream below throws, and the
				// catch logs the error.
				dir.mkdirs();
			}
			// true opens the file in append mode, so it grows across calls and across runs.
			FileOutputStream fos = new FileOutputStream(path + File.separator
					+ fileName, true);
			try {
				fos.write(sb.toString().getBytes());
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			WrapLog.e("MyLog","an error occured while writing file...",e);
		}
	}
}
