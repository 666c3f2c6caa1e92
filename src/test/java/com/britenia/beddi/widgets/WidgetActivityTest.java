/*
 * Tests the bedside widget screen that the main screen opens when turned to landscape: the pages
 * it loads, the travel time, the wake lock, dimming the clock and restoring it, and the Witti
 * bridge through which the widget pages call the app. openWidgets prepares the settings and
 * location, then returns the WidgetActivity that the orientation change started. call plays a
 * page's prompt-based bridge request. callbackArguments reads the app's answer from the last
 * javascript: URL loaded into that page.
 */
package com.britenia.beddi.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.MyLocationManager;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.WidgetActivity;
import com.britenia.beddi.settings.PhoneHost;
import com.britenia.beddi.settings.ScreenTest;
import com.britenia.utils.JSONUtils;

import java.lang.reflect.Proxy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The landscape bedside widgets and the widget pages' Witti bridge. */
public class WidgetActivityTest extends ScreenTest {

    /** A type 1 clock, the phone at 52,13 and a route 20 km north; the main screen turned to landscape. */
    private WidgetActivity openWidgets(String travelMode) {
        PhoneHost.putPhoneAt(52.0, 13.0);
        SettingManager settings = SettingManager.getInstance();
        settings.setWidgetViewType(1);
        settings.setDimClockBrightnessOnRotate(1);
        settings.updateTrafficSetting("address", "Office");
        settings.updateTrafficSetting("location", JSONUtils.createJSON("lat", 52.18, "lng", 13.0));
        settings.updateTrafficSetting("timeToArrive", "8:30");
        settings.updateTrafficSetting("travelMode", travelMode);
        Activity main = openMain("Beddi");
        BeddiAppHost.runUntil("the phone's location", () -> MyLocationManager.getInstance().getLocation() != null);
        // onConfigurationChanged is called by hand with a landscape copy of the configuration, and
        // the activity it starts is taken from screens.
        main.onConfigurationChanged(turned(main, Configuration.ORIENTATION_LANDSCAPE));
        return (WidgetActivity) screens.next();
    }

    private static Configuration turned(Activity activity, int orientation) {
        // Copies the current configuration so that only the orientation differs and the activity's
        // own object is left as it was.
        Configuration configuration = new Configuration(activity.getResources().getConfiguration());
        configuration.orientation = orientation;
        return configuration;
    }

