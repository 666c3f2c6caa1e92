/*
 * Exercises ScanActivity with virtual clocks from VirtualClockHost; each test starts with the
 * setup wizard marked finished and ends by closing the screens and the clock. Helpers count the
 * list rows whose device address matches the clock, ignoring case, and find the visible row for
 * it. choose and find walk a dialog's view tree for a label to tap. The tests cover repeated
 * discovery and the shown name, connecting on a tap, the permission request and its refusal, a
 * failed connection that ends in a scheduled restart and killed process, and the log dialogs
 * opened from the logo.
 */
package com.britenia.beddi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.AppScreens;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.utils.RLog;
import com.yanzhenjie.permission.PermissionActivity;
import com.zenvaria.lib.bluetooth.VirtualClockHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The scan screen asks for the permissions, lists the clock discovery finds once and by its name,
 * connects to it on a tap, and starts over when the connection fails. The hidden log tools.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    /**
     * The four permissions the request must list, in this order; the tests not about the request
     * grant all four up front.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final AppScreens screens = new AppScreens();
    private final Application app = RuntimeEnvironment.getApplication();
    private VirtualClock clock;

    @Before
    public void setUp() {
        // The wizard flag lives in the shared SettingManager, and every test here needs it set.
        SettingManager.getInstance().setSetupWizardFinished(true);
    }

    @After
    public void close() {
        screens.closeAll();
        BeddiAppHost.leave(clock);
    }

    private ScanActivity openScan() {
        return screens.start(ScanActivity.class, new Intent(app, ScanActivity.class));
    }

    /** The rows that show this clock. */
    private static int rowsOf(ListView list, VirtualClock clock) {
        // Counts over the whole adapter rather than the visible children, so a duplicate row off
        // screen still counts.
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((BluetoothDevice) list.getAdapter().getItem(i)).getAddress().equalsIgnoreCase(clock.getAddress())) rows++;
        }
        return rows;
    }

    private static View rowOf(ListView list, VirtualClock clock) {
        // Only laid-out rows have child views, so the adapter position is the first visible
        // position plus the child index, and a clock scrolled off screen is reported as not
        // listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            BluetoothDevice device = (BluetoothDevice) list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
            if (device.getAddress().equalsIgnoreCase(clock.getAddress())) return list.getChildAt(i);
        }
        throw new AssertionError(clock.getName() + " is not listed");
    }

    @Test
    public void listsTheClockOnceByNameAndConnectsOnTap() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The advertised name carries the "(Audio)" suffix, and the row must show "Beddi Style"
        // without it.
        clock = VirtualClockHost.putInRange("Beddi Style(Audio)", "00:11:22:AA:BB:21", "2.4.1");
        ScanActivity scan = openScan();
        ListView list = (ListView) scan.findViewById(R.id.device_list);
        VirtualClockHost.discover(scan, clock);
        scan.findViewById(R.id.scan_btn).performClick(); // a second round
        // The same clock reported again in the second round must not add a row, so the count below
        // stays 1.
        VirtualClockHost.discover(scan, clock);
        screens.idle(100);
        assertEquals(1, rowsOf(list, clock));
        assertEquals("Beddi Style", ((TextView) rowOf(list, clock).findViewById(R.id.device_name)).getText().toString());

        rowOf(list, clock).performClick();
        // Waits for any started activity and then checks it is MainActivity, so a wrong target
        // fails on the assertion rather than as a timeout.
        BeddiAppHost.runUntil("the main screen", () -> AppScreens.started() != null);
        assertEquals(MainActivity.class.getName(), AppScreens.started());
        assertTrue(scan.isFinishing());
        // A tap must also save the tapped clock's address as the latest device.
        assertEquals(clock.getAddress(), SettingManager.getInstance().getLatestDeviceAddress());
    }

    @Test
    public void asksForThePermissionsAndTellsWhenRefused() {
        // No permissions are granted in this test, so opening the scan screen must start
        // PermissionActivity at once.
        ScanActivity scan = openScan();
        assertEquals(PermissionActivity.class.getName(), AppScreens.started());
        PermissionActivity request = null;
        // PermissionActivity is started more than once; each next() takes the next started one
        // until something else is on top, leaving request at the last of them.
        while (PermissionActivity.class.getName().equals(AppScreens.started())) {
            request = (PermissionActivity) screens.next(); // the rationale check, then the request
        }
        String[] asked = shadowOf(request).getLastRequestedPermission().requestedPermissions;
        // Comparing lists checks the order of the permissions as well as their set.
        assertEquals(java.util.Arrays.asList(PERMISSIONS), java.util.Arrays.asList(asked));
        // Answers all four as denied, one result for each entry in asked.
        request.onRequestPermissionsResult(shadowOf(request).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        screens.idle(100);
        // A refusal must end in an alert whose message is the grant_permissions text.
        assertEquals(scan.getString(R.string.grant_permissions), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void failedConnectionTellsAndStartsOver() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        clock = VirtualClockHost.putInRange("Beddi", "00:11:22:AA:BB:22", "2.4.1");
        ScanActivity scan = openScan();
        VirtualClockHost.discover(scan, clock);
        screens.idle(100);
        View row = rowOf((ListView) scan.findViewById(R.id.device_list), clock);
        clock.leaveRange(); // out of reach before the tap
        row.performClick();
        // Polls until any toast appears, then checks that its text is the failed-to-connect
        // message.
        BeddiAppHost.runUntil("the failure", () -> ShadowToast.getLatestToast() != null);
        assertEquals(scan.getString(R.string.failed_to_connect_alert), ShadowToast.getTextOfLatestToast());
        assertFalse(GlobalManager.getInstance().isConnected());
        // Idles 2300 ms so the restart that follows the failure has run before the process kill
        // and the alarm are checked.
        screens.idle(2300);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm's PendingIntent must target SplashActivity, which starts the
        // app over.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void logToolsSwitchTheFileLogAndHandItOn() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ScanActivity scan = openScan();
        View logo = scan.findViewById(R.id.logArea);
        // Three taps on the logo must not open any dialog; the fourth tap, below, opens the one
        // with the log switch.
        for (int tap = 0; tap < 3; tap++) {
            logo.performClick();
            screens.idle(100);
        }
        assertNull(ShadowDialog.getLatestDialog());
        logo.performClick();
        choose(scan.getString(R.string.turn_on_log));
        assertTrue(RLog.canWriteLog());
        // Writes a known line that the mail and share intents must both carry in their text.
        RLog.d("ScanActivityTest", "a line in the file log");

        logo.performLongClick();
        choose(scan.getString(R.string.email_log));
        // The started activity is a chooser whose EXTRA_INTENT holds the mail intent; its first
        // recipient and body are checked.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("service@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("a line in the file log"));

        // Each log tool needs its own long click, because choosing an option closes the menu.
        logo.performLongClick();
        choose(scan.getString(R.string.share_log));
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("a line in the file log"));

        logo.performLongClick();
        choose(scan.getString(R.string.turn_off_log));
        assertFalse(RLog.canWriteLog());
    }

    /** Taps the option with this text in the dialog on top. */
    private void choose(String option) {
        // Works on the most recent dialog, which must still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Searches the whole decor view, so any dialog layout works; a missing option returns
        // null, and performClick then throws NullPointerException.
        View view = find(dialog.getWindow().getDecorView(), option);
        view.performClick();
        // Lets the main looper run what the click queued before the caller checks its effect.
        screens.idle(0);
    }

    private static View find(View view, String text) {
        // Depth-first in child order, so the first exact text match wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
