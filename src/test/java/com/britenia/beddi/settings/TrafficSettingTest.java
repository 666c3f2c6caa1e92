/*
 * Covers the traffic settings screen that opens from the dashboard card. A destination is chosen
 * through the address screen, then an arrival time and a travel mode, and each is checked as
 * stored and then as shown on the card. The phone's location and a known geocoder place are set
 * before the app opens, so the card can build a route between them. A second test reopens the
 * screen under each 12/24-hour setting to check how the arrival time is formatted.
 */
package com.britenia.beddi.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.TrafficSettingActivity;
import com.britenia.utils.JSONUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The traffic route, the address screen, and the arrival time's 12/24 h display. */
public class TrafficSettingTest extends ScreenTest {

    @Test
    public void routeIsStoredAndTheDashboardCardFollowsIt() {
        // The phone fix and the destination, about 0.6 km apart, are registered before openMain so
        // the dashboard has both from its start.
        PhoneHost.putPhoneAt(52.5200, 13.4050);
        PhoneHost.place("Alexanderplatz 1, Berlin", "Berlin", "Germany", 52.5219, 13.4132);
        MainActivity main = openMain("Beddi");
        View card = main.findViewById(R.id.widgetsView);
        // The card's mask view takes the tap and opens the traffic screen.
        tap(card.findViewById(R.id.maskView));
        Activity traffic = screens.next();
        tap(traffic, R.id.addrRow);
        tap(findAddress("alexanderplatz"), R.id.okBtn);
        assertEquals("Alexanderplatz 1, Berlin", text(traffic, R.id.addrLabel));
        tap(traffic, R.id.timeRow);
        TimePickerDialog picker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // 18:05 shows as 6:05 PM because 12-hour display is on, and it is stored in 24-hour form
        // as 18:05.
        picker.updateTime(18, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("6:05 PM", text(traffic, R.id.timeLabel));
        JSONObject route = SettingManager.getInstance().getTrafficSetting();
        assertEquals("18:05", JSONUtils.exGetString(route, "timeToArrive"));
        assertEquals("DRIVING", JSONUtils.exGetString(route, "travelMode"));
        // The stored destination point is the geocoded place's point.
        assertEquals(52.5219, JSONUtils.exGetDouble(route, "location.lat"), 1e-6);

        // The address screen opens on the stored address; a place it can't find can't be set.
        tap(traffic, R.id.addrRow);
        Activity address = screens.next();
        assertEquals("Alexanderplatz 1, Berlin", ((EditText) address.findViewById(R.id.addressEdit)).getText().toString());
        ((EditText) address.findViewById(R.id.addressEdit)).setText("Atlantis");
        tap(address, R.id.searchBtn);
        // A name the geocoder doesn't know leaves only the not-found message, so OK below stores
        // nothing and the screen stays open.
        assertEquals(address.getString(R.string.web_address_not_found), text(address, R.id.resultLabel));
        tap(address, R.id.okBtn);
        assertFalse(address.isFinishing());
        tap(address, R.id.backBtn);
        tap(traffic, R.id.backBtn);

        // Back on the dashboard the card shows the driving route and its time.
        BeddiAppHost.runUntil("the driving time to the new address", () -> text(card, R.id.trafficInfoText).equals("1 min to \nAlexanderplatz 1, Berlin"));
        // The map address carries the phone's point with trailing zeros dropped (52.5200 becomes
        // 52.52 and 13.4050 becomes 13.405), then the destination's point.
        assertEquals("https://www.google.com/maps/dir/52.52,13.405/52.5219,13.4132/data=!4m2!4m1!3e0",
                shadowOf((WebView) card.findViewById(R.id.widget3)).getLastLoadedUrl());

        // Another travel mode: the traffic page reloads in place of the map.
        tap(card.findViewById(R.id.maskView));
        traffic = screens.next();
        // Option 1 of the mode list is cycling.
        choose(traffic.findViewById(R.id.modeRow), 1);
        assertEquals(traffic.getString(R.string.sbicycling), text(traffic, R.id.modeLabel));
        tap(traffic, R.id.backBtn);
        screens.idle(100);
        // With a mode other than driving, the driving map is hidden and the other web view is
        // reloaded exactly once.
        assertEquals(View.GONE, card.findViewById(R.id.drivingMap).getVisibility());
        assertEquals(1, shadowOf((WebView) card.findViewById(R.id.widget2)).getReloadInvocations());
    }

    @Test
    public void arrivalTimeFollowsTheTwelveHourSetting() {
        // Each case holds the 12-hour flag, the stored 24-hour time and the expected label. Hour 0
        // shows as 12:05 AM, 12:30 stays PM, 23:59 becomes 11:59 PM, and in 24-hour display 7:05
        // is padded to 07:05.
        String[][] cases = {{"1", "0:05", "12:05 AM"}, {"1", "12:30", "12:30 PM"}, {"1", "23:59", "11:59 PM"}, {"0", "7:05", "07:05"}};
        for (String[] c : cases) {
            SettingManager.getInstance().set12Hour(c[0].equals("1"));
            SettingManager.getInstance().updateTrafficSetting("timeToArrive", c[1]);
            // A new traffic screen is started for each case, so its label is built from the
            // settings just written.
            Activity traffic = screens.start(TrafficSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), TrafficSettingActivity.class));
            assertEquals(c[1], c[2], text(traffic, R.id.timeLabel));
        }
    }
}
