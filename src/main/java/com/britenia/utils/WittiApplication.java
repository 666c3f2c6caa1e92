/*
 * Base application that, in onCreate, stores itself in a static field, creates a Handler on the
 * main thread and installs a WittiUncaughtExceptionHandler as the default handler. Subclasses
 * supply getName and the onAppCrashed callback that the crash handler invokes.
 */
package com.britenia.utils;

import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public abstract class WittiApplication extends MultiDexApplication {

	private Handler handler;
	private static WittiApplication app;
	
	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		app = this;
		// The handler is built before it is installed, so its constructor captures the previous
		// default handler, which it then delegates to.
		final WittiUncaughtExceptionHandler catchExcep = new WittiUncaughtExceptionHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(catchExcep);
	}
	
	public static WittiApplication getApplication() {
		// Returns null until onCreate has run.
		return app;
	}

	public Handler getHandler() {
		return handler;
	}

	public abstract String getName();
	
	public abstract void onAppCrashed(Throwable e);

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
}
