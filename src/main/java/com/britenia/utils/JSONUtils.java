package com.britenia.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * org.json helpers. Paths are dot separated and a number steps into an array, so
 * "weather.0.wIcon" reads key wIcon of the first element of array weather. Every function accepts
 * a null object and answers as if the path were missing.
 */
public class JSONUtils {

	private static final String TAG = "JSONUtils";

	/**
	 * Null for null, empty or unparseable text; never throws.
	 */
	public static JSONObject parseJSON(String text) {
		if (Utils.isEmptyString(text)) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Key and value pairs. Values are kept as given, arrays such as int[] included.
	 */
	public static JSONObject createJSON(Object... keyValues) {
		JSONObject json = new JSONObject();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			put(json, String.valueOf(keyValues[i]), keyValues[i + 1]);
		}
		return json;
	}

	/**
	 * A deep copy; a new empty object for null.
	 */
	public static JSONObject cloneJSON(JSONObject json) {
		return json == null ? new JSONObject() : (JSONObject) copy(json);
	}

	private static Object copy(Object value) {
		if (value instanceof JSONObject) {
			JSONObject src = (JSONObject) value;
			JSONObject out = new JSONObject();
			for (String key : jsonKeys(src)) {
				put(out, key, copy(src.opt(key)));
			}
			return out;
		}
		if (value instanceof JSONArray) {
			JSONArray src = (JSONArray) value;
			JSONArray out = new JSONArray();
			for (int i = 0; i < src.length(); i++) {
				out.put(copy(src.opt(i)));
			}
			return out;
		}
		if (value instanceof int[]) {
			return ((int[]) value).clone();
		}
		return value;
	}

	/**
	 * The raw value at the path, or null.
	 */
	public static Object exGet(JSONObject json, String path) {
		if (json == null || path == null) {
			return null;
		}
		Object current = json;
		for (String part : path.split("\\.")) {
			current = child(current, part);
			if (current == null) {
				return null;
			}
		}
		return current == JSONObject.NULL ? null : current;
	}

	private static Object child(Object container, String part) {
		if (container instanceof JSONObject) {
			return ((JSONObject) container).opt(part);
		}
		if (container instanceof JSONArray) {
			int index = Utils.parseInt(part, -1);
			return index < 0 ? null : ((JSONArray) container).opt(index);
		}
		return null;
	}

	/**
	 * The value as text, numbers included; "" when missing.
	 */
	public static String exGetString(JSONObject json, String path) {
		Object value = exGet(json, path);
		return value == null ? "" : String.valueOf(value);
	}

	public static int exGetInt(JSONObject json, String path) {
		return exGetInt(json, path, 0);
	}

	public static int exGetInt(JSONObject json, String path, int def) {
		Object value = exGet(json, path);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof String) {
			return (int) Utils.parseDouble((String) value, def);
		}
		return def;
	}

	public static long exGetLong(JSONObject json, String path) {
		return exGetLong(json, path, 0);
	}

	public static long exGetLong(JSONObject json, String path, long def) {
		Object value = exGet(json, path);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value instanceof String) {
			try {
				return Long.parseLong(((String) value).trim());
			} catch (NumberFormatException e) {
				return (long) Utils.parseDouble((String) value, def);
			}
		}
		return def;
	}

	public static double exGetDouble(JSONObject json, String path) {
		return exGetDouble(json, path, 0);
	}

	public static double exGetDouble(JSONObject json, String path, double def) {
		Object value = exGet(json, path);
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof String) {
			return Utils.parseDouble((String) value, def);
		}
		return def;
	}

	/**
	 * True for true, "true", "1" or a non-zero number; false when missing.
	 */
	public static boolean exGetBoolean(JSONObject json, String path) {
		Object value = exGet(json, path);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue() != 0;
		}
		if (value instanceof String) {
			return "true".equalsIgnoreCase((String) value) || "1".equals(value);
		}
		return false;
	}

	public static JSONObject exGetJSON(JSONObject json, String path) {
		Object value = exGet(json, path);
		return value instanceof JSONObject ? (JSONObject) value : null;
	}

	public static JSONArray exGetArray(JSONObject json, String path) {
		Object value = exGet(json, path);
		return value instanceof JSONArray ? (JSONArray) value : null;
	}

	/**
	 * The objects of the array at the path; an empty list when missing.
	 */
	public static List<JSONObject> exGetList(JSONObject json, String path) {
		List<JSONObject> list = new ArrayList<>();
		JSONArray array = exGetArray(json, path);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					list.add(item);
				}
			}
		}
		return list;
	}

	/**
	 * Puts the value at the path, creating missing objects on the way. A null target is ignored.
	 */
	public static void exPut(JSONObject json, String path, Object value) {
		if (json == null || path == null) {
			return;
		}
		String[] parts = path.split("\\.");
		Object current = json;
		try {
			for (int i = 0; i < parts.length - 1; i++) {
				Object next = child(current, parts[i]);
				if (!(next instanceof JSONObject) && !(next instanceof JSONArray)) {
					next = new JSONObject();
					if (!set(current, parts[i], next)) {
						return;
					}
				}
				current = next;
			}
			set(current, parts[parts.length - 1], value);
		} catch (JSONException e) {
			RLog.e(TAG, e);
		}
	}

	private static boolean set(Object container, String part, Object value) throws JSONException {
		if (container instanceof JSONObject) {
			((JSONObject) container).put(part, value);
			return true;
		}
		int index = Utils.parseInt(part, -1);
		if (container instanceof JSONArray && index >= 0) {
			((JSONArray) container).put(index, value);
			return true;
		}
		return false;
	}

	public static void put(JSONObject json, String key, Object value) {
		if (json == null) {
			return;
		}
		try {
			json.put(key, value);
		} catch (JSONException e) {
			RLog.e(TAG, e);
		}
	}

	/**
	 * The keys of the object; an empty list for null.
	 */
	public static List<String> jsonKeys(JSONObject json) {
		List<String> keys = new ArrayList<>();
		if (json != null) {
			Iterator<String> it = json.keys();
			while (it.hasNext()) {
				keys.add(it.next());
			}
		}
		return keys;
	}

	public static boolean isEmptyArray(JSONArray array) {
		return array == null || array.length() == 0;
	}
}
