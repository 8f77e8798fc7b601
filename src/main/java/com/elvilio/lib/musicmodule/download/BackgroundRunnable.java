/*
 * Base runnable that drops its thread to background priority; subclasses call super.run() first.
 */
package com.elvilio.lib.musicmodule.download;

import android.os.Process;

public class BackgroundRunnable implements Runnable {
	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
	}
}
