/*
 * Exercises the general settings page against a connected virtual clock. Toggles, sliders and list
 * rows are driven through the screen helpers and then checked in the stored settings and in the
 * values the clock reports. Sliders are moved by calling the seek bar's change listener directly.
 * The weather place is set on the address screen, which searches the places registered with
 * PhoneHost's geocoder, and rows that open other screens are checked by the next started activity.
 * Separate tests cover which rows each clock type hides and the volume-button mode screen.
 */
package com.britenia.beddi.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.AboutActivity;
import com.britenia.beddi.activities.AlarmGeneralSettingActivity;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.MusicControlModeActivity;
import com.britenia.beddi.activities.TrafficSettingActivity;
import com.britenia.utils.JSONUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** General settings, the volume-button mode, the address screen for the weather place. */
public class GeneralSettingsTest extends ScreenTest {

    /**
     * Opens the main screen for a clock of this name, turns to page 9, the settings page, and
     * idles 100 ms so its rows are filled.
     */
    private MainActivity openSettings(String clockName) {
        MainActivity main = openMain(clockName);
        main.showPage(9);
        screens.idle(100);
        return main;
    }

    /**
     * The bar's registered listener is called with fromUser true, so the app handles it as a user
     * change; the bar's own progress is left as it was.
     */
    private static void slide(Activity activity, int bar, int progress) {
        SeekBar seekBar = (SeekBar) activity.findViewById(bar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, progress, true);
    }

