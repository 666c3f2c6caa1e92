/*
 * Checks MainActivity's dashboard against a virtual clock that BeddiAppHost connects. One test
 * reads the name and mode labels and each card's visibility for two clock types under chosen
 * dashboard settings. The other drives the mode button's dialog and waits until the clock and the
 * label agree. The first test changes shared SettingManager values, so close() puts both dashboard
 * settings back, then closes the screens and disconnects the clock.
 */
package com.britenia.beddi.activities;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.AppScreens;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The dashboard shows the clock's name, mode and timer and the cards the dashboard settings
 * enable for its type. Its mode button switches the clock, and it follows the clock's report.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Holds the activities started through it, and close() and the first test call its closeAll to
     * end them.
     */
    private final AppScreens screens = new AppScreens();
    private VirtualClock clock;

    @After
    public void close() {
        // SettingManager.getInstance() is shared state, so these lines undo the first test's
        // choices (white noise on, upcoming alarm off) before the next test runs.
        SettingManager.getInstance().setDashboardSetting("whitenoise", false);
        SettingManager.getInstance().setDashboardSetting("upcomingalarm", true);
        screens.closeAll();
        BeddiAppHost.leave(clock);
    }

    /**
     * Starts a new MainActivity, which sees whichever clock is connected at that moment, so each
     * caller connects the clock first.
     */
    private MainActivity openMain() {
        return screens.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts as shown, so INVISIBLE and GONE both read as hidden.
     */
    private static boolean shown(MainActivity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTheClockAndTheCardsItsTypeAndSettingsEnable() {
        clock = BeddiAppHost.connect("Beddi Style");
        SettingManager.getInstance().setDashboardSetting("whitenoise", true);
        SettingManager.getInstance().setDashboardSetting("upcomingalarm", false);
        MainActivity main = openMain();
        assertEquals("Beddi Style", text(main, R.id.nameLabel));
        assertEquals(main.getString(R.string.bluetooth), text(main, R.id.modeLabel));
        // A Style has separate sleep and nap buttons, no white light, radio or widgets.
        boolean[] expected = {false, false, true, true, false, false, false, true, true};
        // Pairs index by index with expected, so a Style must show only the sleep and nap timer
        // buttons, white noise and smart buttons, and hide the rest.
        int[] views = {R.id.whiteLightBtn, R.id.timerBtn, R.id.sleeptimerBtn, R.id.naptimerBtn, R.id.radioView, R.id.widgetsView,
                R.id.alarmView, R.id.whitenoiseView, R.id.smartbuttonsView};
        for (int i = 0; i < views.length; i++) {
            // The view's resource entry name is the failure message, so a wrong card is named in
            // the report.
            assertEquals(main.getResources().getResourceEntryName(views[i]), expected[i], shown(main, views[i]));
        }
        // The Style screens and link are ended here so that MainActivity is built again against a
        // Glow, whose layout differs.
        screens.closeAll();
        BeddiAppHost.leave(clock);

        clock = BeddiAppHost.connect("Beddi Glow");
        main = openMain();
        assertEquals("Beddi Glow", text(main, R.id.nameLabel));
        assertEquals(true, shown(main, R.id.timerBtn) && shown(main, R.id.whiteLightBtn) && shown(main, R.id.widgetsView));
        assertEquals(main.getString(R.string.timer), text(main, R.id.timerLabel));
        // A sleep interval and level on the alarm-clock manager must turn the timer label from the
        // plain timer text into the sleep timer text, and runUntil polls for this rather than
        // checking once.
        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSleepModeTimeInterval(20);
        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSleepModeTimeLevel(1);
        // main is reassigned above, so the lambda needs this final copy.
        final MainActivity shownMain = main;
        BeddiAppHost.runUntil("the sleep timer shown", () -> text(shownMain, R.id.timerLabel).equals(shownMain.getString(R.string.sleep_timer)));
    }

    @Test
    public void modeButtonSwitchesTheClockAndFollowsItsReport() {
        clock = BeddiAppHost.connect("Beddi Glow");
        final MainActivity main = openMain();
        String[] labels = {main.getString(R.string.bluetooth), main.getString(R.string.radio), main.getString(R.string.linein)};
        // Indexed by dialog option: option 0 expects mode 0 with the Bluetooth label, option 1
        // mode 4 with radio, and option 2 mode 3 with line-in.
        int[] modes = {0, 4, 3};
        // The loop ends on option 0, so the clock sits in mode 0 and the later switch to mode 4 is
        // a real change the label must follow.
        for (int option : new int[]{1, 2, 0}) {
            main.findViewById(R.id.modeBtn).performClick();
            AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
            // The latest alert dialog is the one the mode button just opened, and clickOnItem
            // picks the row by its list position.
            org.robolectric.Shadows.shadowOf(options).clickOnItem(option);
            BeddiAppHost.runUntil("the clock in mode " + modes[option], () -> clock.getMode() == modes[option]
                    && text(main, R.id.modeLabel).equals(labels[option]));
        }
        clock.switchMode(4); // the clock's own mode button
        BeddiAppHost.runUntil("the dashboard showing the radio", () -> text(main, R.id.modeLabel).equals(labels[1]));
    }
}
