/*
 * Lets the user search for an address, shows the place found and returns it through the caller's
 * Callback. The opener passes the stored address, coordinates and callback in InitData. initView
 * starts a lookup by the stored coordinates, search starts one by the typed text, and each lookup
 * takes a new number from lookupCount. Answers come back through postPlace on the main thread,
 * where only the newest lookup fills the result fields and hasResult. setAddress hands those
 * fields to the callback only once a result exists.
 */
package com.britenia.beddi.activities;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.MyActivity;
import com.britenia.beddi.MyIntentWrapper;
import com.britenia.beddi.R;
import com.britenia.beddi.ScheduleManager;
import com.britenia.utils.RLog;
import com.britenia.utils.Utils;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Finds a place by its address with the phone's geocoder and hands back its address, district
 * and coordinates on OK. Opened with the stored place, whose district is looked up from its
 * coordinates so OK alone returns it unchanged.
 */
public class WebAddressAcitvity extends MyActivity {

    /**
     * The callback travels in the wrapper with the initial place and is called from setAddress in
     * the opened screen.
     */
    public static void openWebAddressAcitvity(MyActivity activity, String address, double lat, double lng, Callback callback) {
        MyIntentWrapper<InitData> wrapper = new MyIntentWrapper<>(activity, WebAddressAcitvity.class);
        wrapper.setData(new InitData(address, lat, lng, callback));
        activity.startActivity(wrapper);
    }

    @Bind(R.id.addressEdit) EditText addressEdit;
    @Bind(R.id.resultLabel) TextView resultLabel;

    /**
     * Null when the screen was opened without data; initView then finishes before the geocoder is
     * created.
     */
    private InitData initData;
    /** Package-visible, so a test can feed this instance's shadow. */
    Geocoder geocoder;

    /**
     * Raised by every findPlace call; an answer is shown only while its number still equals this
     * value.
     */
    private int lookupCount;
    /**
     * True only while the result fields hold a place that is on screen; search clears it before
     * starting its lookup, so OK cannot return the previous place.
     */
    private boolean hasResult;
    private String resultAddress;
    private String resultDistrict;
    private double resultLat;
    private double resultLng;

    public WebAddressAcitvity() {
        super(R.layout.activity_web_address);
    }

    @Override
    protected void initView() {
        super.initView();
        initData = getData();
        if (initData == null) {
            finish();
            return;
        }
        geocoder = new Geocoder(this);
        addressEdit.setText(initData.address);
        // 0,0 means the caller has neither a stored place nor a fix.
        if (initData.lat != 0 || initData.lng != 0) {
            findPlace(null, initData.lat, initData.lng);
        }
    }

    @OnClick(R.id.backBtn)
    void goBack() {
        finish();
    }

