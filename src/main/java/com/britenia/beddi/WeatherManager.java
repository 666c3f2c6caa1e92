package com.britenia.beddi;

import android.graphics.Typeface;

import com.britenia.utils.JSONUtils;
import com.britenia.utils.RLog;
import com.britenia.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

/**
 * Current weather and forecast for the chosen place (SettingManager.getWeatherLocation) or, when
 * none is chosen, the phone's location, in the temperature scale of the settings. Served as the
 * resources ResourceEventManager.WEATHER and FORECAST, each valid for 30 minutes.
 *
 * The weather source answers GET WEATHER_URL/current and /forecast with the query lat, lng and
 * units ("metric" or "imperial"):
 * current:  {"name": city, "main": {"temp", "temp_min", "temp_max", "summary"},
 *            "weather": [{"icon": e.g. "01d", "wIcon": e.g. "clear-day"}]}
 * forecast: {"list": [{"dt": seconds, "main": {"temp"}, "weather": [{"icon", "wIcon"}]}, ...]},
 *            entries three hours apart, at least six.
 */
public class WeatherManager {
    private static final String TAG = WeatherManager.class.getSimpleName();
    public static final String WEATHER_URL = "http://weather.example/data";
    private static final int VALID_MINUTES = 30;

    private static WeatherManager instance;

    private volatile JSONObject weatherData;
    private volatile JSONObject forecastData;
    private boolean isFetchingWeather;
    private boolean isFetchingForecast;
    /** Counts the invalidations, so an answer asked for before one is fetched again. */
    private volatile int generation;
    private Typeface weatherTypeface;

    /**
     * Weather icon codes (the source's "wIcon" names and its two-digit "icon" codes) to the
     * Unicode weather symbols the icon labels show.
     */
    private static final Map<String, String> ICON_TEXTS = new HashMap<String, String>();

    static {
        String sun = "\u2600", moon = "\u263E", cloud = "\u2601", sunCloud = "\u26C5", rain = "\u2602",
                snow = "\u2744", storm = "\u26A1", fog = "\u2592", wind = "\u224B";
        String[][] pairs = {
                {"clear-day", sun}, {"clear-night", moon}, {"partly-cloudy-day", sunCloud},
                {"partly-cloudy-night", cloud}, {"cloudy", cloud}, {"rain", rain}, {"sleet", snow},
                {"snow", snow}, {"wind", wind}, {"fog", fog}, {"thunderstorm", storm}, {"hail", snow},
                {"01d", sun}, {"01n", moon}, {"02d", sunCloud}, {"02n", cloud}, {"03d", cloud}, {"03n", cloud},
                {"04d", cloud}, {"04n", cloud}, {"09d", rain}, {"09n", rain}, {"10d", rain}, {"10n", rain},
                {"11d", storm}, {"11n", storm}, {"13d", snow}, {"13n", snow}, {"50d", fog}, {"50n", fog}};
        for (String[] pair : pairs) {
            ICON_TEXTS.put(pair[0], pair[1]);
        }
    }

    public static synchronized WeatherManager getInstance() {
        if (instance == null) {
            instance = new WeatherManager();
        }
        return instance;
    }

    private WeatherManager() {
        ResourceEventManager.getInstance().registerResourceGenerator(ResourceEventManager.WEATHER, new Runnable() {
            @Override
            public void run() {
                fetch(false);
            }
        });
        ResourceEventManager.getInstance().registerResourceGenerator(ResourceEventManager.FORECAST, new Runnable() {
            @Override
            public void run() {
                fetch(true);
            }
        });
    }

    public void requireWeather(ResourceEventManager.Callback cb, int timeoutInSecond) {
        ResourceEventManager.getInstance().requireResource(ResourceEventManager.WEATHER, timeoutInSecond, cb);
    }

    /**
     * The forecast, and with it the current weather, which the forecast screens show too.
     */
    public void requireForecast(ResourceEventManager.Callback cb, int timeoutInSecond) {
        ResourceEventManager.getInstance().requireResource(ResourceEventManager.FORECAST, timeoutInSecond, cb);
    }

    private synchronized void fetch(final boolean withForecast) {
        if (withForecast ? isFetchingForecast : isFetchingWeather) return;
        if (withForecast) {
            isFetchingForecast = true;
        } else {
            isFetchingWeather = true;
        }
        final int asked = generation;
        JSONObject place = SettingManager.getInstance().getWeatherLocation();
        if (place != null && JSONUtils.exGet(place, "lat") != null && JSONUtils.exGet(place, "lng") != null) {
            request(withForecast, JSONUtils.exGetDouble(place, "lat"), JSONUtils.exGetDouble(place, "lng"), asked);
            return;
        }
        MyLocationManager.getInstance().requireLocation(new ResourceEventManager.Callback() {
            @Override
            public void onSuccess() {
                MyLocationManager.MyLocation location = MyLocationManager.getInstance().getLocation();
                if (location != null) {
                    request(withForecast, location.getLatitude(), location.getLongitude(), asked);
                } else {
                    finish(withForecast);
                }
            }

            @Override
            public void onTimeout() {
                RLog.e(TAG, "no location for the weather");
                finish(withForecast);
            }
        }, 20);
    }

