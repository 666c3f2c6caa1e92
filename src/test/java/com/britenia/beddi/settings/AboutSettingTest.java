/*
 * Drives the About screen end to end against a connected virtual clock. The screen opens from the
 * settings page and shows the app version, the hardware version and the clock name, and then each
 * row is tapped in turn. The time-sync, audio, website and log rows are checked through toasts,
 * the next started intent and the status label. The rename comes last because it finishes the
 * screen and schedules an alarm that starts the app again from its splash screen.
 */
package com.britenia.beddi.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.R;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.SplashActivity;
import com.britenia.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** About: versions, time sync, audio, website, log switch, and renaming the clock. */
public class AboutSettingTest extends ScreenTest {

    @Test
    public void aboutShowsVersionsSyncsTheClockAndRenamesIt() {
        MainActivity main = openMain("Beddi");
        // Page 9 holds the row that opens About, and the About screen is then taken from the
        // screen tracker as the next started activity.
        main.showPage(9);
        tap(main, R.id.aboutRow);
        Activity about = screens.next();
        assertEquals(Utils.getVersionName(), text(about, R.id.appVersionLabel));
        // The expected hardware version and name are those of the clock that openMain connected.
        assertEquals("2.4.1", text(about, R.id.hwVersionLabel));
        assertEquals("Beddi", text(about, R.id.deviceNameLabel));

        tap(about, R.id.syncTimeRow);
        assertEquals(about.getString(R.string.sync_time_succ), ShadowToast.getTextOfLatestToast());
        // This passes once the clock leads the test's wall clock by more than 0 and at most 2000
        // ms, which leaves room around the one-second lead. A lead of 0 or less keeps it waiting.
        BeddiAppHost.runUntil("the clock's time set a second ahead", () -> {
            long ahead = clock.getTime() - System.currentTimeMillis();
            return ahead > 0 && ahead <= 2000;
        });
        tap(about, R.id.connectA2DPRow);
        assertEquals(about.getString(R.string.conning_audio), ShadowToast.getTextOfLatestToast());
        tap(about, R.id.websiteRow);
        Intent website = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("http://www.company.example", website.getDataString());
        // Option 0 of the log list turns logging on and option 1 turns it off, as the status label
        // shows after each choice.
        choose(about.findViewById(R.id.logRow), 0);
        assertEquals(about.getString(R.string.on), text(about, R.id.logStatusLabel));
        choose(about.findViewById(R.id.logRow), 1);
        assertEquals(about.getString(R.string.off), text(about, R.id.logStatusLabel));

        // Renamed, the clock is let go and the app starts again from its splash screen.
        tap(about, R.id.deviceNameRow);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        // The rename dialog's custom view is a frame whose first child is the name field.
        FrameLayout box = (FrameLayout) shadowOf(rename).getView();
        ((EditText) box.getChildAt(0)).setText("Bedroom");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short idle lets the label take the new name before the clock is polled.
        screens.idle(10);
        assertEquals("Bedroom", text(about, R.id.deviceNameLabel));
        BeddiAppHost.runUntil("the clock renamed", () -> "Bedroom".equals(clock.getName()));
        // This long idle lets the rename's follow-up work run, which finishes the screen and
        // schedules the restart alarm.
        screens.idle(8000);
        // 200 ms on, the device library ends the process (System.exit), which the host keeps from
        // the test's JVM.
        ((Handler) ReflectionHelpers.getField(GlobalManager.getInstance(), "mainHandler")).removeCallbacksAndMessages(null);
        assertTrue(about.isFinishing());
        AlarmManager alarms = (AlarmManager) about.getSystemService(Context.ALARM_SERVICE);
        // The restart is the next scheduled alarm; the intent saved in its pending intent names
        // the component that will start.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
    }
}
