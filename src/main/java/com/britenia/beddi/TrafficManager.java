/*
 * Estimates how many minutes remain before the user must leave to reach a saved destination by a
 * saved arrival time. refreshTraffic reads the traffic settings and waits for the current
 * location. For the DRIVING travel mode it downloads a Google Maps directions page and scans its
 * nested-array text for a travel time. The result goes to GlobalManager.updateTrafficMinutes. For
 * any other mode, or when the download or parsing fails, it loads the bundled traffic widget page
 * in a WebView instead, through fetchTrafficByWebview.
 */
package com.britenia.beddi;

import android.webkit.WebView;

import com.britenia.beddi.activities.WidgetActivity;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.RLog;
import com.britenia.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Calendar;

import okhttp3.Call;

import org.json.JSONObject;

public class TrafficManager {
    private static TrafficManager instance;

    private static final String TAG = TrafficManager.class.getSimpleName();

    public static synchronized TrafficManager getInstance() {
        if (instance == null)
            instance = new TrafficManager();
        return instance;
    }

    private TrafficManager() {

    }

    /**
     * Waits again for a location and then loads the widget page off screen with WidgetActivity's
     * chrome client and proxy class; nothing happens on timeout.
     */
    private void fetchTrafficByWebview() {
        RLog.d(TAG, "fetchTrafficByWebview");

        MyLocationManager.getInstance().requireLocation(new ResourceEventManager.Callback() {
            @Override
            public void onSuccess() {
                JSONObject trafficSetting = SettingManager.getInstance().getTrafficSetting();
                Object locationSetting = JSONUtils.exGet(trafficSetting, "location");
                // Without a saved destination the page is not loaded.
                if (locationSetting != null) {
                    WebView webview = new WebView(BeddiApplication.getApplication());
                    webview.getSettings().setJavaScriptEnabled(true);
                    webview.setWebChromeClient(new WidgetActivity.MyChromeClient("Witti", WidgetActivity.JSProxy.class));
                    webview.loadUrl("file:///android_asset/widgets/traffic/index.html");
                }
            }

            @Override
            public void onTimeout() {

            }
        }, 30);
    }

    /**
     * Requires both a destination object and a non-empty arrival time in the settings, otherwise
     * it returns without fetching.
     */
    public void refreshTraffic() {
        final JSONObject setting = SettingManager.getInstance().getTrafficSetting();
        final JSONObject loc = JSONUtils.exGetJSON(setting, "location");
        final String timeToArrive = JSONUtils.exGetString(setting, "timeToArrive");
        if (loc == null || Utils.isEmptyString(timeToArrive))
            return;

        MyLocationManager.getInstance().requireLocation(new ResourceEventManager.Callback() {
            @Override
            public void onSuccess() {
                // A missing or different travel mode takes the WebView path.
                if (Utils.equals(JSONUtils.exGetString(setting, "travelMode"), "DRIVING")) {
                    fetchTraffic(loc, timeToArrive);
                } else {
                    fetchTrafficByWebview();
                }
            }

            @Override
            public void onTimeout() {

            }
        }, 30);
    }

    private void fetchTraffic(final JSONObject loc, final String timeToArrive) {
        String destLat = JSONUtils.exGetString(loc, "lat");
        String destLng = JSONUtils.exGetString(loc, "lng");
        MyLocationManager.MyLocation l = MyLocationManager.getInstance().getLocation();
        // Route from the current location to the destination, joined as latitude,longitude pairs;
        // the data suffix is passed through unchanged.
        String url = "https://www.google.com/maps/dir/" + l.getLatitude() + "," + l.getLongitude() + "/" + destLat + "," + destLng + "/data=!4m2!4m1!3e0";

        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                RLog.e(TAG, e);
                // A network failure falls back to the WebView path.
                fetchTrafficByWebview();
            }