    /**
     * An answer that comes after the place or the scale changed is dropped and fetched again.
     */
    private void request(final boolean withForecast, final double lat, final double lng, final int asked) {
        get("current", lat, lng, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                RLog.e(TAG, e);
                finish(withForecast);
            }

            @Override
            public void onResponse(String response) {
                if (refetchIfChanged(withForecast, asked)) return;
                JSONObject data = JSONUtils.parseJSON(response);
                if (data == null) {
                    finish(withForecast);
                    return;
                }
                weatherData = data;
                ResourceEventManager.getInstance().setResourceReady(ResourceEventManager.WEATHER, VALID_MINUTES);
                if (!withForecast) {
                    finish(false);
                    return;
                }
                get("forecast", lat, lng, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RLog.e(TAG, e);
                        finish(true);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (refetchIfChanged(true, asked)) return;
                        JSONObject forecast = JSONUtils.parseJSON(response);
                        if (forecast != null) {
                            forecastData = forecast;
                            ResourceEventManager.getInstance().setResourceReady(ResourceEventManager.FORECAST, VALID_MINUTES);
                        }
                        finish(true);
                    }
                });
            }
        });
    }

    private void get(String what, double lat, double lng, StringCallback callback) {
        String units = SettingManager.getInstance().getTemperatureScale() == 0 ? "metric" : "imperial";
        String url = String.format(Locale.ENGLISH, "%s/%s?lat=%.4f&lng=%.4f&units=%s", WEATHER_URL, what, lat, lng, units);
        OkHttpUtils.get().url(url).build().execute(callback);
    }

    private boolean refetchIfChanged(boolean withForecast, int asked) {
        if (asked == generation) return false;
        finish(withForecast);
        fetch(withForecast);
        return true;
    }

    private synchronized void finish(boolean withForecast) {
        if (withForecast) {
            isFetchingForecast = false;
        } else {
            isFetchingWeather = false;
        }
    }

    public JSONObject getWeatherData() {
        return weatherData;
    }

    public JSONObject getForecastData() {
        return forecastData;
    }

    /**
     * The current temperature, rounded, in the scale it was fetched in.
     */
    public int getCurTemp() {
        return (int) Math.round(JSONUtils.exGetDouble(weatherData, "main.temp"));
    }

    public String getTempScaleSign() {
        return SettingManager.getInstance().getTemperatureScale() == 0 ? "\u00B0C" : "\u00B0F";
    }

    public String getWIcon() {
        return JSONUtils.exGetString(weatherData, "weather.0.wIcon");
    }

    public String getWeatherIcon() {
        return JSONUtils.exGetString(weatherData, "weather.0.icon");
    }

    public String getWeatherIconText(String iconCode) {
        String text = iconCode == null ? null : ICON_TEXTS.get(iconCode);
        return text != null ? text : "";
    }

    /**
     * The icon labels show Unicode weather symbols, which the default typeface draws.
     */
    public Typeface getWeatherTypeface() {
        if (weatherTypeface == null) {
            weatherTypeface = Typeface.DEFAULT;
        }
        return weatherTypeface;
    }

    /**
     * The chosen place's district, or the phone's city, or the name the weather source gives.
     */
    public String getCity() {
        String district = JSONUtils.exGetString(SettingManager.getInstance().getWeatherLocation(), "district");
        if (!Utils.isEmptyString(district)) return district;
        if (SettingManager.getInstance().getWeatherLocation() == null) {
            String city = MyLocationManager.getInstance().getCityName();
            if (Utils.isEmptyString(city)) city = MyLocationManager.getInstance().getSubLocationName();
            if (!Utils.isEmptyString(city)) return city;
        }
        return JSONUtils.exGetString(weatherData, "name");
    }

    /**
     * The scale is part of the request, so the next require fetches again.
     */
    public void onUpdateTempScale(int scale) {
        invalidate();
    }

    /**
     * Called before the new place is saved, so the place is read only at the next fetch.
     */
    public void notifyLocationUpdate() {
        invalidate();
    }

    private void invalidate() {
        generation++;
        ResourceEventManager.getInstance().disableResource(ResourceEventManager.WEATHER);
        ResourceEventManager.getInstance().disableResource(ResourceEventManager.FORECAST);
    }
}
