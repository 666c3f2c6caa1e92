/*
 * Dashboard panel showing the current weather and a traffic summary. Each resume refreshes the
 * weather from WeatherManager and, if location service is on, asks MyLocationManager for a fix.
 * With a fix, it shows either a driving directions page in widget3 (when the traffic setting's
 * travel mode is DRIVING and it has a destination) or a local traffic page in widget2. A page
 * reloads only on first use or after a traffic-setting change event. Failures show an error panel,
 * and timeouts retry by starting the refresh again. Clicks open traffic settings or a choice of
 * weather location.
 */
package com.britenia.beddi.partialviews.dashboard;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiListener;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.MyLocationManager;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.ResourceEventManager;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.TrafficManager;
import com.britenia.beddi.WeatherManager;
import com.britenia.beddi.activities.TrafficSettingActivity;
import com.britenia.beddi.activities.WebAddressAcitvity;
import com.britenia.beddi.activities.WidgetActivity;
import com.britenia.beddi.fragments.DashboardFragment;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.RLog;
import com.britenia.utils.Utils;

import org.json.JSONObject;

public class WidgetsView extends PartialView {
    private static final String TAG = WidgetsView.class.getSimpleName();

    @Bind(R.id.tempLabel)
    TextView tempLabel;
    @Bind(R.id.weatherIcon)
    TextView weatherIcon;
    @Bind(R.id.cityLabel)
    TextView cityLabel;

    /**
     * Only one of widget2 and drivingMap is visible at a time; refreshWeatherAndTraffic decides
     * which.
     */
    @Bind(R.id.widget2)
    WebView widget2;
    @Bind(R.id.drivingMap)
    View drivingMap;
    @Bind(R.id.widget3)
    WebView widget3;
    @Bind(R.id.trafficInfoText)
    TextView trafficInfoText;
    @Bind(R.id.rlTrafficErr)
    RelativeLayout rlTrafficErr;
    @Bind(R.id.tvTrafficErrTitle)
    TextView tvTrafficErrTitle;
    @Bind(R.id.tvTrafficErrSubTitle)
    TextView tvTrafficErrSubTitle;

    /**
     * Record whether each web widget already holds its page, so later resumes skip reloading it.
     * Nothing here resets them to false.
     */
    private boolean hasWidget2Loaded;
    private boolean hasWidget3Loaded;

    /**
     * Set by the traffic-setting listener and cleared by the next refresh that reloads a widget.
     * It forces one reload even when the page is already loaded.
     */
    private boolean isTrafficSettingChanged;

    public WidgetsView(MyActivity activity) {
        super(activity, R.layout.view_dashboard_widgets);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Weather icons are shown as text glyphs, so the label needs the weather typeface.
        weatherIcon.setTypeface(WeatherManager.getInstance().getWeatherTypeface());

        WebSettings webSettings = widget2.getSettings();
        webSettings.setJavaScriptEnabled(true);
        widget2.setWebChromeClient(new WidgetActivity.MyChromeClient("Witti", WidgetActivity.JSProxy.class));

        WebSettings webSettings3 = widget3.getSettings();
        webSettings3.setJavaScriptEnabled(true);
        // Returning false lets widget3 load every navigated URL itself instead of handing it to
        // another app.
        widget3.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        // The initial state shows drivingMap; the first successful location fix may switch to
        // widget2.
        widget2.setVisibility(View.GONE);
        drivingMap.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshWeatherAndTraffic();
    }

    @OnClick(R.id.maskView)
    void onClickTrafficView() {
        // Without location service, the click shows the location alert instead of opening traffic
        // settings.
        if (!MyLocationManager.getInstance().isLocationServiceEnabled()) {
            DashboardFragment.showLocationServiceAlert(activity(), false);
        } else {
            TrafficSettingActivity.openTrafficSettingActivity(activity);
        }
    }