    private static String url(Activity activity, int webView) {
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void bedsideWidgetsShowTheRouteDimTheClockAndRestoreItOnExit() {
        WidgetActivity widgets = openWidgets("DRIVING");
        assertEquals("file:///android_asset/widgets/weather2/index.html", url(widgets, R.id.widget1));
        // The route page loads directions from the phone's 52.0,13.0 to the destination 52.18,13.
        assertEquals("https://www.google.com/maps/dir/52.0,13.0/52.18,13/data=!4m2!4m1!3e0", url(widgets, R.id.widget3));
        // Waits for the label the driving route gives: 30 minutes to Office.
        BeddiAppHost.runUntil("the driving time", () -> text(widgets, R.id.trafficInfoText).equals("30 min to \nOffice"));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Remembers the clock's brightness value so the end of the test can check that it is put
        // back.
        int brightness = clock.getValue(2);
        screens.idle(5000);
        // After five idle seconds, the clock's brightness is expected to drop to 1 while the mask
        // stays transparent.
        BeddiAppHost.runUntil("the clock dimmed", () -> clock.getValue(2) == 1);
        assertEquals(0, ((ColorDrawable) widgets.findViewById(R.id.maskView).getBackground()).getAlpha());
        screens.idle(16000);
        // After another 16 seconds, the mask darkens the screen.
        assertTrue(((ColorDrawable) widgets.findViewById(R.id.maskView).getBackground()).getAlpha() > 0);

        widgets.onConfigurationChanged(turned(widgets, Configuration.ORIENTATION_PORTRAIT));
        // Turning back to portrait is expected to close the screen, release the wake lock and
        // restore the clock's brightness.
        screens.idle(10);
        assertTrue(widgets.isDestroyed());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        BeddiAppHost.runUntil("the clock's brightness back", () -> clock.getValue(2) == brightness);
    }

    @Test
    public void widgetPagesReadSettingsAndWeatherAndSetTheLeaveTime() throws Exception {
        WidgetActivity widgets = openWidgets("BICYCLING");
        WebView weatherPage = (WebView) widgets.findViewById(R.id.widget1);
        WebView trafficPage = (WebView) widgets.findViewById(R.id.widget2);
        assertEquals("file:///android_asset/widgets/traffic/index.html", url(widgets, R.id.widget2));

        // Asks for the weather, naming function number 0 as the callback the app answers.
        call(weatherPage, "fetchWeatherData", "function", 0);
        BeddiAppHost.runUntil("the forecast handed to the page", () -> url(widgets, R.id.widget1).startsWith("javascript:"));
        JSONArray weather = callbackArguments(weatherPage, 0);
        assertTrue(JSONUtils.exGetList(weather.getJSONObject(0), "list").size() >= 6);
        // Expected callback arguments are the forecast with at least six entries, then 1, then
        // true.
        assertEquals(1, weather.getInt(1));
        assertTrue(weather.getBoolean(2));

        // Reads the traffic setting; the app calls back function 1 with it, including the phone's
        // location and the travel mode.
        call(trafficPage, "readSetting", "string", "traffic", "function", 1);
        screens.idle(10);
        JSONObject setting = callbackArguments(trafficPage, 1).getJSONObject(0);
        assertEquals(52.0, JSONUtils.exGetDouble(setting, "location.lat"), 1e-9);
        assertEquals("BICYCLING", JSONUtils.exGetString(setting, "setting.travelMode"));

        // The page worked the cycling time out itself and hands it back.
        call(trafficPage, "setLeaveMinutes", "object", JSONUtils.createJSON("leaveMinutes", 14, "duration", 85));
        // The duration of 85 minutes handed back by the page shows as 1 h 25 min.
        screens.idle(10);
        assertEquals("1 h 25 min to \nOffice", text(widgets, R.id.trafficInfoText));
    }

    /** Calls a Witti method as the page's script does: types and arguments in turn. */
    private static void call(WebView page, String method, Object... typesAndArguments) throws Exception {
        // Splits alternating type and value pairs. For example, "string","traffic","function",1
        // gives types [string, function] and args [traffic, 1]. An odd count throws on the last
        // pair.
        JSONArray types = new JSONArray();
        JSONArray args = new JSONArray();
        for (int i = 0; i < typesAndArguments.length; i += 2) {
            types.put(typesAndArguments[i]);
            args.put(typesAndArguments[i + 1]);
        }
        String request = new JSONObject().put("method", method).put("types", types).put("args", args).toString();
        // A JsPromptResult is built by reflection around a proxy result receiver whose every
        // method does nothing and returns null.
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[]{receiverType}, (proxy, m, a) -> null);
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class, ClassParameter.from(receiverType, receiver));
        // The chrome client's prompt handler receives the request as the message and the bridge
        // name as the default value, the way the page's script reaches the app.
        shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(), request, "SafeWebViewBridge:Witti", result);
        // The bridge's reply, read back from the result, must report code 200.
        assertTrue(ReflectionHelpers.<String>callInstanceMethod(result, "getStringResult").contains("\"code\":200"));
    }

    /** The arguments of the app's last call of the page function with this number. */
    private static JSONArray callbackArguments(WebView page, int function) throws Exception {
        String script = shadowOf(page).getLastLoadedUrl();
        // For function 1 the script looks like javascript:window["Witti"].callback(1,[...]); the
        // text between that head and the closing ");" is the argument array.
        String head = "javascript:window[\"Witti\"].callback(" + function + ",";
        assertTrue(script, script.startsWith(head) && script.endsWith(");"));
        return new JSONArray(script.substring(head.length(), script.length() - 2));
    }
}
