package com.zenvaria.lib.bluetooth.commands;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示管理器
 * <p>
 * Shows a notice again and again until its duration has passed or stop() is called.
 */
public final class ToastManager {

	/**
	 * Whether the notice may still be shown; set when a device connects.
	 */
	public static boolean sContinue;

	private static final long REPEAT_INTERVAL = 3500;

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	private static Toast sToast;

	private static Runnable sRepeat;

	public static void show(final Context context, final String text, int duration) {
		stop();
		final long endTime = System.currentTimeMillis() + duration;
		sRepeat = new Runnable() {
			@Override
			public void run() {
				if (System.currentTimeMillis() < endTime) {
					sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
					sToast.show();
					sHandler.postDelayed(this, REPEAT_INTERVAL);
				}
			}
		};
		sHandler.post(sRepeat);
	}

	public static void stop() {
		if (sRepeat != null) {
			sHandler.removeCallbacks(sRepeat);
			sRepeat = null;
		}
		if (sToast != null) {
			sToast.cancel();
			sToast = null;
		}
	}
}
