package com.britenia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app log. Lines go to logcat; when the file log is switched on (the hidden log tools on the
 * scan and about screens) they are also appended, with a time stamp, to a file in the app's files
 * directory, which can then be mailed or shared as text. The switch is kept across restarts.
 */
public class RLog {

	private static final String PREFS = "RLog";
	private static final String KEY_WRITE_LOG = "writeLog";
	private static final String FILE_NAME = "beddi_log.txt";
	/** Above this size the file is started again, keeping the previous one as ".old". */
	private static final long MAX_FILE_SIZE = 512 * 1024;
	/** The mailed or shared text is the end of the file, small enough for an intent. */
	private static final int MAX_SENT_CHARS = 100 * 1024;

	private static Boolean writeLog;

	public static void d(String tag, String format, Object... args) {
		String msg = format(format, args);
		Log.d(tag, msg);
		writeToFile("D", tag, msg);
	}

	public static void i(String tag, String format, Object... args) {
		String msg = format(format, args);
		Log.i(tag, msg);
		writeToFile("I", tag, msg);
	}

	public static void e(String tag, String format, Object... args) {
		String msg = format(format, args);
		Log.e(tag, msg);
		writeToFile("E", tag, msg);
	}

	public static void e(String tag, Throwable t) {
		String msg = getStackTrace(t);
		Log.e(tag, msg);
		writeToFile("E", tag, msg);
	}

	public static String getStackTrace(Throwable t) {
		if (t == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/**
	 * The text is formatted only when arguments are given, so a message with a '%' of its own is
	 * logged as it is. A format that does not fit its arguments logs the raw format.
	 */
	private static String format(String format, Object... args) {
		if (format == null) {
			return "null";
		}
		if (args == null || args.length == 0) {
			return format;
		}
		try {
			return String.format(Locale.ENGLISH, format, args);
		} catch (Exception e) {
			return format;
		}
	}

	public static synchronized void switchLog(boolean on) {
		writeLog = on;
		Context context = WittiApplication.getApplication();
		if (context != null) {
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_WRITE_LOG, on).apply();
		}
	}

	public static synchronized boolean canWriteLog() {
		if (writeLog == null) {
			Context context = WittiApplication.getApplication();
			if (context == null) {
				return false;
			}
			writeLog = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_WRITE_LOG, false);
		}
		return writeLog;
	}

	private static File getLogFile() {
		Context context = WittiApplication.getApplication();
		return context == null ? null : new File(context.getFilesDir(), FILE_NAME);
	}

	private static synchronized void writeToFile(String level, String tag, String msg) {
		if (!canWriteLog()) {
			return;
		}
		File file = getLogFile();
		if (file == null) {
			return;
		}
		try {
			if (file.length() > MAX_FILE_SIZE) {
				File old = new File(file.getPath() + ".old");
				old.delete();
				file.renameTo(old);
			}
			FileWriter writer = new FileWriter(file, true);
			try {
				String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date());
				writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			Log.e("RLog", "cannot write the log file", e);
		}
	}

	private static synchronized String readLog() {
		File file = getLogFile();
		if (file == null || !file.exists()) {
			return "";
		}
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				long skip = Math.max(0, file.length() - MAX_SENT_CHARS);
				in.skip(skip);
				byte[] bytes = new byte[(int) (file.length() - skip)];
				int read = 0;
				while (read < bytes.length) {
					int n = in.read(bytes, read, bytes.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
				return new String(bytes, 0, read, "UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("RLog", "cannot read the log file", e);
			return "";
		}
	}

	public static void emailLog(Activity activity, String to, String subject) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, readLog());
		startChooser(activity, intent);
	}

	public static void shareLog(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, FILE_NAME);
		intent.putExtra(Intent.EXTRA_TEXT, readLog());
		startChooser(activity, intent);
	}

	private static void startChooser(Activity activity, Intent intent) {
		try {
			activity.startActivity(Intent.createChooser(intent, null));
		} catch (Exception e) {
			Log.e("RLog", "no app to send the log", e);
		}
	}
}
