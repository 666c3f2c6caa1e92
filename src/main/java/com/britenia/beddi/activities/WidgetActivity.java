/*
 * Shows a landscape-only screen of web widgets for weather and traffic, keeps the screen on while
 * it is visible, and slowly darkens itself. initView loads the pages and picks either a driving
 * map or a traffic page. onResume takes a wake lock, clears the dark mask through setScreen and
 * dims the clock device after five seconds. onPause and onDestroy release the lock, and onDestroy
 * puts the clock brightness back. The static methods of JSProxy are the calls the pages make
 * through MyChromeClient, which feed them location, settings and forecast data. Media keys are
 * handled here only while the navigation bar is hidden, and turning to portrait closes the screen.
 */
package com.britenia.beddi.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.pedant.SafeWebViewBridge.InjectedChromeClient;
import cn.pedant.SafeWebViewBridge.JsCallback;

import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiApplication;
import com.britenia.beddi.BeddiListener;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MusicManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.MyLocationManager;
import com.britenia.beddi.R;
import com.britenia.beddi.ResourceEventManager;
import com.britenia.beddi.ScheduleManager;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.TrafficManager;
import com.britenia.beddi.WeatherManager;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.RLog;
import com.britenia.utils.Utils;

import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class WidgetActivity extends MyActivity {

    @Bind(R.id.widgetsView)
    View widgetsView;
    @Bind(R.id.maskView)
    View maskView;
    @Bind(R.id.widget1)
    WebView widget1;
    @Bind(R.id.widget2)
    WebView widget2;
    @Bind(R.id.widget2View)
    View widget2View;
    @Bind(R.id.drivingMap)
    View drivingMap;
    @Bind(R.id.widget3)
    WebView widget3;
    @Bind(R.id.trafficInfoText)
    TextView trafficInfoText;

    /**
     * Created once and reused. It is null whenever it is not held, so releaseLock and acquireLock
     * can be called repeatedly without a double release.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Clock brightness from before this screen dimmed it. A value of 0 means it has not been
     * recorded yet, and onDestroy restores it only when it is positive.
     */
    private int lastClockBrightness;

    public WidgetActivity() {
        super(R.layout.activity_widget);
    }

    public static void openWidgetActivity(Activity from) {
        Intent intent = new Intent(from, WidgetActivity.class);
        from.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseLock();
        // restore the clock brightness saved when the widgets were shown
        if (lastClockBrightness > 0) {
            GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setScreenBrightness(lastClockBrightness);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        acquireLock();
        setScreen();
        // remember the current clock brightness, then dim the clock after a delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAvailable) {
                    // Only the first recording is kept, so a second resume does not store the
                    // already dimmed value as the one to restore.
                    if (lastClockBrightness == 0) {
                        lastClockBrightness = GlobalManager.getInstance().getClockScreenBrightness();
                    }
                    GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setScreenBrightness(SettingManager.getInstance().getDimClockBrightnessOnRotate());
                }
            }
        }, 5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseLock();
    }

    /**
     * Current opacity of the black mask over the widgets, from 0 (transparent) to 255 (fully
     * black). setScreen resets it to 0.
     */
    private int maskAlpha = 0;
    private Runnable dimWidgetRunnable = new Runnable() {
        @Override
        public void run() {
            // maskView is null after unbinding, and in that case the chain ends without touching
            // the released view.
            if (maskView != null) {
                maskAlpha++;
                // Each tick raises the opacity by one and reschedules itself 0.2 later. Starting
                // from 0 it takes 255 ticks, or 51 in the units of that delay, to reach full
                // black, and after that no tick is scheduled.
                if (maskAlpha < 255) {
                    ScheduleManager.getInstance().runInMainThread(dimWidgetRunnable, 0.2);
                } else {
                    maskAlpha = 255;
                }
                maskView.setBackgroundColor(Color.argb(maskAlpha, 0, 0, 0));
            }
        }
    };

    @Override
    protected void initView() {
        super.initView();

        // Hiding the navigation bar here, and hiding it again in setScreen, lets dispatchKeyEvent
        // recognise the idle state. When a touch brings the bar back, the listener calls
        // setScreen, which clears the mask and starts the dimming again.
        widgetsView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        widgetsView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility == View.VISIBLE) {
                    setScreen();
                }
            }
        });

        WebSettings ws1 = widget1.getSettings();
        ws1.setJavaScriptEnabled(true);
        widget1.setWebChromeClient(new MyChromeClient("Witti", JSProxy.class));
        // View type 0 shows only the weather page. Any other value adds the second column, which
        // holds the alternate weather page and a traffic area.
        if (SettingManager.getInstance().getWidgetViewType() == 0) {
            widget1.loadUrl("file:///android_asset/widgets/weather/index.html");
        } else {
            widget2View.setVisibility(View.VISIBLE);
            widget1.loadUrl("file:///android_asset/widgets/weather2/index.html");

            widget2.setVisibility(View.VISIBLE);
            WebSettings ws2 = widget2.getSettings();
            ws2.setJavaScriptEnabled(true);
            widget2.setWebChromeClient(new MyChromeClient("Witti", JSProxy.class));

            widget3.getSettings().setJavaScriptEnabled(true);
            // Returning false keeps link navigation inside widget3 instead of handing it to
            // another app.
            widget3.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });

            JSONObject trafficSetting = SettingManager.getInstance().getTrafficSetting();
            JSONObject loc = JSONUtils.exGetJSON(trafficSetting, "location");
            String travelMode = JSONUtils.exGetString(trafficSetting, "travelMode");
            MyLocationManager.MyLocation srcLoc = MyLocationManager.getInstance().getLocation();

            // The map is shown only when the travel mode is DRIVING and both a stored destination
            // and a current location exist. Otherwise the local traffic page fills widget2, for
            // example when there is no location fix yet.
            if (Utils.equals(travelMode, "DRIVING") && loc != null && srcLoc != null) {
                drivingMap.setVisibility(View.VISIBLE);
                widget2.setVisibility(View.GONE);

                TrafficManager.getInstance().refreshTraffic();

                String destLat = JSONUtils.exGetString(loc, "lat");
                String destLng = JSONUtils.exGetString(loc, "lng");
                // The route runs from the current latitude and longitude to the lat and lng
                // strings stored in the traffic setting.
                widget3.loadUrl("https://www.google.com/maps/dir/" + srcLoc.getLatitude() + "," + srcLoc.getLongitude() + "/" + destLat + "," + destLng + "/data=!4m2!4m1!3e0");
            } else {
                drivingMap.setVisibility(View.GONE);
                widget2.setVisibility(View.VISIBLE);
                widget2.loadUrl("file:///android_asset/widgets/traffic/index.html");
            }
        }

        // If the activity is still available after ten minutes (10 * 60 * 1000 ms), function log 1
        // is recorded once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAvailable) {
                    GlobalManager.getInstance().addAppFuncLog(1);
                }
            }
        }, 10 * 60 * 1000);
    }

    @Override
    protected BeddiListener createBeddiListener() {
        return new BaseBeddiListener() {
            @Override
            public void onUpdateTraffic(int leaveMinutes, int duration) {
                // Shows the trip duration and the destination address from the traffic setting,
                // with the address on its own line.
                JSONObject trafficSetting = SettingManager.getInstance().getTrafficSetting();
                String dest = JSONUtils.exGetString(trafficSetting, "address");
                trafficInfoText.setText(Utils.formatMinutes(duration) + " to \n" + dest);
            }
        };
    }

    @Override
    protected boolean supportLandscape() {
        return true;
    }

    /**
     * These static methods are called from the pages through the injected name given to
     * MyChromeClient. Each one takes the calling WebView first, and those that take a JsCallback
     * answer asynchronously.
     */
    public static class JSProxy {
        private static final String TAG = "WidgetActivity.JSProxy";
        /**
         * Holds one callback per type string, so registering the same type again replaces the
         * earlier callback. Because the map holds its keys weakly, an entry can disappear once its
         * key is no longer referenced elsewhere.
         */
        private static Map<String, JsCallback> refreshCallbacks = new WeakHashMap<String, JsCallback>();

        public static void alert(WebView webView, String message) {
            Toast.makeText(webView.getContext(), message, Toast.LENGTH_SHORT).show();
        }

        public static void log(WebView webView, String log) {
            RLog.d(TAG, log);
        }

        public synchronized static void registerRefresh(WebView webView, String type, JsCallback jsCallback) {
            refreshCallbacks.put(type, jsCallback);
        }

        /**
         * Waits for a location fix, with 30 passed as the limit, and answers with
         * {location:{lat,lng}}. The traffic setting is added under setting only for type traffic.
         * On timeout it only logs, so the page's callback is never called.
         */
        public static void readSetting(WebView webView, final String type, final JsCallback jsCallback) {
            MyLocationManager.getInstance().requireLocation(new ResourceEventManager.Callback() {
                @Override
                public void onSuccess() {
                    MyLocationManager.MyLocation location = MyLocationManager.getInstance().getLocation();
                    JSONObject loc = JSONUtils.createJSON("lat", location.getLatitude(), "lng", location.getLongitude());
                    JSONObject setting = JSONUtils.createJSON("location", loc);
                    if ("traffic".equals(type)) {
                        JSONUtils.exPut(setting, "setting", SettingManager.getInstance().getTrafficSetting());
                    }
                    callJsCallback(jsCallback, setting);
                }

                @Override
                public void onTimeout() {
                    RLog.e(TAG, "Failed to read setting:" + type);
                }
            }, 30);
        }

        public static void fetchWeatherData(WebView webView, final JsCallback jsCallback) {
            WeatherManager.getInstance().requireForecast(new ResourceEventManager.Callback() {
                @Override
                public void onSuccess() {
                    // The callback receives three arguments in this order: the forecast data, the
                    // temperature scale and the 12-hour flag.
                    callJsCallback(jsCallback, WeatherManager.getInstance().getForecastData(), SettingManager.getInstance().getTemperatureScale(), SettingManager.getInstance().is12Hour());
                }

                @Override
                public void onTimeout() {
                    RLog.e(TAG, "Failed to fetch weather data");
                }
            }, 30);
        }

        public static void setLeaveMinutes(WebView webView, JSONObject data) {
            RLog.d(TAG, "%s", data);
            // The page reports the leave time and the trip duration, and both are passed to
            // GlobalManager together.
            GlobalManager.getInstance().updateTrafficMinutes(JSONUtils.exGetInt(data, "leaveMinutes"), JSONUtils.exGetInt(data, "duration"));
        }

        /**
         * A failure in the page callback is logged and caught here, so it does not reach the
         * manager callbacks that call this method.
         */
        private static void callJsCallback(JsCallback jsCallback, Object... args) {
            try {
                jsCallback.apply(args);
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
                RLog.e(TAG, e);
            }
        }
    }

    public static class MyChromeClient extends InjectedChromeClient {

        public MyChromeClient(String injectedName, Class injectedCls) {
            super(injectedName, injectedCls);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Copies page console output, with its source and line, to the app log before the
            // default handling runs.
            RLog.d("MyChromeClient", "%s, ---source:%s [%d]", consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber());
            return super.onConsoleMessage(consoleMessage);
        }
    }

    /**
     * Called from both onPause and onDestroy. Setting the field to null after release makes the
     * second call do nothing.
     */
    private void releaseLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private void acquireLock() {
        // The lock is built only when none is held. SCREEN_DIM_WAKE_LOCK keeps the screen on but
        // lets it dim.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "witti");
        }
        wakeLock.acquire();
    }

    private void setScreen() {
        // Makes the mask transparent and restarts the dimming from alpha 0.
        maskView.setBackgroundColor(0);
        maskAlpha = 0;
        // Hides the navigation bar again after a 1.0 delay, because a touch or a resume may just
        // have shown it.
        ScheduleManager.getInstance().runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (widgetsView != null) {
                    widgetsView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        }, 1.0);

        dimWidget();
    }

    private void dimWidget() {
        // Drops the tick still pending from an earlier chain, so only one chain raises the mask.
        BeddiApplication.getApplication().getHandler().removeCallbacks(dimWidgetRunnable);
        // Dimming starts 20.0 after the last reset and then continues in the 0.2 steps of
        // dimWidgetRunnable.
        ScheduleManager.getInstance().runInMainThread(dimWidgetRunnable, 20.0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape is shown, so turning to portrait drops the lock at once and closes the
        // screen without waiting for onPause.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            releaseLock();
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean res = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int systemUI = widgetsView.getSystemUiVisibility();
            // Media keys are taken over only while the navigation bar is hidden. Other keys,
            // key-up events, and any key pressed while the bar is showing go to the default
            // dispatch.
            if ((systemUI & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) > 0) {
                int keyCode = event.getKeyCode();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        MusicManager.getInstance().skipToPrevious();
                        res = true;
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        MusicManager.getInstance().skipToNext();
                        res = true;
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        MusicManager.getInstance().resumeMusic();
                        res = true;
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        MusicManager.getInstance().pauseMusic();
                        res = true;
                        break;
                }
            }
        }

        // Handled key presses return true without the default dispatch, so no other handler
        // receives them.
        if (!res) {
            res = super.dispatchKeyEvent(event);
        }
        return res;
    }
}
