package com.britenia.beddi.settings;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.MyLocationManager;
import com.britenia.beddi.ResourceEventManager;
import com.britenia.beddi.ScheduleManager;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.WeatherManager;
import com.britenia.beddi.fragments.DashboardFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the location, weather and traffic jobs: the phone's location service and
 * geocoder (Android's). Tests using it run with {@code @Config(shadows = PhoneHost.Places.class)}.
 */
public final class PhoneHost {
    private PhoneHost() {
    }

    /**
     * The app's location and weather managers, its stored dashboard choice and its once-a-process
     * location prompt start afresh, as in a new process, with this test's location service and geocoder; an earlier test's timers, and
     * the old managers still waiting for a place or the weather, go with the old process.
     */
    public static void startFresh() {
        ScheduleManager.getInstance().release();
        ReflectionHelpers.setField(SettingManager.getInstance(), "dashboardSetting", null);
        ReflectionHelpers.setStaticField(DashboardFragment.class, "isLocationServiceAlertShown", false);
        ReflectionHelpers.setStaticField(MyLocationManager.class, "instance", null);
        ReflectionHelpers.setStaticField(WeatherManager.class, "instance", null);
        java.util.Map<String, ?> waiting = ReflectionHelpers.getField(ResourceEventManager.getInstance(), "resourceListeners");
        for (String resource : new String[]{ResourceEventManager.LOCATION, ResourceEventManager.WEATHER, ResourceEventManager.FORECAST}) {
            ResourceEventManager.getInstance().disableResource(resource);
            waiting.remove(resource);
        }
    }

    /** Location on, with a fresh 10 m fix at this point. */
    public static void putPhoneAt(double lat, double lng) {
        ShadowLocationManager service = locationService(true);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setAccuracy(10);
            fix.setTime(System.currentTimeMillis());
            service.setLastKnownLocation(provider, fix);
        }
    }

    public static void turnLocationOff() {
        locationService(false);
    }

    private static ShadowLocationManager locationService(boolean on) {
        ShadowLocationManager service = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        service.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        service.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        service.setLocationEnabled(on);
        return service;
    }

    /** A place the geocoder knows by its first address line and town, and near its point. */
    public static Address place(String line, String town, String country, double lat, double lng) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, line);
        address.setLocality(town);
        address.setCountryName(country);
        address.setLatitude(lat);
        address.setLongitude(lng);
        Places.KNOWN.add(address);
        return address;
    }

    /** Requires a resource through the given call and runs the looper until it is ready. */
    public static void await(String what, java.util.function.Consumer<ResourceEventManager.Callback> require) {
        final boolean[] ready = {false};
        require.accept(new ResourceEventManager.Callback() {
            @Override
            public void onSuccess() {
                ready[0] = true;
            }

            @Override
            public void onTimeout() {
            }
        });
        BeddiAppHost.runUntil(what, () -> ready[0]);
    }

    /** The phone's geocoder: known places by name, and the one nearest a point (within 20 km). */
    @Implements(Geocoder.class)
    public static class Places {
        static final List<Address> KNOWN = new CopyOnWriteArrayList<Address>();

        @Resetter
        public static void reset() {
            KNOWN.clear();
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> found = new ArrayList<Address>();
            float[] best = {20000};
            for (Address address : KNOWN) {
                float[] metres = new float[1];
                Location.distanceBetween(lat, lng, address.getLatitude(), address.getLongitude(), metres);
                if (metres[0] < best[0]) {
                    best[0] = metres[0];
                    found.clear();
                    found.add(address);
                }
            }
            return found.subList(0, Math.min(max, found.size()));
        }

        @Implementation(minSdk = Build.VERSION_CODES.TIRAMISU)
        protected void getFromLocation(double lat, double lng, int max, Geocoder.GeocodeListener listener) {
            listener.onGeocode(getFromLocation(lat, lng, max));
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<Address>();
            for (Address address : KNOWN) {
                String text = (address.getAddressLine(0) + " " + address.getLocality()).toLowerCase(Locale.ENGLISH);
                if (found.size() < max && text.contains(name.toLowerCase(Locale.ENGLISH))) found.add(address);
            }
            return found;
        }

        @Implementation(minSdk = Build.VERSION_CODES.TIRAMISU)
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            listener.onGeocode(getFromLocationName(name, max));
        }
    }
}