    @OnClick(R.id.weaWidget)
    void setWeatherLocation() {
        Utils.showOptionsAlert(activity(), getString(R.string.loc_for_wea),
                new String[]{getString(R.string.cur_loc), getString(R.string.spe_loc), getString(R.string.cancel)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Option 0 clears the stored weather location (null) and option 1 edits a
                        // specific place. The third option matches neither branch, so it does
                        // nothing.
                        if (i == 0) {
                            SettingManager.getInstance().setWeatherLocation(null);
                            refreshWeather();
                        } else if (i == 1) {
                            MyLocationManager.MyLocation loc = MyLocationManager.getInstance().getLocation();
                            JSONObject weatherLoc = SettingManager.getInstance().getWeatherLocation();
                            String address = JSONUtils.exGetString(weatherLoc, "address");
                            // Pre-fills the address picker with the saved place. Missing lat or
                            // lng falls back to the current fix, and to 0 when there is no fix;
                            // with neither, the picker opens at 0,0.
                            double latitude = JSONUtils.exGetDouble(weatherLoc, "lat", loc != null ? loc.getLatitude() : 0);
                            double longitude = JSONUtils.exGetDouble(weatherLoc, "lng", loc != null ? loc.getLongitude() : 0);
                            WebAddressAcitvity.openWebAddressAcitvity(activity, address, latitude, longitude, new WebAddressAcitvity.Callback() {
                                @Override
                                public void onSetAddress(String address, String country, double latitude, double longitude) {
                                    // Saves the picked place as JSON, storing country under the
                                    // key district, then refreshes the weather.
                                    SettingManager.getInstance().setWeatherLocation(JSONUtils.createJSON("address", address, "district", country, "lat", latitude, "lng", longitude));
                                    refreshWeather();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    protected BeddiListener createBeddiListener() {
        return new BaseBeddiListener() {
            @Override
            public void trafficSettingChanged() {
                // Only sets a flag; the reload happens on the next refreshWeatherAndTraffic.
                isTrafficSettingChanged = true;
            }

            @Override
            public void onUpdateTraffic(int totalDistance, int totalDuration) {
                String destination = JSONUtils.exGetString(SettingManager.getInstance().getTrafficSetting(), "address");
                // Shows the formatted duration, then the destination address on a new line;
                // totalDistance is not displayed.
                trafficInfoText.setText(Utils.formatMinutes(totalDuration) + " " + getString(R.string.to) + " \n" + destination);
            }
        };
    }
    private void hideTrafficErr() {
        rlTrafficErr.setVisibility(View.GONE);
    }

    private void showTrafficErr(String title, String subTitle) {
        rlTrafficErr.setVisibility(View.VISIBLE);
        tvTrafficErrTitle.setText(title);
        tvTrafficErrSubTitle.setText(subTitle);
        // An empty subtitle becomes invisible rather than gone, so its space in the layout is
        // kept.
        tvTrafficErrSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? View.INVISIBLE : View.VISIBLE);
    }

    private void refreshWeatherAndTraffic() {
        RLog.d(TAG, "Entering refreshWeatherAndTraffic");
        // Weather refreshes even when location service is off; only the traffic part depends on
        // it.
        refreshWeather();
        if (!MyLocationManager.getInstance().isLocationServiceEnabled()) {
            RLog.d(TAG, "Leaving refreshWeatherAndTraffic: location is not permitted");
            showTrafficErr(getString(R.string.location_service_not_permitted), getString(R.string.click_to_permit_location_access));
            return;
        }

        // Waits for a location fix, passing 20 as the timeout value. The callbacks may run after
        // the view is gone, so each one checks isAvailable first.
        MyLocationManager.getInstance().requireLocation(new ResourceEventManager.Callback() {
            @Override
            public void onSuccess() {
                if (!isAvailable) {
                    RLog.d(TAG, "Leaving refreshWeatherAndTraffic: view is not available");
                    return;
                }
                MyLocationManager.MyLocation loc = MyLocationManager.getInstance().getLocation();
                if (loc == null) {
                    RLog.d(TAG, "Leaving refreshWeatherAndTraffic: locatioin is not found");
                    showTrafficErr(getString(R.string.location_not_found), "");
                    return;
                }

                hideTrafficErr();
                JSONObject setting = SettingManager.getInstance().getTrafficSetting();
                JSONObject destination = JSONUtils.exGetJSON(setting, "location");
                // The driving map is used only when travelMode equals DRIVING and a destination
                // location exists. Any other mode, or no mode, falls through to the local page.
                if (Utils.equals(JSONUtils.exGetString(setting, "travelMode"), "DRIVING") && destination != null) {
                    drivingMap.setVisibility(View.VISIBLE);
                    widget2.setVisibility(View.GONE);
                    // Loads the directions page on first use, and again only after a
                    // traffic-setting change. Both flags are updated before loading, so the next
                    // resume skips the load.
                    if (!hasWidget3Loaded || isTrafficSettingChanged) {
                        hasWidget3Loaded = true;
                        isTrafficSettingChanged = false;
                        TrafficManager.getInstance().refreshTraffic();
                        String destinationLat = JSONUtils.exGetString(destination, "lat");
                        String destinationLng = JSONUtils.exGetString(destination, "lng");
                        MyLocationManager.MyLocation sourceLoc = MyLocationManager.getInstance().getLocation();
                        // Builds a maps directions URL from the current fix to the destination
                        // coordinates. The location is fetched again here, after loc was checked
                        // non-null above.
                        String url = "https://www.google.com/maps/dir/" + sourceLoc.getLatitude() + "," + sourceLoc.getLongitude() + "/" + destinationLat + "," + destinationLng + "/data=!4m2!4m1!3e0";
                        widget3.loadUrl(url);
                        RLog.d(TAG, "Leaving refreshWeatherAndTraffic: load routing from Google: " + url);
                    }
                } else {
                    drivingMap.setVisibility(View.GONE);
                    widget2.setVisibility(View.VISIBLE);
                    // The local page loads once. Later refreshes reload it only when the setting
                    // changed, then clear the flag.
                    if (!hasWidget2Loaded) {
                        widget2.loadUrl("file:///android_asset/widgets/traffic2/index.html");
                        hasWidget2Loaded = true;
                    } else {
                        if (isTrafficSettingChanged) {
                            widget2.reload();
                            isTrafficSettingChanged = false;
                        }
                    }
                    RLog.d(TAG, "Leaving refreshWeatherAndTraffic: load routing from local index.html");
                }
            }

            @Override
            public void onTimeout() {
                if (isAvailable) {
                    RLog.d(TAG, "Leaving refreshWeatherAndTraffic: location not found, but retry ...");
                    showTrafficErr(getString(R.string.location_not_found), "");
                    // Shows the error, then restarts the whole refresh, weather included. It keeps
                    // repeating for as long as timeouts occur while the view is available.
                    refreshWeatherAndTraffic();
                }
            }
        }, 20);
    }


    private void refreshWeather() {
        // Passes 30 as the timeout value. onSuccess reads its results from the WeatherManager
        // singleton rather than from the callback.
        WeatherManager.getInstance().requireWeather(new ResourceEventManager.Callback() {
            @Override
            public void onSuccess() {
                // tempLabel is null after unbind, so this check also covers callbacks that outlive
                // the binding.
                if (!isAvailable || tempLabel == null) {
                    return;
                }
                WeatherManager weatherManager = WeatherManager.getInstance();
                tempLabel.setText(weatherManager.getCurTemp() + weatherManager.getTempScaleSign());
                // Uses getWIcon as the glyph key when it is non-empty, otherwise falls back to
                // getWeatherIcon.
                if (!Utils.isEmptyString(weatherManager.getWIcon())) {
                    weatherIcon.setText(WeatherManager.getInstance().getWeatherIconText(weatherManager.getWIcon()));
                } else {
                    weatherIcon.setText(WeatherManager.getInstance().getWeatherIconText(weatherManager.getWeatherIcon()));
                }
                cityLabel.setText(weatherManager.getCity());
            }

            @Override
            public void onTimeout() {
                // This retries only while the view stays available.
                RLog.e(TAG(), "Failed to fetch weather data");
                if (isAvailable) {
                    refreshWeather();
                }
            }
        }, 30);
    }

}
