/*
 * Tests the lamp controls end to end. Each test connects the app to a virtual clock, opens
 * MainActivity or a dashboard settings screen through AppScreens, and acts with taps, dial turns
 * and clicks. It then waits with until for the clock's lamp state and the app's stored settings to
 * agree. Helpers turn one lamp on through the app's managers first, so a test can check that using
 * the other lamp turns it off. Colour and brightness sends are held to a limit, so tests pause in
 * real time between actions and expect only the last of several quick changes to reach the lamp.
 */
package com.britenia.beddi.lights;

import static com.britenia.beddi.lights.AppScreens.click;
import static com.britenia.beddi.lights.AppScreens.idle;
import static com.britenia.beddi.lights.AppScreens.openMain;
import static com.britenia.beddi.lights.AppScreens.openStarted;
import static com.britenia.beddi.lights.AppScreens.pause;
import static com.britenia.beddi.lights.AppScreens.tap;
import static com.britenia.beddi.lights.AppScreens.turnDial;
import static com.britenia.beddi.lights.AppScreens.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.BeddiListener;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.MoodLightSetColorActivity;
import com.britenia.beddi.activities.OptionsActivity;
import com.britenia.beddi.activities.WhiteLightSettingActivity;
import com.britenia.utils.JSONUtils;
import com.devadvance.circularseekbar.CircularSeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The light page, the dashboard's lamp buttons and the dashboard light settings, from the app's
 * start against a virtual clock.
 */
@RunWith(RobolectricTestRunner.class)
public class LightJobsTest {
    /**
     * The clock's RGB triple for cyan, the colour that pickCyan and the wheel's left edge choose;
     * it is compared with getLampColor.
     */
    private static final int[] CYAN = {0, 255, 255};
    private VirtualClock clock;
    private BeddiListener heard;

    @After
    public void leave() {
        // Screens close before the listener is removed and the clock is left; heard is only set by
        // the send-limit test.
        AppScreens.closeAll();
        GlobalManager.getInstance().removeBeddiListener(heard);
        BeddiAppHost.leave(clock);
    }

    /**
     * Turns the white lamp on through the app's manager rather than the UI, and waits until
     * GlobalManager has heard it, so the test starts from a known white-on state.
     */
    private void whiteLampOnAtTheClock() {
        GlobalManager.getInstance().getBluetoothDeviceCommonLampManager().setBrightness(200);
        until("white lamp on", () -> GlobalManager.getInstance().isWhiteLightOn());
    }

    /**
     * Same as above for the colour lamp, set to red.
     */
    private void colourLampOnAtTheClock() {
        GlobalManager.getInstance().getBluetoothDeviceColorLampManager().setColor(255, 0, 0);
        until("colour lamp on", () -> GlobalManager.getInstance().isMoodLightOn());
    }

    /** A point at the wheel's left edge picks cyan (hue 180). */
    private static void pickCyan(Activity screen) {
        View wheel = screen.findViewById(R.id.color_picker_view);
        // x = 0 at half the height is the wheel's left edge.
        tap(wheel, 0, wheel.getHeight() / 2f);
    }

