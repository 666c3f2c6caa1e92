/*
 * Runs one long flow against UberService and a virtual Beddi Glow. From the services page it signs
 * in on UberSettingActivity, picks a product in OptionsActivity and sets the pickup through
 * WebAddressAcitvity's geocoder. It then gives a smart button the Uber function, presses that key
 * on the clock until a ride request appears, and signs out. Each step is read back from
 * SettingManager or UberService, and later steps use what earlier ones saved, so their order
 * matters. tearDown clears the saved token, product and pickup so they don't carry into other
 * tests.
 */
package com.britenia.beddi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.lights.AppScreens;
import com.britenia.beddi.spotify.SpotifyScreens;
import com.britenia.standins.uber.UberService;
import com.britenia.utils.JSONUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Uber from the services page: sign in, choose the product and the pickup place, a smart button
 * set to Uber (code 140) requests that ride when pressed; sign out. (In this package to feed the
 * place screen's geocoder.)
 */
@RunWith(RobolectricTestRunner.class)
public class UberSettingJobTest {
    private VirtualClock clock;

    @After
    public void tearDown() {
        AppScreens.closeAll();
        SettingManager.getInstance().setUberToken(null);
        SettingManager.getInstance().setUberSelectedProduct(null);
        SettingManager.getInstance().setUberPickupLocation(null);
        BeddiAppHost.leave(clock);
    }

    @Test
    public void signsInChoosesTheRideASmartButtonRequestsAndSignsOut() {
        clock = BeddiAppHost.connect("Beddi Glow");
        MainActivity main = AppScreens.open(Robolectric.buildActivity(MainActivity.class));
        // The services list with the Uber row is read after showPage(5), and the smart button list
        // after showPage(6).
        main.showPage(5);
        SpotifyScreens.tapRow((ListView) main.findViewById(R.id.servicesListView), "Uber");
        UberSettingActivity uber = SpotifyScreens.openStarted(main, UberSettingActivity.class);

        ((EditText) uber.findViewById(R.id.emailEdit)).setText("sam@example.org");
        ((EditText) uber.findViewById(R.id.passwordEdit)).setText("wrong");
        // Registers the account with the right password before the first login, so the wrong
        // password must leave isUberLogin false.
        UberService.getInstance().signIn("sam@example.org", "right");
        uber.findViewById(R.id.loginBtn).performClick();
        assertFalse(SettingManager.getInstance().isUberLogin());
        ((EditText) uber.findViewById(R.id.passwordEdit)).setText("right");
        uber.findViewById(R.id.loginBtn).performClick();
        // The saved token is JSON, and its access_token must be one UberService treats as signed
        // in.
        String token = JSONUtils.exGetString(SettingManager.getInstance().getUberToken(), "access_token");
        assertTrue(UberService.getInstance().isSignedIn(token));
        assertEquals(View.VISIBLE, uber.findViewById(R.id.accountPanel).getVisibility());
        assertEquals("sam@example.org", JSONUtils.exGetString(SettingManager.getInstance().getUberProfile(), "email"));

        uber.findViewById(R.id.productRow).performClick();
        OptionsActivity options = SpotifyScreens.openStarted(uber, OptionsActivity.class);
        // The row is labelled "uberXL", while the saved product_id is the lower-case "uberxl".
        SpotifyScreens.tapRow((ListView) options.findViewById(R.id.listView), "uberXL");
        assertEquals("uberxl", JSONUtils.exGetString(SettingManager.getInstance().getUberSelectedProduct(), "product_id"));

        uber.findViewById(R.id.pickupRow).performClick();
        WebAddressAcitvity place = SpotifyScreens.openStarted(uber, WebAddressAcitvity.class);
        Address address = new Address(Locale.UK);
        address.setAddressLine(0, "1 Harbour Road");
        address.setLocality("Portside");
        address.setLatitude(51.5);
        address.setLongitude(-0.12);
        // The place screen's geocoder shadow is given this single address as its result.
        shadowOf(place.geocoder).setFromLocation(Collections.singletonList(address));
        ((EditText) place.findViewById(R.id.addressEdit)).setText("1 Harbour Road");
        place.findViewById(R.id.searchBtn).performClick();
        // Runs the main looper so the search result is in place before OK is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        place.findViewById(R.id.okBtn).performClick();
        JSONObject pickup = SettingManager.getInstance().getUberPickupLocation();
        assertEquals("1 Harbour Road", JSONUtils.exGetString(pickup, "address"));
        assertEquals("Portside", JSONUtils.exGetString(pickup, "district"));
        // Coordinates are compared within 1e-9, since they pass through JSON as doubles.
        assertEquals(51.5, JSONUtils.exGetDouble(pickup, "lat"), 1e-9);
        assertEquals(-0.12, JSONUtils.exGetDouble(pickup, "lng"), 1e-9);

        // The labels are checked after a pause and resume, so they must come from the saved
        // settings and not only from the last screen's result.
        uber.onPause();
        uber.onResume();
        assertEquals("uberXL", ((TextView) uber.findViewById(R.id.productText)).getText().toString());
        assertEquals("1 Harbour Road", ((TextView) uber.findViewById(R.id.pickupText)).getText().toString());

        // Code 140: a smart button set to Uber requests that ride when pressed.
        main.showPage(6);
        SpotifyScreens.tapRow((ListView) main.findViewById(R.id.iotListView), main.getString(R.string.single_press));
        IOTServicesActivity services = SpotifyScreens.openStarted(main, IOTServicesActivity.class);
        SpotifyScreens.tapRow((ListView) services.findViewById(R.id.iotServicesListView), "Uber");
        // getIOTFunction(1, 1) and pressKey(1, 1) use the same pair, so the press goes to the
        // button just set.
        assertEquals(140, SettingManager.getInstance().getIOTFunction(1, 1));
        // The count before the press makes only a new request satisfy the wait, and get(rides)
        // then reads that new one.
        final int rides = UberService.getInstance().getRideRequests().size();
        clock.pressKey(1, 1);
        BeddiAppHost.runUntil("a ride request", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UberService.getInstance().getRideRequests().size() > rides;
            }
        });
        // The new ride must carry the chosen product and the pickup coordinates saved above.
        JSONObject ride = UberService.getInstance().getRideRequests().get(rides);
        assertEquals("uberxl", JSONUtils.exGetString(ride, "product_id"));
        assertEquals(51.5, JSONUtils.exGetDouble(ride, "start_latitude"), 1e-9);
        assertEquals(-0.12, JSONUtils.exGetDouble(ride, "start_longitude"), 1e-9);

        // Logout must clear the login flag and the token, end the session at UberService, and show
        // the login panel again.
        uber.findViewById(R.id.logoutBtn).performClick();
        assertFalse(SettingManager.getInstance().isUberLogin());
        assertNull(SettingManager.getInstance().getUberToken());
        assertFalse(UberService.getInstance().isSignedIn(token));
        assertEquals(View.VISIBLE, uber.findViewById(R.id.loginPanel).getVisibility());
    }
}
