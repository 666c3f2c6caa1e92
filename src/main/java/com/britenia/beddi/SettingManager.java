/*
 * Persists the app's user preferences and per-device settings as text in one shared preference
 * collection, and turns them back into typed values with defaults. Most getters and setters go
 * through saveValue and getStringValue, which convert values to text through Utils and read them
 * back. Booleans are stored as "1" or "0", and numbers and JSON objects as their string form. Keys
 * wrapped by makeKey get the current device address appended, so those settings are kept apart for
 * each device while the rest are global. The smart-button methods map each (button, action) pair
 * to a function code, optional JSON data, a display label and an icon, with defaults that depend
 * on device type and firmware. A few fields cache parsed values, and some setters also notify
 * GlobalManager or other managers after storing.
 */
package com.britenia.beddi;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.belkin.wemo.localsdk.WeMoDevice;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltanix.sdk.Thermostat;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.RLog;
import com.britenia.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reached through getInstance. It keeps no Context of its own and reaches storage through
 * BeddiApplication.getApplication(), except for the methods that take a Context and open the
 * "BEDDI" preferences themselves.
 */
public class SettingManager {

	private static final String TAG = SettingManager.class.getSimpleName();

	/**
	 * Collection name handed to Utils by saveValue, getStringValue and the Parcel helpers; the
	 * Context-taking methods open a preferences file by the same literal name.
	 */
	private static final String SPCOLLECTION = "BEDDI";

	/**
	 * Button numbers passed as the key argument of the smart-button methods; getNestIOTSettings
	 * scans keys 1 to 3.
	 */
	public static final int IOT_BUTTON1 = 1;
	public static final int IOT_BUTTON2 = 2;
	public static final int IOT_BUTTON3 = 3;

	/**
	 * Function codes stored for each button and action. The small codes 0 to 14 handled in
	 * getIOTFunctionDetail and getIOTFunctionicon are device functions, and these larger ones are
	 * service integrations. Changing a value changes what already-stored settings decode to.
	 */
	public static final int IOT_FUNC_SPOTIFY = 100;
	public static final int IOT_FUNC_PHILIPSHUE = 110;
	public static final int IOT_FUNC_PHILIPSHUE_COLOR_CHANGING = 111;
	public static final int IOT_FUNC_PHILIPSHUE_SPECIFIC_COLOR = 112;
	public static final int IOT_FUNC_PHILIPSHUE_TOGGLE = 113;
	public static final int IOT_FUNC_PHILIPSHUE_ON = 114;
	public static final int IOT_FUNC_PHILIPSHUE_OFF = 115;
	public static final int IOT_FUNC_NEST = 120;
	public static final int IOT_FUNC_LIFX_TOGGLE = 130;
	public static final int IOT_FUNC_LIFX_ON = 131;
	public static final int IOT_FUNC_LIFX_OFF = 132;
	public static final int IOT_FUNC_LIFX_SCENE = 133;
	public static final int IOT_FUNC_UBER = 140;
	public static final int IOT_FUNC_WEMO_TOGGLE = 141;
	public static final int IOT_FUNC_WEMO_ON = 142;
	public static final int IOT_FUNC_WEMO_OFF = 143;
	public static final int IOT_FUNC_FINDPHONE = 150;
	public static final int IOT_FUNC_PLAYWEATHER = 160;
	public static final int IOT_FUNC_MUSICRHYTHMLIGHT = 170;
	public static final int IOT_FUNC_HTTPREQUEST = 190;
	public static final int IOT_FUNC_IFTTT = 200;
	public static final int IOT_FUNC_WHITENOISE = 210;

	private static SettingManager instance;

	/**
	 * Creates the instance on the first call; synchronized so that concurrent first calls still
	 * create only one.
	 */
	public synchronized static SettingManager getInstance() {
		if (instance == null) {
			instance = new SettingManager();
		}

		return instance;
	}

	public void setSetupWizardFinished(boolean finished) {
		saveValue("SetupWizardFinished", finished ? "1" : "0");
	}

	public boolean isSetupWizardFinished() {
		// Reads false until setSetupWizardFinished(true) has stored "1"; any other stored text
		// also reads false.
		return "1".equals(getStringValue("SetupWizardFinished"));
	}

	/**
	 * Besides remembering the latest address, a non-empty address is marked as paired under
	 * "Paired_" plus the address. Nothing in this class clears that mark, so isDevicePaired stays
	 * true once it is set.
	 */
	public void setLatestDeviceAddress(String addr) {
		saveValue("LatestDeviceAddress", addr);

		if (!Utils.isEmptyString(addr)) {
			saveValue("Paired_" + addr, "1");
		}
	}

	public String getLatestDeviceAddress() {
		return getStringValue("LatestDeviceAddress");
	}

	public boolean isDevicePaired(String addr) {
		return Utils.equals("1", getStringValue("Paired_" + addr));
	}

	public void set12Hour(boolean is12Hour) {
		saveValue("is12Hour", is12Hour ? "1" : "0");
	}

	public boolean is12Hour() {
		// Uses "1" as the fallback, so 12-hour time is on until the user turns it off, unlike
		// isSetupWizardFinished, which falls back to false.
		return "1".equals(getStringValue("is12Hour", "1"));
	}

	public boolean isControlAdvanceMode() {
		// Per-device: makeKey appends the current device address, so after a device switch this
		// reads the new device's own value.
		return "1".equals(getStringValue(makeKey("ControlAdvanceMode")));
	}

	public void setControlAdvanceMode(boolean adv) {
		saveValue(makeKey("ControlAdvanceMode"), adv ? "1" : "0");
	}

	public boolean canCollectData() {
		// Defaults to allowed when never stored; canSendCompanyProduct below follows the same
		// pattern.
		return "1".equals(getStringValue("CanCollectData", "1"));
	}

	public void setCollectData(boolean can) {
		saveValue("CanCollectData", can ? "1" : "0");
	}

	public String getUserEmail() {
		return getStringValue("UserEmail");
	}

	public void setUserEmail(String email) {
		saveValue("UserEmail", email);
	}

	public boolean canSendCompanyProduct() {
		return "1".equals(getStringValue("CanSendCompanyProduct", "1"));
	}

	public void setSendCompanyProduct(boolean can) {
		saveValue("CanSendCompanyProduct", can ? "1" : "0");
	}

	public void setNapModeInterval(int minutes) {
		saveValue(makeKey("NapModeInterval"), minutes);
	}

	public int getNapModeInterval() {
		// Stored as the integer's text under a per-device key; 15 is the fallback given to
		// Utils.parseInt when this device has no stored value.
		return Utils.parseInt(getStringValue(makeKey("NapModeInterval")), 15);
	}

	public void setSleepModeInterval(int minutes) {
		saveValue(makeKey("SleepModeInterval"), minutes);
	}

	public int getSleepModeInterval() {
		return Utils.parseInt(getStringValue(makeKey("SleepModeInterval")), 15);
	}

	public int getDefaultTimerInterval() {
		// Global key without makeKey, unlike the nap and sleep intervals, so all devices share it.
		return Utils.parseInt(getStringValue("DefaultTimerInterval"), 0);
	}

	public void setDefaultTimerInterval(int v) {
		saveValue("DefaultTimerInterval", v);
	}

	public int getClockBrightness() {
		// Per-device brightness with a fallback of 5; the rotate-dimming value below falls back to
		// 1.
		return Utils.parseInt(getStringValue(makeKey("ClockBrightness")), 5);
	}