    @OnClick(R.id.searchBtn)
    void search() {
        String query = addressEdit.getText().toString().trim();
        if (Utils.isEmptyString(query)) {
            Toast.makeText(this, R.string.web_address_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        hasResult = false;
        resultLabel.setText("");
        findPlace(query, 0, 0);
    }

    @OnClick(R.id.okBtn)
    void setAddress() {
        if (!hasResult) {
            Toast.makeText(this, R.string.web_address_search_first, Toast.LENGTH_SHORT).show();
            return;
        }
        // A null callback still closes the screen; the place is simply not handed back.
        if (initData.callback != null) {
            initData.callback.onSetAddress(resultAddress, resultDistrict, resultLat, resultLng);
        }
        finish();
    }

    /**
     * By name when query is given, otherwise by coordinates. The geocoder may block or answer on
     * another thread; the answer is shown on the main thread.
     */
    private void findPlace(final String query, final double lat, final double lng) {
        // The number is taken before the request starts. Example: the stored-point lookup gets 1
        // and a search typed before it answers gets 2, so the answer for 1 is dropped.
        final int lookup = ++lookupCount;
        // From API 33 the listener forms are used, and they answer by themselves. Older versions
        // call the blocking forms in a task scheduled through ScheduleManager with no delay.
        if (Build.VERSION.SDK_INT >= 33) {
            Geocoder.GeocodeListener listener = new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    postPlace(lookup, query, lat, lng, addresses);
                }

                @Override
                public void onError(String errorMessage) {
                    RLog.e(TAG(), "geocoder: %s", errorMessage);
                    // An error is passed on as a null list, which showPlace treats like an empty
                    // answer.
                    postPlace(lookup, query, lat, lng, null);
                }
            };
            if (query != null) {
                // Only one match is requested; showPlace uses the first.
                geocoder.getFromLocationName(query, 1, listener);
            } else {
                geocoder.getFromLocation(lat, lng, 1, listener);
            }
        } else {
            ScheduleManager.getInstance().schedule(new Runnable() {
                @Override
                public void run() {
                    List<Address> addresses = null;
                    try {
                        addresses = query != null ? geocoder.getFromLocationName(query, 1) : geocoder.getFromLocation(lat, lng, 1);
                    } catch (Exception e) {
                        RLog.e(TAG(), e);
                    }
                    postPlace(lookup, query, lat, lng, addresses);
                }
            }, 0, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Only the latest lookup is shown, so a late answer for the stored point cannot replace a
     * search.
     */
    private void postPlace(final int lookup, final String query, final double lat, final double lng, final List<Address> addresses) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The answer is dropped unless the inherited isAvailable flag is true and no newer
                // lookup has started.
                if (isAvailable && lookup == lookupCount) {
                    showPlace(query, lat, lng, addresses);
                }
            }
        });
    }

    /**
     * A lookup by coordinates keeps the stored point and, when there is one, the stored address.
     */
    private void showPlace(String query, double lat, double lng, List<Address> addresses) {
        // A null or empty answer leaves place null.
        Address place = (addresses == null || addresses.isEmpty()) ? null : addresses.get(0);
        String line = null;
        // If no address is stored, the found place's first address line is used. The stored
        // coordinates are kept even when no place was found, so a failed lookup with a stored
        // address still gives a result.
        if (query == null) {
            line = initData.address;
            if (Utils.isEmptyString(line) && place != null && place.getMaxAddressLineIndex() >= 0) {
                line = place.getAddressLine(0);
            }
            resultLat = lat;
            resultLng = lng;
        } else if (place != null && place.hasLatitude() && place.hasLongitude()) {
            // A match without address lines uses the typed query as its address.
            line = place.getMaxAddressLineIndex() >= 0 ? place.getAddressLine(0) : query;
            resultLat = place.getLatitude();
            resultLng = place.getLongitude();
        }

        // Example: a coordinate lookup with an empty stored address and no match gives a null
        // line, so hasResult is false and the label is blanked rather than showing not found.
        hasResult = !Utils.isEmptyString(line);
        if (!hasResult) {
            resultLabel.setText(query != null ? getString(R.string.web_address_not_found) : "");
            return;
        }
        resultAddress = line;
        // The district is the first non-empty value among locality, sub-admin area, admin area and
        // country, or empty when no place was found.
        resultDistrict = place == null ? "" : firstNonEmpty(place.getLocality(), place.getSubAdminArea(), place.getAdminArea(), place.getCountryName());
        // The district goes on a second line only when it is non-empty.
        resultLabel.setText(Utils.isEmptyString(resultDistrict) ? resultAddress : resultAddress + "\n" + resultDistrict);
    }

    private static String firstNonEmpty(String... names) {
        for (String name : names) {
            if (!Utils.isEmptyString(name)) {
                return name;
            }
        }
        return "";
    }

    /**
     * Carries the opener's arguments through the intent wrapper; initView reads it once.
     */
    private static class InitData {
        String address;
        double lat;
        double lng;
        Callback callback;

        InitData(String address, double lat, double lng, Callback callback) {
            this.address = address;
            this.lat = lat;
            this.lng = lng;
            this.callback = callback;
        }
    }

    public interface Callback {
        void onSetAddress(String address, String district, double lat, double lng);
    }
}