    @Test
    public void eachRowReachesTheClockOrTheSettings() {
        MainActivity main = openSettings("Beddi");
        SettingManager settings = SettingManager.getInstance();
        tap(main, R.id.is12HourSwitch);
        // The first tap turns 12-hour display off and the second turns it on again, so the clock
        // is expected in its 12-hour state below.
        assertFalse(settings.is12Hour());
        tap(main, R.id.is12HourSwitch);
        tap(main, R.id.isBootingSoundLight);
        tap(main, R.id.twinkleclockSwitch);
        slide(main, R.id.clockBrightness, 1);
        slide(main, R.id.dimClockOnRotate, 2);
        // All five clock readings are awaited together, since each change reaches the clock as a
        // separate message.
        BeddiAppHost.runUntil("12 h, no boot lights, steady colon, brightness 2", () -> clock.getValue(4) == 1
                && !clock.getLightsWithBell()[0] && !clock.getLightsWithBell()[1] && clock.getValue(29) == 2 && clock.getValue(2) == 2);
        assertFalse(settings.isBootingSoundEnabled());
        // Sliders store their position plus one: brightness position 1 is stored as 2, and
        // rotate-dimming position 2 as 3.
        assertEquals(2, settings.getClockBrightness());
        assertEquals(3, settings.getDimClockBrightnessOnRotate());
        // The starting value of auto-connect is not fixed here, so it is read first and the tap
        // must flip it.
        boolean autoConnect = settings.isAutoConnectBTAudio();
        tap(main, R.id.autoConnectAudio);
        assertEquals(!autoConnect, settings.isAutoConnectBTAudio());

        // The speech rate speaks its sample once the phone's speech engine is up. An engine that
        // fails to start is dropped, so the next sample starts a new one.
        BeddiAppHost.forgetSpeechEngine();
        // This first sample creates an engine, which is then failed by hand below.
        slide(main, R.id.speechRate, 14);
        TextToSpeech failed = ReflectionHelpers.getField(GlobalManager.getInstance(), "textToSpeech");
        // Reporting ERROR to the engine's init listener makes the app drop it; idling the main
        // looper lets that drop happen before the next slide starts a new engine.
        shadowOf(failed).getOnInitListener().onInit(TextToSpeech.ERROR);
        shadowOf(Looper.getMainLooper()).idle();
        slide(main, R.id.speechRate, 15);
        assertEquals(15, settings.getSpeechRate());
        TextToSpeech speech = ReflectionHelpers.getField(GlobalManager.getInstance(), "textToSpeech");
        assertNotSame(failed, speech);
        // The sample text is spoken only once the new engine reports SUCCESS.
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(main.getString(R.string.test_tts_rate_text), shadowOf(speech).getLastSpokenText());
        // The engine goes with this test, so a later one starts the app's speech afresh.
        BeddiAppHost.forgetSpeechEngine();

        // In the temperature list, option 0 is Celsius; in the widget list, option 1 is weather
        // and traffic.
        choose(main.findViewById(R.id.tempScaleRow), 0);
        assertEquals(0, settings.getTemperatureScale());
        assertEquals(main.getString(R.string.celsius), text(main, R.id.tempScaleLabel));
        choose(main.findViewById(R.id.widgetViewRow), 1);
        assertEquals(1, settings.getWidgetViewType());
        assertEquals(main.getString(R.string.weathertraffic), text(main, R.id.widgetViewLabel));

        // A weather place found by its name on the address screen, then the current place again.
        PhoneHost.place("Unter den Linden 1, Berlin", "Berlin", "Germany", 52.517, 13.397);
        // Option 1 of the place list opens the address screen, and findAddress searches it before
        // OK stores the result.
        choose(main.findViewById(R.id.weaLocRow), 1);
        tap(findAddress("linden"), R.id.okBtn);
        JSONObject place = settings.getWeatherLocation();
        assertEquals("Unter den Linden 1, Berlin", JSONUtils.exGetString(place, "address"));
        assertEquals(52.517, JSONUtils.exGetDouble(place, "lat"), 1e-6);
        // The row label shows the place's town, not the full address line.
        assertEquals("Berlin", text(main, R.id.weaLocLabel));
        // Option 0 goes back to the current location, which clears the stored place to null.
        choose(main.findViewById(R.id.weaLocRow), 0);
        assertNull(settings.getWeatherLocation());
        assertEquals(main.getString(R.string.cur_loc), text(main, R.id.weaLocLabel));

        // Rows and the screens they open are paired by index.
        int[] rows = {R.id.volumeButtonsModeRow, R.id.trafficSettingRow, R.id.alarmSettingRow, R.id.aboutRow};
        Class<?>[] opened = {MusicControlModeActivity.class, TrafficSettingActivity.class, AlarmGeneralSettingActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(main, rows[i]);
            assertEquals(opened[i].getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void storedPlaceComesBackUnchangedWithTheDistrictOfItsPoint() {
        // A stored place reopens with its own address in the field. The result label adds, under
        // it, a district looked up from the stored point; here that is the region, because the
        // nearest known place has no town.
        MainActivity main = openSettings("Beddi");
        // A place without a town: the district falls to its region.
        PhoneHost.place("Zugspitze 1", null, "Germany", 47.4211, 10.9853).setAdminArea("Bavaria");
        // The stored district is empty, and its point lies about 13 m from the registered place,
        // well inside the geocoder's 20 km reach.
        SettingManager.getInstance().setWeatherLocation(JSONUtils.createJSON("address", "Zugspitze summit", "district", "", "lat", 47.4212, "lng", 10.9854));
        choose(main.findViewById(R.id.weaLocRow), 1);
        Activity address = screens.next();
        assertEquals("Zugspitze summit", ((EditText) address.findViewById(R.id.addressEdit)).getText().toString());
        assertEquals("Zugspitze summit\nBavaria", text(address, R.id.resultLabel));
        tap(address, R.id.okBtn);
        JSONObject place = SettingManager.getInstance().getWeatherLocation();
        assertEquals("Zugspitze summit", JSONUtils.exGetString(place, "address"));
        // Longitude is checked to 1e-9, so the stored point must come back as it was stored rather
        // than as the geocoded point.
        assertEquals(10.9854, JSONUtils.exGetDouble(place, "lng"), 1e-9);
        assertEquals("Bavaria", text(main, R.id.weaLocLabel));
    }

    @Test
    public void rowsHiddenPerClockType() {
        int[] rows = {R.id.tempScaleRow, R.id.weaLocRow, R.id.dimclockonrotateRow, R.id.speechraterow, R.id.widgetViewRow, R.id.trafficSettingRow};
        String[] names = {"Beddi Style", "Beddi Glow"};
        // Each string gives one digit per row in the order above, with 1 for visible: "Beddi
        // Style" shows none of the rows, and "Beddi Glow" shows all but rotate dimming and widget
        // view.
        String[] shown = {"000000", "110101"};
        for (int type = 0; type < names.length; type++) {
            MainActivity main = openSettings(names[type]);
            StringBuilder visible = new StringBuilder();
            for (int id : rows) {
                visible.append(main.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0);
            }
            assertEquals(names[type], shown[type], visible.toString());
            // Closing after each type lets the next type start with a fresh app, fresh screens and
            // its own clock.
            close();
        }
    }

    @Test
    public void volumeButtonModeGoesToTheClock() {
        MainActivity main = openSettings("Beddi");
        tap(main, R.id.volumeButtonsModeRow);
        Activity mode = screens.next();
        // Turning advanced mode on must reach the clock as value 1 on reading 13, be stored, and
        // then show in both the mode screen's label and the settings label.
        tap(mode, R.id.isAdvModeSwitch);
        BeddiAppHost.runUntil("advanced mode on the clock", () -> clock.getValue(13) == 1);
        assertTrue(SettingManager.getInstance().isControlAdvanceMode());
        assertEquals(mode.getString(R.string.advanced_mode), text(mode, R.id.tvMode));
        tap(mode, R.id.backBtn);
        // The settings row label is refreshed once the mode screen closes with back.
        assertEquals(main.getString(R.string.advancemode), text(main, R.id.volumeButtonsModeLabel));
    }
}