	public void setClockBrightness(int b) {
		saveValue(makeKey("ClockBrightness"), b);
	}

	public int getDimClockBrightnessOnRotate() {
		return Utils.parseInt(getStringValue(makeKey("DimClockBrightnessOnRotate")), 1);
	}

	public void setDimClockBrightnessOnRotate(int b) {
		saveValue(makeKey("DimClockBrightnessOnRotate"), b);
	}

	public int getSpeechRate() {
		return Utils.parseInt(getStringValue("SpeechRate"), 10);
	}

	/**
	 * Maps the stored integer to a speech-rate multiplier with two slopes that meet at 10. At or
	 * above 10 it is rate/10, so 15 gives 1.5. Below 10 it is 0.5 + rate/20, so 4 gives 0.7 and 0
	 * gives 0.5. A rate of 10 gives 1.0 from either side.
	 */
	public float calcSpeechRate() {
		int rate = getSpeechRate();
		return (rate >= 10) ? rate / 10.0f : 0.5f + rate / 20.0f;
	}

	public void setSpeechRate(int rate) {
		saveValue("SpeechRate", rate);
	}

	public int getWidgetViewType() {
		return Utils.parseInt(getStringValue("WidgetViewType"), 0);
	}

	public void setWidgetViewType(int viewType) {
		saveValue("WidgetViewType", viewType);
	}

	public void setWakeupLightTime(int minutes) {
		saveValue(makeKey("WakeupLightTime"), minutes);
	}

	public int getWakeupLightTime() {
		return Utils.parseInt(getStringValue(makeKey("WakeupLightTime")), 10);
	}

	public int getAlarmVolume() {
		// Alarm volume, snooze time and auto-turnoff time are all per-device, with fallbacks of
		// 20, 10 and 10.
		return Utils.parseInt(getStringValue(makeKey("AlarmVolume")), 20);
	}

	public void setAlarmVolume(int v) {
		saveValue(makeKey("AlarmVolume"), v);
	}

	public int getAlarmSnoozeTime() {
		return Utils.parseInt(getStringValue(makeKey("AlarmSnoozeTime")), 10);
	}

	public void setAlarmSnoozeTime(int v) {
		saveValue(makeKey("AlarmSnoozeTime"), v);
	}

	public int getAlarmAutoTurnoffTime() {
		return Utils.parseInt(getStringValue(makeKey("AlarmAutoTurnoffTime")), 10);
	}

	public void setAlarmAutoTurnoffTime(int v) {
		saveValue(makeKey("AlarmAutoTurnoffTime"), v);
	}

	public void setAlarmWakeupLight(int alarmId, boolean enable) {
		// Keyed by alarm id and then device address; alarm 3, for example, uses
		// "AlarmWakeupLight_3-" followed by the address. The weather and traffic flags below use
		// the same scheme.
		saveValue(makeKey("AlarmWakeupLight_" + alarmId), enable ? "1" : "0");
	}

	public boolean isAlarmWakeupLightEnabled(int alarmId) {
		return "1".equals(getStringValue(makeKey("AlarmWakeupLight_" + alarmId)));
	}

	public void setAlarmPlayWeather(int alarmId, boolean play) {
		saveValue(makeKey("AlarmPlayWeather_" + alarmId), play ? "1" : "0");
	}

	public boolean isAlarmPlayWeather(int alarmId) {
		return "1".equals(getStringValue(makeKey("AlarmPlayWeather_" + alarmId)));
	}

	public void setAlarmPlayTraffic(int alarmId, boolean play) {
		saveValue(makeKey("AlarmPlayTraffic_" + alarmId), play ? "1" : "0");
	}

	public boolean isAlarmPlayTraffic(int alarmId) {
		return "1".equals(getStringValue(makeKey("AlarmPlayTraffic_" + alarmId)));
	}

	public void setAlarmSpotifyPlaylist(int alarmId, JSONObject playlist) {
		// Stores the JSON object's text; getAlarmSpotifyPlaylist parses it back with
		// JSONUtils.parseJSON.
		saveValue(makeKey("AlarmSpotifyPlaylist_" + alarmId), playlist);
	}

	public JSONObject getAlarmSpotifyPlaylist(int alarmId) {
		return JSONUtils.parseJSON(getStringValue(makeKey("AlarmSpotifyPlaylist_" + alarmId)));
	}

	/**
	 * Writes two separate keys: the action code and its extra JSON settings. getAlarmWakeupAction
	 * and getAlarmWakeupActionSetting read them back independently.
	 */
	public void setAlarmWakeupAction(int alarmId, int action, JSONObject extraParam) {
		saveValue(makeKey("AlarmWakeupAction_" + alarmId), action);
		saveValue(makeKey("AlarmWakeupActionSetting_" + alarmId), extraParam);
	}

	public int getAlarmWakeupAction(int alarmId) {
		// Falls back to 0 when no action was stored for this alarm on this device.
		return Utils.parseInt(getStringValue(makeKey("AlarmWakeupAction_" + alarmId)), 0);
	}

	public JSONObject getAlarmWakeupActionSetting(int alarmId) {
		return JSONUtils.parseJSON(getStringValue(makeKey("AlarmWakeupActionSetting_" + alarmId)));
	}

	public void setAlarmWakeupActionTime(int alarmId, int minute) {
		saveValue(makeKey("AlarmWakeupActionTime_" + alarmId), minute);
	}

	public int getAlarmWakeupActionTime(int alarmId) {
		return Utils.parseInt(getStringValue(makeKey("AlarmWakeupActionTime_" + alarmId)), 0);
	}

	public boolean hasTrafficSetting() {
		// True once any text has been stored under TrafficSetting; getTrafficSetting still returns
		// a default object when this is false.
		return !Utils.isEmptyString(getStringValue("TrafficSetting"));
	}

	public JSONObject getTrafficSetting() {
		JSONObject trafficSetting = JSONUtils.parseJSON(getStringValue("TrafficSetting"));
		// When nothing parseable is stored, a fresh object with travelMode DRIVING is returned but
		// not saved, so a default is written only once updateTrafficSetting runs.
		if (trafficSetting == null) {
			trafficSetting = JSONUtils.createJSON("travelMode", "DRIVING");
		}
		return trafficSetting;
	}

	/**
	 * Read-modify-write of one field. It loads the stored or default object, sets k to v, saves
	 * the whole object and then fires the change event, so listeners see the saved state.
	 */
	public JSONObject updateTrafficSetting(String k, Object v) {

		// The first update ever, when nothing is stored yet, is reported to GlobalManager as the
		// traffic service being turned on. This happens before the write makes hasTrafficSetting
		// true.
		if (!hasTrafficSetting()) {
			GlobalManager.getInstance().collectServiceSetting("traffic", "Traffic", 1);
		}

		JSONObject setting = getTrafficSetting();
		JSONUtils.exPut(setting, k, v);
		saveValue("TrafficSetting", setting);

		GlobalManager.getInstance().triggerTrafficSettingChanged();

		return setting;
	}

	public void saveDashboardWhiteLightSetting(JSONObject setting) {
		saveValue("DashboardWhiteLightSetting", setting);
	}

