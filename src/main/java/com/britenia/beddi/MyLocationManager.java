/*
 * Keeps one shared device location, updated from two sources: the platform LocationManager, using
 * its best enabled provider, and the Play services fused provider. When ResourceEventManager asks
 * for the "location" resource it runs fetchLocation, which starts both sources and schedules a
 * check after 10 s and a full stop after 60 s. Fixes from both sources pass through
 * onLocationChanged, which keeps the better fix in a MyLocation and saves it via SettingManager.
 * fetchAddress then reverse-geocodes that fix into city, sub-locality and country names, and
 * setResourceReady reports the result.
 */
package com.britenia.beddi;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.RLog;
import com.britenia.utils.Utils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MyLocationManager implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,com.google.android.gms.location.LocationListener {

    private static final String TAG = MyLocationManager.class.getSimpleName();
    private LocationManager locationManager = (LocationManager) BeddiApplication.getApplication().getSystemService(Context.LOCATION_SERVICE);
    private Geocoder geocoder = new Geocoder(BeddiApplication.getApplication());
    private String locationProvider;
    /**
     * Time the last fetch started, in epoch milliseconds; 0 means no fetch has started yet, and
     * fetchLocation uses it to start at most one fetch per 10 s.
     */
    private long fetchingLocationTS;

    private com.google.android.gms.common.api.GoogleApiClient googleApiClient;
    private com.google.android.gms.location.LocationRequest locationRequest;
    private com.google.android.gms.location.FusedLocationProviderApi fusedLocationProviderApi;

    /**
     * Seeded from the saved fix in the constructor and replaced only by onLocationChanged, so it
     * may be null before any fix is known.
     */
    private MyLocation location;
    /**
     * Written inside the task scheduled by fetchAddress and read through the getters; volatile
     * makes each write visible to readers on other threads.
     */
    private volatile String cityName;
    private volatile String subLocationName;
    private volatile String countryName;
    private static MyLocationManager instance;

    /**
     * Created lazily on first call; synchronized so concurrent first calls cannot build two
     * instances, each of which would register its own generator.
     */
    public static synchronized MyLocationManager getInstance() {
        if (instance == null) {
            instance = new MyLocationManager();
        }
        return instance;
    }

    private MyLocationManager() {
        locationRequest = com.google.android.gms.location.LocationRequest.create();
        // Fused updates come about every 60 s, never faster than every 30 s, at balanced power,
        // and only after the device has moved at least 500 m.
        locationRequest.setInterval(60*1000);
        locationRequest.setFastestInterval(30*1000);
        locationRequest.setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        locationRequest.setSmallestDisplacement(500);
        fusedLocationProviderApi = LocationServices.FusedLocationApi;

        googleApiClient = new GoogleApiClient.Builder(BeddiApplication.getApplication())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Registering the generator lets ResourceEventManager call fetchLocation whenever the
        // "location" resource is required.
        ResourceEventManager.getInstance().registerResourceGenerator("location", new Runnable() {
            @Override
            public void run() {
                fetchLocation();
            }
        });
        // A saved fix under 10 minutes old lets fetchLocation report ready at once without
        // starting any provider.
        location = SettingManager.getInstance().getLastLocation();
    }

    public void requireLocation(ResourceEventManager.Callback callback, int timeoutInSecond) {
        ResourceEventManager.getInstance().requireResource("location", timeoutInSecond, callback);
    }

    /**
     * True when either GPS or network location is switched on; it does not check whether a fix
     * exists.
     */
    public boolean isLocationServiceEnabled() {
        LocationManager locationManager = (LocationManager) BeddiApplication.getApplication().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    public MyLocation getLocation() {
        return location;
    }

    public String getCityName() {
        return cityName;
    }

    public String getSubLocationName() {
        return subLocationName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void fetchLocation() {
        // A fix under 10 minutes old is reused: its address is refreshed and the resource is
        // marked ready without listening again.
        if (location!=null && location.isNew()) {
            fetchAddress();
            ResourceEventManager.getInstance().setResourceReady("location", 60);
        } else if (fetchingLocationTS<=0 || (System.currentTimeMillis()-fetchingLocationTS)>=10000) {
            fetchingLocationTS = System.currentTimeMillis();
            // The Play services connection starts before the platform provider is chosen, so fused
            // fixes can still arrive when no platform provider is enabled.
            fetchLocationViaGMS();
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            // Passing true limits the choice to enabled providers; an empty result means none is
            // enabled.
            String locationProvider = locationManager.getBestProvider(criteria, true);
            RLog.d(TAG, "locationProvider : %s", locationProvider);
            if (Utils.isEmptyString(locationProvider)) {
                RLog.d(TAG, "No Location Provider");
                // The Play services connection still ends after 60 s.
                ScheduleManager.getInstance().schedule(new Runnable() {
                    @Override
                    public void run() {
                        stopServ();
                    }
                }, 60, TimeUnit.SECONDS);
            } else {
                // The cached fix goes through the same acceptance rule in onLocationChanged as a
                // live one.
                Location loc = locationManager.getLastKnownLocation(locationProvider);
                if (loc != null) {
                    RLog.d(TAG, "Last Location:" + loc);
                    onLocationChanged(loc);
                }

                // One update is delivered through the current thread's Looper.
                locationManager.requestSingleUpdate(locationProvider, this, Looper.myLooper());
                // After 10 s, a fix less than 20 s old stops both sources early. Ready is then
                // reported with 60 for a fix under 10 minutes old, otherwise 10, so a stale saved
                // fix still yields a ready signal. With no fix at all, nothing is signalled here.
                ScheduleManager.getInstance().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (location != null) {
                            if (location.getTime() > System.currentTimeMillis() - 20000) {
                                stopServ();
                            }
                            fetchAddress();
                            ResourceEventManager.getInstance().setResourceReady("location", location.isNew()?60:10);
                        }
                    }
                }, 10, TimeUnit.SECONDS);
                // Unconditional stop caps listening at 60 s even when no good fix arrived.
                ScheduleManager.getInstance().schedule(new Runnable() {
                    @Override
                    public void run() {
                        stopServ();
                    }
                }, 60, TimeUnit.SECONDS);
            }
        }
    }

    @Override
    public void onLocationChanged(Location loc) {
        RLog.d(TAG, "Location:%s   time:%s", loc, loc.getTime());
        // A later fix replaces the stored one if the stored fix is over 10 minutes old, or if the
        // new fix is more accurate. Example: stored fix 5 min old with 50 m accuracy; a later 40 m
        // fix replaces it, a later 80 m fix does not. An equal timestamp never replaces.
        if (location==null || (location.getTime()<loc.getTime() && (!location.isNew() || loc.getAccuracy()<location.getAccuracy()))) {
            location = new MyLocation(loc);
            SettingManager.getInstance().saveLastLocation(location);
        }
        // Ready is reported early only for a fresh fix under 30 m accuracy; otherwise the 10 s
        // check in fetchLocation reports it.
        if (location.isNew() && location.getAccuracy()<30) {
            ResourceEventManager.getInstance().setResourceReady("location", 60);
        }
    }

    /**
     * Stops both sources; this serves both the early stop and the 60 s timeout.
     */
    private void stopServ() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }

        if (fusedLocationProviderApi!=null) {
            try {
                // removeLocationUpdates needs a connected client, so it is skipped while
                // connecting; disconnect also covers a client that is still connecting.
                if (googleApiClient.isConnected()) {
                    fusedLocationProviderApi.removeLocationUpdates(googleApiClient, this);
                }
                if (googleApiClient.isConnected() || googleApiClient.isConnecting()) {
                    googleApiClient.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                RLog.e(TAG, e);
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        RLog.d(TAG, "onStatusChanged : %s  --- %d", provider, status);
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Enabling a provider restarts fetching, still subject to the 10 s throttle.
        fetchLocation();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Geocoding runs 100 ms later as a ScheduledManager task rather than on the caller's thread,
     * using whatever fix is stored at that moment.
     */
    private void fetchAddress() {
        ScheduleManager.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                if (location!=null) {
                    try {
                        // Asks for a single result. Geocoder can block on the network or throw, so
                        // any failure or empty result leaves the previous names unchanged.
                        List<Address> addList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (addList!=null && addList.size()>0) {
                            Address add = addList.get(0);
                            cityName = add.getLocality();
                            countryName = add.getCountryName();
                            subLocationName = add.getSubLocality();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        RLog.e(TAG, e);
                    }
                }
            }
        }, 100, TimeUnit.MILLISECONDS);
    }

    /**
     * Connects only when the client exists and Play services reports SUCCESS; the outcome then
     * arrives in onConnected or onConnectionFailed.
     */
    private void fetchLocationViaGMS() {
        try {
            // Continue only if Google Play services are available
            if (googleApiClient!=null && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(BeddiApplication.getApplication()) == ConnectionResult.SUCCESS) {
                // Start connecting to the Google Play services
                googleApiClient.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            RLog.e(TAG, e);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        try {
            // The last fused fix is applied first, then continuous updates follow per
            // locationRequest until stopServ removes them.
            Location mCurrentLocation = com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (mCurrentLocation != null) {
                RLog.d(TAG, ">Last location: " + mCurrentLocation.toString());
                onLocationChanged(mCurrentLocation);
            }
            // The fused provider's listener calls the same onLocationChanged(Location) method as
            // the platform listener, so both sources share one acceptance rule.
            fusedLocationProviderApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        } catch (Exception e) {
            RLog.e(TAG, e);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        RLog.d(TAG, "onConnectionSuspended: %d", cause);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        RLog.e(TAG, "onConnectionFailed: %d - %s", connectionResult.getErrorCode(), connectionResult.getErrorMessage());
    }

    /**
     * Plain snapshot of one fix. toJSON and the JSONObject constructor use the same keys,
     * provider, lat, lng, acc and time, so a fix written by one can be read back by the other.
     */
    public static class MyLocation {
        private double lat;
        private double lng;
        private String provider;
        private float acc;
        private long time;

        public MyLocation(Location loc) {
            provider = loc.getProvider();
            lat = loc.getLatitude();
            lng = loc.getLongitude();
            acc = loc.getAccuracy();
            time = loc.getTime();
        }

        public MyLocation(JSONObject data) {
            provider = JSONUtils.exGetString(data, "provider");
            lat = JSONUtils.exGetDouble(data, "lat");
            lng = JSONUtils.exGetDouble(data, "lng");
            acc = (float)JSONUtils.exGetDouble(data, "acc");
            time = JSONUtils.exGetLong(data, "time");
        }

        /**
         * If a put fails, for example on a NaN coordinate, the error is only printed and the
         * partly filled object is returned.
         */
        public JSONObject toJSON() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("provider", provider);
                jsonObject.put("lat", lat);
                jsonObject.put("lng", lng);
                jsonObject.put("acc", acc);
                jsonObject.put("time", time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }

        public String getProvider() {
            return provider;
        }

        public float getAccuracy() {
            return acc;
        }

        public void setAccuracy(float accuracy) {
            this.acc = accuracy;
        }

        public double getLatitude() {
            return lat;
        }

        public void setLatitude(double latitude) {
            this.lat = latitude;
        }

        public double getLongitude() {
            return lng;
        }

        public void setLongitude(double longitude) {
            this.lng = longitude;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        /**
         * New means taken within the last 600000 ms: a fix 9 minutes old is new, one 11 minutes
         * old is not, and a future timestamp also counts as new.
         */
        public boolean isNew() {
            return time> System.currentTimeMillis()-10*60*1000 ;
        }
    }
}
