package com.britenia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Parcel;
import android.provider.Settings;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilara.lib.toolbox.utils.VersionUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Static helpers shared by the whole app: stored preferences, text and number formatting, dialogs,
 * fonts and device facts. Everything that needs a context but gets none uses the application.
 */
public class Utils {

	private static final String TAG = "Utils";

	/**
	 * The app font. No font file ships with the app, so this is the system default typeface.
	 */
	private static final Typeface APP_TYPEFACE = Typeface.DEFAULT;

	public static String getString(int resId) {
		return WittiApplication.getApplication().getString(resId);
	}

	public static boolean isEmptyString(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public static int parseInt(String s, int def) {
		if (s == null) {
			return def;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static double parseDouble(String s, double def) {
		if (s == null) {
			return def;
		}
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * The text a value is stored as. Null stays null (the key is then removed). Arrays inside JSON
	 * values are written as JSON arrays.
	 */
	public static String toString(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof JSONObject || value instanceof JSONArray) {
			return jsonValue(value).toString();
		}
		return String.valueOf(value);
	}

	private static Object jsonValue(Object value) {
		try {
			if (value instanceof JSONObject) {
				JSONObject src = (JSONObject) value;
				JSONObject out = new JSONObject();
				Iterator<String> keys = src.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					out.put(key, jsonValue(src.opt(key)));
				}
				return out;
			}
			if (value instanceof JSONArray) {
				JSONArray src = (JSONArray) value;
				JSONArray out = new JSONArray();
				for (int i = 0; i < src.length(); i++) {
					out.put(jsonValue(src.opt(i)));
				}
				return out;
			}
			if (value != null && value.getClass().isArray()) {
				JSONArray out = new JSONArray();
				for (int i = 0; i < Array.getLength(value); i++) {
					out.put(jsonValue(Array.get(value, i)));
				}
				return out;
			}
		} catch (Exception e) {
			RLog.e(TAG, e);
		}
		return value;
	}

	public static void saveSPValue(Context context, String prefsName, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.apply();
	}

	public static String getSPValue(Context context, String prefsName, String key, String def) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, def);
	}

	public static void saveSPParcelValue(Context context, String prefsName, String key, Parcel parcel) {
		String value = parcel == null ? null : Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
		saveSPValue(context, prefsName, key, value);
	}

	/**
	 * The stored parcel, positioned at its start, or null when nothing is stored.
	 */
	public static Parcel getSPParcelValue(Context context, String prefsName, String key) {
		String value = getSPValue(context, prefsName, key, null);
		if (isEmptyString(value)) {
			return null;
		}
		byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
		Parcel parcel = Parcel.obtain();
		parcel.unmarshall(bytes, 0, bytes.length);
		parcel.setDataPosition(0);
		return parcel;
	}

	/**
	 * Applies the app font to every TextView under root, keeping each view's bold/italic style.
	 */
	public static void changeFonts(ViewGroup root, Context context) {
		if (root == null) {
			return;
		}
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof TextView) {
				TextView textView = (TextView) child;
				Typeface current = textView.getTypeface();
				textView.setTypeface(APP_TYPEFACE, current == null ? Typeface.NORMAL : current.getStyle());
			} else if (child instanceof ViewGroup) {
				changeFonts((ViewGroup) child, context);
			}
		}
	}

	public static int calcSizeWithDpiScale(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void showAlert(Activity activity, String title, String message) {
		showAlert(activity, title, message, null);
	}

	public static void showAlert(Activity activity, String title, String message, final Runnable onOk) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (onOk != null) {
							onOk.run();
						}
					}
				})
				.show();
	}

	public static void showConfirm(Activity activity, String title, String message, final Runnable onConfirm) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (onConfirm != null) {
							onConfirm.run();
						}
					}
				})
				.show();
	}

	/**
	 * A list of choices. The callers put "cancel" last themselves, and the listener receives the
	 * index of the item chosen.
	 */
	public static void showOptionsAlert(Activity activity, String title, String[] items, DialogInterface.OnClickListener listener) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setItems(items, listener)
				.show();
	}

	public static String join(List<?> items, String separator) {
		if (items == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(String.valueOf(items.get(i)));
		}
		return sb.toString();
	}

	public static int indexOf(String[] array, String value) {
		if (array == null) {
			return -1;
		}
		for (int i = 0; i < array.length; i++) {
			if (equals(array[i], value)) {
				return i;
			}
		}
		return -1;
	}

	public static int[] intListToArray(List<Integer> list) {
		if (list == null) {
			return new int[0];
		}
		int[] result = new int[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = list.get(i);
		}
		return result;
	}

	/**
	 * A radio channel in kHz as MHz with one decimal: 97500 gives "97.5".
	 */
	public static String formatChannel(int channel) {
		return String.format(Locale.ENGLISH, "%.1f", channel / 1000.0);
	}

	/**
	 * A duration in minutes as the screens show it: "25 min", "1 h", "1 h 30 min".
	 */
	public static String formatMinutes(int minutes) {
		int hours = minutes / 60;
		int rest = minutes % 60;
		if (hours == 0) {
			return rest + " min";
		}
		if (rest == 0) {
			return hours + " h";
		}
		return hours + " h " + rest + " min";
	}

	/**
	 * A number without a useless ".0": 21.0 gives "21", 21.5 gives "21.5".
	 */
	public static String doubleToString(double value) {
		if (value == Math.rint(value) && !Double.isInfinite(value) && Math.abs(value) < 1e15) {
			return String.valueOf((long) value);
		}
		return String.valueOf(value);
	}

	public static String createUUID() {
		return UUID.randomUUID().toString();
	}

	public static String getVersionName() {
		return VersionUtil.getInstance(WittiApplication.getApplication()).getAppVersionName();
	}

	public static boolean isWiFiActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * The whole asset file as UTF-8 text. Throws when the asset cannot be read.
	 */
	public static String readAsset(String fileName) throws IOException {
		InputStream in = WittiApplication.getApplication().getAssets().open(fileName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Upper-case hex with no separators: {0x01, 0xFE} gives "01FE".
	 */
	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format(Locale.ENGLISH, "%02X", b & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * A readable dump for the log: hex bytes separated by spaces.
	 */
	public static String bytesToString(byte[] bytes) {
		if (bytes == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 3);
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(String.format(Locale.ENGLISH, "%02X", bytes[i] & 0xFF));
		}
		return sb.toString();
	}

	public static boolean isEmailAddress(String s) {
		return !isEmptyString(s) && Patterns.EMAIL_ADDRESS.matcher(s).matches();
	}

	/**
	 * A device id that stays the same across runs and reinstalls of the app on one device: a
	 * name-based UUID of the hardware description and the Android id.
	 */
	public static String getUniquePsuedoID() {
		String androidId = null;
		try {
			androidId = Settings.Secure.getString(WittiApplication.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			RLog.e(TAG, e);
		}
		String source = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + androidId;
		return UUID.nameUUIDFromBytes(source.getBytes()).toString();
	}
}