	public JSONObject getDashboardWhiteLightSetting() {
		JSONObject setting = JSONUtils.parseJSON(getStringValue("DashboardWhiteLightSetting"));
		// Defaults to brightness 255 when nothing is stored; the default is not saved here.
		if (setting == null) {
			setting = JSONUtils.createJSON("brightness", 255);
		}
		return setting;
	}

	/**
	 * The dashboard white light brightness, kept in the dashboard white light setting.
	 */
	public int getWhiteLightBrightness() {
		return JSONUtils.exGetInt(getDashboardWhiteLightSetting(), "brightness");
	}

	public void saveWhiteLightBrightness(int brightness) {
		// Changes only the brightness field and keeps any other fields of the stored dashboard
		// object.
		JSONObject setting = getDashboardWhiteLightSetting();
		JSONUtils.exPut(setting, "brightness", brightness);
		saveDashboardWhiteLightSetting(setting);
	}

	public void saveLatestSelectedWhiteLightSetting(JSONObject setting) {
		saveValue("LatestSelectedWhiteLightSetting", setting);
	}

	public JSONObject getLatestSelectedWhiteLightSetting() {
		JSONObject setting = JSONUtils.parseJSON(getStringValue("LatestSelectedWhiteLightSetting"));
		// The fallback brightness is 0 here, while the dashboard white light setting falls back to
		// 255.
		if (setting == null) {
			setting = JSONUtils.createJSON("brightness", 0);
		}
		return setting;
	}

	public void saveLightColor(int color) {
		// Formats the color only for the debug log, as the low 24 bits in six hex digits, so
		// 0xFF3C32FF logs "#3C32FF". The full int, including its top byte, is what gets saved.
		String Colori = String.format("#%06X", (0xFFFFFF & color));
		Log.d("rtemp", "LightColorT: save " + Colori);
		saveValue("LightColor", color);
	}

	public int getLightColor() {
		// Reads back the int saved by saveLightColor, with the given constant as the fallback when
		// none was stored, and logs it in the same hex form.
		int Color = Utils.parseInt(getStringValue("LightColor"), 0xFFFF0000);
		String Colori = String.format("#%06X", (0xFFFFFF & Color));
		Log.d("rtemp", "LightColorT: load " + Colori);
		return Color;
	}
	public void saveLightValue(int Value) {
		saveValue("LightValue", Value);
	}

	public int getLightValue() {
		// Falls back to 0xFF, that is 255, when unset.
		int Value = Utils.parseInt(getStringValue("LightValue"), 0xFF);
		return Value;
	}

	public void saveDashboardMoodLightSetting(JSONObject setting) {
		saveValue("DashboardMoodLightSetting", setting);
	}

	public JSONObject getDashboardMoodLightSetting() {
		JSONObject setting = JSONUtils.parseJSON(getStringValue("DashboardMoodLightSetting"));
		if (setting == null) {
			// The default mood light is Color.rgb(50, 60, 255) with effect 0; it is returned
			// without being saved.
			setting = JSONUtils.createJSON("color", Color.rgb(50, 60, 255), "effect", 0);
		}
		return setting;
	}

	public void updateIOTSetting(int key, int action, int func) {
		updateIOTSetting(key, action, func, null);
	}

	/**
	 * Stores the function code and its JSON data under two per-device keys built from button and
	 * action. Key 2 with action 1, for example, uses "IOTFUNC_2_1-" and "IOTFUNC_DATA_2_1-"
	 * followed by the address. A null data value is passed straight to saveValue.
	 */
	public void updateIOTSetting(int key, int action, int func, JSONObject data) {

		RLog.d(TAG, "updateIOTSetting: %d  --  %d   --  %d   --  %s", key, action, func, data);

		saveValue(makeKey("IOTFUNC_" + key + "_" + action), func);
		saveValue(makeKey("IOTFUNC_DATA_" + key + "_" + action), data);


		// Only positive keys are reported. GlobalManager receives the code as text and the label
		// from getIOTFunctionDetail, which re-reads the code just saved. It also receives an app
		// log entry whose id is func plus 3000, so func 150 logs as 3150.
		if (key > 0) {
			GlobalManager.getInstance().collectIOTSetting("" + func, getIOTFunctionDetail(key, action), key, action, data);

			GlobalManager.getInstance()
					.addAppFuncLog(func + 3000, JSONUtils.createJSON("key", key, "action", action));
		}
	}

	/**
	 * Resolves the stored function code for a button and action, falling back to a default that
	 * depends on firmware and device type. Base defaults are chosen first, then type 3 and type 4
	 * override some of them, and a stored number replaces whatever default was chosen. For
	 * example, button 3 with action 1 gives 150, or 11 when the firmware supports setting alarms,
	 * but becomes 14 on type 4. Pairs with no default resolve to 0, the none function.
	 */
	public int getIOTFunction(int key, int action) {
		int defVal = 0;
		if (key == IOT_BUTTON1 && action == 1) {
			defVal = 4;
		} else if (key == IOT_BUTTON2 && action == 1) {
			defVal = 5;
		} else if (key == IOT_BUTTON3 && action == 1) {
			defVal = 150;
			if (FirmwareManager.getInstance().supportSetAlarm()) {
				defVal = 11;
			}
		} else if (key == IOT_BUTTON3 && action == 3) {
			if (FirmwareManager.getInstance().supportSetAlarm()) {
				defVal = 150;
			}
		}

		// Type 3 swaps button 1's defaults: action 1 gets 5 instead of 4, and action 3 gets 4.
		if (GlobalManager.getInstance().getCurrentBeddiType() == 3) {
			if (key == IOT_BUTTON1 && action == 1) {
				defVal = 5;
			} else if (key == IOT_BUTTON1 && action == 3) {
				defVal = 4;
			}
		}
		
		// Type 4 is checked last, so it overrides the firmware-based choices above; button 3 with
		// action 3 goes back to 0.
		if (GlobalManager.getInstance().getCurrentBeddiType() == 4) {
			if (key == IOT_BUTTON1 && action == 1) {
				defVal = 13;
			} else if (key == IOT_BUTTON3 && action == 1) {
				defVal = 14;
			} else if (key == IOT_BUTTON3 && action == 3) {
				defVal = 0;
			}
		}

		return Utils.parseInt(getStringValue(makeKey("IOTFUNC_" + key + "_" + action)), defVal);
	}

	public JSONObject getIOTFunctionData(int key, int action) {

		// Returns the stored data when it parses. Otherwise it returns a default that goes with
		// the default codes from getIOTFunction, or null when no default applies. Each default
		// object carries the same number again in a one-element "_d" array.
		JSONObject data = JSONUtils.parseJSON(getStringValue(makeKey("IOTFUNC_DATA_" + key + "_" + action)));
		if (data == null) {
			// The device-type checks below touch only button 1, so button 2 with action 1 always
			// defaults to effect 5.
			if (key == IOT_BUTTON2 && action == 1) {
				data = JSONUtils.createJSON("effect", 5, "_d", new int[] { 5 });
			}

			if (GlobalManager.getInstance().getCurrentBeddiType() == 1) {
				if (key == IOT_BUTTON1 && action == 1) {
					data = JSONUtils.createJSON("brightness", 255, "_d", new int[] { 255 });
				}
			}
			if (GlobalManager.getInstance().getCurrentBeddiType() == 3) {
				if (key == IOT_BUTTON1 && action == 1) {
					data = JSONUtils.createJSON("effect", 5, "_d", new int[] { 5 });
				} else if (key == IOT_BUTTON1 && action == 3) {
					data = JSONUtils.createJSON("brightness", 255, "_d", new int[] { 255 });
				}
			}
			if (GlobalManager.getInstance().getCurrentBeddiType() == 4) {
				
			}
		}

		return data;
	}

