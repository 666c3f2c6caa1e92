/*
 * Tests the timer dialogs, and the dashboard and light page of a clock named "Beddi Style". Each
 * timer test opens a dialog with a dashboard button, turns its hour and minute wheels, presses a
 * dialog button, and waits until the clock reports the running timer and the minutes left. pickers
 * finds the wheels by walking the dialog's view tree, and timerDialog treats the first one found
 * as hours and the second as minutes. The tests expect the clock's running timer to be 5 for
 * sleep, 6 for a nap and 0 for none.
 */
package com.britenia.beddi.lights;

import static com.britenia.beddi.lights.AppScreens.click;
import static com.britenia.beddi.lights.AppScreens.idle;
import static com.britenia.beddi.lights.AppScreens.openMain;
import static com.britenia.beddi.lights.AppScreens.until;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The dashboard's sleep and nap timer, and the type 2 dashboard and light page, from the app's
 * start against a virtual clock.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepNapTimerLightTest {
    private VirtualClock clock;

    @After
    public void leave() {
        AppScreens.closeAll();
        BeddiAppHost.leave(clock);
    }

    /**
     * Depth-first walk that adds each NumberPicker under view to found, in child order, and
     * returns found; a picker's own children are not searched.
     */
    private static List<NumberPicker> pickers(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
                pickers(((ViewGroup) view).getChildAt(n), found);
            }
        }
        return found;
    }

    /** Opens the timer dialog with this button and turns its wheels to hours and minutes. */
    private static AlertDialog timerDialog(MainActivity main, int button, int hours, int minutes) {
        click(main, button);
        // The dialog the click just showed, the newest one Robolectric has recorded.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = pickers(dialog.getWindow().getDecorView(), new ArrayList<NumberPicker>());
        // Wheels come in tree order, so index 0 has to be the hours wheel for these values to land
        // right.
        wheels.get(0).setValue(hours);
        wheels.get(1).setValue(minutes);
        return dialog;
    }

    private static void press(AlertDialog dialog, int which) {
        // Clicks one of the dialog's BUTTON_ buttons and runs the main looper so its handler's
        // work goes through.
        dialog.getButton(which).performClick();
        idle();
    }

    private String timerLabel(MainActivity main) {
        return ((TextView) main.findViewById(R.id.timerLabel)).getText().toString();
    }

    @Test
    public void dashboardTimerStartsSleepOrNapOnTheClockAndOffStopsIt() {
        clock = BeddiAppHost.connect("Beddi");
        MainActivity main = openMain();
        // The negative button starts a sleep timer: 1 h 30 gives 90 minutes on the clock, also
        // stored as the default interval.
        press(timerDialog(main, R.id.timerBtn, 1, 30), AlertDialog.BUTTON_NEGATIVE);
        until("sleep timer running", () -> clock.getRunningTimer() == 5);
        assertEquals(90, clock.getTimerMinutesLeft());
        assertEquals(90, SettingManager.getInstance().getDefaultTimerInterval());
        until("dashboard shows it", () -> main.getString(R.string.sleep_timer).equals(timerLabel(main)));

        // The neutral button stops the running timer, and the label returns to the plain timer
        // text.
        press(timerDialog(main, R.id.timerBtn, 1, 30), AlertDialog.BUTTON_NEUTRAL);
        until("timer stopped", () -> clock.getRunningTimer() == 0);
        until("dashboard shows no timer", () -> main.getString(R.string.timer).equals(timerLabel(main)));

        // The positive button starts a nap, here of 20 minutes.
        press(timerDialog(main, R.id.timerBtn, 0, 20), AlertDialog.BUTTON_POSITIVE);
        until("nap timer running", () -> clock.getRunningTimer() == 6);
        assertEquals(20, clock.getTimerMinutesLeft());
        until("dashboard shows the nap", () -> main.getString(R.string.naptimer).equals(timerLabel(main)));
    }

    @Test
    public void timerDialogStartsAtTheLastTimeAndReachesTwoHoursFiftyNine() {
        clock = BeddiAppHost.connect("Beddi");
        // Stored before the screen opens, so the dialog starts from it: 75 minutes shows as 1 hour
        // and 15 minutes.
        SettingManager.getInstance().setDefaultTimerInterval(75);
        MainActivity main = openMain();
        click(main, R.id.timerBtn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = pickers(dialog.getWindow().getDecorView(), new ArrayList<NumberPicker>());
        assertEquals(1, wheels.get(0).getValue());
        assertEquals(15, wheels.get(1).getValue());
        // Hours go up to 2, so the longest timer is 2 × 60 + 59 = 179 minutes.
        assertEquals(2, wheels.get(0).getMaxValue());
        wheels.get(0).setValue(2);
        wheels.get(1).setValue(59);
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        until("sleep timer of 179 minutes", () -> clock.getRunningTimer() == 5 && clock.getTimerMinutesLeft() == 179);
    }

    @Test
    public void styleClockShowsTheColourLampOnlyAndSeparateSleepAndNapButtons() {
        clock = BeddiAppHost.connect("Beddi Style");
        MainActivity main = openMain();
        // A Style clock hides the white lamp button, the combined timer button and the radio view,
        // so naptimerBtn is used instead.
        assertEquals(View.GONE, main.findViewById(R.id.whiteLightBtn).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.timerBtn).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.radioView).getVisibility());
        press(timerDialog(main, R.id.naptimerBtn, 0, 45), AlertDialog.BUTTON_NEGATIVE);
        until("nap timer running", () -> clock.getRunningTimer() == 6 && clock.getTimerMinutesLeft() == 45);

        // Page 2 also shows only the colour light view, with the white light parts gone.
        main.showPage(2);
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.whiteLightBtn).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.whiteLightView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.colorLightView).getVisibility());
    }
}
