package com.britenia.beddi;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory store that hands data from one screen to the next: MyActivity.startActivity stores
 * the data of a MyIntentWrapper under its id, and the started screen reads it back. It also holds
 * the smart button key (1..3, 0 = not set) and action (1 single, 2 double, 3 long press) being
 * edited. Used from the main thread only.
 */
public class WindowAttachedData {

	private static final Map<String, Object> data = new HashMap<String, Object>();
	private static int curIOTSettingKey;
	private static int curIOTSettingAction;

	public static void setData(String id, Object value) {
		data.put(id, value);
	}

	public static Object getData(String id) {
		return id == null ? null : data.get(id);
	}

	public static void removeData(String id) {
		data.remove(id);
	}

	public static void clearData() {
		data.clear();
	}

	public static void setCurIOTSettingKey(int key) {
		curIOTSettingKey = key;
	}

	public static int getCurIOTSettingKey() {
		return curIOTSettingKey;
	}

	public static void setCurIOTSettingAction(int action) {
		curIOTSettingAction = action;
	}

	public static int getCurIOTSettingAction() {
		return curIOTSettingAction;
	}
}