	public List<JSONObject> getNestIOTSettings() {
		List<JSONObject> settings = new ArrayList<>();

		// Scans all nine button/action pairs, keys 1 to 3 and actions 1 to 3, including default
		// data, and keeps the objects whose "type" is "nest".
		for (int i = 1; i < 4; i++) {
			for (int j = 1; j < 4; j++) {
				JSONObject setting = getIOTFunctionData(i, j);
				if ("nest".equals(JSONUtils.exGetString(setting, "type"))) {
					settings.add(setting);
				}
			}
		}

		return settings;
	}

	/**
	 * Builds a display label for the resolved function code; codes not listed fall into the
	 * default case and show the none string. Some cases add detail read from the stored function
	 * data through the private helpers below.
	 */
	public String getIOTFunctionDetail(int key, int action) {
		String name = Utils.getString(R.string.none);
		int func = getIOTFunction(key, action);
		switch (func) {
		case 0:
		default:
			name = Utils.getString(R.string.none);
			break;

		case 1:
			name = "Switch Mode";
			break;

		case 2:
			name = Utils.getString(R.string.nap_mode);
			break;

		case 3:
			name = Utils.getString(R.string.sleep_mode);
			break;

		case 4:
			name = getWhiteLightDescr(key, action);
			break;

		case 5:
			name = getColorLightEffectDescr(key, action);
			break;

		case 6:
			name = Utils.getString(R.string.mood_light_onoff);
			break;

		case 7:
			name = "Turn off Lights";
			break;

		case 8:
			name = Utils.getString(R.string.fmradio);
			break;

		case 9:
			name = Utils.getString(R.string.linein);
			break;

		case 10:
			name = "Siri";
			break;

		case 11:
			name = Utils.getString(R.string.setalarm);
			break;

		case 12:
			name = Utils.getString(R.string.wakeupclock);
			break;

		case 13:
			name = "Pair Bluetooth";
			break;

		case 14:
			name = "Light Effects Looping";
			break;

		case IOT_FUNC_SPOTIFY:
			// Appends the playlist name from the stored function data.
			name = Utils.getString(R.string.play_spotify_music) + " - " + getIOTSpotifyDescr(key, action);
			break;

		case IOT_FUNC_PHILIPSHUE:
			name = "Philips HUE";
			break;

		case IOT_FUNC_PHILIPSHUE_COLOR_CHANGING:
			name = "Philips HUE " + Utils.getString(R.string.color_effect);
			break;

		case IOT_FUNC_PHILIPSHUE_SPECIFIC_COLOR:
			name = "Philips HUE " + Utils.getString(R.string.spec_color);
			break;

		case IOT_FUNC_NEST:
			name = "Nest - " + getNestDescr(key, action);
			break;

		case IOT_FUNC_LIFX_TOGGLE:
			name = "Lifx " + Utils.getString(R.string.action);
			break;

		case IOT_FUNC_LIFX_ON:
			name = "Lifx " + Utils.getString(R.string.on);
			break;

		case IOT_FUNC_LIFX_OFF:
			name = "Lifx " + Utils.getString(R.string.off);
			break;

		case IOT_FUNC_LIFX_SCENE:
			name = "Lifx Scene ";
			break;

		case IOT_FUNC_UBER:
			name = Utils.getString(R.string.call_uber);
			break;

		case IOT_FUNC_WEMO_TOGGLE:
			name = "Wemo " + Utils.getString(R.string.action);
			break;

		case IOT_FUNC_WEMO_ON:
			name = "Wemo " + Utils.getString(R.string.on);
			break;

		case IOT_FUNC_WEMO_OFF:
			name = "Wemo " + Utils.getString(R.string.off);
			break;

		case IOT_FUNC_FINDPHONE:
			name = Utils.getString(R.string.find_phone);
			break;

		case IOT_FUNC_PLAYWEATHER:
			name = Utils.getString(R.string.play_weather);
			break;

		case IOT_FUNC_MUSICRHYTHMLIGHT:
			name = Utils.getString(R.string.musiclight);
			break;

		case IOT_FUNC_HTTPREQUEST:
			name = Utils.getString(R.string.http_req);
			break;

		case IOT_FUNC_IFTTT:
			name = "IFTTT Maker";
			break;

		case IOT_FUNC_WHITENOISE:
			name = getIOTWhiteNoiseDescr(key, action);
			break;
		}

		return name;
	}

	private String getIOTSpotifyDescr(int key, int action) {
		JSONObject setting = getIOTFunctionData(key, action);
		return JSONUtils.exGetString(setting, "name");
	}

	/**
	 * Lists each enabled thermostat in the stored data as name:temperature, joined by two spaces.
	 * The result is empty when the data's type is not "nest".
	 */
	private String getNestDescr(int key, int action) {
		String descr = "";

		List<String> list = new ArrayList<>();
		JSONObject setting = getIOTFunctionData(key, action);

		if ("nest".equals(JSONUtils.exGetString(setting, "type"))) {
			JSONObject thermostatsSetting = JSONUtils.exGetJSON(setting, "thermostats");
			List<String> keys = JSONUtils.jsonKeys(thermostatsSetting);
			for (String id: keys) {
				JSONObject thSetting = JSONUtils.exGetJSON(thermostatsSetting, id);
				if (JSONUtils.exGetBoolean(thSetting, "enabled")) {
					Thermostat thermostat = NestManager.getInstance().getThermostat(id);
					String tempScale = JSONUtils.exGetString(thSetting, "tempScale");
					// The scale reported by the live thermostat overrides the stored tempScale
					// whenever the manager returns one.
					if (thermostat != null) {
						tempScale = thermostat.getTemperatureScale();
					}
					String temp;
					// Celsius shows the stored tempC number with a degree-Celsius sign; any other
					// scale shows the stored tempF text with a degree-Fahrenheit sign.
					if ("C".equalsIgnoreCase(tempScale)) {
						temp = Utils.doubleToString(JSONUtils.exGetDouble(thSetting, "tempC")) + "\u2103";
					} else {
						temp = JSONUtils.exGetString(thSetting, "tempF") + "\u2109";
					}
					list.add(JSONUtils.exGetString(thSetting, "name") + ":" + temp);
				}
			}
		}

		descr = Utils.join(list, "  ");
		return descr;
	}

	/**
	 * Looks up the stored effect number in a fixed table of eight labels, in which indexes 4 and 5
	 * show the same text. With no data the plain label is returned.
	 */
	private String getColorLightEffectDescr(int key, int action) {
		String descr = Utils.getString(R.string.mood_light_effect);
		JSONObject data = getIOTFunctionData(key, action);
		if (data != null) {
			int effect = JSONUtils.exGetInt(data, "effect");
			String[] effectDescrs = {
					Utils.getString(R.string.normal),
					Utils.getString(R.string.fade),
					"Random",
					Utils.getString(R.string.musiclight),
					Utils.getString(R.string.rainbow),
					Utils.getString(R.string.rainbow),
					"Flashing",
					"Candle"
			};

			// Device types 3 and 4 give index 1 a different label.
			if (GlobalManager.getInstance().isOneOfBeddiType(new int[] { 3, 4 })) {
				effectDescrs[1] = Utils.getString(R.string.colorchanging);
			}

			// An effect of 8 or more keeps the plain label without a suffix.
			if (effect < effectDescrs.length) {
				descr = Utils.getString(R.string.mood_light_effect) + " - " + effectDescrs[effect];
			}
		}
		return descr;
	}