    @Test
    public void colourTabSetsColourEffectsAndBrightnessWithTheWhiteLampOff() {
        clock = BeddiAppHost.connect("Beddi Glow");
        whiteLampOnAtTheClock();
        MainActivity main = openMain();
        main.showPage(2);
        // Opening the page shows the stored colour and light value without sending them.
        pause(250);
        assertTrue(clock.isWhiteLampOn());
        assertFalse(clock.isColorLampOn());
        click(main, R.id.colorLightBtn);
        idle();
        // The colour tab opens with the colour-changing effect label shown.
        assertEquals(main.getString(R.string.colorchanging), ((TextView) main.findViewById(R.id.fadeEffectLabel)).getText().toString());
        pickCyan(main);
        // One pick must both light the colour lamp in cyan and, as checked next, turn the white
        // lamp off.
        until("cyan lamp", () -> clock.isColorLampOn() && Arrays.equals(CYAN, clock.getLampColor()));
        assertFalse(clock.isWhiteLampOn());
        // GlobalManager's flags follow the clock's reports, so they are awaited on their own after
        // the clock has changed.
        until("lamp state heard", () -> GlobalManager.getInstance().isMoodLightOn() && !GlobalManager.getInstance().isWhiteLightOn());
        assertEquals(Color.CYAN, SettingManager.getInstance().getLightColor());
        // Waits out the send limit so the first effect click is not held back.
        pause(250);
        int[] buttons = {R.id.fadeEffectBtn, R.id.colorChangingBtn, R.id.musicEffectBtn, R.id.normalEffectBtn};
        // Paired by index with buttons: fade gives 1, colour changing 5, music 3 and normal 0 on
        // the clock.
        int[] effects = {1, 5, 3, 0};
        for (int n = 0; n < buttons.length; n++) {
            click(main, buttons[n]);
            // Copied into a final local so the lambda can capture it.
            final int effect = effects[n];
            until("effect " + effect, () -> clock.getColorEffect() == effect);
        }

        ((SeekBar) main.findViewById(R.id.light_seekbar)).setProgress(128);
        // Cyan's green and blue, 255 each, arrive as 128 once the light value is 128, that is 255
        // × 128 / 255 = 128.
        until("half bright cyan", () -> clock.getLampColor()[1] == 128 && clock.getLampColor()[2] == 128);
        until("light value stored", () -> SettingManager.getInstance().getLightValue() == 128);
    }

    @Test
    public void colourSendsAreLimitedAndTheLastColourReachesTheLamp() {
        clock = BeddiAppHost.connect("Beddi");
        MainActivity main = openMain();
        main.showPage(2);
        click(main, R.id.colorLightBtn);
        idle();
        // Waits out the send made when the colour tab opened, so it is not counted below.
        pause(300);
        AtomicInteger sends = new AtomicInteger();
        // Each mood-light status report the app hears counts as one colour send reaching the
        // clock.
        heard = new BaseBeddiListener() {
            @Override
            public void onMoodLightStatusChanged(boolean isOn) {
                sends.incrementAndGet();
            }
        };
        GlobalManager.getInstance().addBeddiListener(heard);
        View wheel = main.findViewById(R.id.color_picker_view);
        long start = System.currentTimeMillis();
        for (int n = 0; n < 30; n++) {
            // Even n taps the right edge and odd n the left edge, so the last tap, n = 29, picks
            // cyan.
            tap(wheel, n % 2 == 0 ? wheel.getWidth() : 0, wheel.getHeight() / 2f);
            pause(20);
        }
        // Real elapsed time, including each tap's idle and the 20 ms pauses, sets the allowance
        // checked below.
        long took = System.currentTimeMillis() - start;
        until("last colour (cyan) on the lamp", () -> Arrays.equals(CYAN, clock.getLampColor()));
        // Lets late reports arrive before the count is read.
        pause(400);
        // At most one send per 100 ms plus 4 spare: for example, took = 900 ms allows 900 / 100 +
        // 4 = 13 sends for the 30 taps.
        assertTrue(sends.get() + " colour sends in " + took + " ms", sends.get() <= took / 100 + 4);
    }