            @Override
            public void onResponse(String s) {
                try {
                    int start = 0;
                    // The two markers indicate two response layouts, each reached by its own index
                    // path; if neither marker appears, start stays 0 and the WebView is used instead.
                    if (s.contains("cacheResponse(")) {
                        start = s.indexOf("cacheResponse(") + "cacheResponse(".length();
                        int loc1[] = {10, 0, 0, 0, 6, 0, 0};
                        start = findTrafficTime(s, start, loc1);
                    } else if (s.contains(")]}'")) {
                        start = s.indexOf(")]}'");
                        // The second occurrence of the marker is used, and parsing starts just
                        // past its four characters.
                        start = s.indexOf(")]}'", start+4)+4;
                        int loc1[] = {0, 1, 0, 0, 10, 0, 0};
                        start = findTrafficTime(s, start, loc1);
                    }

                    // start now holds the number parsed by findTrafficTime; 0 means the locator
                    // was not found or did not parse.
                    if (start == 0) {
                        fetchTrafficByWebview();
                        return;
                    }

                    // The parsed number is taken as seconds and rounded to minutes, so 1830
                    // becomes 30.5 and rounds to 31.
                    int duration = (int)Math.round(start/60.0);
                    String[] tmp = timeToArrive.split(":");
                    Calendar now = Calendar.getInstance();
                    // With arrival "08:30", a time of 07:45 and a 31-minute duration, 510 - (465 +
                    // 31) gives 14; a negative result means the arrival time can no longer be met.
                    // A value without ':' throws here and falls back to the WebView.
                    int leaveMinutes = Utils.parseInt(tmp[0], 0)*60+Utils.parseInt(tmp[1], 0) - (now.get(Calendar.HOUR_OF_DAY)*60 + now.get(Calendar.MINUTE) + duration);
                    GlobalManager.getInstance().updateTrafficMinutes(leaveMinutes, duration);
                    RLog.d(TAG, "leaveMinutes: %d    --  duration: %d", leaveMinutes, duration);
                } catch (Exception e) {
                    e.printStackTrace();
                    fetchTrafficByWebview();
                }
            }
        });
    }

    /**
     * Walks the text tracking the path of array indexes outside quoted strings. curLoc holds the
     * saved index at each depth and curLocIdx counts commas at the current depth. When an opening
     * bracket lands at depth loc1.length-1 with a matching path, the number right after it, up to
     * the next comma, is returned. On a failed parse or no match it returns 0, and nesting deeper
     * than 500 throws, which onResponse catches.
     */
    private int findTrafficTime(String s, int start, int []loc1) {
        int traffic = 0;
        int curLoc[] = new int[500];
        int curLvl = -1;
        int curLocIdx = 0;
        boolean bInString = false;

        for (int i=start;i < s.length();i++) {
            char c = s.charAt(i);
            if (c == '[') {
                if (!bInString) {
                    // Saves the parent's element index before descending, so the closing bracket
                    // can restore it.
                    if (curLvl >= 0)
                        curLoc[curLvl] = curLocIdx;
                    curLvl++;
                    curLoc[curLvl] = 0;
                    curLocIdx = 0;
                    if (curLvl == loc1.length-1 && matchLevels(curLoc, loc1)) {
                        // match locator
                        int timeStart = i+1;
                        try {
                            // Returns the number after the bracket; text without a following comma
                            // throws and yields 0.
                            return Utils.parseInt(s.substring(timeStart, s.indexOf(",", i+1)), 0);
                        } catch (Exception e) {
                            RLog.d(TAG, s.substring(i, i+40>s.length()?s.length():i+40));
                            e.printStackTrace();
                            return traffic;
                        }
                    }
                }
            } else if (c == ']') {
                if (!bInString) {
                    curLvl--;
                    // Restores the parent's element index, so commas after a nested array keep
                    // counting at the outer level.
                    curLocIdx = curLoc[curLvl];
                }
            } else if (c == '"') {
                // Every quote toggles string mode, so brackets and commas inside strings do not
                // change the path.
                if (!bInString) {
                    bInString = true;
                } else {
                    bInString = false;
                }
            } else if (c == ',') {
                if (!bInString)
                    curLocIdx++;
            }
        }
        RLog.d(TAG, "failed to find traffic time");

        return traffic;
    }

    /**
     * Compares the first loc1.length depths of the path. At match time the deepest level was just
     * reset to 0, so a locator can only match if its last entry is 0.
     */
    private boolean matchLevels(int arygiven[], int arygoal[]) {
        for (int i=0;i < arygoal.length;i++) {
            if (arygiven[i] != arygoal[i])
                return false;
        }
        return true;
    }
}