	private String getWhiteLightDescr(int key, int action) {
		String descr = Utils.getString(R.string.white_light_onoff);
		JSONObject data = getIOTFunctionData(key, action);
		// An empty object is treated like no data and leaves the plain label.
		if (data != null && data.length() > 0) {
			int brightness = JSONUtils.exGetInt(data, "brightness");
			// Integer percentage of the 0 to 255 brightness, rounded down: 128 gives 50 and 255
			// gives 100.
			int brightnessPercentage = brightness * 100 / 255;
			descr += " - " + brightnessPercentage + "%";
		}
		return descr;
	}

	private String getIOTWhiteNoiseDescr(int key, int action) {
		JSONObject setting = getIOTFunctionData(key, action);
		String descr = Utils.getString(R.string.whitenoise);

		int idx = JSONUtils.exGetInt(setting, "index");
		String whiteNoiseId = JSONUtils.exGetString(setting, "whiteNoiseId");
		// A non-empty whiteNoiseId takes precedence over the stored index and is turned into a
		// list position by MusicManager.
		if (!TextUtils.isEmpty(whiteNoiseId)) {
			idx = MusicManager.getInstance().idToIndex(MusicManager.getInstance().getWhiteNoises(), whiteNoiseId);
		}

		int timer = JSONUtils.exGetInt(setting, "timer");

		// The position is range-checked against the current white-noise list before its name is
		// appended, so an id or index that no longer matches adds no name.
		if (idx >= 0 && idx < MusicManager.getInstance().getWhiteNoises().size()) {
			descr += " - " + MusicManager.getInstance().getWhiteNoises().get(idx).getName();
		}

		// The timer suffix is added only for a positive number of minutes.
		if (timer > 0) {
			descr += " - " + Utils.formatMinutes(timer);
		}

		return descr;
	}

	/**
	 * Maps the resolved function code to a drawable. Several codes share an icon, and any code not
	 * listed gets the none icon.
	 */
	public int getIOTFunctionicon(int key, int action) {
		int func = getIOTFunction(key, action);
		int icon = R.drawable.nonemodeicon;
		switch (func) {

		case 0:
		default:
			icon = R.drawable.nonemodeicon;
			break;

		case 1:
			icon = R.drawable.nonemodeicon;
			break;

		case 2:
			icon = R.drawable.snoozemodeicon;
			break;

		case 3:
			icon = R.drawable.sleepmodeicon;
			break;

		case 4:
			icon = R.drawable.whitelightmodeicon;
			break;

		case 5:
			icon = R.drawable.colorlightmodeicon;
			break;

		case 6:
			icon = R.drawable.colorlightmodeicon;
			break;

		case 7:
			icon = R.drawable.whitelightmodeicon;
			break;

		case 8: // FM
			icon = R.drawable.radiomodeicon;
			break;

		case 9: // Line In
			icon = R.drawable.lineinmodeicon;
			break;

		case 10:
			icon = R.drawable.nonemodeicon;
			break;

		case 11:
			icon = R.drawable.setalarmondeviceicon;
			break;

		case 12:
			icon = R.drawable.wakeupclockicon;
			break;

		case 13: //Pair bluetooth
			icon = R.drawable.bluetoothpair;
			break;

		case 14: //Light effects looping
			icon = R.drawable.lightloopmode;
			break;

		case IOT_FUNC_SPOTIFY:
			icon = R.drawable.spotifylogo;
			break;

		case IOT_FUNC_PHILIPSHUE:
			icon = R.drawable.huelogo;
			break;

		case IOT_FUNC_PHILIPSHUE_COLOR_CHANGING:
			icon = R.drawable.huelogo;
			break;

		case IOT_FUNC_PHILIPSHUE_SPECIFIC_COLOR:
			icon = R.drawable.huelogo;
			break;

		case IOT_FUNC_NEST:
			icon = R.drawable.nestlogo;
			break;

		case IOT_FUNC_LIFX_TOGGLE:
			icon = R.drawable.lifxlogo;
			break;

		case IOT_FUNC_LIFX_ON:
			icon = R.drawable.lifxlogo;
			break;

		case IOT_FUNC_LIFX_OFF:
			icon = R.drawable.lifxlogo;
			break;

		case IOT_FUNC_LIFX_SCENE:
			icon = R.drawable.lifxlogo;
			break;

		case IOT_FUNC_UBER:
			icon = R.drawable.uberlogo;
			break;

		case IOT_FUNC_WEMO_TOGGLE:
			icon = R.drawable.wemologo;
			break;

		case IOT_FUNC_WEMO_ON:
			icon = R.drawable.wemologo;
			break;

		case IOT_FUNC_WEMO_OFF:
			icon = R.drawable.wemologo;
			break;

		case IOT_FUNC_FINDPHONE:
			icon = R.drawable.phonefindericon;
			break;

		case IOT_FUNC_PLAYWEATHER:
			icon = R.drawable.weathermodeicon;
			break;

		case IOT_FUNC_MUSICRHYTHMLIGHT:
			icon = R.drawable.colorlightmodeicon;
			break;

		case IOT_FUNC_HTTPREQUEST:
			icon = R.drawable.httpreuesticon;
			break;

		case IOT_FUNC_IFTTT:
			icon = R.drawable.iftttlogo;
			break;

		case IOT_FUNC_WHITENOISE:
			icon = R.drawable.whitenoiseioticon;
			break;
		}
		return icon;
	}

	// NEST ---

	public void setNestLogin(boolean isLogin) {
		// Global flag, not per device, stored as "1" or "0" and read as false until set.
		saveValue("NestLogin", isLogin ? "1" : "0");
	}

	public boolean isNestLogin() {
		return "1".equals(getStringValue("NestLogin"));
	}

	// WEMO ---

	public void setWemoEnabled(boolean b) {
		// Also reports the value to GlobalManager as 1 or 0 on every call, even when it did not
		// change; the hue and lifx setters do the same.
		saveValue("WemoEnable", b ? "1" : "0");
		GlobalManager.getInstance().collectServiceSetting("wemo", "Wemo", b ? 1 : 0);
	}

	public boolean isWemoEnable() {
		return "1".equals(getStringValue("WemoEnable"));
	}

	// HUE ---

	public void setHueEnable(boolean b) {
		saveValue("HueEnable", b ? "1" : "0");
		GlobalManager.getInstance().collectServiceSetting("hue", "Philips hue", b ? 1 : 0);
	}

	public boolean isHueEnable() {
		return "1".equals(getStringValue("HueEnable"));
	}

