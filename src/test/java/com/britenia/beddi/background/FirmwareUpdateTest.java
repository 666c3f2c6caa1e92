/*
 * Robolectric tests for the firmware-update path, run against a virtual clock that BeddiAppHost
 * connects and a local server that serves the firmware files. `newProcess` resets
 * FirmwareManager's singleton and MyActivity's prompt timestamp through reflection, and registers
 * a listener that records announcements, progress and completion as strings. `connect` replaces
 * the previous clock and waits until the app has read the new clock's firmware version. `download`
 * waits on Wi-Fi until 2.6.0 is announced. The tests then check the two-hour throttle, the version
 * comparison and the upgrade dialogs, and `close` undoes the setup after each test.
 */
package com.britenia.beddi.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.actions.ibluz.virtual.VirtualClock;
import com.britenia.beddi.AppScreens;
import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiAppHost;
import com.britenia.beddi.BeddiListener;
import com.britenia.beddi.FirmwareManager;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.AboutActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The firmware of a type 4 clock is checked on Wi-Fi, downloaded from the replacement
 * firmware server, announced, and sent to the virtual clock, which reboots into it.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    /**
     * Tracks the activities opened here so `close` can shut them.
     */
    private final AppScreens screens = new AppScreens();
    /**
     * Plain strings such as "progress 512/N" let the tests check both content and order.
     */
    private final List<String> events = new ArrayList<String>();
    private VirtualClock clock;

    private final BeddiListener listener = new BaseBeddiListener() {
        @Override
        public void onNewOTAVersion(String version) {
            events.add("new " + version);
        }

        @Override
        public void onOTAUpgradeProgress(int progress, int total) {
            events.add("progress " + progress + "/" + total);
        }

        @Override
        public void onOTAUpgradeCompleted() {
            events.add("completed");
        }
    };

    /** A new process: the firmware check and the prompt's throttle start afresh. */
    @Before
    public void newProcess() throws Exception {
        // Clearing the static instance makes the next getInstance build a fresh manager with no
        // last check time.
        java.lang.reflect.Field instance = FirmwareManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        java.lang.reflect.Field lastAlert = MyActivity.class.getDeclaredField("lastOTANewVersionAlertTime");
        lastAlert.setAccessible(true);
        // Zero puts the last new-version prompt far in the past, so the About screen's prompt is
        // not held back.
        lastAlert.setLong(null, 0);
        GlobalManager.getInstance().addBeddiListener(listener);
    }

    @After
    public void close() {
        screens.closeAll();
        BeddiAppHost.leave(clock);
        GlobalManager.getInstance().removeBeddiListener(listener);
    }

    /** The host's network: Wi-Fi or mobile data. */
    private static void network(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected active network of the given ConnectivityManager type.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    private void connect(String name) {
        // 2.4.1 is older than the 2.6.0 on the server, so a download is due.
        connect(name, "2.4.1");
    }

    private void connect(String name, String version) {
        // The previous clock leaves first so only one is connected at a time.
        BeddiAppHost.leave(clock);
        clock = BeddiAppHost.connect(name, version);
        // Waiting for the stored version means the app has finished reading the clock before the
        // test goes on.
        BeddiAppHost.runUntil("the firmware version", () -> version.equals(SettingManager.getInstance().getFirmwareVersion()));
    }

    /** Runs the app for a second of real time while the requests it may make are answered. */
    private static void settle() {
        // The deadline is in wall-clock time because the app's requests are answered in real time,
        // not on the paused looper clock.
        long end = System.currentTimeMillis() + 1000;
        BeddiAppHost.runUntil("a second", () -> System.currentTimeMillis() > end);
    }

    private static byte[] served() throws Exception {
        // The served file is found under the directory named by the `beddi.servers.data` system
        // property and is compared byte for byte with the saved one.
        return Files.readAllBytes(new File(System.getProperty("beddi.servers.data"), "firmware/beddi-4-2.6.0.OTA").toPath());
    }

    @Test
    public void onWifiTheNewFirmwareIsDownloadedAndAnnounced() throws Exception {
        download();
        // The announced version is stored per clock type, here type 4.
        assertEquals("2.6.0", SettingManager.getInstance().getLastOTAVersion(4));
        File file = new File(SettingManager.getInstance().getLastOTAFile(4));
        // The saved file is named after the version, not after the name it was served under.
        assertEquals("beddi_2.6.0.OTA", file.getName());
        assertArrayEquals(served(), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void theReducedGlow2DownloadsWithoutAskingTheUser() {
        network(ConnectivityManager.TYPE_WIFI);
        connect("Beddi Glow2 Hotel");
        BeddiAppHost.runUntil("the download", () -> new File(SettingManager.getInstance().getLastOTAFile(4)).exists());
        settle();
        // The file was downloaded, yet no announcement, progress or completion was recorded for
        // this clock.
        assertEquals("[]", events.toString());
    }

    @Test
    public void onlyType4OnWifiLooksForFirmware() {
        // On mobile data even a Glow2 gets no firmware check.
        network(ConnectivityManager.TYPE_MOBILE);
        connect("Beddi Glow2");
        settle();
        network(ConnectivityManager.TYPE_WIFI);
        connect("Beddi Glow");
        settle();
        // Neither connection leaves a version for type 4 or type 3.
        assertEquals("", SettingManager.getInstance().getLastOTAVersion(4));
        assertEquals("", SettingManager.getInstance().getLastOTAVersion(3));
        assertEquals("[]", events.toString());
    }

    /** Sets the time of the last check back (System.currentTimeMillis runs in real time). */
    private static void checkedMinutesAgo(int minutes) throws Exception {
        java.lang.reflect.Field last = FirmwareManager.class.getDeclaredField("lastCheckOTATime");
        last.setAccessible(true);
        // Multiplying by 60000L in long arithmetic keeps large minute counts from overflowing int.
        last.setLong(FirmwareManager.getInstance(), System.currentTimeMillis() - minutes * 60000L);
    }

    @Test
    public void aClockOnTheListedVersionOrANewerOneGetsNoDownload() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        connect("Beddi Glow2", "2.6.0");
        settle();
        // A new process resets the last check time, so the second clock is checked again rather
        // than skipped by the two-hour throttle.
        newProcess();
        connect("Beddi Glow2", "2.7.1");
        settle();
        // Neither 2.6.0 nor 2.7.1 is older than the listed version, so nothing is stored.
        assertEquals("", SettingManager.getInstance().getLastOTAVersion(4));
        assertEquals("[]", events.toString());
    }

    @Test
    public void theListIsReadAtMostEveryTwoHours() throws Exception {
        download();
        File file = new File(SettingManager.getInstance().getLastOTAFile(4));
        // Deleting the file makes a second download visible.
        assertTrue(file.delete());
        // 119 minutes lies inside the two-hour window, so the list is not read again and the file
        // stays gone.
        checkedMinutesAgo(119);
        connect("Beddi Glow2");
        settle();
        assertFalse(file.exists());
        // At 120 minutes the window has passed and the file is fetched again.
        checkedMinutesAgo(120);
        connect("Beddi Glow2");
        BeddiAppHost.runUntil("the download again", () -> file.exists());
    }

    private void download() {
        network(ConnectivityManager.TYPE_WIFI);
        connect("Beddi Glow2");
        // The announcement comes after the file is saved, so the other tests can read it once this
        // returns.
        BeddiAppHost.runUntil("the download", () -> events.contains("new 2.6.0"));
    }

    /** The user taps the firmware version on the About screen and agrees to the upgrade. */
    private ProgressDialog startUpgradeFromTheAboutScreen() {
        AboutActivity about = screens.start(AboutActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        // Tapping the hardware version label asks whether to install the new firmware.
        about.findViewById(R.id.hwVersionLabel).performClick();
        screens.idle(100);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().startsWith("A new firmware"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // one task at a time, so the clock's answers wait until the dialog is there
        while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog)) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theUpgradeSendsTheFileWithProgressAndTheClockRebootsIntoIt() throws Exception {
        download();
        ProgressDialog progress = startUpgradeFromTheAboutScreen();
        assertTrue(progress.isShowing());
        assertEquals("OTA Updating", shadowOf(progress).getTitle().toString());
        // The total in each progress report is the size of the served file.
        int size = served().length;
        BeddiAppHost.runUntil("the upgrade", () -> events.contains("completed"));
        assertTrue(events.contains("progress " + size + "/" + size));
        // A report of 512 bytes comes before completion.
        assertTrue(events.indexOf("progress 512/" + size) < events.indexOf("completed"));
        assertFalse(progress.isShowing());
        // The virtual clock reports the new version at once; the app sees it only after the clock
        // reboots and reconnects, which is awaited next.
        assertEquals("2.6.0", clock.getFirmwareVersion());
        BeddiAppHost.runUntil("the clock back with 2.6.0", () -> GlobalManager.getInstance().isConnected()
                && "2.6.0".equals(GlobalManager.getInstance().getFirmwareVersion()));
    }

    @Test
    public void cancelSuspendsTheUpgrade() {
        download();
        ProgressDialog progress = startUpgradeFromTheAboutScreen();
        // The progress dialog's positive button stops the transfer.
        progress.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        settle();
        // The clock stays on its old firmware and no progress was reported.
        assertEquals("2.4.1", clock.getFirmwareVersion());
        assertFalse(events.toString(), events.toString().contains("progress"));
    }

    @Test
    public void anUnreadableFileEndsInAnErrorMessage() throws Exception {
        download();
        File file = new File(SettingManager.getInstance().getLastOTAFile(4));
        // A directory at the file's path still exists but cannot be read as a file.
        assertTrue(file.delete() && file.mkdir());
        ProgressDialog progress = startUpgradeFromTheAboutScreen();
        screens.idle(100);
        assertFalse(progress.isShowing());
        // The failure ends in an alert carrying error code 1.
        assertEquals("Upgrade firmware with error:1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