    @Test
    public void whiteTabSliderAndPowerButtonSetTheWhiteLampWithTheColourLampOff() {
        clock = BeddiAppHost.connect("Beddi Glow");
        MainActivity main = openMain();
        main.showPage(2);
        colourLampOnAtTheClock();
        pause(300); // the page's own colour send on opening has ended
        CircularSeekBar dial = (CircularSeekBar) main.findViewById(R.id.circularSeekBar1);
        TextView percent = (TextView) main.findViewById(R.id.brightnessvalue);
        // 128 of 255 is about 50.2 %, which the percent label shows as "50".
        turnDial(dial, 128, 255);
        until("white lamp at 128", () -> clock.isWhiteLampOn() && clock.getWhiteBrightness() == 128);
        until("colour lamp off", () -> !clock.isColorLampOn());
        assertEquals("50", percent.getText().toString());
        // The dial's value is also stored as the latest chosen white light setting.
        assertEquals(128, JSONUtils.exGetInt(SettingManager.getInstance().getLatestSelectedWhiteLightSetting(), "brightness"));

        // Waits out the send limit after the turn so the power click is not held back.
        pause(150);
        click(main, R.id.whitelightpower);
        until("white lamp off", () -> !clock.isWhiteLampOn());
        // Power off shows 0; the second press below turns the lamp on at full 255, shown as 100,
        // not back at 128.
        assertEquals("0", percent.getText().toString());
        pause(150);
        click(main, R.id.whitelightpower);
        until("white lamp full", () -> clock.getWhiteBrightness() == 255 && clock.isWhiteLampOn());
        assertEquals("100", percent.getText().toString());
    }

    @Test
    public void dashboardWhiteLightSettingDrivesTheLampAndReturnsTheBrightness() {
        clock = BeddiAppHost.connect("Beddi");
        MainActivity main = openMain();
        main.showPage(13);
        click(main, R.id.whiteLightRow);
        WhiteLightSettingActivity setting = openStarted(main, WhiteLightSettingActivity.class);
        // Opening the setting screen sends the stored brightness, 255 here, before anything is
        // touched.
        until("lamp at the stored 255", () -> clock.getWhiteBrightness() == 255 && clock.isWhiteLampOn());
        pause(150);
        // A turn right after another is held back while dragging; the released dial sends its value.
        turnDial((CircularSeekBar) setting.findViewById(R.id.circularSeekBar1), 128, 255);
        turnDial((CircularSeekBar) setting.findViewById(R.id.circularSeekBar1), 64, 255);
        // Only the last turn, 64, has to reach the lamp.
        until("lamp at 64 while choosing", () -> clock.getWhiteBrightness() == 64);
        click(setting, R.id.okBtn);
        // OK both saves and closes the screen.
        assertTrue(setting.isFinishing());
        // Saving stores 64 in the dashboard setting and, as the next line checks, also as the
        // latest white setting.
        assertEquals(64, JSONUtils.exGetInt(SettingManager.getInstance().getDashboardWhiteLightSetting(), "brightness"));
        assertEquals(64, JSONUtils.exGetInt(SettingManager.getInstance().getLatestSelectedWhiteLightSetting(), "brightness"));
    }

    /**
     * Taps the dashboard's mood-light row and opens the OptionsActivity it started, pausing the
     * main screen.
     */
    private static OptionsActivity openMoodLightOptions(MainActivity main) {
        click(main, R.id.moodLightRow);
        return openStarted(main, OptionsActivity.class);
    }

    private static void choose(OptionsActivity options, int row) {
        ListView list = (ListView) options.findViewById(R.id.listView);
        // Clicks the view the list's adapter builds for this row, not a row laid out on screen,
        // then runs the main looper.
        list.getAdapter().getView(row, null, list).performClick();
        idle();
    }

