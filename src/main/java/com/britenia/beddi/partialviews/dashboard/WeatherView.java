/*
 * Dashboard card showing current weather and four forecast slots. onResume calls refreshWeather,
 * which asks WeatherManager for forecast data. Once the data arrives, it fills the labels from
 * WeatherManager's current, weather and forecast data; on timeout it asks again. Tapping the card
 * offers the current location or a chosen address, and both paths store the choice in
 * SettingManager and then refresh. Weather icons are text characters drawn with the weather
 * typeface set in onCreate.
 */
package com.britenia.beddi.partialviews.dashboard;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britenia.beddi.MyLocationManager;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.ResourceEventManager;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.WeatherManager;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.WebAddressAcitvity;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.RLog;
import com.britenia.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class WeatherView extends PartialView<MainActivity> {

    TextView tempLabel;
    TextView maxTempLabel;
    TextView minTempLabel;
    TextView weatherIcon;
    TextView cityLabel;
    TextView descrLabel;
    List<TextView> fTimeViews;
    List<TextView> fIconViews;
    List<TextView> fTempViews;

    public WeatherView(MainActivity activity) {
        super(activity, R.layout.view_dashboard_weather);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Icons are characters from getWeatherIconText, so the main icon and each forecast icon
        // need this typeface to draw them as symbols.
        weatherIcon.setTypeface(WeatherManager.getInstance().getWeatherTypeface());
        for (TextView fIconView : fIconViews) {
            fIconView.setTypeface(WeatherManager.getInstance().getWeatherTypeface());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshWeather();
    }

    @Override
    protected ViewGroup.LayoutParams getLayoutParams() {
        // Full width, and a height of 200 scaled by screen density.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.calcSizeWithDpiScale(activity, 200));
    }

    void setWeatherLocation() {
        Utils.showOptionsAlert(activity(), getString(R.string.loc_for_wea), new String[]{getString(R.string.cur_loc), getString(R.string.spe_loc), getString(R.string.cancel)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Option 0, the current-location choice, clears the stored weather location;
                // option 1 opens the address picker; option 2, Cancel, falls through both branches
                // and does nothing.
                if (which == 0) {
                    SettingManager.getInstance().setWeatherLocation(null);
                    refreshWeather();
                } else if (which == 1) {
                    MyLocationManager.MyLocation m = MyLocationManager.getInstance().getLocation();

                    JSONObject weatherLocation = SettingManager.getInstance().getWeatherLocation();
                    String address = JSONUtils.exGetString(weatherLocation, "address");
                    // The picker starts at the stored weather location; a missing lat or lng falls
                    // back to the device position, or 0.0 when there is none, so with neither it
                    // opens at 0.0, 0.0.
                    double lat = JSONUtils.exGetDouble(weatherLocation, "lat", m != null ? m.getLatitude() : 0.0d);
                    double lng = JSONUtils.exGetDouble(weatherLocation, "lng", m != null ? m.getLongitude() : 0.0d);
                    WebAddressAcitvity.openWebAddressAcitvity(activity, address, lat, lng, new WebAddressAcitvity.Callback() {
                        @Override
                        public void onSetAddress(String address, String district, double lat, double lng) {
                            // The choice is stored as JSON with address, district, lat and lng
                            // keys, then refreshed so the card shows the new place at once.
                            SettingManager.getInstance().setWeatherLocation(JSONUtils.createJSON("address", address, "district", district, "lat", lat, "lng", lng));
                            refreshWeather();
                        }
                    });
                }
            }
        });
    }

    private void refreshWeather() {
        WeatherManager.getInstance().requireForecast(new ResourceEventManager.Callback() {
            @Override
            public void onSuccess() {
                if (!isAvailable) {
                    return;
                }
                // tempLabel is null after unbind, so this also skips a view whose fields have been
                // cleared.
                if (tempLabel != null) {
                    WeatherManager me = WeatherManager.getInstance();
                    tempLabel.setText(me.getCurTemp() + me.getTempScaleSign());
                    // A non-empty wIcon is preferred; otherwise the icon comes from
                    // getWeatherIcon.
                    if (!Utils.isEmptyString(me.getWIcon())) {
                        weatherIcon.setText(me.getWeatherIconText(me.getWIcon()));
                    } else {
                        weatherIcon.setText(me.getWeatherIconText(me.getWeatherIcon()));
                    }
                    cityLabel.setText(me.getCity());

                    JSONObject weatherData = me.getWeatherData();
                    // Min and max are rounded to whole degrees, for example 12.6 shows as 13
                    // followed by the scale sign.
                    minTempLabel.setText(Math.round(JSONUtils.exGetDouble(weatherData, "main.temp_min")) + me.getTempScaleSign());
                    maxTempLabel.setText(Math.round(JSONUtils.exGetDouble(weatherData, "main.temp_max")) + me.getTempScaleSign());
                    descrLabel.setText(JSONUtils.exGetString(weatherData, "main.summary"));

                    SimpleDateFormat f;
                    // Forecast times follow the 12 or 24 hour setting, so a 15:00 slot shows as
                    // "3:00 PM" or "15:00".
                    if (SettingManager.getInstance().is12Hour()) {
                        f = new SimpleDateFormat("h:mm aa");
                    } else {
                        f = new SimpleDateFormat("HH:mm");
                    }
                    List<JSONObject> list = JSONUtils.exGetList(me.getForecastData(), "list");
                    // Slot i shows forecast list entry i + 2, so entries 2 to 5 fill the four
                    // slots and the first two entries are skipped.
                    for (int i = 0; i < 4; i++) {
                        JSONObject obj = list.get(i + 2);
                        long dt = JSONUtils.exGetLong(obj, "dt");
                        // dt is in seconds and Date takes milliseconds, hence the multiplication;
                        // dt 3600 becomes 3,600,000 ms.
                        Date d = new Date(dt * 1000);
                        fTimeViews.get(i).setText(f.format(d));

                        String wIcon = JSONUtils.exGetString(obj, "weather.0.wIcon");
                        fIconViews.get(i).setText(me.getWeatherIconText(wIcon));

                        fTempViews.get(i).setText(Math.round(JSONUtils.exGetDouble(obj, "main.temp")) + me.getTempScaleSign());
                    }
                }
            }

            @Override
            public void onTimeout() {
                RLog.e(TAG(), "Failed to fetch weather data");
                if (!isAvailable) {
                    return;
                }
                refreshWeather();
            }
        }, 30);
    }


}
