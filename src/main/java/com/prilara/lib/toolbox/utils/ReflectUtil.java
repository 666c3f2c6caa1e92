package com.prilara.lib.toolbox.utils;

import android.content.Context;

/**
 * Reads values of an app's generated R classes by reflection.
 */
public class ReflectUtil {

	/**
	 * Returns the nested R class (e.g. R$string) of the package, or null when there is none.
	 */
	public static Class findClassInR(String packageName, String innerClass) {
		try {
			return Class.forName(packageName + ".R$" + innerClass);
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Returns the int field of the R class; without the class the string resource of that name is
	 * looked up, and 0 means none.
	 */
	public static int getIntInClassR(Context context, Class rClass, String fieldName) throws NoSuchFieldException,
			IllegalAccessException, IllegalArgumentException {
		if (rClass == null) {
			return context.getResources().getIdentifier(fieldName, "string", context.getPackageName());
		}
		return rClass.getField(fieldName).getInt(null);
	}
}