    @Test
    public void dashboardMoodLightSettingStoresTheEffectOrTheColourPickedLive() {
        clock = BeddiAppHost.connect("Beddi Glow");
        whiteLampOnAtTheClock();
        MainActivity main = openMain();
        main.showPage(13);
        OptionsActivity options = openMoodLightOptions(main);
        // Row 2 stores effect 5 and closes the options without opening another screen.
        choose(options, 2);
        assertTrue(options.isFinishing());
        assertEquals(5, JSONUtils.exGetInt(SettingManager.getInstance().getDashboardMoodLightSetting(), "effect"));

        // Row 0 instead starts the colour picker, opened next from the intent the main screen
        // built.
        choose(openMoodLightOptions(main), 0);
        MoodLightSetColorActivity picker = openStarted(main, MoodLightSetColorActivity.class);
        // Opening the picker turns the white lamp off and shows the stored colour; only its red
        // (50) and blue (255) are checked.
        until("white lamp off, stored colour shown", () -> !clock.isWhiteLampOn() && clock.isColorLampOn()
                && clock.getLampColor()[0] == 50 && clock.getLampColor()[2] == 255);
        // The picker's light seekbar starts at the stored light value, 255.
        assertEquals(255, ((SeekBar) picker.findViewById(R.id.light_seekbar)).getProgress());
        pause(150);
        View wheel = picker.findViewById(R.id.color_picker_view);
        // The right edge picks red; together with the cyan pick below, this puts two picks inside
        // one send window.
        tap(wheel, wheel.getWidth(), wheel.getHeight() / 2f);
        // Cyan comes inside the 100 ms after red was sent: it is sent when that time is up.
        pickCyan(picker);
        until("cyan while choosing", () -> Arrays.equals(CYAN, clock.getLampColor()));
        click(picker, R.id.okBtn);
        assertTrue(picker.isFinishing());
        // OK stores cyan with effect 0 as the dashboard setting and also as the current light
        // colour with value 255.
        assertEquals(Color.CYAN, JSONUtils.exGetInt(SettingManager.getInstance().getDashboardMoodLightSetting(), "color"));
        assertEquals(0, JSONUtils.exGetInt(SettingManager.getInstance().getDashboardMoodLightSetting(), "effect"));
        assertEquals(Color.CYAN, SettingManager.getInstance().getLightColor());
        assertEquals(255, SettingManager.getInstance().getLightValue());
    }

    @Test
    public void dashboardWhiteLightButtonFollowsTheLampAndUsesTheStoredBrightness() {
        clock = BeddiAppHost.connect("Beddi Glow");
        whiteLampOnAtTheClock();
        MainActivity main = openMain();
        // With the white lamp on, this button turns it off; after the colour lamp comes on, the
        // second click turns white back on at the stored 255 and the colour lamp off.
        click(main, R.id.whiteLightBtn);
        until("white lamp off", () -> !clock.isWhiteLampOn() && !GlobalManager.getInstance().isWhiteLightOn());
        colourLampOnAtTheClock();
        click(main, R.id.whiteLightBtn);
        until("white lamp on at 255, colour off", () -> clock.isWhiteLampOn() && clock.getWhiteBrightness() == 255 && !clock.isColorLampOn());
    }

    @Test
    public void dashboardMoodLightButtonShowsTheStoredColourOrEffect() {
        clock = BeddiAppHost.connect("Beddi Glow");
        whiteLampOnAtTheClock();
        MainActivity main = openMain();
        click(main, R.id.moodLightBtn);
        until("stored colour on, white off", () -> clock.isColorLampOn() && !clock.isWhiteLampOn());
        // With nothing stored yet, the button shows the colour {50, 60, 255} with effect 0.
        assertArrayEquals(new int[]{50, 60, 255}, clock.getLampColor());
        assertEquals(0, clock.getColorEffect());
        until("mood light on heard", () -> GlobalManager.getInstance().isMoodLightOn());
        // A second click turns the colour lamp off again.
        click(main, R.id.moodLightBtn);
        until("colour lamp off", () -> !clock.isColorLampOn() && !GlobalManager.getInstance().isMoodLightOn());

        // With effect 5 stored beside a colour, the button turns on that effect rather than only
        // the colour.
        SettingManager.getInstance().saveDashboardMoodLightSetting(JSONUtils.createJSON("color", Color.RED, "effect", 5));
        click(main, R.id.moodLightBtn);
        until("rainbow on", () -> clock.isColorLampOn() && clock.getColorEffect() == 5);
    }
}
