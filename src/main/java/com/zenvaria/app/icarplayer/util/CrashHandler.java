/*
 * Installs itself as the process's default uncaught-exception handler and keeps the handler it
 * replaces. On a crash it logs the exception, writes the thread name and stack trace to a new file
 * under the app's files directory, and then passes the exception on to the previous handler. init
 * must run, with a Context, before any crash can be caught.
 */
package com.zenvaria.app.icarplayer.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes each uncaught exception to files/crash/crash-&lt;time&gt;.log, then hands it on to the
 * handler that was in place before init.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// This guard stops a second init from storing this object as defaultHandler, which would
		// make each crash call back into this same method.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		try {
			File dir = new File(context.getFilesDir(), "crash");
			dir.mkdirs();
			// The file name uses the current time in milliseconds, so separate crashes get
			// separate files.
			PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")));
			writer.println("thread: " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			// A failed write is only logged, so the previous handler below still runs.
			Log.e(TAG, "could not write the crash log", e);
		}
		// defaultHandler is null when no handler was installed before init; the exception then
		// ends here.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
