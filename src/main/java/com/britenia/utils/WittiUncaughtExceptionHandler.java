/*
 * Logs an uncaught exception, reports it to the application's onAppCrashed, then passes it on to
 * the handler that was the default when this one was constructed.
 */
package com.britenia.utils;

public class WittiUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = WittiUncaughtExceptionHandler.class.getSimpleName();

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private WittiApplication application;
	
	public WittiUncaughtExceptionHandler (WittiApplication application) {
		this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		this.application = application;
	}

	@Override
	public void uncaughtException (Thread thread, Throwable ex) {
		// handleException returns false in every case, so the previous handler runs whenever one
		// exists; the log line runs only when there is none.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
		else {
			RLog.d(TAG, "App Crashed");
		}
	}

	private boolean handleException (Throwable ex) {
		if (ex != null) {
			ex.printStackTrace();

			RLog.e(TAG, ex);
			// Called on the thread that threw, before the previous handler runs.
			application.onAppCrashed(ex);
		}
		return false;
	}
}
