/*
 * Builds one shared instance that caches this app's package and application info and picks a
 * mismatch message in Simplified Chinese, Traditional Chinese or English from the device locale.
 * The constructor overwrites the static message fields, so getVerificateString sees the English or
 * Traditional text only after getInstance has run once. getVerificateString first looks up
 * message_head and message_end strings through the named package's R string class and falls back
 * to those fields.
 */
package com.prilara.lib.toolbox.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.prilara.lib.toolbox.log.LogManager;

import java.util.Locale;

public class VersionUtil {
	private static String MESSAGE_HEAD = "当前使用的";
	private static String MESSAGE_END = "应用与您所连接的设备不匹配！";
	private Context mContext;
	private static VersionUtil instance;

	public static VersionUtil getInstance(Context context) {
		// Only the first context is kept; the context passed on later calls is ignored.
		if (instance == null) {
			instance = new VersionUtil(context);
		}
		return instance;
	}

	private VersionUtil(Context context) {
		this.mContext = context;
		packageManager = mContext.getPackageManager();
		// If the package lookup fails, appinfo and packageInfo stay null.
		try {
			appinfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
			packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (!isZh()) {
			MESSAGE_HEAD = "Current";
			MESSAGE_END = "application does not match with the connected device!";
		} else {
			Locale locale = getLocale();// 获取当前语言环境
			String locale_str = locale.getCountry();
			// Language zh with any country not containing CN, such as TW, HK or an empty country,
			// gets the Traditional text. zh_CN keeps the defaults.
			if (!locale_str.contains("CN")) {
				MESSAGE_HEAD = "當前使用的";
				MESSAGE_END = "應用與您所連接的設備不匹配！";
			}
		}
	}

	public Locale getLocale() {
		Configuration config = mContext.getResources().getConfiguration();
		return config.locale;
	}

	public boolean isZh() {
		Locale locale = getLocale();// 获取当前语言环境
		String language = locale.getLanguage();// 得到当前的语言
		if (TextUtils.isEmpty(language)) {
			return false;
		}
		// For example "zh" matches, while "en" does not.
		if (language.endsWith("zh")) {
			return true;
		}

		return false;
	}

	public static String getAPPInfoName(Context context) {
		String appName = "";
		try {
			Resources resources = context.getResources();
			// labelRes is 0 when the manifest label is a literal rather than a resource, so
			// getString throws and the empty name is returned.
			int labRes = context.getApplicationInfo().labelRes;
			appName = resources.getString(labRes);
		} catch (Exception e) {
			LogManager.e("VersionUtil", "请在AndroidManifest.xml中使用@string引用应用名称！");
		}
		return appName;
	}

	private ApplicationInfo appinfo;
	private PackageManager packageManager;
	private PackageInfo packageInfo;

	// 获取应用程序名称
	public String getApplicationName() {
		String applicationName = (String) packageManager.getApplicationLabel(appinfo);
		return applicationName;
	}

	// 获取应用版本号
	public String getAppVersionName() {
		return packageInfo.versionName;
	}

	// 获取包名
	public String getPackageName() {
		return packageInfo.packageName;
	}

	/***
	 * 获取赋权文本
	 */
	public static String getVerificateString(String packageName, Context context) {
		Class cls = ReflectUtil.findClassInR(packageName, "string");
		String verificate = "";
		try {
			// The three parts are joined by single spaces. An empty app name therefore leaves two
			// spaces in the middle.
			verificate = getString(context, cls, "message_head", MESSAGE_HEAD) + " " + getAPPInfoName(context) + " "
					+ getString(context, cls, "message_end", MESSAGE_END);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return verificate;
	}

	private static String getString(Context context, Class cls, String filedName, String def) throws NoSuchFieldException,
			IllegalAccessException, IllegalArgumentException, Resources.NotFoundException {
		int sourceId = ReflectUtil.getIntInClassR(context, cls, filedName);
		// A non-positive id means no usable field was found, so the caller's default text is
		// returned.
		if (sourceId > 0) {
			return context.getResources().getString(sourceId);
		}
		return def;
	}
}
