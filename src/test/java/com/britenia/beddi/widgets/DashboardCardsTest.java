/*
 * Checks three dashboard cards of the main screen on a phone whose position, places and location
 * switch are set through PhoneHost: the weather and traffic card filled from the phone's position
 * and from a chosen place, the location-services prompt and the error the card shows when location
 * is off, and the nine smart buttons. Each test opens the main screen for a device named Beddi and
 * waits with BeddiAppHost.runUntil for the asynchronous results before reading labels and dialogs.
 * Expected temperatures come from weatherSource for the same coordinates.
 */
package com.britenia.beddi.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;

import com.britenia.beddi.AppScreens;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.WindowAttachedData;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.settings.PhoneHost;
import com.britenia.beddi.settings.ScreenTest;
import com.britenia.utils.JSONUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The weather and traffic card, the smart-buttons card and the location-services prompt. */
public class DashboardCardsTest extends ScreenTest {

    /**
     * Parses the temperature label with its Fahrenheit sign removed, so "72°F" gives 72; a label
     * holding decimals or no digits would throw.
     */
    private static int degrees(View card) {
        return Integer.parseInt(text(card, R.id.tempLabel).replace("\u00B0F", ""));
    }

    @Test
    public void weatherAndTrafficCardShowsTheWeatherTheDrivingTimeAndAChosenPlace() throws Exception {
        // The phone sits at New York's coordinates, and the traffic setting points at Times Square
        // with a 9:00 arrival, so both halves of the card have something to fetch.
        PhoneHost.putPhoneAt(40.7128, -74.0060);
        PhoneHost.place("Oslo S, Oslo", "Oslo", "Norway", 59.9111, 10.7528);
        SettingManager.getInstance().updateTrafficSetting("address", "Times Square");
        SettingManager.getInstance().updateTrafficSetting("location", JSONUtils.createJSON("lat", 40.7580, "lng", -73.9855));
        SettingManager.getInstance().updateTrafficSetting("timeToArrive", "9:00");
        View card = openMain("Beddi").findViewById(R.id.widgetsView);
        BeddiAppHost.runUntil("the weather and the driving time", () -> text(card, R.id.tempLabel).length() > 0
                && text(card, R.id.trafficInfoText).length() > 0);
        assertTrue(text(card, R.id.tempLabel).endsWith("\u00B0F"));
        // A delta of 1 is allowed because the card shows a whole number of degrees.
        assertEquals(JSONUtils.exGetDouble(weatherSource(40.7128, -74.0060), "main.temp"), degrees(card), 1);
        assertFalse(text(card, R.id.weatherIcon).isEmpty());
        assertEquals("New York", text(card, R.id.cityLabel));
        // Any number of minutes, then the address on a new line.
        assertTrue(text(card, R.id.trafficInfoText).matches("\\d+ min to \nTimes Square"));
        assertEquals(View.GONE, card.findViewById(R.id.rlTrafficErr).getVisibility());

        // A place chosen for the weather: its district and its weather.
        choose(card.findViewById(R.id.weaWidget), 1);
        // Picking the second option on the weather part and confirming the Oslo address stores
        // Oslo as the weather location's district.
        tap(findAddress("oslo"), R.id.okBtn);
        assertEquals("Oslo", JSONUtils.exGetString(SettingManager.getInstance().getWeatherLocation(), "district"));
        double oslo = JSONUtils.exGetDouble(weatherSource(59.9111, 10.7528), "main.temp");
        // The card refreshes asynchronously, so the test waits until it shows both the city and a
        // temperature within one degree of Oslo's.
        BeddiAppHost.runUntil("Oslo's weather", () -> text(card, R.id.cityLabel).equals("Oslo") && Math.abs(degrees(card) - oslo) <= 1);
    }

    @Test
    public void withLocationOffTheDashboardAsksOnceAndTheCardShowsWhy() {
        PhoneHost.turnLocationOff();
        MainActivity main = openMain("Beddi");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.enable_loc_serv), shadowOf(prompt).getMessage().toString());
        // The neutral button is the don't-show-again choice; tapping it turns the
        // location-services alert setting off.
        tap(prompt.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertFalse(SettingManager.getInstance().isLocationServiceAlertEnabled());

        View card = main.findViewById(R.id.widgetsView);
        assertEquals(View.VISIBLE, card.findViewById(R.id.rlTrafficErr).getVisibility());
        assertEquals(main.getString(R.string.location_service_not_permitted), text(card, R.id.tvTrafficErrTitle));
        // Tapping the traffic part asks again, without "don't show again", and opens nothing.
        tap(card.findViewById(R.id.maskView));
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is a new one that is showing, not the first prompt shown again.
        assertTrue(again != prompt && again.isShowing());
        assertEquals(View.GONE, again.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        assertNull(AppScreens.started());
    }

    @Test
    public void smartButtonsCardShowsNineFunctionsAndOpensTheirPages() {
        MainActivity main = openMain("Beddi");
        View card = main.findViewById(R.id.smartbuttonsView);
        int[] buttons = {R.id.iot11, R.id.iot12, R.id.iot13, R.id.iot21, R.id.iot22, R.id.iot23, R.id.iot31, R.id.iot32, R.id.iot33};
        // The last icon, iot33, having a drawable is taken as the sign that all nine are loaded.
        BeddiAppHost.runUntil("the nine icons", () -> ((ImageButton) card.findViewById(R.id.iot33)).getDrawable() != null);
        for (int i = 0; i < 9; i++) {
            ImageButton button = (ImageButton) card.findViewById(buttons[i]);
            // Button i sits at row i / 3 + 1 and column i % 3 + 1; for example, i = 4 gives row 2,
            // column 2, which is iot22.
            assertEquals("button " + i, SettingManager.getInstance().getIOTFunctionicon(i / 3 + 1, i % 3 + 1),
                    shadowOf(button.getDrawable()).getCreatedFromResId());
        }
        tap(card.findViewById(R.id.iot22));
        assertEquals(2, WindowAttachedData.getCurIOTSettingKey());
        // After a function's page opens, the smart-buttons card is no longer found on the main
        // screen.
        assertNull(main.findViewById(R.id.smartbuttonsView));
    }
}
