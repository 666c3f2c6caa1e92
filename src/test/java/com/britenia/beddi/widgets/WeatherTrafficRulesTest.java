/*
 * Tests the location, traffic and weather managers directly, without screens: the fix and city
 * name from MyLocationManager, the leave time TrafficManager reports through a BeddiListener, how
 * its private findTrafficTime walks a directions page, and how WeatherManager follows the
 * temperature scale and weather place stored in settings. Tests that fetch anything begin with
 * PhoneHost.startFresh, and those needing network answers also start ReplacementServers. Requests
 * are made inside PhoneHost.await, which hands them the callback cb.
 */
package com.britenia.beddi.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.BeddiListener;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyLocationManager;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.TrafficManager;
import com.britenia.beddi.WeatherManager;
import com.britenia.beddi.settings.PhoneHost;
import com.britenia.beddi.settings.ScreenTest;
import com.britenia.standins.servers.ReplacementServers;
import com.britenia.utils.JSONUtils;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The phone's location, the traffic time, and the weather and traffic rules. */
public class WeatherTrafficRulesTest extends ScreenTest {

    @Test
    public void locationManagerGivesTheFixAndThenTheCity() throws Exception {
        PhoneHost.startFresh();
        PhoneHost.putPhoneAt(52.5200, 13.4050);
        PhoneHost.place("Alexanderplatz 1", "Berlin", "Germany", 52.5219, 13.4132);
        PhoneHost.await("location", cb -> MyLocationManager.getInstance().requireLocation(cb, 30));
        // Both the location manager and the settings' last location hold the fix given to the
        // phone.
        assertEquals(52.52, MyLocationManager.getInstance().getLocation().getLatitude(), 1e-9);
        assertEquals(13.405, SettingManager.getInstance().getLastLocation().getLongitude(), 1e-9);
        // The address is looked up once the fix has settled, ten seconds on.
        long end = System.currentTimeMillis() + 15000;
        // Polls every 100 ms for up to 15 seconds, which leaves room beyond the ten-second settle.
        while (MyLocationManager.getInstance().getCityName() == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals("Berlin", MyLocationManager.getInstance().getCityName());
    }

    @Test
    public void leaveMinutesAreTheArrivalTimeLessNowAndTheDrivingTime() throws Exception {
        PhoneHost.startFresh();
        ReplacementServers.start();
        PhoneHost.putPhoneAt(52.0, 13.0);
        Calendar arrival = Calendar.getInstance();
        // Within the same day: 90 minutes ahead, or late in the evening 90 minutes behind.
        int ahead = arrival.get(Calendar.HOUR_OF_DAY) < 22 ? 90 : -90;
        arrival.add(Calendar.MINUTE, ahead);
        // 0.18 degrees north is 20 km: 30 minutes at the directions page's 40 km/h
        SettingManager.getInstance().updateTrafficSetting("location", JSONUtils.createJSON("lat", 52.18, "lng", 13.0));
        SettingManager.getInstance().updateTrafficSetting("timeToArrive", String.format("%d:%02d", arrival.get(Calendar.HOUR_OF_DAY), arrival.get(Calendar.MINUTE)));
        // MIN_VALUE marks that no traffic update has arrived yet, because a real leave time can be
        // zero or negative.
        int[] heard = {Integer.MIN_VALUE, 0};
        BeddiListener widgets = new BaseBeddiListener() {
            @Override
            public void onUpdateTraffic(int leaveMinutes, int duration) {
                heard[0] = leaveMinutes;
                heard[1] = duration;
            }
        };
        GlobalManager.getInstance().addBeddiListener(widgets);
        TrafficManager.getInstance().refreshTraffic();
        BeddiAppHost.runUntil("the traffic time", () -> heard[0] != Integer.MIN_VALUE);
        GlobalManager.getInstance().removeBeddiListener(widgets);
        // With the arrival 90 minutes ahead and 30 minutes of driving, the leave time is 60
        // minutes; with the arrival 90 minutes behind, it is -120. The delta of 1 covers a minute
        // turning over during the test.
        assertEquals(30, heard[1]);
        assertEquals(ahead - 30, heard[0], 1);
    }

    @Test
    public void directionsPageIsReadInBothLayoutsWithBracketsInTextSkipped() {
        String page = ")]}'\n[\"first\"]\n)]}'\n[[\"a, [b]\",[[[0,1,2,3,4,5,6,7,8,9,[[1530,\"26 min\"]]]]]]]";
        // Start lands just after the second ")]}'" prefix, where the page's second array begins.
        int start = page.indexOf(")]}'", page.indexOf(")]}'") + 4) + 4;
        // Trace: index 0 of the outer array is ["a, [b]", ...]. Its index 1, then 0 and 0, reach
        // the ten numbers and the array after them, which is index 10. Two more zeros give 1530.
        // The comma and brackets inside "a, [b]" must not be counted.
        assertEquals(1530, find(page, start, new int[]{0, 1, 0, 0, 10, 0, 0}));
        String cached = "window.cacheResponse([null,\"x]\",2,3,4,5,6,7,8,9,[[[[\"A\",\"B\",[1,\"1 km\"],null,null,null,[[95,\"2 min\"]]]]]]]);";
        // Starts right after "cacheResponse(". Index 10 is the array after the ten values, three
        // zeros reach ["A","B",...], index 6 is [[95,"2 min"]], and two zeros give 95. The "x]"
        // string must not close an array.
        assertEquals(95, find(cached, cached.indexOf("cacheResponse(") + 14, new int[]{10, 0, 0, 0, 6, 0, 0}));
    }

    private static int find(String page, int start, int[] path) {
        // findTrafficTime is private, so it is called by reflection with its exact parameter
        // types.
        return (Integer) ReflectionHelpers.callInstanceMethod(TrafficManager.getInstance(), "findTrafficTime",
                ClassParameter.from(String.class, page), ClassParameter.from(int.class, start), ClassParameter.from(int[].class, path));
    }

    @Test
    public void temperatureScaleAndPlaceDecideTheWeatherFetched() throws Exception {
        PhoneHost.startFresh();
        ReplacementServers.start();
        SettingManager settings = SettingManager.getInstance();
        settings.setWeatherLocation(JSONUtils.createJSON("address", "Opera House", "district", "Sydney", "lat", -33.8568, "lng", 151.2153));
        settings.setTemperatureScale(0);
        final WeatherManager weather = WeatherManager.getInstance();
        PhoneHost.await("the Celsius answer asked", cb -> {
            weather.requireWeather(cb, 30);
            // Switched while that answer is on its way: the weather comes in Fahrenheit.
            settings.setTemperatureScale(1);
            weather.requireWeather(cb, 30);
        });
        double fahrenheit = JSONUtils.exGetDouble(weather.getWeatherData(), "main.temp_min");
        // The Fahrenheit value matches weatherSource's figure for the same coordinates.
        assertEquals(JSONUtils.exGetDouble(weatherSource(-33.8568, 151.2153), "main.temp_min"), fahrenheit, 1e-9);
        assertEquals("\u00B0F", weather.getTempScaleSign());
        // The city is the stored weather location's district.
        assertEquals("Sydney", weather.getCity());

        settings.setTemperatureScale(0);
        PhoneHost.await("the weather in Celsius", cb -> weather.requireWeather(cb, 30));
        // The Celsius value is the Fahrenheit one converted: 77 °F gives (77 - 32) * 5 / 9 = 25
        // °C.
        assertEquals((fahrenheit - 32) * 5 / 9, JSONUtils.exGetDouble(weather.getWeatherData(), "main.temp_min"), 1e-6);
        assertEquals("\u00B0C", weather.getTempScaleSign());

        // The forecast the pages and cards read: entries three hours apart, each with an icon.
        PhoneHost.await("the forecast", cb -> weather.requireForecast(cb, 30));
        List<JSONObject> list = JSONUtils.exGetList(weather.getForecastData(), "list");
        assertTrue(list.size() >= 6);
        for (int i = 1; i < list.size(); i++) {
            // 10800 seconds is three hours between consecutive dt values.
            assertEquals(10800, JSONUtils.exGetLong(list.get(i), "dt") - JSONUtils.exGetLong(list.get(i - 1), "dt"));
            assertFalse(weather.getWeatherIconText(JSONUtils.exGetString(list.get(i), "weather.0.wIcon")).isEmpty());
        }
    }
}