	public void saveHuelightarray(Context context, List<String> list, String key) {
		RLog.d("HUE", "save hue list");
		// Opens the "BEDDI" preferences directly instead of going through Utils. The list is
		// stored as one string per index plus a count, so key "lights" with two items writes
		// lights_0, lights_1 and lights_size = 2.
		SharedPreferences prefs = context.getSharedPreferences("BEDDI", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// Removes every index from the previous save first, so a shorter new list leaves no stale
		// entries at the end. With an old size of 5 and a new list of 3, entries 0 to 4 are
		// removed and 0 to 2 are rewritten in the same edit.
		int size = prefs.getInt(key + "_size", 0);

		for (int i = 0; i < size; i++) {
			editor.remove(key + "_" + i);
		}

		for (int i = 0; i < list.size(); i++) {
			editor.putString(key + "_" + i, list.get(i));
		}
		editor.putInt(key + "_size", list.size());

		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	public static List<String> getHuelightarray(Context context, String key) {
		RLog.d("HUE", "get hue list");
		SharedPreferences prefs = context.getSharedPreferences("BEDDI", Context.MODE_PRIVATE);
		// Reads back as many entries as the stored count; a missing entry comes back as null, and
		// with no count the list is empty.
		int size = prefs.getInt(key + "_size", 0);
		List<String> data = new ArrayList<String>(size);

		for (int i = 0; i < size; i++) {
			data.add(prefs.getString(key + "_" + i, null));
		}

		return data;
	}

	public void saveWemoListDevice(Context context, List<WeMoDevice> taskslist, String prefix) {
		RLog.d("WEMO", "get WEMO list");
		Gson gson = new Gson();
		// Gson serializes the whole list into one JSON string stored under the given prefix.
		String json = gson.toJson(taskslist);
		SharedPreferences mPrefs = context.getSharedPreferences("BEDDI", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEdiotr = mPrefs.edit();
		prefsEdiotr.putString(prefix, json);
		prefsEdiotr.commit();
	}

	public static List<WeMoDevice> getWemoListDevice(Context context, String prefix) {

		List<WeMoDevice> taskslist = new ArrayList<WeMoDevice>();
		SharedPreferences mPrefs = context.getSharedPreferences("BEDDI", Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String json = mPrefs.getString(prefix, "");

		// An absent value reads as the empty string and gives an empty list. Otherwise the
		// TypeToken supplies the generic List<WeMoDevice> type that Gson needs to rebuild elements
		// of the right class, which a plain List.class would lose to erasure.
		if (json.isEmpty()) {
			taskslist = new ArrayList<WeMoDevice>();

		} else {
			Type type = new TypeToken<List<WeMoDevice>>() {
			}.getType();
			taskslist = gson.fromJson(json, type);
		}
		return taskslist;
	}

	/**
	 * Stores the value passed as key under the preference name passed as iffft; getiftttkey reads
	 * it back by that same name and returns "" when it is absent.
	 */
	public void saveiffftkey(Context context, String key, String iffft) {
		RLog.d("iftttkey", "save key");
		SharedPreferences prefs = context.getSharedPreferences("BEDDI", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(iffft, key);
		editor.commit();
	}

	public String getiftttkey(Context context, String iffft) {
		SharedPreferences prefs = context.getSharedPreferences("BEDDI", Context.MODE_PRIVATE);
		String keyValue = prefs.getString(iffft, "");
		return keyValue;
	}

	/**
	 * Same layout as saveiffftkey: the value passed as key is stored under the name given by
	 * ifftevent, and getiftttevent reads it back.
	 */
	public void saveiffftevent(Context context, String key, String ifftevent) {
		RLog.d("iftttkey", "save key");
		SharedPreferences prefs = context.getSharedPreferences("BEDDI", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(ifftevent, key);
		editor.commit();
	}

	public String getiftttevent(Context context, String ifftevent) {
		SharedPreferences prefs = context.getSharedPreferences("BEDDI", Context.MODE_PRIVATE);
		String eventValue = prefs.getString(ifftevent, "");
		return eventValue;
	}

	/**
	 * The value passed as key is stored under the name passed as httprequest; gethttprequesturl
	 * returns "" when it is absent.
	 */
	public void savehttrequesturl(Context context, String key, String httprequest) {
		RLog.d("httprequesturl", "save url");
		SharedPreferences prefs = context.getSharedPreferences("BEDDI", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(httprequest, key);
		editor.commit();
	}

	public String gethttprequesturl(Context context, String httprequest) {
		SharedPreferences prefs = context.getSharedPreferences("BEDDI", Context.MODE_PRIVATE);
		String urlValue = prefs.getString(httprequest, "");
		return urlValue;
	}

	/**
	 * Stored as an int preference, and gethttprequestAction reads it back as one with 0 as the
	 * fallback.
	 */
	public void sethttprequestAction(Context context, int action, String key1) {
		RLog.d("HTTPACTION", "save httpaction");
		SharedPreferences prefs = context.getSharedPreferences("BEDDI", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key1, action);
		editor.commit();
	}

	public int gethttprequestAction(Context context, String key1) {
		SharedPreferences prefs = context.getSharedPreferences("BEDDI", Context.MODE_PRIVATE);
		int finalValue = prefs.getInt(key1, 0);
		return finalValue;

	}

	/**
	 * Same int-preference pattern as sethttprequestAction, with getHueAction falling back to 0.
	 */
	public void setHueAction(Context context, int action, String key1) {
		RLog.d("HUEACTION", "save hueaction");
		SharedPreferences prefs = context.getSharedPreferences("BEDDI", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key1, action);
		editor.commit();
	}

	public int getHueAction(Context context, String key1) {
		SharedPreferences prefs = context.getSharedPreferences("BEDDI", Context.MODE_PRIVATE);
		int finalValue = prefs.getInt(key1, 0);
		return finalValue;

	}

	public void setActionColor(Context context, String color, String key1) {
		SharedPreferences prefs = context.getSharedPreferences("BEDDI", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key1, color);
		editor.commit();
	}

	public String getActionColor(Context context, String key1) {
		SharedPreferences prefs = context.getSharedPreferences("BEDDI", Context.MODE_PRIVATE);
		// Returns null when absent, while the other string getters in this group return "".
		String finalValue = prefs.getString(key1, null);
		return finalValue;

	}

	// LIFX ---

	public void setLifxEnabled(boolean b) {
		saveValue("LifxEnable", b ? "1" : "0");
		GlobalManager.getInstance().collectServiceSetting("lifx", "Lifx", b ? 1 : 0);
	}

	public boolean isLifxEnable() {
		return "1".equals(getStringValue("LifxEnable"));
	}

	public void saveLifxAccessToken(String token) {
		saveValue("LifxAccessToken", token);
	}

	public String getLifxAccessToken() {
		return getStringValue("LifxAccessToken");
	}

	// SPOTIFY ---

	public void saveSpotifyAccessToken(String value, long expired) {
		// Token and expiry are two separate keys, and the expiry is stored as the long's text.
		saveValue("SpotifyAccessToken", value);
		saveValue("SpotifyAccessTokenExpired", expired);
	}

	public long getSpotifyAccessTokenExpired() {
		// Read through parseDouble and cast back to long, giving 0 when nothing is stored.
		return (long) Utils.parseDouble(getStringValue("SpotifyAccessTokenExpired"), 0);
	}

	public String getSpotifyAccessToken() {
		return getStringValue("SpotifyAccessToken");
	}

	public void saveSpotifyRefreshToken(String value) {
		saveValue("SpotifyRefreshToken", value);
	}

	public String getSpotifyRefreshToken() {
		return getStringValue("SpotifyRefreshToken");
	}

	/**
	 * Cache of the playlists last saved or loaded; once it is set, getSpotifyPlaylists returns
	 * this same list object without reading storage.
	 */
	private List<SpotifyManager.MyPlaylist> spotifyPlaylists;

	public void saveSpotifyPlaylists(List<SpotifyManager.MyPlaylist> playlists) {
		// The cache takes the caller's list itself, so later changes to that list show up in
		// getSpotifyPlaylists but are stored only when saved again.
		spotifyPlaylists = playlists;
		JSONArray pls = new JSONArray();
		for (SpotifyManager.MyPlaylist pl : playlists) {
			pls.put(pl.toJSON());
		}
		// Stored wrapped as {"playlists": [...]}, the shape that getSpotifyPlaylists unwraps.
		saveValue("SpotifyPlaylists", JSONUtils.createJSON("playlists", pls));
	}

	public List<SpotifyManager.MyPlaylist> getSpotifyPlaylists() {
		if (spotifyPlaylists != null) {
			return spotifyPlaylists;
		}

		// The cache is assigned before parsing, so when nothing is stored the empty list is cached
		// and returned, and later calls reuse it until saveSpotifyPlaylists runs.
		spotifyPlaylists = new ArrayList<>();
		JSONObject plsJSON = JSONUtils.parseJSON(getStringValue("SpotifyPlaylists"));
		JSONArray pls = JSONUtils.exGetArray(plsJSON, "playlists");
		if (JSONUtils.isEmptyArray(pls)) {
			return spotifyPlaylists;
		}

		for (int i = 0; i < pls.length(); i++) {
			spotifyPlaylists.add(new SpotifyManager.MyPlaylist(pls.optJSONObject(i)));
		}

		return spotifyPlaylists;
	}

	public void setSpotifyShuffle(boolean b) {
		saveValue("SpotifyShuffle", b ? "1" : "0");
	}

	public boolean isSpotifyShuffle() {
		// Shuffle is on when never stored.
		return "1".equals(getStringValue("SpotifyShuffle", "1"));
	}

	// WEATHER ---

	public int getTemperatureScale() {
		// Falls back to 1 when unset; setTemperatureScale also passes the new value to
		// WeatherManager after storing it.
		return Utils.parseInt(getStringValue("TemperatureScale"), 1);
	}

	public void setTemperatureScale(int scale) {
		saveValue("TemperatureScale", scale);
		WeatherManager.getInstance().onUpdateTempScale(scale);
	}

	public void setWeatherLocation(JSONObject location) {
		WeatherManager.getInstance().notifyLocationUpdate();
		saveValue("WeatherLocation", location);
	}

	public JSONObject getWeatherLocation() {
		return JSONUtils.parseJSON(getStringValue("WeatherLocation"));
	}

	public void saveLastLocation(MyLocationManager.MyLocation location) {
		saveValue("LastLocation", location.toJSON());
	}

	public MyLocationManager.MyLocation getLastLocation() {
		JSONObject json = JSONUtils.parseJSON(getStringValue("LastLocation"));
		// Returns null when no location was stored or the text does not parse as JSON.
		return json != null ? new MyLocationManager.MyLocation(json) : null;
	}

	/**
	 * Cached dashboard settings object; after the first load, every read and write goes through
	 * this one instance.
	 */
	private JSONObject dashboardSetting;

	public JSONObject getDashboardSetting() {
		if (dashboardSetting == null) {
			dashboardSetting = JSONUtils
					.parseJSON(getStringValue("DashboardSetting"));
			// With nothing stored, all four components default to enabled and the default is saved
			// at once, so storage and cache agree.
			if (dashboardSetting == null) {
				dashboardSetting = JSONUtils
						.createJSON(
								"upcomingalarm", true,
								"weathertraffic", true,
								"spotify", true,
								"smartbutton", true
								);
				saveValue("DashboardSetting", dashboardSetting);
			}
		}

		return dashboardSetting;
	}

	public boolean isDashboardComponentEnabled(String key) {
		JSONObject setting = getDashboardSetting();
		return JSONUtils.exGetBoolean(setting, key);
	}

	public void setDashboardSetting(String key, boolean enabled) {
		JSONObject setting = getDashboardSetting();
		// Changes the cached object in place and then saves the whole object.
		JSONUtils.put(setting, key, enabled);
		saveValue("DashboardSetting", setting);
	}

	public boolean hasUploadSeting() {
		// One-way flag: setUploadSetting only ever stores "1", and no method here clears it;
		// hasSearchRadio works the same way.
		return "1".equals(getStringValue("hasUploadSeting"));
	}

	public void setUploadSetting() {
		saveValue("hasUploadSeting", "1");
	}

	public boolean hasSearchRadio() {
		return "1".equals(getStringValue("hasSearchRadio"));
	}

	public void setSearchRadio() {
		saveValue("hasSearchRadio", "1");
	}

	// UBER ---

	public boolean isUberLogin() {
		// Checks only that token text is stored and does not look at the cached uberToken field.
		return !Utils.isEmptyString(getStringValue("UberToken"));
	}

	/**
	 * Token, profile, selected product and pickup location are each cached after the first read.
	 * Their getters and setters are synchronized on this instance, so a set and a concurrent get
	 * do not interleave.
	 */
	private JSONObject uberToken;

	public synchronized JSONObject getUberToken() {
		if (uberToken == null) {
			uberToken = JSONUtils.parseJSON(getStringValue("UberToken"));
		}
		return uberToken;
	}

	public synchronized void setUberToken(JSONObject value) {
		// The setter replaces the cache before saving, so the next get returns this object without
		// parsing.
		uberToken = value;
		saveValue("UberToken", value);
	}

	private JSONObject uberProfile;

	public synchronized JSONObject getUberProfile() {
		if (uberProfile == null) {
			uberProfile = JSONUtils.parseJSON(getStringValue("UberProfile"));
		}
		return uberProfile;
	}

	public synchronized void setUberProfile(JSONObject value) {
		uberProfile = value;
		saveValue("UberProfile", value);
	}

	private JSONObject uberSelProduct;

	public synchronized JSONObject getUberSelectedProduct() {
		if (uberSelProduct == null) {
			uberSelProduct = JSONUtils.parseJSON(getStringValue("UberSelectedProduct"));
		}
		return uberSelProduct;
	}

	public synchronized void setUberSelectedProduct(JSONObject value) {
		uberSelProduct = value;
		saveValue("UberSelectedProduct", value);
	}

	private JSONObject uberPickupLocation;

	public synchronized JSONObject getUberPickupLocation() {
		if (uberPickupLocation == null) {
			uberPickupLocation = JSONUtils.parseJSON(getStringValue("UberPickupLocation"));
		}
		return uberPickupLocation;
	}

	public synchronized void setUberPickupLocation(JSONObject value) {
		RLog.d(TAG, "Uber Pickup Location: %s", value);
		uberPickupLocation = value;
		saveValue("UberPickupLocation", uberPickupLocation);
	}

	// ---

	public void saveLastUpdateUserInfoTime(long time) {
		// Per-device timestamp stored as text and read back through parseDouble with 0 as the
		// fallback.
		saveValue(makeKey("LastUpdateUserInfoTime"), time);
	}

	public long getLastUpdateUserInfoTime() {
		return (long) Utils.parseDouble(getStringValue(makeKey("LastUpdateUserInfoTime")), 0);
	}

	public void setLastCrashedTime(long time) {
		// Global, unlike the user-info time above, so a crash time is not tied to a device.
		saveValue("LastCrashedTime", time);
	}

	public long getLastCrashedTime() {
		return (long) Utils.parseDouble(getStringValue("LastCrashedTime"), 0);
	}

	public void setTurnoffLightOnClose(boolean b) {
		saveValue(makeKey("TurnoffLightOnClose"), b ? "1" : "0");
	}

	public boolean getTurnoffLightOnClose() {
		// Defaults to on per device when never stored, as do the snooze and booting-sound flags
		// below.
		return "1".equals(getStringValue(makeKey("TurnoffLightOnClose"), "1"));
	}

	//Function for the playing of booting sound
	public void saveBootingSoundEnabled(boolean b)
	{
		RLog.d(TAG, "Entering saveBootingSoundEnabled with value: %b", b);
		saveValue(makeKey("BootingSoundEnabled"), b ? "1" : "0");
		RLog.d(TAG, "Leaving saveBootingSoundEnabled");
	}

	public boolean isBootingSoundEnabled()
	{
		// Falls back to "1", so the booting sound plays unless it was explicitly turned off for
		// this device.
		boolean result = "1".equals(getStringValue(makeKey("BootingSoundEnabled"), "1"));
		RLog.d(TAG, "Leaving isBootingSoundEnabled and return: %b", result);
		return result;
	}

	//Function for Snooze button
	public void setTurnoffLightOnSnooze(boolean b) {
		saveValue(makeKey("TurnoffLightOnSnooze"), b ? "1" : "0");
	}

	public boolean getTurnoffLightOnSnooze() {
		return "1".equals(getStringValue(makeKey("TurnoffLightOnSnooze"), "1"));
	}

	public void setLocationServiceAlertEnabled(boolean b) {
		saveValue("LocationServiceAlertEnabled", b ? "1" : "0");
	}

	public boolean isLocationServiceAlertEnabled() {
		// Defaults to enabled, while the FM-channel and first-alarm flags below default to off.
		return "1".equals(getStringValue("LocationServiceAlertEnabled", "1"));
	}

	public void setDisableDefaultFMChannelAlert(boolean b) {
		saveValue("DisableDefaultFMChannelAlert", b ? "1" : "0");
	}

	public boolean isDisableDefaultFMChannelAlert() {
		return "1".equals(getStringValue("DisableDefaultFMChannelAlert"));

	}
	public void setDisablefirstAlarmAlert(boolean b) {
		saveValue("DisablefirstAlarmAlert", b ? "1" : "0");

	}

	public boolean isDisablefirstAlarmAlert() {
		return "1".equals(getStringValue("DisablefirstAlarmAlert"));

	}

	public void saveFirmwareVersion(String ver) {
		// Empty or missing versions are ignored, so the version stored earlier for this device is
		// kept.
		if (!Utils.isEmptyString(ver)) {
			saveValue(makeKey("FirmwareVersion"), ver);
		}
	}

	public String getFirmwareVersion() {
		// Falls back to "1.7.0" when this device has no stored version.
		return getStringValue(makeKey("FirmwareVersion"), "1.7.0");
	}

	public void setJapanRadio(boolean b)
	{
		saveValue(makeKey("JapanRadio"), b ? "1" : "0");
	}

	public boolean isJapanRadio()
	{
		// Per-device flag that reads false until set.
		return "1".equals(getStringValue(makeKey("JapanRadio")));
	}

	public void saveLastOTAVersion(int deviceType, String version, String filename) {
		// Keyed by device type rather than device address, so all devices of one type share the
		// last OTA version and file.
		saveValue("LastOTAVersion_" + deviceType, version);
		saveValue("LastOTAFile_" + deviceType, filename);
	}

	public String getLastOTAVersion(int deviceType) {
		return getStringValue("LastOTAVersion_" + deviceType, "");
	}

	public String getLastOTAFile(int deviceType) {
		return getStringValue("LastOTAFile_" + deviceType, "");
	}

	public void saveFMChannels(List<Integer> list) {
		// Joined with commas, so [881, 1013] is stored as "881,1013".
		String str = Utils.join(list, ",");
		saveValue("FMChannels", str);
	}

	public List<Integer> getFMChannels() {
		String str = getStringValue("FMChannels", "");
		// Splits on commas and keeps only positive numbers. An entry that parses to 0 or less, or
		// that falls back to 0, is dropped, so an empty stored string yields an empty list.
		String[] list = str.split(",");

		List<Integer> channels = new ArrayList<>();
		for (String c : list) {
			int ch = Utils.parseInt(c,  0);
			if (ch > 0) {
				channels.add(ch);
			}
		}
		return channels;
	}

	public void setAutoConnectBTAudio(boolean val)
	{
		// Global flag that reads false until set.
		saveValue("AutoConnectBTAudio", val ? "1" : "0");
	}

	public boolean isAutoConnectBTAudio()
	{
		return "1".equals(getStringValue("AutoConnectBTAudio"));
	}

	public void setWakeupLightBrightness(int brightness) {
		saveValue(makeKey("WakeupLightBrightness"), brightness);
	}

	public int getWakeupLightBrightness() {
		// Falls back to 100; hasWakeupLightBrightness tells an explicitly stored value apart from
		// this fallback.
		return Utils.parseInt(getStringValue(makeKey("WakeupLightBrightness")), 100);
	}

	public boolean hasWakeupLightBrightness() {
		return !Utils.isEmptyString(getStringValue(makeKey("WakeupLightBrightness")));
	}

	public void setClockTwinkling(boolean b) {
		saveValue(makeKey("ClockTwinkling"), b ? "1" : "0");
	}

	public boolean isClockTwinkling() {
		// Reads true when unset; hasClockTwinkling reports whether the user has stored a value at
		// all.
		return "1".equals(getStringValue(makeKey("ClockTwinkling"), "1"));
	}

	public boolean hasClockTwinkling() {
		return !Utils.isEmptyString(getStringValue(makeKey("ClockTwinkling")));
	}

	// Common methods ---

	private void saveValue(String spKey, Object value) {
		// Every value passes through Utils.toString before storage, so booleans, numbers and JSON
		// objects are all kept as text and read back with getStringValue.
		Utils.saveSPValue(BeddiApplication.getApplication(), SPCOLLECTION, spKey, Utils.toString(value));
	}

	private String getStringValue(String spKey) {
		return getStringValue(spKey, null);
	}

	private String getStringValue(String spKey, String defValue) {
		// defValue is passed through to Utils as the fallback for a missing key; the one-argument
		// overload passes null.
		return Utils.getSPValue(BeddiApplication.getApplication(), SPCOLLECTION, spKey, defValue);
	}

	private void saveParcelableValue(String spKey, Parcelable value) {
		// Writes the object into a Parcel from the pool and hands that Parcel to Utils for
		// storage.
		Parcel p = Parcel.obtain();
		value.writeToParcel(p, 0);
		Utils.saveSPParcelValue(BeddiApplication.getApplication(), SPCOLLECTION, spKey, p);
	}

	private Parcel getParcelValue(String spKey) {
		return Utils.getSPParcelValue(BeddiApplication.getApplication(), SPCOLLECTION, spKey);
	}

	/**
	 * Appends "-" and the current device address from GlobalManager, so "AlarmVolume" becomes
	 * "AlarmVolume-" followed by the address. The key depends on which device is current at call
	 * time, so a per-device value is read back only while that same device is current.
	 */
	private String makeKey(String orgKey) {
		return orgKey + "-" + GlobalManager.getInstance().getDeviceAddress();
	}

}
